package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.exception.QBRTCException;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks
 * (SDK 3.x): the connection events of one session with each of its users, on the main thread.
 */
public interface QBRTCSessionConnectionCallbacks {
    void onStartConnectToUser(QBRTCSession session, Integer userId);

    void onConnectedToUser(QBRTCSession session, Integer userId);

    void onConnectionClosedForUser(QBRTCSession session, Integer userId);

    void onDisconnectedFromUser(QBRTCSession session, Integer userId);

    void onDisconnectedTimeoutFromUser(QBRTCSession session, Integer userId);

    void onConnectionFailedWithUser(QBRTCSession session, Integer userId);

    void onError(QBRTCSession session, QBRTCException exception);
}
