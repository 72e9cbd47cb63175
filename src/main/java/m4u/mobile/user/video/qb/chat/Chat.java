/*
 * Declares a chat channel that can send a QuickBlox message and be released, with both operations
 * able to raise XMPP errors.
 */
package m4u.mobile.user.video.qb.chat;

import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public interface Chat {
    void release() throws XMPPException;

    void sendMessage(QBChatMessage  message) throws XMPPException, SmackException.NotConnectedException;
}
