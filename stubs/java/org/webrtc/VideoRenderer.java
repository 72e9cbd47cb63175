package org.webrtc;

/**
 * Stand-in for WebRTC's org.webrtc.VideoRenderer (the old google-webrtc that QuickBlox 3.x
 * bundles; no registry here serves it). It hands decoded frames to its Callbacks. No media runs
 * in the QuickBlox stand-in, so no frame ever arrives; the track keeps its renderers all the same.
 */
public class VideoRenderer {

    /** Receives each frame of the track the renderer is added to. */
    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /** One decoded frame; only its size is carried here. */
    public static class I420Frame {
        public final int width;
        public final int height;

        public I420Frame(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Hands a delivered frame's buffers back; the stand-in's frames hold none. */
    public static void renderFrameDone(I420Frame frame) {
    }
}
