package com.quickblox.videochat.webrtc;

import android.content.Context;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBVideoChatWebRTCSignalingManager;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;

import org.webrtc.CameraVideoCapturer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for QuickBlox's com.quickblox.videochat.webrtc.QBRTCClient (SDK 3.x): places and takes
 * the calls of the user signed in to chat. Calls run between users signed in to chat in this
 * process, through their signaling (QBWebRTCSignaling), with no camera or media: the call flow
 * (call, accept, reject, hang up, no answer) and its callbacks run, the tracks carry no frames.
 * getInstance gives the client of the user signed in to chat at that time (one per user).
 */
public class QBRTCClient implements QBWebRTCSignaling.Receiver {

    private static final Map<Integer, QBRTCClient> CLIENTS = new HashMap<>();

    final int userId;
    private final List<QBRTCClientSessionCallbacks> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, QBRTCSession> sessions = new HashMap<>();
    private boolean processingCalls;

    private QBRTCClient(int userId) {
        this.userId = userId;
    }

    public static synchronized QBRTCClient getInstance(Context context) {
        QBUser user = QBChatService.getInstance().getUser();
        int userId = user == null ? 0 : user.getId();
        QBRTCClient client = CLIENTS.get(userId);
        if (client == null) {
            client = new QBRTCClient(userId);
            CLIENTS.put(userId, client);
        }
        return client;
    }

    /** Takes the packets that arrive on this signaling (one the opponent opened). */
    public void addSignaling(QBWebRTCSignaling signaling) {
        signaling.setReceiver(this);
    }

    /** (The SDK's own spelling.) No camera runs here, so the handler is never called. */
    public void setCameraErrorHendler(CameraVideoCapturer.CameraEventsHandler handler) {
    }

    public void addSessionCallbacksListener(QBRTCClientSessionCallbacks listener) {
        listeners.add(listener);
    }

    /** From now on incoming calls are taken (before this they are dropped). */
    public void prepareToProcessCalls() {
        processingCalls = true;
    }

    /** Hangs up every call of this client and forgets its listeners. */
    public void destroy() {
        processingCalls = false;
        for (QBRTCSession session : new ArrayList<>(sessions.values())) {
            session.hangUp(null);
        }
        listeners.clear();
        synchronized (QBRTCClient.class) {
            CLIENTS.remove(userId);
        }
    }

    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        if (opponents.isEmpty() || opponents.size() > QBRTCConfig.getMaxOpponentsCount()) {
            throw new IllegalArgumentException("opponents: 1 to " + QBRTCConfig.getMaxOpponentsCount());
        }
        QBRTCSession session = new QBRTCSession(this, UUID.randomUUID().toString(), userId,
                new ArrayList<>(opponents), conferenceType, null);
        sessions.put(session.getSessionID(), session);
        return session;
    }

    @Override
    public void onPacket(QBWebRTCSignaling signaling, Object packet) {
        SignalPacket signal = (SignalPacket) packet;
        int from = signaling.getOpponentId();
        QBRTCSession session = sessions.get(signal.sessionId);
        if (signal.command == QBSignalingSpec.QBSignalCMD.CALL) {
            if (session != null || !processingCalls) {
                return;
            }
            session = new QBRTCSession(this, signal.sessionId, from, signal.opponents, signal.conferenceType, signal.userInfo);
            sessions.put(session.getSessionID(), session);
            session.waitForAnswer();
            for (QBRTCClientSessionCallbacks listener : listeners) {
                listener.onReceiveNewSession(session);
            }
        } else if (session != null) {
            session.onPacket(signal, from);
        }
    }

    /** Sends the packet to the user; tells the session's signaling callbacks how it went. */
    void send(QBRTCSession session, SignalPacket packet, int toUserId) {
        QBVideoChatWebRTCSignalingManager signalings = QBChatService.getInstance().signedInSignalingManager(userId);
        boolean sent = false;
        if (signalings != null) {
            // the replies come back on the signaling this side opened
            QBWebRTCSignaling signaling = signalings.signalingTo(toUserId);
            addSignaling(signaling);
            sent = signaling.send(packet);
        }
        if (sent) {
            session.sendingSucceeded(packet.command, toUserId);
        } else {
            session.sendingFailed(packet.command, toUserId, new QBRTCSignalException("user " + toUserId + " is not signed in to chat"));
        }
    }

    List<QBRTCClientSessionCallbacks> listeners() {
        return listeners;
    }

    void forget(QBRTCSession session) {
        sessions.remove(session.getSessionID());
    }
}
