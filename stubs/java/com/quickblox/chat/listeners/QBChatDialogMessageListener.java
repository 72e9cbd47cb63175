package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBChatMessage;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.listeners.QBChatDialogMessageListener (SDK 3.x):
 * receives chat messages.
 */
public interface QBChatDialogMessageListener {
    void processMessage(String dialogId, QBChatMessage message, Integer senderId);
}
