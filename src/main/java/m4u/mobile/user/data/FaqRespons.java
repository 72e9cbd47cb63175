/*
 * Wraps a list of FaqData that is null until setList stores a reference.
 */
package m4u.mobile.user.data;

import java.util.List;

public class FaqRespons {
    private List<FaqData> list;

    public List<FaqData> getList() {
        return list;
    }

    public void setList(List<FaqData> list) {
        this.list = list;
    }
}
