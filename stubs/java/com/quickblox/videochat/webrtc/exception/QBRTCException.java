package com.quickblox.videochat.webrtc.exception;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.exception.QBRTCException (SDK 3.x): a
 * call error.
 */
public class QBRTCException extends Exception {

    public QBRTCException(String message) {
        super(message);
    }
}
