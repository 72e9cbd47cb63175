package m4u.mobile.user.data;

/**
 * One get.newbiew.msg row: a suggested welcome text and whether it is in use ("Y").
 */
public class NewBiewMsgData {
    private String txt;
    private String yn_use;

    public String getTxt() {
        return txt;
    }

    public String getYn_use() {
        return yn_use;
    }
}
