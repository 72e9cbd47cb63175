package com.quickblox.videochat.webrtc;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.QBSignalingSpec (SDK 3.x): the call
 * signaling commands.
 */
public class QBSignalingSpec {

    public enum QBSignalCMD {
        CALL, ACCEPT, REJECT, HANG_UP
    }
}
