package com.quickblox.videochat.webrtc;

import java.util.List;
import java.util.Map;

/**
 * Stand-in only, no QuickBlox class: one call signaling packet as the stand-in's sessions send it
 * to each other through QBWebRTCSignaling.
 */
final class SignalPacket {

    final QBSignalingSpec.QBSignalCMD command;
    final String sessionId;
    final List<Integer> opponents;
    final QBRTCTypes.QBConferenceType conferenceType;
    final Map<String, String> userInfo;

    SignalPacket(QBSignalingSpec.QBSignalCMD command, QBRTCSession session, Map<String, String> userInfo) {
        this.command = command;
        this.sessionId = session.getSessionID();
        this.opponents = session.getOpponents();
        this.conferenceType = session.getConferenceType();
        this.userInfo = userInfo;
    }
}
