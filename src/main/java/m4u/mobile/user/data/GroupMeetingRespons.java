/*
 * Wraps a list of GroupMeetingData; null until setList, and getList hands back the stored
 * reference.
 */
package m4u.mobile.user.data;

import java.util.List;

public class GroupMeetingRespons {
    private List<GroupMeetingData> list;

    public List<GroupMeetingData> getList() {
        return list;
    }

    public void setList(List<GroupMeetingData> list) {
        this.list = list;
    }
}
