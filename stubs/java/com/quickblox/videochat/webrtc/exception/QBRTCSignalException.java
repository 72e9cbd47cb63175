package com.quickblox.videochat.webrtc.exception;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.exception.QBRTCSignalException
 * (SDK 3.x): a signaling packet that could not be sent.
 */
public class QBRTCSignalException extends QBRTCException {

    public QBRTCSignalException(String message) {
        super(message);
    }
}
