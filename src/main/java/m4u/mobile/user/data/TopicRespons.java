package m4u.mobile.user.data;

import java.util.List;

public class TopicRespons {

    /**
     * The dongchin.topic catalogue. Null when the reply has no list.
     */
    private List<TopicData> list;

    public List<TopicData> getList() {
        return list;
    }
}
