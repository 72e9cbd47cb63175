package com.quickblox.videochat.webrtc;

/**
 * Stand-in for QBRTCMediaConfig of the QuickBlox Android WebRTC SDK (no registry serves it): the
 * media settings of a call, kept in static fields. Only the members the app calls.
 */
public final class QBRTCMediaConfig {

    public enum VideoQuality {
        HD_VIDEO(1280, 720), VGA_VIDEO(640, 480), QBGA_VIDEO(320, 240);

        public final int width;
        public final int height;

        VideoQuality(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum VideoCodec {
        VP8, H264
    }

    public enum AudioCodec {
        OPUS, ISAC
    }

    private static int videoWidth = VideoQuality.VGA_VIDEO.width;
    private static int videoHeight = VideoQuality.VGA_VIDEO.height;
    private static VideoCodec videoCodec;
    private static boolean videoHWAcceleration;
    private static int videoStartBitrate;
    private static AudioCodec audioCodec = AudioCodec.OPUS;

    private QBRTCMediaConfig() {
    }

    public static void setVideoWidth(int width) {
        videoWidth = width;
    }

    public static void setVideoHeight(int height) {
        videoHeight = height;
    }

    /** null lets the SDK pick the codec. */
    public static void setVideoCodec(VideoCodec codec) {
        videoCodec = codec;
    }

    public static void setVideoHWAcceleration(boolean enabled) {
        videoHWAcceleration = enabled;
    }

    /** Start bitrate in kbps; 0 leaves it to the SDK. */
    public static void setVideoStartBitrate(int kbps) {
        videoStartBitrate = kbps;
    }

    public static void setAudioCodec(AudioCodec codec) {
        audioCodec = codec;
    }
}
