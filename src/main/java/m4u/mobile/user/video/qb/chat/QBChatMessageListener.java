/*
 * Callback for a received chat message, delivered together with the chat it arrived on.
 */
package m4u.mobile.user.video.qb.chat;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.model.QBChatMessage;

public interface QBChatMessageListener {

    void onQBChatMessageReceived(QBChat chat, QBChatMessage message);
}
