package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBSignalingSpec;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.callbacks.QBRTCSignalingCallback
 * (SDK 3.x): whether each signaling packet of a session went out.
 */
public interface QBRTCSignalingCallback {
    void onSuccessSendingPacket(QBSignalingSpec.QBSignalCMD command, Integer userId);

    void onErrorSendingPacket(QBSignalingSpec.QBSignalCMD command, Integer userId, QBRTCSignalException exception);
}
