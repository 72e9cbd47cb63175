/*
 * Wraps a list of MeetingPlaceData, null until setList runs; getList returns the stored reference.
 */
package m4u.mobile.user.data;

import java.util.List;

public class MeetingPlaceRespons {
    private List<MeetingPlaceData> list;

    public List<MeetingPlaceData> getList() {
        return list;
    }

    public void setList(List<MeetingPlaceData> list) {
        this.list = list;
    }
}
