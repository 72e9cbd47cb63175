package com.quickblox.videochat.webrtc;

import com.quickblox.videochat.webrtc.view.QBRTCAudioTrack;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.QBMediaStreamManager (SDK 3.x): the
 * local media of a call.
 */
public class QBMediaStreamManager {

    private final QBRTCAudioTrack localAudioTrack = new QBRTCAudioTrack();

    public QBRTCAudioTrack getLocalAudioTrack() {
        return localAudioTrack;
    }
}
