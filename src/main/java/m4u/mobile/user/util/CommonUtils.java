/*
 * Static Android helpers with no fields of their own: they fill %-placeholders in strings from the
 * calendar or from arguments, format numbers and elapsed times, style parts of a TextView with
 * spans, read the SIM phone number and network operator, turn content and document Uris into file
 * paths, and find resources by names built at runtime. Persistent state is touched only through
 * PrefUtil and the default SharedPreferences, under the keys "SET_TODAY_OPEN",
 * "TODAY_OPEN_YEAR/MONTH/DAY" and "MEM_SAVE_PHONE_NUM". Each TextView styling method first
 * replaces the view's text with the label, so any spans from an earlier call are dropped.
 */
package m4u.mobile.user.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import m4u.mobile.user.R;
import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.module.PrefUtil;

public final class CommonUtils {

    /**
     * 휴대폰번호 유효성 체크
     *
     * @param phone 휴대폰번호
     * @return 휴대폰번호 체크에 판별 결과값
     */
    private static boolean isValidPhone(String phone) {
        // Matches the whole string: optional whitespace, a prefix from 010 to 019, any run of '-',
        // ')' or whitespace, a 3 or 4 digit middle group, optional '-' or whitespace, and a 4
        // digit end. For example "010-1234-5678" and " 016)123 4567 " match, but "02-1234-5678"
        // does not.
        return Pattern.compile("^\\s*(010|011|012|013|014|015|016|017|018|019)(-|\\)|\\s)*(\\d{3,4})(-|\\s)*(\\d{4})\\s*$").matcher(phone).matches();
    }

    /**
     * 값에 1.1 을 곱한 뒤 천 단위 구분 문자열로 반환
     */
    private static String formatWithRate(int amountDays) {
        double amountDoubleDays = amountDays;
        // Multiplies in double and then truncates toward zero, so 1000 gives 1100 and 999 gives
        // 1098 (1098.9 cut down), and the result is then grouped by formatThousands.
        amountDoubleDays = amountDoubleDays * 1.1;
        amountDays = (int) amountDoubleDays;
        return formatThousands(amountDays);
    }

    /**
     * Has no javadoc: replaces every "%a", "%b" and "%c" with a, b and c. A null argument becomes
     * the text "null" through String.valueOf.
     */
    public static String fillTemplate3(String pretext, String a, String b, String c) {
        String retext = pretext;
        // The loop ends only when no "%c" is left after the %a and %b passes, so "%a-%b-%c" with
        // "1","2","3" returns "1-2-3" on the first pass.
        while (true) {
            if (retext.contains("%a")) {
                // replaceAll treats "%a" as a regex and a as a replacement string, while %b and %c
                // go through the literal replace.
                retext = retext.replaceAll("%a", String.valueOf(a));
            }
            if (retext.contains("%b")) {
                retext = retext.replace("%b", String.valueOf(b));
            }
            if (!retext.contains("%c")) {
                return retext;
            }
            retext = retext.replace("%c", String.valueOf(c));
        }
    }

    /**
     * 문자열의 %d 를 이번 달로 치환
     *
     * @param text 치환하고자 하는 문자열
     */
    private static String fillMonth(String text) {
        // Only the month is used here, and it replaces "%d" without padding, so "%d" in March
        // becomes "3". Note that %d stands for the month in this method but for the day in
        // fillDate and fillDay.
        boolean d_check = true, loop_yn = true;
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.getActualMaximum(Calendar.DATE);
        // The first pass replaces every "%d" at once. The second pass finds none, sets d_check to
        // false and leaves the loop, so the text is scanned twice at most.
        while (loop_yn) {
            if (text.contains("%d")) {
                text = text.replaceAll("%d", String.valueOf(month));
            } else {
                d_check = false;
            }
            if (!d_check)
                loop_yn = false;
            else loop_yn = true;
        }
        return text;
    }

