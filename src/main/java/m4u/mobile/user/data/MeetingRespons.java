/*
 * Wraps a list of MeetingData that is null until setList stores a reference.
 */
package m4u.mobile.user.data;

import java.util.List;

public class MeetingRespons {
    private List<MeetingData> list;

    public List<MeetingData> getList() {
        return list;
    }

    public void setList(List<MeetingData> list) {
        this.list = list;
    }
}
