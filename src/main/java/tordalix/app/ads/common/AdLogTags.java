package tordalix.app.ads.common;

/** The names of the steps of an ad's life. */
public final class AdLogTags {
    public static final String RECEIVED = "received";
    public static final String FAILED = "failed";
    public static final String SHOWBANNER = "show_banner";
    public static final String PAUSE_BANNER = "pause_banner";
    public static final String RESUME_BANNER = "resume_banner";

    private AdLogTags() {
    }
}
