// Stand-in for the Cauly ad SDK's (no registry serves it) kinds of ad view events, as the in-tree web bridge uses them.
package com.fsn.cauly.blackdragoncore.controls;

public enum ViewEventType {
    OPEN, OPEN_MAP, PLAY_VIDEO, ETC
}
