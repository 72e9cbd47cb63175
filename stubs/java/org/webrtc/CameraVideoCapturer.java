package org.webrtc;

/**
 * Stand-in for WebRTC's org.webrtc.CameraVideoCapturer (the old google-webrtc that QuickBlox 3.x
 * bundles). Only its events interface is used: the app hands one to QBRTCClient. No camera runs
 * in the stand-in, so no event is raised.
 */
public interface CameraVideoCapturer {

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }
}
