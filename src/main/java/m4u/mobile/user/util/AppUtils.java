/*
 * Static helpers for an Android app that fall into four groups: soft-keyboard control,
 * push-notification bookkeeping, view and bitmap sizing, and queries about device and task state.
 * The push helpers keep their state in PrefUtil under keys built from the push type and number.
 * saveMessagePushTime writes a comma-separated time that isWithinPushWindow later parses, so the
 * two must agree on its format. Config lookups scan the list held by the NotificationData
 * singleton. Most sizing helpers follow one recipe: read the view's size, measure it when it is
 * still zero, scale it by a target width over its current width, and never let it shrink below
 * what it was.
 */
package m4u.mobile.user.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import m4u.mobile.user.R;
import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.data.NotificationData;
import m4u.mobile.user.data.NotificationTypeConfigResponse;
import m4u.mobile.user.module.PrefUtil;

/**
 * Holds only static methods and declares no fields, so the only state that outlives a call is what
 * PrefUtil stores and what NotificationData holds.
 */
public final class AppUtils {

    /**
     * Returns a random number between 100000 and 150000.
     */
	private static int randomId() {
        // Each call builds a fresh Random, so successive results are independent draws and the
        // same id can come up twice.
        return 100000 + new Random().nextInt(50001);
    }

    /**
     * Gets the WindowManager through the application context, so the metrics come from the default
     * display and not from any activity window.
     */
    private static DisplayMetrics getDisplayMetrics2(Context pContext) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) pContext.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }


    /**
     * Reads the height with the deprecated Display.getHeight, which is why deprecation warnings
     * are suppressed; the result is the default display's height in pixels.
     */
    @SuppressWarnings("deprecation")
	private static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        display.getWidth();
        return display.getHeight();
    }

    /**
     * Posting through a new Handler defers showSoftInput to a later pass of the calling thread's
     * Looper, so the call must come from a thread that has one, such as the UI thread; flag 0 asks
     * for the keyboard without forcing it.
     */
    private static void showKeyboard(final Context context, final EditText editText) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {


                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        });


    }

    /**
     * Casts the context to Activity, so passing any other Context throws ClassCastException. On
     * the UI thread it asks for the keyboard once right away, then again after delay milliseconds
     * through the given handler, this time after giving the field focus.
     */
    public static void showKeyboardDelayed(final Context context, final Handler handler, final EditText editText, final long delay) {

        ((Activity) context).runOnUiThread(new Runnable() {

            public void run() {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                // SHOW_FORCED requests the keyboard explicitly, not implicitly, so it is not
                // dropped merely because the user did not ask for it.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                handler.postDelayed(new Runnable() {
                    public void run() {


                        // Focus is requested before the second showSoftInput because the input
                        // method serves the focused view; without focus the second request has no
                        // target.
                        editText.requestFocus();
                        ((InputMethodManager) context.getSystemService(
                                Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                }, delay);


            }
        });
    }

    /**
     * Waits a fixed 100 ms on the caller's handler and then hides the keyboard for the window that
     * holds editText, so any show request queued before it on the same handler runs first.
     */
    public static void hideKeyboardDelayed(final Context context, final Handler handler, final EditText editText) {

        handler.postDelayed(new Runnable() {

            public void run() {


                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(editText.getWindowToken(),
                        0);
            }
        }, 100);
    }

    /**
     * Looks up this app's own ApplicationInfo with flags 0, which is enough to read the flags
     * field.
     */
    public static boolean isDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        int uiOptions = 0;
        boolean ret = false;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), uiOptions);

            // FLAG_DEBUGGABLE is set when the installed package was built debuggable; any other
            // bit pattern, or a failed lookup caught below, leaves the result false.
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                ret = true;
            }


        } catch (PackageManager.NameNotFoundException e) {

        }
        return ret;
    }

    /**
     * Stores "pDate pTime" joined by one space under PUSH_RECV_DATE_ plus the message type, then
     * reads the value back for the log line.
     */
    public static void savePushReceiveDate(Context context, String pMsgType, String pDate, String pTime) {
        String strPrefDate = pDate + " " + pTime;
        PrefUtil.putString(context, "PUSH_RECV_DATE_" + pMsgType, strPrefDate);
        LogHelper.logInfo("PUSH_RECV_DATE_" + pMsgType + ":" + PrefUtil.getString(context, "PUSH_RECV_DATE_" + pMsgType));

    }

    /**
     * Shares its key with savePushReceiveDate, so for one message type whichever of the two runs
     * last wins.
     */
    public static void saveHourlyPushDate(Context context, String pMsgType) {
        long time = System.currentTimeMillis();
        Date date = new Date();
        // The pattern stops at the hour, so every call in the same hour stores the same string; it
        // formats with the default time zone and locale.
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH");
        String currentDate = simpl.format(date);
        String strPrefDate = currentDate;
        PrefUtil.putString(context, "PUSH_RECV_DATE_" + pMsgType, strPrefDate);
        LogHelper.logInfo("PUSH_RECV_DATE_" + pMsgType + ":" + PrefUtil.getString(context, "PUSH_RECV_DATE_" + pMsgType));

    }

    /**
     * Scans the config list front to back and returns the alarm time of the first entry whose push
     * type equals pPushType. It returns 0 when the config is null, the list is empty, or nothing
     * matches, so a 0 result cannot tell a missing entry from a configured zero.
     */
    public static Integer getAlarmTime(String pPushType) {
        NotificationTypeConfigResponse item =
                NotificationData.getInstance().getNotificationTypeConfigResponse();
        int time = 0;

        int i;
        if (item != null && item.getList().size() > 0) {
            for (i = 0; i < item.getList().size(); i++) {
                // equals is called on pPushType, so a null type throws NullPointerException
                // whenever the list has entries.
                if (pPushType.equals(item.getList().get(i).getPush_type())) {

                    time = item.getList().get(i).getAlarm_time();
                    break;
                }

            }
        }

        return time;
    }

    /**
     * Has three outcomes that callers must tell apart: the notification type of the first entry
     * matching both push types, null when the list has entries but none matches, and an empty
     * string when the config is missing or its list is empty.
     */
    private static String getNotificationTypeByPair(String pPushType1, String pPushType2) {
        NotificationTypeConfigResponse item =
                NotificationData.getInstance().getNotificationTypeConfigResponse();


        int i;
        if (item != null && item.getList().size() > 0) {
            for (i = 0; i < item.getList().size(); i++) {
                if (pPushType1.equals(item.getList().get(i).getPush_type())
                        && pPushType2.equals(item.getList().get(i).getPush_type2())
                        ) {

                    // When entries repeat the same pair, the first in list order wins.
                    return item.getList().get(i).getPush_notification_type();

                }

            }
            return null;
        } else {
            return "";
        }


    }

    /**
     * Case-sensitive: only the exact string "B" is an expand type, so "b", " B" and null all
     * return false.
     */
    public static boolean isExpandType(String pPushType) {
        if (pPushType == null) return false;
        if (pPushType.equals("B")) return true;
        return false;
    }

    /**
     * Same three-way result as getNotificationTypeByPair, matched on the single push type: the
     * first match's value, null when nothing matches in a non-empty list, or an empty string when
     * there is no config or the list is empty.
     */
    public static String getNotificationType(String pPushType) {
        NotificationTypeConfigResponse item =
                NotificationData.getInstance().getNotificationTypeConfigResponse();


        int i;
        if (item != null && item.getList().size() > 0) {
            for (i = 0; i < item.getList().size(); i++) {
                if (pPushType.equals(item.getList().get(i).getPush_type())) {
                    return item.getList().get(i).getPush_notification_type();

                }

            }
            return null;
        } else {
            return "";
        }


    }

    public static void saveMessagePushTime(Context context, int pPushNumber, String pPushType) {
        // A null or empty type returns before anything is stored, which matches isWithinPushWindow
        // returning false for the same input.
        if (pPushType == null || pPushType.length() <= 0) return;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and it is stored that way because
        // isWithinPushWindow passes it back into Calendar.set unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        // Stores year,month,day,hour,minute,second in local time under
        // MESSAGE_PUSH_TIME_<type>_<number>; a push at 14:05:09 in March gives month field 2 and
        // ends with 14,5,9. Seconds are kept, milliseconds are not.
        PrefUtil.putString(context, "MESSAGE_PUSH_TIME_" + pPushType + "_" + pPushNumber, year + "," + month + "," + day + "," + hour + "," + min + "," + sec);
    }

    /**
     * Returns true if the stored push time for this type and number is no more than 3 hours ago.
     */
    public static boolean isWithinPushWindow(Context context, int pPushNumber, String pPushType) {

        Calendar calendar1 = null;
        // Calling toString on a String returns the same text, so this is the same null-or-empty
        // check as in saveMessagePushTime.
        if (pPushType == null || pPushType.toString().length() <= 0) return false;
        Calendar calendar = Calendar.getInstance();
        String timeStr = PrefUtil.getString(context, "MESSAGE_PUSH_TIME_" + pPushType + "_" + pPushNumber);

        String[] tempTime = null;
        if (timeStr != null) {
            // Expects exactly the six-field format written by saveMessagePushTime; fewer fields
            // throw ArrayIndexOutOfBoundsException and non-numeric fields throw
            // NumberFormatException, and nothing here catches either.
            tempTime = timeStr.split(",");
            calendar1 = Calendar.getInstance();
            // Zeroing the calendar first leaves MILLISECOND at 0, because the six-argument set
            // does not touch that field.
            calendar1.setTimeInMillis(0L);
            calendar1.set(Integer.parseInt(tempTime[0]), Integer.parseInt(tempTime[1]), Integer.parseInt(tempTime[2]), Integer.parseInt(tempTime[3]), Integer.parseInt(tempTime[4]), Integer.parseInt(tempTime[5]));
            // Adding to HOUR_OF_DAY rolls the day, month and year over as needed: a push stored at
            // 23:30 expires at 02:30 the next day.
            calendar1.add(Calendar.HOUR_OF_DAY, 3);
            // A stored 10:00:00 gives an expiry of 13:00:00. At 12:59 the result is true, at
            // 13:00:00.500 it is false, and a current time exactly equal to the expiry still
            // counts as inside the window.
            if (calendar.after(calendar1)) {
                return false;
            } else {
                return true;
            }
        }
        // Reached when nothing is stored for this key, so a push that was never recorded counts as
        // outside the window.
        return false;
    }


    /**
     * Only values below 10 get a leading zero, so 7 becomes "07" while 12 and 100 pass through
     * unchanged as "12" and "100"; nothing is truncated.
     */
    public static String padTwoDigits(int pInt) {
        String index = null;
        if (pInt < 10) {
            index = "0" + String.valueOf(pInt);
        } else {
            index = String.valueOf(pInt);
        }
        return index;
    }


    /**
     * Takes its services from the MyApplication instance, so callers need no Context. Silent mode
     * does nothing, vibrate mode vibrates for 500 ms, and normal mode plays the default
     * notification sound and also vibrates for 500 ms.
     */
    public static void notifyAlert() {
        try {
            AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);

            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Vibrator v = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(500);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // getRingtone can return null for an unavailable sound; the play call on it
                    // would then throw, and that exception, like any other here, ends in the empty
                    // catch with no alert.
                    Ringtone r = RingtoneManager.getRingtone(MyApplication.getInstance().getApplicationContext(), notification);
                    r.play();

                    Vibrator v2 = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                    v2.vibrate(500);
                    break;
            }
        } catch (Exception e) {

        }

    }

    /**
     * The offset is the button layout's current height minus the layout's measured height, minus
     * five units scaled by the physical horizontal dpi, plus 10 px. getMeasuredHeight is 0 unless
     * the layout has already been measured.
     */
    private static int calcBottomOffset(final Context context, final RelativeLayout layout, final LinearLayout pBtnsLayout) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();

        int height2 = pBtnsLayout.getHeight();


        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density2 = metrics.xdpi;
        float five = density2 / 160.0f * 5.0f;
        // With xdpi 320, five is 320/160*5 = 10; a 300 px button layout over a layout measured at
        // 200 px gives 300 - 200 - 10 + 10 = 100.
        int offset = height2 - layout.getMeasuredHeight() - Math.round(five) + 10;
        return offset;


    }

    /**
     * Maps the three known term keys to their string resources by exact, case-sensitive match; any
     * other key, or null, yields an empty string.
     */
    private static String getTermUrl(final Context context, String pTermType) {
        String strTermUrl = "";
        if (pTermType != null && pTermType.equals("term_clause")) {
            strTermUrl = context.getResources().getString(R.string.info_clause_url_web);
        } else if (pTermType != null && pTermType.equals("term_personal")) {
            strTermUrl = context.getResources().getString(R.string.info_personal_url_web);
        } else if (pTermType != null && pTermType.equals("term_sms")) {
            strTermUrl = context.getResources().getString(R.string.info_sms_url_web);
        }
        return strTermUrl;
    }

    /**
     * Scales the image so that its width matches the container's width while keeping its aspect
     * ratio, then applies the result through its layout params. Any Throwable, for example from
     * null layout params, is printed and the view is left as it was.
     */
    private static void fitImageToLayout(final Context context, final RelativeLayout layout, final ImageView mUserImage) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);
            int screenWidth = mMetrics.widthPixels;

            int rootWidth = layout.getWidth();
            int rootHeight = layout.getHeight();

            int maxW1 = mUserImage.getWidth();
            int maxH1 = mUserImage.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = mUserImage.getLayoutParams();

            // A zero width usually means the layout has not been laid out yet; measure(0, 0)
            // passes UNSPECIFIED specs, so the measured size is the layout's natural, wrap-content
            // size.
            if (rootWidth == 0) {
                layout.measure(0, 0);
                rootWidth = layout.getMeasuredWidth();
                rootHeight = layout.getMeasuredHeight();
            }

            // Measures again when either side is zero, for the same not-yet-laid-out case as the
            // container above.
            if (maxW1 == 0 || maxH1 == 0) {
                mUserImage.measure(0, 0);
                maxW1 = mUserImage.getMeasuredWidth();
                maxH1 = mUserImage.getMeasuredHeight();
            }


            // A container 1080 px wide over an image 360x240 gives ratio 3.0 and a size of
            // 1080x720. If the image still measures 0 wide, this double division gives Infinity
            // (or NaN when the container is 0 as well) instead of throwing, and the int casts then
            // become Integer.MAX_VALUE or 0.
            ratio = ((double) rootWidth) / ((double) maxW1);
            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;


            // Keeps each side at least at its current size, so the view only grows: a 300 px
            // container over a 600x400 image computes 300x200, and the clamps put it back to
            // 600x400.
            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            mUserImage.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Gives both views the size computed from view1's aspect ratio, with the target width set to
     * half of the screen width less 40 dp. The casts require both parents to be RelativeLayouts,
     * and with no catch here any exception reaches the caller.
     */
    private static void resizeTwoViews(final Context context, final RelativeLayout layout, final View view1, final View view2) {
        DisplayMetrics mMetrics = new DisplayMetrics();

        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWm.getDefaultDisplay();
        mDisplay.getMetrics(mMetrics);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();

        int rootWidth = layout.getWidth();
        int rootHeight = layout.getHeight();

        int maxW1 = view1.getWidth();
        int maxH1 = view1.getHeight();

        int maxW2 = view2.getWidth();
        int maxH2 = view2.getHeight();

        double ratio = 1;


        if (rootWidth == 0) {
            layout.measure(0, 0);
            rootWidth = layout.getMeasuredWidth();
            rootHeight = layout.getMeasuredHeight();
        }

        if (maxW1 == 0) {
            view1.measure(0, 0);
            maxW1 = view1.getMeasuredWidth();
            maxH1 = view1.getMeasuredHeight();
        }
        // view2 is measured only to give its clamp values; its own aspect ratio plays no part in
        // the target size.
        if (maxW2 == 0) {
            view2.measure(0, 0);
            maxW2 = view2.getMeasuredWidth();
            maxH2 = view2.getMeasuredHeight();
        }

        // The subtraction and the halving are int arithmetic. At 1080 px and density 3.0, 40 dp is
        // 120 px, so the target is 960 / 2 = 480; a 240x160 view1 then gives ratio 2.0 and 480x320
        // for both views.
        ratio = ((double) ((mMetrics.widthPixels - dpToPx(40, context)) / 2)) / ((double) (maxW1));
        double imgHeight = ((double) (maxH1)) * ratio;
        double imgWidth = ((double) (maxW1)) * ratio;

        params1.width = (int) imgWidth;
        params1.height = (int) imgHeight;

        params2.width = (int) imgWidth;
        params2.height = (int) imgHeight;

        // Each view is clamped against its own current size, so a view2 that is already larger
        // than the shared target keeps its larger side and the two views can end up different
        // sizes.
        if (maxW1 > params1.width) {
            params1.width = maxW1;
        }
        if (maxH1 > params1.height) {
            params1.height = maxH1;
        }
        if (maxW2 > params2.width) {
            params2.width = maxW2;
        }
        if (maxH2 > params2.height) {
            params2.height = maxH2;
        }

        LogHelper.logWarning(ratio + "metrics.widthPixels:" + mMetrics.widthPixels + " metrics.heightPixels:" + mMetrics.heightPixels + "\n" +
                "rootWidth:" + rootWidth + " params.width:" + params1.width + ",  params.height : " + params1.height + "maxW:" + maxW1 + " maxH:" + maxH1 + "imgWidth:" + imgWidth + " imgHeight:" + imgHeight);

        view1.setLayoutParams(params1);
        view2.setLayoutParams(params2);


    }

    /**
     * Single-view form of resizeTwoViews: the view keeps its aspect ratio and takes half the
     * screen width less 40 dp as its width, or its current size if that is larger. The container
     * is only measured for the log line. A parent that is not a RelativeLayout throws
     * ClassCastException to the caller.
     */
    public static void resizeViewWithMargin(final Context context, final RelativeLayout layout, final View view1) {
        DisplayMetrics mMetrics = new DisplayMetrics();

        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWm.getDefaultDisplay();
        mDisplay.getMetrics(mMetrics);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();


        int rootWidth = layout.getWidth();
        int rootHeight = layout.getHeight();

        int maxW1 = view1.getWidth();
        int maxH1 = view1.getHeight();

        double ratio = 1;


        if (rootWidth == 0) {
            layout.measure(0, 0);
            rootWidth = layout.getMeasuredWidth();
            rootHeight = layout.getMeasuredHeight();
        }

        if (maxW1 == 0) {
            view1.measure(0, 0);
            maxW1 = view1.getMeasuredWidth();
            maxH1 = view1.getMeasuredHeight();
        }


        // At 720 px and density 2.0, 40 dp is 80 px, so the target is (720 - 80) / 2 = 320; a view
        // 160 px wide gets ratio 2.0.
        ratio = ((double) ((mMetrics.widthPixels - dpToPx(40, context)) / 2)) / ((double) (maxW1));
        double imgHeight = ((double) (maxH1)) * ratio;
        double imgWidth = ((double) (maxW1)) * ratio;

        params1.width = (int) imgWidth;
        params1.height = (int) imgHeight;


        if (maxW1 > params1.width) {
            params1.width = maxW1;
        }
        if (maxH1 > params1.height) {
            params1.height = maxH1;
        }


        LogHelper.logWarning(ratio + "metrics.widthPixels:" + mMetrics.widthPixels + " metrics.heightPixels:" + mMetrics.heightPixels + "\n" +
                "rootWidth:" + rootWidth + " params.width:" + params1.width + ",  params.height : " + params1.height + "maxW:" + maxW1 + " maxH:" + maxH1 + "imgWidth:" + imgWidth + " imgHeight:" + imgHeight);

        view1.setLayoutParams(params1);


    }

    /**
     * Sizes the view to a third of the screen width less 32 dp. Unlike the other helpers it takes
     * any parent's layout params, because it reads them through ViewGroup.LayoutParams.
     */
    private static void resizeToThirds(final Context context, final View layout, final View view1) {
        DisplayMetrics mMetrics = new DisplayMetrics();

        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWm.getDefaultDisplay();
        mDisplay.getMetrics(mMetrics);

        ViewGroup.LayoutParams params1 = view1.getLayoutParams();


        int rootWidth = layout.getWidth();
        int rootHeight = layout.getHeight();

        int maxW1 = view1.getWidth();
        int maxH1 = view1.getHeight();

        double ratio = 1;


        if (rootWidth == 0) {
            layout.measure(0, 0);
            rootWidth = layout.getMeasuredWidth();
            rootHeight = layout.getMeasuredHeight();
        }

        if (maxW1 == 0) {
            view1.measure(0, 0);
            maxW1 = view1.getMeasuredWidth();
            maxH1 = view1.getMeasuredHeight();
        }


        // At 1080 px and density 3.0, 32 dp is 96 px and the target is 984 / 3 = 328, so the width
        // comes out as 328 whatever the starting width was.
        ratio = ((double) ((mMetrics.widthPixels - dpToPx(32, context)) / 3)) / ((double) (maxW1));
        double imgWidth = ((double) (maxW1)) * ratio;

        // square: the height follows the width
        params1.width = (int) imgWidth;
        params1.height = (int) imgWidth;


        if (maxW1 > params1.width) {
            params1.width = maxW1;
        }
        // A view taller than the square target keeps its taller height, so the result is square
        // only when the original height is no larger than the new width.
        if (maxH1 > params1.height) {
            params1.height = maxH1;
        }


        LogHelper.logWarning(ratio + "metrics.widthPixels:" + mMetrics.widthPixels + " metrics.heightPixels:" + mMetrics.heightPixels + "\n" +
                "rootWidth:" + rootWidth + " params.width:" + params1.width + ",  params.height : " + params1.height + "maxW:" + maxW1 + " maxH:" + maxH1 + "imgWidth:" + imgWidth + " imgHeight:" + imgWidth);

        view1.setLayoutParams(params1);


    }

    /**
     * Same third-of-screen target as resizeToThirds, but it keeps the view's aspect ratio instead
     * of forcing a square, and it has no container to measure.
     */
    private static void resizeToThird(final Context context, final View view1) {
        DisplayMetrics mMetrics = new DisplayMetrics();

        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWm.getDefaultDisplay();
        mDisplay.getMetrics(mMetrics);

        ViewGroup.LayoutParams params1 = view1.getLayoutParams();


        int maxW1 = view1.getWidth();
        int maxH1 = view1.getHeight();
        double ratio = 1;

        if (maxW1 == 0) {
            view1.measure(0, 0);
            maxW1 = view1.getMeasuredWidth();
            maxH1 = view1.getMeasuredHeight();
        }

        // A 984 px net width (1080 less 96 px) divided by 3 gives 328; a view of 164x100 becomes
        // 328x200.
        ratio = ((double) ((mMetrics.widthPixels - dpToPx(32, context)) / 3)) / ((double) (maxW1));
        double imgHeight = ((double) (maxH1)) * ratio;
        double imgWidth = ((double) (maxW1)) * ratio;

        params1.width = (int) imgWidth;
        params1.height = (int) imgHeight;


        if (maxW1 > params1.width) {
            params1.width = maxW1;
        }
        if (maxH1 > params1.height) {
            params1.height = maxH1;
        }

        view1.setLayoutParams(params1);


    }

    /**
     * Target width is a third of the screen width less 40 dp, and 5 dp is then taken off both
     * sides. The parent must be a RelativeLayout, and the view keeps its aspect ratio before that
     * trim.
     */
    public static void resizeTextView(final Context context, final RelativeLayout layout, final TextView view1) {
        DisplayMetrics mMetrics = new DisplayMetrics();

        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWm.getDefaultDisplay();
        mDisplay.getMetrics(mMetrics);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();


        int rootWidth = layout.getWidth();
        int rootHeight = layout.getHeight();

        int maxW1 = view1.getWidth();
        int maxH1 = view1.getHeight();

        double ratio = 1;


        if (rootWidth == 0) {
            layout.measure(0, 0);
            rootWidth = layout.getMeasuredWidth();
            rootHeight = layout.getMeasuredHeight();
        }

        if (maxW1 == 0) {
            view1.measure(0, 0);
            maxW1 = view1.getMeasuredWidth();
            maxH1 = view1.getMeasuredHeight();
        }


        // At 1080 px and density 3.0 the target is (1080 - 120) / 3 = 320; a 160x80 view gives
        // ratio 2.0, so 320x160 before the trim.
        ratio = ((double) ((mMetrics.widthPixels - dpToPx(40, context)) / 3)) / ((double) (maxW1));
        double imgHeight = ((double) (maxH1)) * ratio;
        double imgWidth = ((double) (maxW1)) * ratio;

        // The 5 dp trim (15 px at density 3.0) turns 320x160 into 305x145; the clamps below undo
        // the trim only where it would leave a side smaller than the view's current size.
        params1.width = (int) imgWidth - dpToPx(5, context);
        params1.height = (int) imgHeight - dpToPx(5, context);


        if (maxW1 > params1.width) {
            params1.width = maxW1;
        }
        if (maxH1 > params1.height) {
            params1.height = maxH1;
        }

        view1.setLayoutParams(params1);


    }

    /**
     * Same computation as fitImageToLayout: the image's width is matched to the container's width
     * with its aspect ratio kept, it never shrinks, and failures are printed and swallowed.
     */
    public static void fitImageInLayout(final Context context, final RelativeLayout layout, final ImageView mUserImage) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);
            int screenWidth = mMetrics.widthPixels;

            int rootWidth = layout.getWidth();
            int rootHeight = layout.getHeight();

            int maxW1 = mUserImage.getWidth();
            int maxH1 = mUserImage.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = mUserImage.getLayoutParams();

            if (rootWidth == 0) {
                layout.measure(0, 0);
                rootWidth = layout.getMeasuredWidth();
                rootHeight = layout.getMeasuredHeight();
            }

            if (maxW1 == 0 || maxH1 == 0) {
                mUserImage.measure(0, 0);
                maxW1 = mUserImage.getMeasuredWidth();
                maxH1 = mUserImage.getMeasuredHeight();
            }


            // The container's width, measured if it was zero, is the target here; the screen width
            // is read but takes no part in the ratio.
            ratio = ((double) rootWidth) / ((double) maxW1);
            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;

            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            mUserImage.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Applies the container-width fit of fitImageInLayout to a child RelativeLayout in place of an
     * image, with the same measure-when-zero, never-shrink and catch-all rules.
     */
    public static void fitLayoutToLayout(final Context context, final RelativeLayout layout, final RelativeLayout mUserImage) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);
            int screenWidth = mMetrics.widthPixels;

            int rootWidth = layout.getWidth();
            int rootHeight = layout.getHeight();

            int maxW1 = mUserImage.getWidth();
            int maxH1 = mUserImage.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = mUserImage.getLayoutParams();

            if (rootWidth == 0) {
                layout.measure(0, 0);
                rootWidth = layout.getMeasuredWidth();
                rootHeight = layout.getMeasuredHeight();
            }

            if (maxW1 == 0 || maxH1 == 0) {
                mUserImage.measure(0, 0);
                maxW1 = mUserImage.getMeasuredWidth();
                maxH1 = mUserImage.getMeasuredHeight();
            }


            ratio = ((double) rootWidth) / ((double) maxW1);
            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;


            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            mUserImage.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Sizes the image to a third of the raw screen width less 4 px per column index, keeping its
     * aspect ratio. The container is measured when zero but takes no part in the size.
     */
    public static void fitImageToColumn(final Context context, final LinearLayout layout, final ImageView mUserImage, int pCol) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);
            int screenWidth = mMetrics.widthPixels;

            int rootWidth = layout.getWidth();
            int rootHeight = layout.getHeight();

            int maxW1 = mUserImage.getWidth();
            int maxH1 = mUserImage.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = mUserImage.getLayoutParams();

            if (rootWidth == 0) {
                layout.measure(0, 0);
                rootWidth = layout.getMeasuredWidth();
                rootHeight = layout.getMeasuredHeight();
            }

            if (maxW1 == 0 || maxH1 == 0) {
                mUserImage.measure(0, 0);
                maxW1 = mUserImage.getMeasuredWidth();
                maxH1 = mUserImage.getMeasuredHeight();
            }


            // The 4 px step is in raw pixels, not dp. At 1080 px with pCol 2 the target is 1080 /
            // 3 - 8 = 352; an image 176 px wide then gets ratio 2.0.
            ratio = ((double) (screenWidth / 3 - (4 * pCol))) / ((double) maxW1);
            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;

            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            mUserImage.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Converts density-independent pixels to pixels with the context's display metrics; the int
     * cast truncates toward zero, so 40 dp at density 3.0 is 120 px but 1.3 dp at density 3.0 (3.9
     * px) becomes 3.
     */
    public static int dpToPx(double dp, Context mContext) {
        Resources r = mContext.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, r.getDisplayMetrics());
        return px;
    }

    private static int spToPx(double sp, Context mContext) {
        Resources r = mContext.getResources();
        // COMPLEX_UNIT_SP scales by the density and the font scale, and the cast truncates.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Builds a new bitmap scaled so its width equals the screen width, keeps its aspect ratio, and
     * sets it on the image view. The bitmap passed in is left as it is and stays with the caller.
     */
    public static void setScaledBitmap(final Context context, final Bitmap pBitmap, final ImageView pImageView) {
        DisplayMetrics mMetrics = new DisplayMetrics();

        WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWm.getDefaultDisplay();
        mDisplay.getMetrics(mMetrics);
        int screenWidth = mMetrics.widthPixels;

        Bitmap _bitmap = pBitmap;
        int mWidth = _bitmap.getWidth();
        int mHeight = _bitmap.getHeight();

        // A 540x300 bitmap on a 1080 px screen gives scale 2.0 and a 1080x600 result; unlike the
        // view helpers there is no clamp, so a bitmap wider than the screen is scaled down.
        double scale2 = ((double) (screenWidth)) / (double) (mWidth);

        // filter false asks createScaledBitmap for nearest-neighbour sampling instead of bilinear
        // filtering.
        Bitmap scaled = Bitmap.createScaledBitmap(_bitmap, (int) (((double) mWidth) * scale2), (int) (((double) mHeight) * scale2), false);
        if ("tonighthero".equals("somenight")) {
            pImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            pImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        pImageView.setImageBitmap(scaled);
    }

    /**
     * Decodes a drawable resource and sets it on the view scaled to the screen width, with FIT_XY.
     * Any failure, including a resource that cannot be decoded, is printed and the view is left
     * unchanged.
     */
    public static void setResourceBitmapToScreenWidth(final Context context, int resId, ImageView pImageView) {
        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);
            int screenWidth = mMetrics.widthPixels;
            // decodeResource without options scales the image for the density folder it came from,
            // so mWidth is the decoded width and not necessarily the width stored in the file.
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
            Bitmap bitmap = b;
            int mWidth = bitmap.getWidth();
            int mHeight = bitmap.getHeight();
            double scale2 = ((double) (screenWidth)) / (double) (mWidth);

            int newWidth = (int) (((double) mWidth) * scale2);
            int newHeight = (int) (((double) mHeight) * scale2);

            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            pImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pImageView.setImageBitmap(scaled);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * This does the same as setResourceBitmapToScreenWidth but has no catch, so a failure reaches the
     * caller.
     */
    public static void setBitmapResourceToView(Context context, int resId, ImageView pImageView) {
        DisplayMetrics mMetrics = new DisplayMetrics();

        WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWm.getDefaultDisplay();
        mDisplay.getMetrics(mMetrics);
        int screenWidth = mMetrics.widthPixels;

        // decodeResource returns null when the resource cannot be decoded as a bitmap; the
        // getWidth call below then throws, and the exception goes to the caller.
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap bitmap = b;
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();

        double scale2 = ((double) (screenWidth)) / (double) (mWidth);

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (((double) mWidth) * scale2), (int) (((double) mHeight) * scale2), false);
        pImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        pImageView.setImageBitmap(scaled);
    }

    /**
     * Scales the image so that its width equals the screen width, keeping its aspect ratio and
     * never shrinking it. The container is measured when it has no width but plays no part in the
     * result.
     */
    private static void fitImageToScreenWidth(final Context context, final RelativeLayout layout, final ImageView mUserImage) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);
            int screenWidth = mMetrics.widthPixels;

            int rootWidth = layout.getWidth();
            int rootHeight = layout.getHeight();

            int maxW1 = mUserImage.getWidth();
            int maxH1 = mUserImage.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = mUserImage.getLayoutParams();

            if (rootWidth == 0) {
                layout.measure(0, 0);
                rootWidth = layout.getMeasuredWidth();
                rootHeight = layout.getMeasuredHeight();
            }

            if (maxW1 == 0 || maxH1 == 0) {
                mUserImage.measure(0, 0);
                maxW1 = mUserImage.getMeasuredWidth();
                maxH1 = mUserImage.getMeasuredHeight();
            }


            // On a 1080 px screen, a 270x180 image gives ratio 4.0 and becomes 1080x720.
            ratio = ((double) screenWidth) / ((double) maxW1);
            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;


            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            mUserImage.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Same screen-width fit as fitImageToScreenWidth, for any View with layout params, with the
     * same never-shrink clamp and the same print-and-swallow handling of failures.
     */
    private static void fitViewToScreenWidth(final Context context, final RelativeLayout layout, final View pView) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);
            int screenWidth = mMetrics.widthPixels;

            int rootWidth = layout.getWidth();
            int rootHeight = layout.getHeight();

            int maxW1 = pView.getWidth();
            int maxH1 = pView.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = pView.getLayoutParams();

            if (rootWidth == 0) {
                layout.measure(0, 0);
                rootWidth = layout.getMeasuredWidth();
                rootHeight = layout.getMeasuredHeight();
            }

            if (maxW1 == 0 || maxH1 == 0) {
                pView.measure(0, 0);
                maxW1 = pView.getMeasuredWidth();
                maxH1 = pView.getMeasuredHeight();
            }


            ratio = ((double) screenWidth) / ((double) maxW1);
            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;


            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            pView.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Scales the view by the ratio of the screen width to the width of the given drawable.
     */
    private static void scaleViewByResourceWidth(Context context, int resId, View pView) {
        DisplayMetrics mMetrics = new DisplayMetrics();

        WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWm.getDefaultDisplay();
        mDisplay.getMetrics(mMetrics);
        int screenWidth = mMetrics.widthPixels;

        // The drawable is decoded only to read its width; its height is fetched and ignored, and
        // the bitmap is not set anywhere.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        int mWidth = bitmap.getWidth();
        bitmap.getHeight();

        // A 1080 px screen over a 720 px drawable gives scale 1.5; applied to a view of 200x100
        // that yields 300x150. There is no catch, so a failed decode or null params throws to the
        // caller.
        double scale2 = ((double) (screenWidth)) / (double) (mWidth);

        int maxW1 = pView.getWidth();
        int maxH1 = pView.getHeight();

        if (maxW1 == 0 || maxH1 == 0) {
            pView.measure(0, 0);
            maxW1 = pView.getMeasuredWidth();
            maxH1 = pView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = pView.getLayoutParams();

        params.width = (int) (((double) maxW1) * scale2);
        params.height = (int) (((double) maxH1) * scale2);

        if (maxW1 > params.width) {
            params.width = maxW1;
        }
        if (maxH1 > params.height) {
            params.height = maxH1;
        }

        pView.setLayoutParams(params);
    }

    /**
     * Sizes the view to one column of a grid whose column count is the screen width divided by pItemWidth.
     */
    public static void resizeViewToColumn(final Context context, int pItemWidth, final View pView, int pSpacing, int pPadding) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);

            int maxW1 = pView.getWidth();
            int maxH1 = pView.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = pView.getLayoutParams();

            if (maxW1 == 0 || maxH1 == 0) {
                pView.measure(0, 0);
                maxW1 = pView.getMeasuredWidth();
                maxH1 = pView.getMeasuredHeight();
            }

            // Integer division gives the number of whole items that fit, and integer division
            // again gives the column width. On 720 px with item width 200, spacing 8 and padding
            // 16 there are 3 columns, so (720 - (16 + 16)) / 3 = 229.
            int columns = mMetrics.widthPixels / pItemWidth;
            // An item width wider than the screen gives 0 columns, and dividing by it throws
            // ArithmeticException, which the catch prints, leaving the view unchanged.
            int columnWidth = (mMetrics.widthPixels - (pSpacing * (columns - 1) + pPadding)) / columns;

            ratio = ((double) columnWidth) / ((double) maxW1);
            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;


            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            pView.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Scales the image so that its width equals the screen width divided by pDivisor, keeping its
     * aspect ratio and never shrinking it.
     */
    private static void fitImageToDivision(final Context context, final ImageView mUserImage, int pDivisor) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);

            int maxW1 = mUserImage.getWidth();
            int maxH1 = mUserImage.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = mUserImage.getLayoutParams();

            if (maxW1 == 0 || maxH1 == 0) {
                mUserImage.measure(0, 0);
                maxW1 = mUserImage.getMeasuredWidth();
                maxH1 = mUserImage.getMeasuredHeight();
            }


            // The division is int arithmetic, so 1080 / 7 gives 154; a pDivisor of 0 throws
            // ArithmeticException into the catch and the image stays as it was.
            ratio = ((double) (mMetrics.widthPixels / pDivisor)) / ((double) maxW1);
            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;


            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            mUserImage.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Sizes the image to one column of a grid whose column count is the screen width divided by pItemWidth.
     */
    public static void fitImageToColumns(final Context context, int pItemWidth, final ImageView mUserImage, int pSpacing, int pPadding) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);

            int maxW1 = mUserImage.getWidth();
            int maxH1 = mUserImage.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = mUserImage.getLayoutParams();

            if (maxW1 == 0 || maxH1 == 0) {
                mUserImage.measure(0, 0);
                maxW1 = mUserImage.getMeasuredWidth();
                maxH1 = mUserImage.getMeasuredHeight();
            }

            // The column math is the same as in resizeViewToColumn: 1080 px with item width 300,
            // spacing 10 and padding 20 gives 346 px. A zero item width or zero columns ends in
            // the catch.
            int columns = mMetrics.widthPixels / pItemWidth;
            int columnWidth = (mMetrics.widthPixels - (pSpacing * (columns - 1) + pPadding)) / columns;

            ratio = ((double) columnWidth) / ((double) maxW1);
            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;


            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            mUserImage.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Scales the image by the ratio of the column width (screen width less both margins, divided by
     * pColumns) to pBaseWidth.
     */
    private static void scaleImageByColumn(final Context context, final ImageView mUserImage, int pBaseWidth, int pColumns, int pMargin) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);

            int maxW1 = mUserImage.getWidth();
            int maxH1 = mUserImage.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = mUserImage.getLayoutParams();

            if (maxW1 == 0 || maxH1 == 0) {
                mUserImage.measure(0, 0);
                maxW1 = mUserImage.getMeasuredWidth();
                maxH1 = mUserImage.getMeasuredHeight();
            }

            // Margins are subtracted on both sides before the screen width is split into pColumns
            // columns.
            int margins = pMargin * 2;
            int columnWidth = (mMetrics.widthPixels - margins) / pColumns;

            // The scale compares the column width with pBaseWidth, not with the image's own width.
            // At 1080 px, margin 20 and 2 columns, the column is 520 px; with base 260 the ratio
            // is 2.0, so a 100x50 image becomes 200x100.
            ratio = ((double) columnWidth) / ((double) pBaseWidth);

            LogHelper.logInfo("gap: " + ratio + "\n (metrics.widthPixels) :" + mMetrics.widthPixels + "\n (double)clumWidth :" + ((double) pBaseWidth) + "\n margin*2 : " + margins);

            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;


            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            mUserImage.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Performs the same column-over-base-width scaling as scaleImageByColumn, step for step,
     * including the log line, the never-shrink clamp and the catch-all.
     */
    private static void resizeImageByColumn(final Context context, final ImageView mUserImage, int pBaseWidth, int pColumns, int pMargin) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);

            int maxW1 = mUserImage.getWidth();
            int maxH1 = mUserImage.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = mUserImage.getLayoutParams();

            if (maxW1 == 0 || maxH1 == 0) {
                mUserImage.measure(0, 0);
                maxW1 = mUserImage.getMeasuredWidth();
                maxH1 = mUserImage.getMeasuredHeight();
            }

            int margins = pMargin * 2;
            // pColumns of 0 throws ArithmeticException into the catch; a pBaseWidth of 0 does not
            // throw, since the double division gives Infinity and the casts then saturate at
            // Integer.MAX_VALUE.
            int columnWidth = (mMetrics.widthPixels - margins) / pColumns;

            ratio = ((double) columnWidth) / ((double) pBaseWidth);

            LogHelper.logInfo("gap: " + ratio + "\n (metrics.widthPixels) :" + mMetrics.widthPixels + "\n (double)clumWidth :" + ((double) pBaseWidth) + "\n margin*2 : " + margins);

            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;


            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            mUserImage.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Applies the column-over-base-width scale to the layout itself, reading and writing its own
     * size and params instead of a child's.
     */
    private static void scaleLayoutByColumn(final Context context, final RelativeLayout layout, int pBaseWidth, int pColumns, int pMargin) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);

            int maxW1 = layout.getWidth();
            int maxH1 = layout.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = layout.getLayoutParams();

            if (maxW1 == 0 || maxH1 == 0) {
                layout.measure(0, 0);
                maxW1 = layout.getMeasuredWidth();
                maxH1 = layout.getMeasuredHeight();
            }

            int margins = pMargin * 2;
            // At 720 px with margin 10 and 3 columns, the column is (720 - 20) / 3 = 233; with
            // base 233 the ratio is 1.0 and the layout keeps its size.
            int columnWidth = (mMetrics.widthPixels - margins) / pColumns;

            ratio = ((double) columnWidth) / ((double) pBaseWidth);

            LogHelper.logInfo("gap: " + ratio + "\n (metrics.widthPixels) :" + mMetrics.widthPixels + "\n (double)clumWidth :" + ((double) pBaseWidth) + "\n margin*2 : " + margins);

            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;


            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            layout.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();
        }
    }

    /**
     * Scales the image to a quarter of the screen width, keeping its aspect ratio; the container
     * is measured when zero but plays no part in the size.
     */
    private static void fitImageToQuarter(final Context context, final RelativeLayout layout, final ImageView mUserImage) {

        try {
            DisplayMetrics mMetrics = new DisplayMetrics();

            WindowManager mWm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWm.getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);

            int rootWidth = layout.getWidth();
            int rootHeight = layout.getHeight();

            int maxW1 = mUserImage.getWidth();
            int maxH1 = mUserImage.getHeight();
            double ratio = 1;
            ViewGroup.LayoutParams params = mUserImage.getLayoutParams();

            if (rootWidth == 0) {
                layout.measure(0, 0);
                rootWidth = layout.getMeasuredWidth();
                rootHeight = layout.getMeasuredHeight();
            }

            if (maxW1 == 0 || maxH1 == 0) {
                mUserImage.measure(0, 0);
                maxW1 = mUserImage.getMeasuredWidth();
                maxH1 = mUserImage.getMeasuredHeight();
            }


            // The quarter uses int division, so 1080 gives 270 and 1081 still gives 270.
            ratio = ((double) (mMetrics.widthPixels / 4)) / ((double) maxW1);
            double imgHeight = ((double) maxH1) * ratio;
            double imgWidth = ((double) maxW1) * ratio;


            params.width = (int) imgWidth;
            params.height = (int) imgHeight;

            if (maxW1 > params.width) {
                params.width = maxW1;
            }
            if (maxH1 > params.height) {
                params.height = maxH1;
            }


            mUserImage.setLayoutParams(params);
        } catch (Throwable hr) {
            hr.printStackTrace();

        }
    }

    /**
     * Int-only form of dpToPx using the given context's metrics; it truncates the same way, so 3
     * dp at density 2.625 (7.875 px) gives 7.
     */
    private static int toPixels(final Context context, final int dpi) {

        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, context.getResources().getDisplayMetrics());
        return pixels;
    }

    /**
     * Same conversion, using the MyApplication instance's resources so callers need no Context.
     */
    private static int toPixelsApp(int dpi) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, MyApplication.getInstance().getResources().getDisplayMetrics());
    }


    /**
     * Passes on PowerManager.isScreenOn for the device's screen state.
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    private static String getTopActivity(Context context) {

        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // ComponentName.toString yields the ComponentInfo{package/class} form. An empty task
            // list, or any other failure, is printed and returns an empty string.
            return manager.getRunningTasks(1).get(0).topActivity.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }

    }

    private static String getTopActivityClassName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        // Returns the top activity's fully qualified class name, or null when no task is reported;
        // unlike getTopActivity it has no catch.
        if (taskInfo.size() > 0) {
            return taskInfo.get(0).topActivity.getClassName();
        }
        return null;
    }

    private static String getForegroundPackageName(Context pContext) {
        ActivityManager activityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Above KITKAT_WATCH, meaning API 21 and later, the name of the first running process is
        // returned; earlier releases use the top task's package. In both branches an empty list
        // throws IndexOutOfBoundsException to the caller.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            return appProcesses.get(0).processName;
        } else {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            return tasks.get(0).topActivity.getPackageName();
        }
    }

    private static boolean isAppInForeground(Context pContext) {
        ActivityManager activityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // A match needs both the foreground importance and this exact process name; any
                // other foreground process does not count.
                if (runningAppProcess.processName.equals("com.example.m4uskin.tonighthero")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isScreenLocked(Context pContext) {
        KeyguardManager km =
                (KeyguardManager) pContext.getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode reports whether the keyguard currently restricts input,
        // which is true while the lock screen is showing.
        return km.inKeyguardRestrictedInputMode();
    }


}