    /**
     * 문자열의 %y, %m, %d 를 올해, 이번 달, 이번 달의 마지막 날로 치환
     *
     * @param text 치환하고자 하는 문자열
     * @return 치환된 문자열
     */
    private static String fillDate(String text) {
        boolean y_check = true, m_check = true, d_check = true, loop_yn = true;
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        // getActualMaximum gives the last day of the current month, for example 30 in a 30-day
        // month or 28 or 29 in February.
        int day = mCalendar.getActualMaximum(Calendar.DATE);
        // Runs until one pass finds none of the three tokens. Because the inserted values contain
        // no '%', a second pass always ends the loop. With month 4 of 30 days, "%y.%m.%d" becomes
        // the year followed by ".04.30".
        while (loop_yn) {
            if (text.contains("%y")) {
                text = text.replaceAll("%y", String.valueOf(year));
            } else {
                y_check = false;
            }
            if (text.contains("%m")) {
                // Month and day are zero-padded to two digits through padTwoDigits, but the year
                // is inserted as it is.
                text = text.replace("%m", "" + padTwoDigits(month));
            } else {
                m_check = false;
            }
            if (text.contains("%d")) {
                text = text.replace("%d", "" + padTwoDigits(day));
            } else {
                d_check = false;
            }
            if (!y_check && !m_check && !d_check)
                loop_yn = false;
            else loop_yn = true;
        }
        return text;
    }

    /**
     * 문자열의 날자정보 %d, 를 실제 입력날자와
     * 치환한다.
     *
     * @param text 날자를 실제 입력 날자로 바꾸고자 하는 문자열
     * @param day  바꾸고 싶은 실제 날자
     * @return 날자가 바뀐 실제 문자열
     */
    public static String fillDay(String text, String day) {
        boolean d_check = true, loop_yn = true;
        // Same two-pass pattern as fillMonth. Every "%d" is replaced by day in one replaceAll, so
        // "%d일 / %d" with "15" becomes "15일 / 15".
        while (loop_yn) {
            if (text.contains("%d")) {
                text = text.replaceAll("%d", String.valueOf(day));
            } else {
                d_check = false;
            }
            if (!d_check)
                loop_yn = false;
            else loop_yn = true;
        }
        return text;
    }

    /**
     * 10 미만 정수 문자열 앞에 0을 붙임
     */
    public static String padNumberString(String str) {
        // Integer.valueOf throws NumberFormatException for text that is not an integer. Leading
        // zeros are dropped and then added back only when needed: "5" gives "05", "007" gives "07"
        // and "12" stays "12".
        int tmpday = Integer.valueOf(str);
        String result = tmpday < 10 ? ("0" + String.valueOf(tmpday)) : String.valueOf(tmpday);
        return result;
    }

    private static int getScreenWidthDp(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixels divided by density give the width in dp. The result is the number of whole 180dp
        // columns that fit: a 1080px screen at density 3 is 360dp, which gives 2.
        float dpWidth = metrics.widthPixels / metrics.density;
        return (int) (dpWidth / 180);
    }

    /**
     * AppLication 버전명
     */

