package com.quickblox.chat.model;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.model.QBChatDialog (SDK 3.x): a conversation and its
 * occupants. Once initForChat has bound it to the signed-in user, sendMessage hands a message to
 * every other occupant signed in to chat in this process.
 */
public class QBChatDialog implements QBChat {

    String dialogId;
    String name;
    String photo;
    QBDialogType type;
    List<Integer> occupants = new ArrayList<>();
    QBDialogCustomData customData;

    private transient QBChatService chatService;
    private transient Integer senderId;

    public String getDialogId() {
        return dialogId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public QBDialogType getType() {
        return type;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    public List<Integer> getOccupants() {
        return occupants;
    }

    public void setOccupantsIds(List<Integer> occupants) {
        this.occupants = occupants;
    }

    public QBDialogCustomData getCustomData() {
        return customData;
    }

    /** Binds the dialog to the user now signed in to the chat service, who sends from it. */
    public void initForChat(QBChatService chatService) {
        this.chatService = chatService;
        QBUser user = chatService.getUser();
        this.senderId = user == null ? null : user.getId();
    }

    @Override
    public void sendMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        if (chatService == null || senderId == null || chatService.signedInSignalingManager(senderId) == null) {
            throw new SmackException.NotConnectedException();
        }
        if (message.getSenderId() == null) {
            message.setSenderId(senderId);
        }
        if (message.getDateSent() == 0) {
            message.setDateSent(System.currentTimeMillis() / 1000);
        }
        message.setDialogId(dialogId);
        for (Integer occupant : occupants) {
            if (!occupant.equals(senderId)) {
                message.setRecipientId(occupant);
                chatService.deliverMessage(occupant, message);
            }
        }
    }
}
