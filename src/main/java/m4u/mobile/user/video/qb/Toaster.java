/*
 * Shows toasts built from the application-wide context, so no caller needs a Context of its own.
 * The resource-id overloads resolve the string and delegate to the String overloads, which go
 * through show and makeToast. The anchored overload instead places a short toast just below a
 * given view.
 */
package m4u.mobile.user.video.qb;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import m4u.mobile.user.base.MyApplication;

public class Toaster {


    /**
     * Places a short toast directly under anchorView. The window's visible display frame gives the
     * top edge of the usable area. The anchor's position in the window, measured from that edge,
     * gives the vertical offset.
     */
    public static void shortToast(View anchorView, Window window, @StringRes int stringResId) {
        Toast toast = makeToast(MyApplication.getInstance().getString(stringResId), Toast.LENGTH_SHORT);
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        int offsetX = rect.left;
        // Converts the anchor's window y into a y measured from the top of the visible frame, e.g.
        // anchor at 300 and frame top at 75 gives 225.
        int offsetY = location[1] - rect.top;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.UNSPECIFIED);
        toast.getView().measure(width, height);

        // TOP gravity with the anchor height added puts the toast's top edge at the anchor's
        // bottom edge. With a 225 offset and a 48-pixel anchor, that is 273. The x offset stays 0.
        toast.setGravity(Gravity.TOP, 0, offsetY + anchorView.getHeight());
        toast.show();
    }

    public static void shortToast(@StringRes int stringResId) {
        shortToast(MyApplication.getInstance().getString(stringResId));
    }

    public static void shortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void longToast(@StringRes int stringResId) {
        longToast(MyApplication.getInstance().getString(stringResId));
    }

    public static void longToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /**
     * Every toast here uses the application instance as its context, including the anchored one.
     */
    private static Toast makeToast(String msg, @ToastLength int length) {
        Context context = MyApplication.getInstance();
        return Toast.makeText(context, msg, length);
    }

    private static void show(String msg, @ToastLength int length) {
        makeToast(msg, length).show();
    }

//    ---------------------------------------- Inner classes ----------------------------------------

    @IntDef({Toast.LENGTH_SHORT, Toast.LENGTH_LONG})
    @interface ToastLength {
    }
}
