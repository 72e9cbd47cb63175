package com.quickblox.chat;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.QBSignaling (SDK 3.x): a signaling channel between
 * the signed-in user and one other user.
 */
public abstract class QBSignaling {
}
