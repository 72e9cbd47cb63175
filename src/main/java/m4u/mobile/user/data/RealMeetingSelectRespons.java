/*
 * Wraps a list of MeetingSelectData. getList returns the stored list and is null before setList is
 * called.
 */
package m4u.mobile.user.data;

import java.util.List;

public class RealMeetingSelectRespons {

    private List<MeetingSelectData> list;

    public List<MeetingSelectData> getList() {
        return list;
    }

    public void setList(List<MeetingSelectData> list) {
        this.list = list;
    }

}
