/*
 * Wraps a list of CoinLogData that is null until setList stores a reference.
 */
package m4u.mobile.user.data;

import java.util.List;

public class CoinLogRespons {

    private List<CoinLogData> list;

    public List<CoinLogData> getList() {
        return list;
    }

    public void setList(List<CoinLogData> list) {
        this.list = list;
    }
}
