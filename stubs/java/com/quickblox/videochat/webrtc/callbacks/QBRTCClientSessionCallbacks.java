package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;

import java.util.Map;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks
 * (SDK 3.x): the events of the calls of a QBRTCClient, on the main thread.
 */
public interface QBRTCClientSessionCallbacks {
    void onReceiveNewSession(QBRTCSession session);

    void onUserNotAnswer(QBRTCSession session, Integer userId);

    void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo);

    void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo);

    void onReceiveHangUpFromUser(QBRTCSession session, Integer userId, Map<String, String> userInfo);

    void onUserNoActions(QBRTCSession session, Integer userId);

    void onSessionClosed(QBRTCSession session);

    void onSessionStartClose(QBRTCSession session);
}
