package com.quickblox.chat.listeners;

import com.quickblox.chat.QBSignaling;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener
 * (SDK 3.x): told of each new call signaling, and whether this side opened it.
 */
public interface QBVideoChatSignalingManagerListener {
    void signalingCreated(QBSignaling signaling, boolean createdLocally);
}
