// Stand-in for the Cauly ad SDK's (no registry serves it) log levels, as the in-tree web bridge uses them.
package com.fsn.cauly.blackdragoncore.utils;

public enum LogLevel {
    Verbose
}
