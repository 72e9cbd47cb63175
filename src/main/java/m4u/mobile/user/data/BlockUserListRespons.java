/*
 * Wraps a list of BlockUserListData; it stays null until setList is called, and getList returns
 * that same list, not a copy.
 */
package m4u.mobile.user.data;

import java.util.List;

public class BlockUserListRespons {
    private List<BlockUserListData> list;

    public List<BlockUserListData> getList() {
        return list;
    }

    public void setList(List<BlockUserListData> list) {
        this.list = list;
    }
}
