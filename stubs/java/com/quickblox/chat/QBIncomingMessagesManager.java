package com.quickblox.chat;

import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.LocalBackend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.QBIncomingMessagesManager (SDK 3.x): hands every
 * chat message that reaches the signed-in user to its listeners, on the main thread.
 */
public class QBIncomingMessagesManager {

    private final List<QBChatDialogMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addDialogMessageListener(QBChatDialogMessageListener listener) {
        listeners.add(listener);
    }

    /** (The SDK's own spelling.) */
    public void removeDialogMessageListrener(QBChatDialogMessageListener listener) {
        listeners.remove(listener);
    }

    void deliver(final QBChatMessage message) {
        LocalBackend.post(new Runnable() {
            @Override
            public void run() {
                for (QBChatDialogMessageListener listener : listeners) {
                    listener.processMessage(message.getDialogId(), message, message.getSenderId());
                }
            }
        });
    }
}
