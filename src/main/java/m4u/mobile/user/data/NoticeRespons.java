/*
 * Wraps a list of NoticeData. getList returns the stored list, or null before setList is called.
 */
package m4u.mobile.user.data;

import java.util.List;

public class NoticeRespons{

    private List<NoticeData> list;

    public List<NoticeData> getList() {
        return list;
    }

    public void setList(List<NoticeData> list) {
        this.list = list;
    }
}
