package com.quickblox.chat.model;

import java.util.ArrayList;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.model.QBHistoryDialogMessagesWrapLimited (SDK 3.x):
 * one page of a dialog's message history as the REST API sends it.
 */
public class QBHistoryDialogMessagesWrapLimited {

    private int skip;
    private int limit;
    private ArrayList<QBChatMessage> items;
}
