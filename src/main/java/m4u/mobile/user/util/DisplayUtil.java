/*
 * Reads the full pixel size of the default display, including areas such as system bars, through
 * Display.getRealSize.
 */
package m4u.mobile.user.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public final class DisplayUtil {
    /**
     * The class has only static methods, so no instance is needed.
     */
    private DisplayUtil() {
    }

    private static int getRealWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        Display display = windowManager.getDefaultDisplay();
        // getRealSize exists from API 17 on; on older versions the Point stays 0,0, so both
        // methods return 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        }
        return size.x;
    }

    private static int getRealHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        }
        return size.y;
    }
}
