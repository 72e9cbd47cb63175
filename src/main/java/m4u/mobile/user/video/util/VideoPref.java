package m4u.mobile.user.video.util;

/**
 * VideoPref
 */
public class VideoPref {
    /**
     * Mem QKey
     */
    public static final String MEM_QKEY = "MEM_QKEY";
}
