package com.quickblox.videochat.webrtc.view;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.view.QBRTCAudioTrack (SDK 3.x): an audio
 * track of a call, which can be muted. No media runs in the stand-in.
 */
public class QBRTCAudioTrack {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
