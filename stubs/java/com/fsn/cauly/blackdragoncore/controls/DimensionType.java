// Stand-in for the Cauly ad SDK's (no registry serves it) sizes of an ad view, as the in-tree web bridge uses them.
package com.fsn.cauly.blackdragoncore.controls;

public enum DimensionType {
    DEFAULT, RESIZED, MAX_SIZE, MAX_SCREEN
}
