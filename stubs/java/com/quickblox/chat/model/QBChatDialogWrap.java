package com.quickblox.chat.model;

import com.quickblox.core.model.QBEntityWrap;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.model.QBChatDialogWrap (SDK 3.x): one dialog read
 * from a reply.
 */
public class QBChatDialogWrap extends QBEntityWrap<QBChatDialog> {
}
