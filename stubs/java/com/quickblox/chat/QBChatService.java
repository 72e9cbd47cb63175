package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.LocalBackend;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.QBChatService (SDK 3.x): the chat connection that
 * carries messages and call signaling. There is no chat server here: users sign in to this
 * process's chat service, and messages and signaling pass between the users signed in here.
 * Several users may be signed in at once (each keeps its own signaling and message managers);
 * the instance methods act for the one signed in last.
 */
public class QBChatService {

    private static final QBChatService INSTANCE = new QBChatService();

    /** One user's chat state, kept across sign-ins so that listeners stay on it. */
    private static final class Account {
        final QBUser user;
        final QBVideoChatWebRTCSignalingManager signalingManager;
        final QBIncomingMessagesManager incomingMessagesManager = new QBIncomingMessagesManager();

        Account(QBUser user) {
            this.user = user;
            this.signalingManager = new QBVideoChatWebRTCSignalingManager(user.getId());
        }
    }

    private final Map<Integer, Account> accounts = new HashMap<>();
    private final List<Integer> signedIn = new ArrayList<>();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    public static QBChatService getInstance() {
        return INSTANCE;
    }

    // No connection is made, so the connection settings have nothing to act on.
    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setDefaultConnectionTimeout(long millis) {
    }

    public static void setDefaultPacketReplyTimeout(int millis) {
    }

    public static void setDefaultAutoSendPresenceInterval(long seconds) {
    }

    /** Signs the user (id and password) in to chat; the result comes on the main thread. */
    public void login(final QBUser user, final QBEntityCallback<QBUser> callback) {
        LocalBackend.post(new Runnable() {
            @Override
            public void run() {
                try {
                    QBUser stored = LocalBackend.signIn(user);
                    if (user.getId() == null || !user.getId().equals(stored.getId())) {
                        throw new QBResponseException(401, "Unauthorized");
                    }
                    signIn(stored);
                } catch (QBResponseException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(user, new Bundle());
                }
            }
        });
    }

    private synchronized void signIn(QBUser user) {
        Account account = accounts.get(user.getId());
        if (account == null) {
            account = new Account(user);
            accounts.put(user.getId(), account);
        }
        signedIn.remove(user.getId());
        signedIn.add(user.getId());
    }

    public synchronized boolean isLoggedIn() {
        return !signedIn.isEmpty();
    }

    /** The user signed in last, or null. */
    public synchronized QBUser getUser() {
        Account account = current();
        return account == null ? null : account.user;
    }

    /** Signs the current user out; the result comes on the main thread. */
    public void logout(final QBEntityCallback<Void> callback) {
        final boolean wasSignedIn = signOutCurrent();
        LocalBackend.post(new Runnable() {
            @Override
            public void run() {
                if (wasSignedIn) {
                    for (ConnectionListener listener : connectionListeners) {
                        listener.connectionClosed();
                    }
                }
                if (callback != null) {
                    callback.onSuccess(null, new Bundle());
                }
            }
        });
    }

    private synchronized boolean signOutCurrent() {
        Account account = current();
        if (account == null) {
            return false;
        }
        signedIn.remove(account.user.getId());
        return true;
    }

    /** Releases the service: every user here is signed out and the connection listeners dropped. */
    public synchronized void destroy() {
        signedIn.clear();
        connectionListeners.clear();
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /** The call signalings of the current user (a detached manager when no one is signed in). */
    public synchronized QBVideoChatWebRTCSignalingManager getVideoChatWebRTCSignalingManager() {
        Account account = current();
        return account == null ? new QBVideoChatWebRTCSignalingManager(0) : account.signalingManager;
    }

    /** The incoming messages of the current user (a detached manager when no one is signed in). */
    public synchronized QBIncomingMessagesManager getIncomingMessagesManager() {
        Account account = current();
        return account == null ? new QBIncomingMessagesManager() : account.incomingMessagesManager;
    }

    private Account current() {
        return signedIn.isEmpty() ? null : accounts.get(signedIn.get(signedIn.size() - 1));
    }

    /** Stand-in only: the call signalings of this user when signed in here, else null. */
    public synchronized QBVideoChatWebRTCSignalingManager signedInSignalingManager(int userId) {
        return signedIn.contains(userId) ? accounts.get(userId).signalingManager : null;
    }

    /** Stand-in only: hands the message to the recipient when signed in here; else it is not delivered. */
    public void deliverMessage(int recipientId, QBChatMessage message) {
        QBIncomingMessagesManager manager;
        synchronized (this) {
            manager = signedIn.contains(recipientId) ? accounts.get(recipientId).incomingMessagesManager : null;
        }
        if (manager != null) {
            manager.deliver(message);
        }
    }
}
