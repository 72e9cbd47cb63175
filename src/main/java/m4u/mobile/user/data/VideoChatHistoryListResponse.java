package m4u.mobile.user.data;

import java.util.List;

public class VideoChatHistoryListResponse {

    /**
     * The videochat.list rows. Null when the reply has no list; an empty list ends paging.
     */
    private List<VideoChat> list;

    public List<VideoChat> getList() {
        return list;
    }
}
