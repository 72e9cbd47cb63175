/*
 * Wraps a list of TodayDateData. getList returns the stored list and is null before setList is
 * called.
 */
package m4u.mobile.user.data;

import java.util.List;

public class TodayDateRespons{

    private List<TodayDateData> list;

    public List<TodayDateData> getList() {
        return list;
    }

    public void setList(List<TodayDateData> list) {
        this.list = list;
    }
}
