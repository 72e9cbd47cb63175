/*
 * Pairs a QuickBlox chat message with an app User. Both fields start null and are set only through
 * the setters.
 */
package m4u.mobile.user.video.data;

import com.quickblox.chat.model.QBChatMessage;

public class VideoChatMessage {

    private QBChatMessage qbChatMessage;
    private User user;

    public QBChatMessage getQbChatMessage() {
        return qbChatMessage;
    }

    public void setQbChatMessage(QBChatMessage qbChatMessage) {
        this.qbChatMessage = qbChatMessage;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
