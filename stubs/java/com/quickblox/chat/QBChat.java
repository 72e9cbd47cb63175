package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.QBChat (SDK 3.x): a chat that messages can be sent
 * to (a dialog).
 */
public interface QBChat {
    void sendMessage(QBChatMessage message) throws SmackException.NotConnectedException;
}
