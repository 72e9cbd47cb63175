/*
 * Sets the status bar color, icon style and fullscreen state of an Activity window. Both color
 * methods branch on isStatusBarColorWhite, which compares the app's status bar color resource with
 * its white resource: statusBarColorV2 paints the window directly, while statusBarColor hands a
 * color resource to AppEnvironment and asks for dark icons. When the status bar color is not
 * white, both just register color_status_bar with AppEnvironment. removeStatusBar switches
 * fullscreen on or off, using system UI flags and the action bar below API 16 and window flags
 * from API 16 on.
 */
package m4u.mobile.user.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import tordalix.app.libs.AppEnvironment;

import m4u.mobile.user.R;

public class StatusBarStatusBehavior {

    /**
     * dynamic status bar color set
     * @param mContext
     * @return none
     */
    public static void statusBarColorV2(Context mContext) {
        if (isStatusBarColorWhite(mContext)) {
            // Painting needs API 21 and a status bar mode other than -1; otherwise the window is
            // left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppEnvironment.getStatusBarMode() != -1) {
                Activity activity = (Activity) mContext;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int colorCode000000 = activity.getResources().getColor(R.color.color_000000);
                int colorStatusBarV2 = activity.getResources().getColor(R.color.color_status_bar);
                // API 21 and 22 get black because the light-icon flag used in statusBarIconColor
                // needs API 23; from API 23 the status bar resource color is used.
                activity.getWindow().setStatusBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? colorStatusBarV2 : colorCode000000);
            }
        } else {
            AppEnvironment.setStatusBarColor(R.color.color_status_bar);
        }
    }

    /**
     * dynamic status bar color set
     * @param mContext
     * @return none
     */
    public static void statusBarColor(Context mContext) {
        if (isStatusBarColorWhite(mContext)) {
            AppEnvironment.setStatusBarColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? R.color.color_000000 : R.color.color_status_bar);
            try {
                // Failures such as a Context that is not an Activity are caught and printed, so
                // the color registered above still stands.
                statusBarIconColor(mContext);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            AppEnvironment.setStatusBarColor(R.color.color_status_bar);
        }
    }

    /**
     * is color white
     * @param currentContext
     * @return boolean
     */
    public static boolean isStatusBarColorWhite(Context currentContext) {
        // Compares resolved ARGB ints, so only an exact match counts; a white with a different
        // alpha is not treated as white.
        return ContextCompat.getColor(currentContext, R.color.color_status_bar) == ContextCompat.getColor(currentContext, R.color.color_ffffff);
    }

    /**
     * white 색상일경우 아이콘들을 회색으로 표현
     */
    private static void statusBarIconColor(Context mContext) {
        View root = ((Activity) mContext).getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isStatusBarColorWhite(mContext)) {
            if (root != null) {
                // setSystemUiVisibility sets the value to this flag alone, so other system UI
                // flags on the decor view are cleared.
                root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * enable : true 전체화면으로 보여준다.
     *   false : 페지가 보여준다.
     */
    public static void removeStatusBar(Context mContext, boolean enable) {
        if (enable) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                try {
                    ((Activity) mContext).getActionBar().hide();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            } else {

                ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
        } else {
            // Below API 16 the decor view gets the same fullscreen flag as when enabling; only the
            // action bar call differs, and a null action bar fails inside the try and is printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                try {
                    ((Activity) mContext).getActionBar().show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            } else {

                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
        }
    }

}
