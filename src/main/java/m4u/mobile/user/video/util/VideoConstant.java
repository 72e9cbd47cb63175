package m4u.mobile.user.video.util;

import m4u.mobile.user.util.OptionLists;

/**
 * Where video downloads are kept.
 */
public final class VideoConstant {

    private VideoConstant() {
    }

    /**
     * The app's "<filesDir>/Temp" folder (created if missing), without a trailing separator.
     */
    public static String getTempDir() {
        return OptionLists.ensureTempDir();
    }
}