    public static String getAppVersionName(Context context) {
        // Stays "" when the package lookup throws NameNotFoundException, so callers get an empty
        // string rather than an exception.
        String appVersionName = "";
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getApplicationInfo().packageName, 0);
            appVersionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionName;
    }

    /**
     * 주어진 시각으로부터 흐른 시간 출력
     */
    private static void setTimeAgoText(Context context, TextView tvAgoTime, String endTime) {
        // Expects endTime in the form "yyyy-MM-dd HH:mm:ss". Any parse failure, for example a
        // missing space, which makes substring(0, -1) throw, is caught and the TextView keeps its
        // old text.
        try {
            Date date = new Date();
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
            String curdate = dataFormat.format(date);
            String cur[] = curdate.split("-");

            Calendar calendar = Calendar.getInstance();
            // set(year, month, day) keeps the hour, minute and second that getInstance already
            // filled in, so calendar holds the current moment and not midnight.
            calendar.set(Integer.parseInt(cur[0]), Integer.parseInt(cur[1]) - 1, Integer.parseInt(cur[2]));

            int spaceidx = endTime.indexOf(" ");
            String targetdate = endTime.substring(0, spaceidx);
            String time = endTime.substring(spaceidx + 1);

            String target[] = targetdate.split("-");
            String targettime[] = time.split(":");

            Calendar endcalendar = Calendar.getInstance();
            endcalendar.set(Integer.parseInt(target[0]), Integer.parseInt(target[1]) - 1, Integer.parseInt(target[2]),
                    Integer.parseInt(targettime[0]), Integer.parseInt(targettime[1]), Integer.parseInt(targettime[2]));

            // The difference is in whole seconds. A negative gap (endTime in the future) is
            // clamped to 0 below, which shows the "just now" style string common_add_text_07.
            long gab = ((calendar.getTimeInMillis() - endcalendar.getTimeInMillis()) / 1000);

            if (gab < 0)
                gab = 0;
            // 초단위를 분단위로 변환
            long minute = gab / 60;
            long hour = minute / 60;
            long day = hour / 24; // 날짜

            // Picks the largest unit. At 15:00:00 with endTime 12:30:00 on the same day, gab =
            // 9000 s, minute = 150 and hour = 2, so the view shows "2" plus common_add_text_05.
            // Once the gap reaches 24 hours, the date part of endTime is shown instead.
            if (day > 0) {
                tvAgoTime.setText(endTime.substring(0, spaceidx));
            } else {
                if (hour > 0) {
                    tvAgoTime.setText(hour + context.getResources().getString(R.string.common_add_text_05));
                } else if (minute > 0) {
                    tvAgoTime.setText(minute + context.getResources().getString(R.string.common_add_text_06));
                } else {
                    tvAgoTime.setText(context.getResources().getString(R.string.common_add_text_07));
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 문자열이 "0분" 인지 여부
     */
    private static boolean isMinuteZero(String minute) {
        // Only the exact string "0분" matches: no trimming is done and "00분" is false.
        boolean zero = minute.equals("0분");
        return zero;
    }

    /**
     * 초 단위 시간을 mm:ss 형식으로 변환
     */
    public static String formatMinutesSeconds(int time) {

        // Hours are discarded by the % 60: 3725 seconds gives minutes (62 % 60) = 2 and seconds 5,
        // so the result is "02:05".
        int minutes = (time / 60) % 60;
        int seconds = (time % 60) % 60;

        return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    public static String padTwoDigits(int number) {
        // Values below 10 get a leading "0": 7 gives "07" and 12 stays "12".
        if (number < 10)
            return "0" + String.valueOf(number);
        else return String.valueOf(number);
    }

    /**
     * 문자열 배열을 ArrayList 로 변환
     */
    public static ArrayList<String> toArrayList(String[] value) {

        // Arrays.asList is wrapped in a new ArrayList, so the result can grow or shrink, and
        // changes to it do not affect the array.
        return new ArrayList<String>(Arrays.asList(value));
    }

    /**
     * ArrayList 를 String 배열로 반환
     */
    private static String[] toStringArray(ArrayList<String> value) {

        // The array is sized to the list, so toArray fills it and returns it without making
        // another.
        return value.toArray(new String[value.size()]);
    }

    /**
     * 오늘 날짜 열람 여부
     */
    private static void updateTodayOpenFlag(Context context) {
        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based here, and it is compared against the stored
        // TODAY_OPEN_MONTH as it is, without adding 1.
        int orgYear = calendar.get(Calendar.YEAR);
        int orgMonth = calendar.get(Calendar.MONTH);
        int orgDay = calendar.get(Calendar.DAY_OF_MONTH);
        int orgHour = calendar.get(Calendar.HOUR_OF_DAY);

        // getInt is called for its own effect only; the value is not used here.
        PrefUtil.getInt(context, "MEM_NO");

        // The stored open date is read straight from the default SharedPreferences, and -1 means
        // that no value was stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int[] icalendar = new int[3];
        icalendar[0] = prefs.getInt("TODAY_OPEN_YEAR", -1);
        icalendar[1] = prefs.getInt("TODAY_OPEN_MONTH", -1);
        icalendar[2] = prefs.getInt("TODAY_OPEN_DAY", -1);
        // 그 날 처음 열람인지
        if (orgYear == icalendar[0] && orgMonth == icalendar[1] && orgDay > icalendar[2]
                || orgYear == icalendar[0] && orgMonth > icalendar[1]
                || orgYear > icalendar[0]
                || icalendar[0] == -1 && icalendar[1] == -1 && icalendar[2] == -1) {
            // The flag is reset to false when today is later than the stored date (a later day in
            // the same month, a later month in the same year, or a later year) or when nothing is
            // stored. Otherwise the current value is written back, and a missing value becomes
            // true. The stored date itself is not updated here.
            PrefUtil.putBoolean(context, "SET_TODAY_OPEN", false);
        } else PrefUtil.putBoolean(context, "SET_TODAY_OPEN", PrefUtil.getBooleanDefaultTrue(context, "SET_TODAY_OPEN"));
    }

    /**
     * 레이아웃 화면 사이즈 조정
     */
    public static void scaleLayoutsToScreen(Context actCon, RelativeLayout rlImageLayout, View rlMaskLayout, CheckBox clImageLayout) {


        // Horizontal space left free around the layouts. The target width is the screen width in
        // pixels minus this margin.
        int margin = AppUtils.dpToPx(30.0, actCon);

        int width = 0, height = 0;

        int maskwidth = 0, maskheight = 0;

        int cbwidth = 0, cbheight = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) actCon
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        ViewGroup.LayoutParams rlimagectlLayoutParams = rlImageLayout.getLayoutParams();
        ViewGroup.LayoutParams rlmaskctlLayoutParams = rlMaskLayout.getLayoutParams();
        ViewGroup.LayoutParams climagectlLayoutParams = clImageLayout.getLayoutParams();

        width = rlImageLayout.getWidth();
        height = rlImageLayout.getHeight();

        maskwidth = rlMaskLayout.getWidth();
        maskheight = rlMaskLayout.getHeight();

        cbwidth = clImageLayout.getWidth();
        cbheight = clImageLayout.getHeight();

        // A view that has not been laid out yet reports width 0. Measuring it with UNSPECIFIED
        // gives its natural size instead, so the scale below has a real width to work from.
        if (width == 0) {
            rlImageLayout.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            width = rlImageLayout.getMeasuredWidth();
            height = rlImageLayout.getMeasuredHeight();
        }

        if (maskwidth == 0) {
            rlMaskLayout.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            maskwidth = rlMaskLayout.getMeasuredWidth();
            maskheight = rlMaskLayout.getMeasuredHeight();
        }

        if (cbwidth == 0) {
            clImageLayout.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            cbwidth = clImageLayout.getMeasuredWidth();
            cbheight = clImageLayout.getMeasuredHeight();
        }


        int targetwidth = metrics.widthPixels - margin;
        // One factor, taken from the image layout's width, scales all the views. On a 1080px
        // screen with a 90px margin the target is 990, so an image 330 wide and 200 high gets
        // scale 3.0 and becomes 990 by 600.
        double scale = (double) targetwidth / width;

        rlimagectlLayoutParams.height = (int) (height * scale);
        // The mask height uses the image layout's scale even though the mask may be a different
        // width. The checkbox height is left unchanged except in the branch below.
        rlmaskctlLayoutParams.height = (int) (maskheight * scale);
        // A view already wider than the target keeps its measured width and height. This overrides
        // the scaled height set just above, so wide content is not enlarged further.
        if (width > targetwidth) {
            rlimagectlLayoutParams.width = width;
            rlimagectlLayoutParams.height = height;
        } else rlimagectlLayoutParams.width = (int) (width * scale);

        if (maskwidth > targetwidth) {
            rlmaskctlLayoutParams.width = maskwidth;
            rlmaskctlLayoutParams.height = maskheight;
        } else rlmaskctlLayoutParams.width = (int) (maskwidth * scale);


        if (cbwidth > targetwidth) {
            climagectlLayoutParams.width = cbwidth;
            climagectlLayoutParams.height = cbheight;
        } else climagectlLayoutParams.width = (int) (cbwidth * scale);

        // The parameter objects were changed in place, but setLayoutParams is what makes each view
        // request a new layout with them.
        clImageLayout.setLayoutParams(climagectlLayoutParams);
        rlMaskLayout.setLayoutParams(rlmaskctlLayoutParams);
        rlImageLayout.setLayoutParams(rlimagectlLayoutParams);
    }

    /**
     * 액티비티의 SoftInputMode 를 adjustResize 로 설정
     */
    private static void setSoftInputAdjustResize(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only softInputMode is changed. The other window attributes are read from the window and
        // written back unchanged.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        window.setAttributes(params);
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private static boolean isExternalStorageUri(Uri uri) {
        // Compares only the authority, so a null Uri throws, but a Uri without an authority simply
        // returns false.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }


    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
                column
        };

        try {
            // Asks the resolver only for the "_data" column, with no selection or sort, and reads
            // it from the first row.
            cursor = context.getContentResolver().query(uri, projection, null, null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                // "_data" column. The finally block still closes the cursor, and the exception
                // goes up to the caller, which is getFilePath.
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // A null cursor or an empty result gives null.
        return null;
    }

    /**
     * Uri 에서 파일 경로 반환
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFilePath(Context context, Uri uri) {
        try {
            final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

            // DocumentProvider
            if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageUri(uri)) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    // A document id such as "primary:DCIM/a.jpg" becomes the external storage
                    // directory plus "/DCIM/a.jpg". An id without ':' makes split[1] throw, and
                    // that is caught below and returns null.
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                }
            }
            // MediaStore (and general)
            else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // For other content Uris the path comes from the provider's "_data" column, so the
                // result can be null when that row or column is not there.
                return getDataColumn(context, uri);
            }
            // File
            else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    /**
     * 첫번째 지역 자동매칭
     */
    public static String getRegion1Name(Context context, int position) {
        // Reads the region1_1 string array. The loop returns the element at position, so a
        // negative or out-of-range position gives null rather than throwing.
        String[] region0StringArray = context.getResources().getStringArray(R.array.region1_1);
        for (int i = 0; i < region0StringArray.length; i++) {
            if (i == position)
                return region0StringArray[i];
        }
        return null;
    }

    /**
     * 두번째 지역 자동매칭
     */
    public static String getRegion2Name(Context context, int first, int second) {
        // The array resource name is built from first + 1, so first = 0 looks up region2_1. If no
        // such array exists, getIdentifier returns 0, and getStringArray(0) throws
        // Resources.NotFoundException.
        int resID = context.getResources().getIdentifier("region2_" + (first + 1), "array", context.getPackageName());
        String[] region1StringArray = context.getResources().getStringArray(resID);
        for (int i = 0; i < region1StringArray.length; i++) {
            if (i == second)
                return region1StringArray[i];
        }
        return null;
    }

    /**
     * Custom로직 서브 색상 텍스트뷰 용
     *
     * @param textView
     * @param label
     * @param message
     * @param color
     */
    public static void setColoredText(TextView textView, String label, String message, int color, boolean underline) {
        textView.setText("");
        // BufferType.SPANNABLE makes getText return a Spannable, which the cast below needs. The
        // earlier setText("") clears the old text and its spans before this.
        textView.setText(label, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        // Only the first occurrence of message is colored. If message is not in label, start is -1
        // and setSpan throws IndexOutOfBoundsException.
        int start = label.indexOf(message);
        s.setSpan(new ForegroundColorSpan(color), start, start + message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (underline)
            s.setSpan(new UnderlineSpan(), start, start + message.length(), 0);

        textView.setText(s);
    }

    /**
     * Custom로직 서브 색상 밑줄 적용
     *
     * @param textView
     * @param label
     * @param message
     * @param color
     */
    private static void setColoredUnderlinedText(TextView textView, String label, String message, int color, boolean coloredunderLined, boolean nextUnderLined) {
        textView.setText("");
        textView.setText(label, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        int start = label.indexOf(message);
        s.setSpan(new ForegroundColorSpan(color), start, start + message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (nextUnderLined)
            s.setSpan(new UnderlineSpan(), start, Math.min(start + label.length() - message.length(), label.length()), 0);

        if (coloredunderLined)
            s.setSpan(new UnderlineSpan(), start, start + message.length(), 0);

        textView.setText(s);
    }

    /**
     * Custom로직 2가지 색상 적용 텍스트
     *
     * @param textView
     * @param label
     * @param submessage
     * @param maincolor
     * @param color
     */
    private static void setTwoColorText(TextView textView, String label, String submessage, int maincolor, int color, boolean underline) {
        textView.setText("");
        textView.setText(label, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        int multisubstart = label.indexOf(submessage);
        // The main color covers the whole label first. The sub color span is then set over the
        // first occurrence of submessage, so that part is layered on top of it.
        s.setSpan(new ForegroundColorSpan(maincolor), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(color), multisubstart, multisubstart + submessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (underline)
            s.setSpan(new UnderlineSpan(), multisubstart, multisubstart + submessage.length(), 0);

        textView.setText(s);
    }

    /**
     * Custom로직 3가지 색상 적용 텍스트
     *
     * @param textView
     * @param label
     * @param mainmessage
     * @param color
     */
    private static void setMultiColorText(TextView textView, String label, String mainmessage, String submessage, String unionmessage, int color, boolean underline) {
        textView.setText("");
        textView.setText(label, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        // Each of the three substrings is found by its first occurrence and gets the same color.
        // Any one that is missing gives -1 and makes its setSpan throw.
        int maincolor = label.indexOf(mainmessage);
        int multisubstart = label.indexOf(submessage);
        int multisubend = label.indexOf(unionmessage);
        s.setSpan(new ForegroundColorSpan(color), maincolor, maincolor + mainmessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(color), multisubstart, multisubstart + submessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(color), multisubend, multisubend + unionmessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (underline) {
            s.setSpan(new UnderlineSpan(), maincolor, maincolor + mainmessage.length(), 0);
            s.setSpan(new UnderlineSpan(), multisubstart, multisubstart + submessage.length(), 0);
            s.setSpan(new UnderlineSpan(), multisubend, multisubend + unionmessage.length(), 0);
        }
        textView.setText(s);
    }

    /**
     * 텍스트 전체 볼드체
     *
     * @param textView
     * @param ifnormal
     * @param ifbold
     */
    public static void setBoldText(TextView textView, String ifnormal, String ifbold) {
        textView.setText("");
        textView.setText(ifnormal, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        int start = ifnormal.indexOf(ifbold);
        // Bold is applied from 0 to the full length, so all of ifnormal is bold whatever ifbold
        // contains.
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(s);
    }

    /**
     * 볼드체 특정 지역 색상 표현
     *
     * @param textView
     * @param label
     * @param message
     * @param color
     */
    private static void setBoldColoredText(TextView textView, String label, String message, int color, boolean coloredunderLined) {
        textView.setText("");
        textView.setText(label, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        int start = label.indexOf(message);
        // message gets the color (and the underline, if asked), while the bold StyleSpan covers
        // the whole label.
        s.setSpan(new ForegroundColorSpan(color), start, start + message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (coloredunderLined)
            s.setSpan(new UnderlineSpan(), start, start + message.length(), 0);
        textView.setText(s);
    }


    /**
     * 특정 문자열에 크기, 볼드체, 색상 적용
     *
     * @param context
     * @param textView
     * @param label
     * @param message
     * @param color
     */
    private static void setSizedBoldColorText(Context context, TextView textView, String label, String message, int color, boolean coloredunderLined) {
        textView.setText("");
        // AbsoluteSizeSpan(int) takes pixels, so the 15dp value is converted through
        // AppUtils.dpToPx before it is used as the text size of message.
        int size = AppUtils.dpToPx(15.0, context);

        textView.setText(label, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        int start = label.indexOf(message);
        s.setSpan(new AbsoluteSizeSpan(size), start, start + message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), start, start + message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(color), start, start + message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (coloredunderLined)
            s.setSpan(new UnderlineSpan(), start, start + message.length(), 0);
        textView.setText(s);
    }

    /**
     * 각각의 텍스트를 강조
     *
     * @param textView
     * @param label
     * @param mainmessage
     * @param submessage
     * @param maincolor
     */
    private static void setTwoHighlightText(TextView textView, String label, String mainmessage, String submessage, int maincolor, boolean coloredunderLined) {
        textView.setText("");
        textView.setText(label, TextView.BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        // Both substrings get maincolor at their first occurrence. When mainmessage and submessage
        // are the same text, the same range is styled twice.
        int multimainstart = label.indexOf(mainmessage);
        int multisubstart = label.indexOf(submessage);
        s.setSpan(new ForegroundColorSpan(maincolor), multimainstart, multimainstart + mainmessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(maincolor), multisubstart, multisubstart + submessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (coloredunderLined) {
            s.setSpan(new UnderlineSpan(), multimainstart, multimainstart + mainmessage.length(), 0);
            s.setSpan(new UnderlineSpan(), multisubstart, multisubstart + submessage.length(), 0);
        }
        textView.setText(s);
    }

    /**
     * @param context
     * @return 유심값의 여부
     * 유심 읽기 유무
     */
    public static boolean hasLine1Number(Context context) {
        boolean hasNumber = false;
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                // Gives true only for a non-null number that is not blank after trimming. Any
                // Throwable from the telephony service, such as a denied permission, leaves the
                // result false.
                if (mgr.getLine1Number() != null && mgr.getLine1Number().toString().trim().length() > 0) {
                    mgr.getLine1Number();
                    hasNumber = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hasNumber;
    }

    /**
     * formatted된 폰번호를 프리퍼런스에 저장
     *
     * @param context
     */
    public static String formatAndSavePhoneNumber(Context context) {
        String phoneNumberformatted = null;
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = mgr.getLine1Number();
            // The "+82" prefix is turned into a leading 0, so "+821012345678" becomes
            // "01012345678".
            phoneNumber = phoneNumber.replace("+82", "0");
            String areaNumberd3 = phoneNumber.substring(0, 3);
            String phoneNumberd4 = phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
            // The first 3 digits, the middle digits and the last 4 digits are joined with '-'.
            // "01012345678" becomes "010-1234-5678" and "0111234567" becomes "011-123-4567". A
            // null number or one shorter than 4 characters throws, is caught, returns null and
            // saves nothing.
            phoneNumberformatted = areaNumberd3 + "-" + phoneNumber.substring(areaNumberd3.length(), phoneNumber.length() - phoneNumberd4.length()) + "-" + phoneNumberd4;

            // Saved under "MEM_SAVE_PHONE_NUM" only after formatting succeeds.
            PrefUtil.putString(context, "MEM_SAVE_PHONE_NUM", phoneNumberformatted);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return phoneNumberformatted;
    }

    public static String getCarrierCode(Context context) {
        String carrierCode = "00";
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNetworkCode = mgr.getNetworkOperator();

            // Maps the network operator string to "01", "02" or "03". Any other value, and any
            // failure caught below, gives "00".
            if (phoneNetworkCode.equals("45005"))
                carrierCode = "01";
            else if (phoneNetworkCode.equals("45008"))
                carrierCode = "02";
            else if (phoneNetworkCode.equals("45006"))
                carrierCode = "03";
            else carrierCode = "00";

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return carrierCode;
    }

    /**
     * raw 리소스의 joinment 파일을 줄 단위로 읽기
     */
    public static String[] readJoinmentLines(Context context) {
        String[] joinmentwords = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.joinment);
            // InputStreamReader is built without a charset, so the platform default charset
            // decodes the file.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String aBuffer = "";
            String line;

            while ((line = reader.readLine()) != null)
                aBuffer += line + "\n";

            reader.close();
            inputStream.close();
            // String.split drops trailing empty strings, so blank lines at the end of the file
            // vanish. An empty file gives a one-element array holding "". On any exception the
            // result is null.
            joinmentwords = aBuffer.split("\n");

            return joinmentwords;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return joinmentwords;
    }

    /**
     * 휴대전화번호 콤보에서 각각의 값을 리턴해준다.
     */
    public static String getPhoneSegment(Context context, int select) {
        String nonCaseMessage = "";
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = mgr.getLine1Number();
            phoneNumber = phoneNumber.replace("+82", "0");
            String areaNumberd3 = phoneNumber.substring(0, 3);
            String phoneNumberd4 = phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
            // Splits the number the same way as formatAndSavePhoneNumber: "01012345678" gives
            // "010", "1234" and "5678".
            String phoneNumberd2 = phoneNumber.substring(areaNumberd3.length(), phoneNumber.length() - phoneNumberd4.length());

            nonCaseMessage = "";

            // select 0, 1 and 2 return the prefix, the middle and the last four digits. Any other
            // value, or a failure to read or split the number, returns "".
            switch (select) {
                case 0:
                    nonCaseMessage = areaNumberd3;
                    break;
                case 1:
                    nonCaseMessage = phoneNumberd2;
                    break;
                case 2:
                    nonCaseMessage = phoneNumberd4;
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return nonCaseMessage;
    }

    /**
     * 상태바 색상 변화
     */
    private static void setStatusBarColor2(Activity activity, int status_bar_color) {
        // setStatusBarColor exists only from Lollipop on. On older devices nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // status_bar_color is a color resource id and not a color value. It is looked up here.
            int color = activity.getResources().getColor(status_bar_color);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /*전화번호 없을경우 처리*/
    private static String getPhoneNumberOrNull(Context context) {
        // getSystemService is outside the try. A null number from getLine1Number throws
        // NullPointerException on replace, and that is caught and turned into null.
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            String mdn = mgr.getLine1Number();
            return mdn.replace("+82", "0");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 이메일 마스킹 처리
     *
     * @param email
     */
    private static String maskEmail(String email) {
        // A null address, or one without "@", is returned unchanged.
        if (email != null && email.indexOf("@") >= 0) {
            String emailId = email.substring(0, email.indexOf("@"));
            String emailDomain = email.substring(email.indexOf("@")+1, email.length());

            if (emailId.length() >= 3) {
                String firstId = emailId.substring(0, emailId.length()-2);
                String lastId  = emailId.substring(emailId.length()-2, emailId.length());
                emailId = firstId + "**";
            }

            return emailId + "@" + emailDomain;
        }
        return email;
    }

    /**
     * 숫자에서 comma 찍어주기
     */
    public static String formatThousands(int number) {
        // Uses the default locale's NumberFormat, so 1234567 becomes "1,234,567" under a locale
        // that groups with commas, but it can use other separators elsewhere.
        return NumberFormat.getInstance().format(number);
    }

    /**
     * 번호에 해당하는 국기 drawable 리소스 ID 반환 (없으면 n_flag_0)
     */
    private static int getFlagDrawableId(Context context, int countryActionNum) {
        int identifier;
        try {
            // Looks up the drawable "n_flag_" plus the number. When the lookup fails or gives 0,
            // n_flag_0 is used. If that is also missing, 0 is returned.
            identifier = context.getResources().getIdentifier("n_flag_" + (countryActionNum), "drawable", context.getPackageName());
        } catch (Exception e) {
            identifier = context.getResources().getIdentifier("n_flag_" + (0), "drawable", context.getPackageName());
        }
        if (identifier == 0)
            identifier = context.getResources().getIdentifier("n_flag_" + (0), "drawable", context.getPackageName());
        return identifier;
    }

    private static String getNumberedString(Context context, int number) {
        int identifier;
        try {
            // Looks up the string "n_" plus the number, falling back to n_0 as the flag lookup
            // does, and then reads the string for the id it found.
            identifier = context.getResources().getIdentifier("n_" + number, "string", context.getPackageName());
        } catch (Exception e) {
            identifier = context.getResources().getIdentifier("n_" + (0), "string", context.getPackageName());
        }
        if (0 == identifier) {
            identifier = context.getResources().getIdentifier("n_" + (0), "string", context.getPackageName());
        }
        return context.getString(identifier);
    }

    /**
     * dp 값을 px 로 변환
     *
     * @param pixels dp 값
     */
    private static int dpToPx(int pixels) {

        // Uses the application's display metrics instead of a passed Context. The float result is
        // truncated, so 16dp at density 2.0 gives 32, and 1dp at density 1.5 gives 1.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixels, MyApplication.getInstance().getResources().getDisplayMetrics()));
    }
}
