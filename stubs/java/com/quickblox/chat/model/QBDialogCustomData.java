package com.quickblox.chat.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.model.QBDialogCustomData (SDK 3.x): the custom
 * fields of a chat dialog.
 */
public class QBDialogCustomData {

    private final Map<String, Object> fields = new HashMap<>();

    public Map<String, Object> getFields() {
        return fields;
    }
}
