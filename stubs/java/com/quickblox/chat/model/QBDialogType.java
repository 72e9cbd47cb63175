package com.quickblox.chat.model;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.model.QBDialogType (SDK 3.x): the kind of a chat
 * dialog, with the code the REST API uses.
 */
public enum QBDialogType {
    PUBLIC_GROUP(1), GROUP(2), PRIVATE(3);

    private final int code;

    QBDialogType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static QBDialogType parseByCode(int code) {
        for (QBDialogType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
