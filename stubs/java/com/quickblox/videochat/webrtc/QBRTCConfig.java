package com.quickblox.videochat.webrtc;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.QBRTCConfig (SDK 3.x): call settings.
 * The stand-in's calls carry no media, so the disconnect time and stats interval have nothing to
 * act on; the opponent limit and the answer time apply.
 */
public class QBRTCConfig {

    private static int maxOpponentsCount = 10;
    private static long answerTimeInterval = 60;

    public static void setMaxOpponentsCount(int count) {
        maxOpponentsCount = count;
    }

    public static int getMaxOpponentsCount() {
        return maxOpponentsCount;
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setDisconnectTime(int seconds) {
    }

    /** Seconds a call waits for an answer. */
    public static void setAnswerTimeInterval(long seconds) {
        answerTimeInterval = seconds;
    }

    public static long getAnswerTimeInterval() {
        return answerTimeInterval;
    }

    public static void setStatsReportInterval(long seconds) {
    }
}
