/*
 * Wraps a list of MeetingPlaceData like MeetingPlaceRespons, null until setList runs.
 */
package m4u.mobile.user.data;

import java.util.List;

public class MeetingPlaceV2Respons {
    private List<MeetingPlaceData> list;

    public List<MeetingPlaceData> getList() {
        return list;
    }

    public void setList(List<MeetingPlaceData> list) {
        this.list = list;
    }
}
