package com.quickblox.chat.model;

import java.util.ArrayList;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.model.QBDialogsLimited (SDK 3.x): one page of the
 * dialogs list as the REST API sends it.
 */
public class QBDialogsLimited {

    private int total_entries;
    private int skip;
    private int limit;
    private ArrayList<QBChatDialog> items;
}
