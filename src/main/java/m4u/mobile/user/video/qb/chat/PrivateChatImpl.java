/*
 * Builds the private dialog from the opponent id, binds it to the chat service and, in the
 * constructor, adds itself to the service's incoming-message manager, so every incoming dialog
 * message reaches processMessage. Outgoing messages go straight through the dialog; until release
 * is called, this object keeps receiving messages.
 */
package m4u.mobile.user.video.qb.chat;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBIncomingMessagesManager;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.utils.DialogUtils;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * The text chat beside a video call: a private QuickBlox dialog with the opponent (by QuickBlox
 * id). Messages from the opponent go to the listener until release.
 */
public class PrivateChatImpl implements Chat, QBChatDialogMessageListener {

    private final QBChatMessageListener chatMessageListener;
    private final Integer opponentId;
    private final QBChatDialog dialog;
    private final QBIncomingMessagesManager incomingMessagesManager;

    public PrivateChatImpl(QBChatMessageListener chatMessageListener, Integer opponentId) {
        this.chatMessageListener = chatMessageListener;
        this.opponentId = opponentId;
        dialog = DialogUtils.buildPrivateDialog(opponentId);
        dialog.initForChat(QBChatService.getInstance());
        incomingMessagesManager = QBChatService.getInstance().getIncomingMessagesManager();
        incomingMessagesManager.addDialogMessageListener(this);
    }

    @Override
    public void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
        dialog.sendMessage(message);
    }

    @Override
    public void release() throws XMPPException {
        // Removes the same instance the constructor added; after this no message reaches the
        // listener.
        incomingMessagesManager.removeDialogMessageListrener(this);
    }

    /** Only the opponent's messages belong to this chat. */
    @Override
    public void processMessage(String dialogId, QBChatMessage message, Integer senderId) {
        // The manager delivers messages of all dialogs, so the sender id filters them and the
        // dialog id is not checked; a null senderId never matches.
        if (opponentId.equals(senderId)) {
            chatMessageListener.onQBChatMessageReceived(dialog, message);
        }
    }
}
