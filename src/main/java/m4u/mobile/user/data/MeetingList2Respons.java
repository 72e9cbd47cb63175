/*
 * Wraps a list of MeetingData, the same shape as MeetingRespons, with the list null until setList
 * is called.
 */
package m4u.mobile.user.data;

import java.util.List;

public class MeetingList2Respons {
    private List<MeetingData> list;

    public List<MeetingData> getList() {
        return list;
    }

    public void setList(List<MeetingData> list) {
        this.list = list;
    }
}
