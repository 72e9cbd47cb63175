package com.quickblox.chat;

import com.quickblox.core.LocalBackend;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.QBWebRTCSignaling (SDK 3.x): the call signaling
 * between a signed-in user and one opponent. In the stand-in, packets go to the opponent's
 * signaling when the opponent is signed in to chat in this process; there they reach the
 * Receiver that was set (the QBRTCClient the signaling was added to), on the main thread.
 */
public class QBWebRTCSignaling extends QBSignaling {

    /** Stand-in only: takes the packets that arrive on a signaling. */
    public interface Receiver {
        void onPacket(QBWebRTCSignaling signaling, Object packet);
    }

    private final int userId;
    private final int opponentId;
    private Receiver receiver;

    QBWebRTCSignaling(int userId, int opponentId) {
        this.userId = userId;
        this.opponentId = opponentId;
    }

    /** Stand-in only: the user at the other end. */
    public int getOpponentId() {
        return opponentId;
    }

    /** Stand-in only: where arriving packets go. */
    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    /** Stand-in only: sends a packet to the opponent; false when either side is not signed in. */
    public boolean send(Object packet) {
        QBChatService service = QBChatService.getInstance();
        QBVideoChatWebRTCSignalingManager peer = service.signedInSignalingManager(opponentId);
        if (peer == null || service.signedInSignalingManager(userId) == null) {
            return false;
        }
        peer.incoming(userId).deliver(packet);
        return true;
    }

    private void deliver(final Object packet) {
        LocalBackend.post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null) {
                    receiver.onPacket(QBWebRTCSignaling.this, packet);
                }
            }
        });
    }
}
