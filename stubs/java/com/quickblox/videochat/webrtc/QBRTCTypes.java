package com.quickblox.videochat.webrtc;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.QBRTCTypes (SDK 3.x).
 */
public class QBRTCTypes {

    public enum QBConferenceType {
        QB_CONFERENCE_TYPE_VIDEO, QB_CONFERENCE_TYPE_AUDIO
    }
}
