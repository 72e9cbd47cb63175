/*
 * Wraps a list of NewMemberData records. getList returns the stored list itself, and it is null
 * before setList is called.
 */
package m4u.mobile.user.data;

import java.util.List;

public class NewMemberRespons{

    private List<NewMemberData> list;

    public List<NewMemberData> getList() {
        return list;
    }

    public void setList(List<NewMemberData> list) {
        this.list = list;
    }
}
