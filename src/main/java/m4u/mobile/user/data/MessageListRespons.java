package m4u.mobile.user.data;

import java.util.List;

public class MessageListRespons {

    /**
     * Null when the msg.list2 reply has no list.
     */
    private List<MessageData> list;

    public List<MessageData> getList() {
        return list;
    }
}
