package m4u.mobile.user.data;

/**
 * One notice.list row. reg_date comes as "yyyy-MM-dd HH:mm:ss". open is kept on the client only:
 * it tells whether the row is unfolded.
 */
public class NoticeData {
    private String title;
    private String content;
    private String reg_date;
    private boolean open;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getReg_date() {
        return reg_date;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
