/*
 * Wraps a list of MeetingMemberData, null until setList runs and returned by getList as the same
 * reference.
 */
package m4u.mobile.user.data;

import java.util.List;

public class MeetingList1Respons {
    private List<MeetingMemberData> list;

    public List<MeetingMemberData> getList() {
        return list;
    }

    public void setList(List<MeetingMemberData> list) {
        this.list = list;
    }
}
