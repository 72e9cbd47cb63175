/*
 * In the real SDK, call packets travel through the QuickBlox chat server, and media flows over
 * WebRTC peer connections. Here the packets are handed between QBRTCClient instances in the same
 * process, and no peer connection is opened.
 */
package com.quickblox.videochat.webrtc;

import com.quickblox.core.LocalBackend;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSignalingCallback;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.QBRTCSession (SDK 3.x): one call, as
 * the caller or an opponent sees it. The caller's startCall reaches each opponent's client
 * (onReceiveNewSession); accept, reject and hang-up go back the same way, and both sides get
 * their callbacks. A connected user yields a local and a remote video track, without media.
 * A call not answered within QBRTCConfig's answer time ends (onUserNotAnswer for the caller,
 * onUserNoActions for the opponent). Called on the main thread, as its callbacks are.
 */
public class QBRTCSession {

    public enum QBRTCSessionState {
        QB_RTC_SESSION_NEW, QB_RTC_SESSION_ACTIVE, QB_RTC_SESSION_GOING_TO_CLOSE, QB_RTC_SESSION_CLOSED
    }

    private final QBRTCClient client;
    private final String sessionId;
    private final int callerId;
    private final List<Integer> opponents;
    private final QBRTCTypes.QBConferenceType conferenceType;
    private Map<String, String> userInfo;
    private QBRTCSessionState state = QBRTCSessionState.QB_RTC_SESSION_NEW;
    /** The users this side still has in the call: the opponents for the caller, the caller for an opponent. */
    private final Set<Integer> peers = new LinkedHashSet<>();
    private final Set<Integer> answered = new LinkedHashSet<>();
    private final Set<Integer> connected = new LinkedHashSet<>();
    private final QBMediaStreamManager mediaStreamManager = new QBMediaStreamManager();
    private QBRTCVideoTrack localVideoTrack;
    private final List<QBRTCSessionConnectionCallbacks> connectionCallbacks = new CopyOnWriteArrayList<>();
    private final List<QBRTCSignalingCallback> signalingCallbacks = new CopyOnWriteArrayList<>();
    private final List<QBRTCClientVideoTracksCallbacks> videoTrackCallbacks = new CopyOnWriteArrayList<>();

    QBRTCSession(QBRTCClient client, String sessionId, int callerId, List<Integer> opponents,
                 QBRTCTypes.QBConferenceType conferenceType, Map<String, String> userInfo) {
        this.client = client;
        this.sessionId = sessionId;
        this.callerId = callerId;
        this.opponents = opponents;
        this.conferenceType = conferenceType;
        this.userInfo = userInfo;
        if (isCaller()) {
            peers.addAll(opponents);
        } else {
            peers.add(callerId);
        }
    }

    public String getSessionID() {
        return sessionId;
    }

    public QBRTCSessionState getState() {
        return state;
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    public QBMediaStreamManager getMediaStreamManager() {
        return mediaStreamManager;
    }

    List<Integer> getOpponents() {
        return opponents;
    }

    QBRTCTypes.QBConferenceType getConferenceType() {
        return conferenceType;
    }

    private boolean isCaller() {
        return callerId == client.userId;
    }

    public void addSessionCallbacksListener(QBRTCSessionConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    public void removeSessionCallbacksListener(QBRTCSessionConnectionCallbacks callbacks) {
        connectionCallbacks.remove(callbacks);
    }

    public void addSignalingCallback(QBRTCSignalingCallback callback) {
        signalingCallbacks.add(callback);
    }

    public void removeSignalingCallback(QBRTCSignalingCallback callback) {
        signalingCallbacks.remove(callback);
    }

    public void addVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks callbacks) {
        videoTrackCallbacks.add(callbacks);
    }

    public void removeVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks callbacks) {
        videoTrackCallbacks.remove(callbacks);
    }

