package com.quickblox.core;

/**
 * Stand-in for QuickBlox's com.quickblox.core.RestMethod (SDK 3.x): the HTTP method of a REST query.
 */
public enum RestMethod {
    GET, POST, PUT, DELETE
}
