package m4u.mobile.user.data;

/**
 * One faq.list row. open is kept on the client only: it tells whether the row is unfolded.
 */
public class FaqData {
    private String title;
    private String content;
    private boolean open;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
