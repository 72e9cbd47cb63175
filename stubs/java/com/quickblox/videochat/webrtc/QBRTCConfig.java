package com.quickblox.videochat.webrtc;

/**
 * Stand-in for QBRTCConfig of the QuickBlox Android WebRTC SDK (no registry serves it): the call
 * settings the app sets, kept in static fields. Only the members the app calls.
 */
public final class QBRTCConfig {

    private static int maxOpponentsCount = 10;
    private static boolean debugEnabled;
    private static int disconnectTime = 10;
    private static long answerTimeInterval = 60L;
    private static long statsReportInterval;

    private QBRTCConfig() {
    }

    public static void setMaxOpponentsCount(int count) {
        maxOpponentsCount = count;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /** Seconds without connection after which a peer counts as disconnected. */
    public static void setDisconnectTime(int seconds) {
        disconnectTime = seconds;
    }

    /** Seconds a call waits for an answer. */
    public static void setAnswerTimeInterval(long seconds) {
        answerTimeInterval = seconds;
    }

    public static void setStatsReportInterval(long seconds) {
        statsReportInterval = seconds;
    }
}
