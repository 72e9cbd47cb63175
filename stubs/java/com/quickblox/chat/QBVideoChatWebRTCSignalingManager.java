package com.quickblox.chat;

import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.QBVideoChatWebRTCSignalingManager (SDK 3.x): one
 * user's call signalings, one per opponent; its listeners hear of each new one, including those an
 * opponent's first packet opens.
 */
public class QBVideoChatWebRTCSignalingManager {

    private final int userId;
    private final List<QBVideoChatSignalingManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, QBWebRTCSignaling> signalings = new HashMap<>();

    QBVideoChatWebRTCSignalingManager(int userId) {
        this.userId = userId;
    }

    public void addSignalingManagerListener(QBVideoChatSignalingManagerListener listener) {
        listeners.add(listener);
    }

    /** Stand-in only: the signaling to this opponent, opened here if there is none yet. */
    public QBWebRTCSignaling signalingTo(int opponentId) {
        return signaling(opponentId, true);
    }

    QBWebRTCSignaling incoming(int fromUserId) {
        return signaling(fromUserId, false);
    }

    private QBWebRTCSignaling signaling(int opponentId, boolean createdLocally) {
        QBWebRTCSignaling signaling;
        synchronized (signalings) {
            signaling = signalings.get(opponentId);
            if (signaling != null) {
                return signaling;
            }
            signaling = new QBWebRTCSignaling(userId, opponentId);
            signalings.put(opponentId, signaling);
        }
        for (QBVideoChatSignalingManagerListener listener : listeners) {
            listener.signalingCreated(signaling, createdLocally);
        }
        return signaling;
    }
}
