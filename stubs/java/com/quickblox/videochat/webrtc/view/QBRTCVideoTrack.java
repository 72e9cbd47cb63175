package com.quickblox.videochat.webrtc.view;

import org.webrtc.VideoRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.view.QBRTCVideoTrack (SDK 3.x): a video
 * track of a call and the renderers it draws on. No camera or media runs in the stand-in, so the
 * track carries no frames.
 */
public class QBRTCVideoTrack {

    private final List<VideoRenderer> renderers = new CopyOnWriteArrayList<>();

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }
}
