package com.quickblox.chat.utils;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.utils.DialogUtils (SDK 3.x): builds dialogs locally.
 */
public class DialogUtils {

    /** A private dialog with the recipient (the signed-in user joins it on initForChat). */
    public static QBChatDialog buildPrivateDialog(Integer recipientId) {
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.PRIVATE);
        List<Integer> occupants = new ArrayList<>();
        occupants.add(recipientId);
        dialog.setOccupantsIds(occupants);
        return dialog;
    }
}
