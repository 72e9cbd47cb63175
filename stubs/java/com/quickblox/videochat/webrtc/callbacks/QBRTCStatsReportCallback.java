package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.stats.QBRTCStatsReport;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.callbacks.QBRTCStatsReportCallback
 * (SDK 3.x): media statistics of a call (none in the stand-in, which carries no media).
 */
public interface QBRTCStatsReportCallback {
    void onStatsReportUpdate(QBRTCStatsReport report, Integer userId);
}
