package com.quickblox.videochat.webrtc.stats;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.stats.QBRTCStatsReport (SDK 3.x): the
 * media statistics of a call. The stand-in's calls carry no media, so no report is made.
 */
public class QBRTCStatsReport {
}