    /** The caller calls the opponents. */
    public void startCall(Map<String, String> userInfo) {
        if (!isCaller() || state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        this.userInfo = userInfo;
        state = QBRTCSessionState.QB_RTC_SESSION_ACTIVE;
        for (Integer opponent : new ArrayList<>(peers)) {
            client.send(this, new SignalPacket(QBSignalingSpec.QBSignalCMD.CALL, this, userInfo), opponent);
        }
        waitForAnswer();
    }

    /** An opponent takes the call. */
    public void acceptCall(Map<String, String> userInfo) {
        if (isCaller() || state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        state = QBRTCSessionState.QB_RTC_SESSION_ACTIVE;
        client.send(this, new SignalPacket(QBSignalingSpec.QBSignalCMD.ACCEPT, this, userInfo), callerId);
        connect(callerId);
    }

    /** An opponent declines the call, which ends it on this side. */
    public void rejectCall(Map<String, String> userInfo) {
        if (isCaller() || state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        client.send(this, new SignalPacket(QBSignalingSpec.QBSignalCMD.REJECT, this, userInfo), callerId);
        close();
    }

    /** Leaves the call: the others are told, and it ends on this side. */
    public void hangUp(Map<String, String> userInfo) {
        if (state == QBRTCSessionState.QB_RTC_SESSION_GOING_TO_CLOSE || state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            return;
        }
        for (Integer peer : new ArrayList<>(peers)) {
            client.send(this, new SignalPacket(QBSignalingSpec.QBSignalCMD.HANG_UP, this, userInfo), peer);
            closeConnection(peer);
        }
        close();
    }

    /** Ends the call when no answer came in the answer time. */
    void waitForAnswer() {
        LocalBackend.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
                    return;
                }
                if (!isCaller()) {
                    if (state == QBRTCSessionState.QB_RTC_SESSION_NEW) {
                        for (QBRTCClientSessionCallbacks listener : client.listeners()) {
                            listener.onUserNoActions(QBRTCSession.this, callerId);
                        }
                        close();
                    }
                    return;
                }
                for (Integer peer : new ArrayList<>(peers)) {
                    if (!answered.contains(peer)) {
                        for (QBRTCClientSessionCallbacks listener : client.listeners()) {
                            listener.onUserNotAnswer(QBRTCSession.this, peer);
                        }
                        leave(peer);
                    }
                }
            }
        }, QBRTCConfig.getAnswerTimeInterval() * 1000);
    }

    void onPacket(SignalPacket packet, int from) {
        if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED || !peers.contains(from)) {
            return;
        }
        switch (packet.command) {
            case ACCEPT:
                if (isCaller() && answered.add(from)) {
                    for (QBRTCClientSessionCallbacks listener : client.listeners()) {
                        listener.onCallAcceptByUser(this, from, packet.userInfo);
                    }
                    connect(from);
                }
                break;
            case REJECT:
                if (isCaller() && answered.add(from)) {
                    for (QBRTCClientSessionCallbacks listener : client.listeners()) {
                        listener.onCallRejectByUser(this, from, packet.userInfo);
                    }
                    leave(from);
                }
                break;
            case HANG_UP:
                answered.add(from);
                for (QBRTCClientSessionCallbacks listener : client.listeners()) {
                    listener.onReceiveHangUpFromUser(this, from, packet.userInfo);
                }
                closeConnection(from);
                leave(from);
                break;
            default:
                break;
        }
    }

    /**
     * The user is connected: the connection events and the video tracks follow on the main thread,
     * after the answer that led here has returned.
     */
    private void connect(final int userId) {
        LocalBackend.post(new Runnable() {
            @Override
            public void run() {
                if (state == QBRTCSessionState.QB_RTC_SESSION_ACTIVE && peers.contains(userId)) {
                    connected(userId);
                }
            }
        });
    }

    /**
     * In the real SDK, these connection events follow peer-connection negotiation and can arrive
     * later or not at all. Here onStartConnectToUser and onConnectedToUser fire back to back as
     * soon as the posted connect runs, so a connection never fails.
     */
    private void connected(int userId) {
        if (!connected.add(userId)) {
            return;
        }
        for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onStartConnectToUser(this, userId);
        }
        for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnectedToUser(this, userId);
        }
        boolean firstTrack = localVideoTrack == null;
        if (firstTrack) {
            localVideoTrack = new QBRTCVideoTrack();
        }
        QBRTCVideoTrack remoteVideoTrack = new QBRTCVideoTrack();
        for (QBRTCClientVideoTracksCallbacks callbacks : videoTrackCallbacks) {
            if (firstTrack) {
                callbacks.onLocalVideoTrackReceive(this, localVideoTrack);
            }
            callbacks.onRemoteVideoTrackReceive(this, remoteVideoTrack, userId);
        }
    }

    private void closeConnection(int userId) {
        if (connected.remove(userId)) {
            for (QBRTCSessionConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnectionClosedForUser(this, userId);
            }
        }
    }

    /** The user has left the call; with no one left it ends. */
    private void leave(int userId) {
        peers.remove(userId);
        if (peers.isEmpty()) {
            close();
        }
    }

    private void close() {
        if (state == QBRTCSessionState.QB_RTC_SESSION_GOING_TO_CLOSE || state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            return;
        }
        state = QBRTCSessionState.QB_RTC_SESSION_GOING_TO_CLOSE;
        for (QBRTCClientSessionCallbacks listener : client.listeners()) {
            listener.onSessionStartClose(this);
        }
        state = QBRTCSessionState.QB_RTC_SESSION_CLOSED;
        client.forget(this);
        for (QBRTCClientSessionCallbacks listener : client.listeners()) {
            listener.onSessionClosed(this);
        }
    }

    void sendingSucceeded(QBSignalingSpec.QBSignalCMD command, int userId) {
        for (QBRTCSignalingCallback callback : signalingCallbacks) {
            callback.onSuccessSendingPacket(command, userId);
        }
    }

    void sendingFailed(QBSignalingSpec.QBSignalCMD command, int userId, QBRTCSignalException exception) {
        for (QBRTCSignalingCallback callback : signalingCallbacks) {
            callback.onErrorSendingPacket(command, userId, exception);
        }
    }
}
