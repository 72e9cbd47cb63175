// Stand-in for the Fennera ad SDK's (no registry serves it) network helpers: connectivity, opening links,
// the impression and shortcut ("bacon") logs as form POSTs to the URLs given, and picks from the JSON lists
// of cached ads.
package com.fennera.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Random RANDOM = new Random();

    protected NetworkUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | NullPointerException e) {
            Logger.log("ERROR", "no app opens " + url);
        }
    }

    public static void openBrowser(Context context, String url) {
        openUrl(context, url);
    }

    public static void openLink(Context context, String url) {
        openUrl(context, url);
    }

    public static void openLandingUrl(Context context, String url) {
        openUrl(context, url);
    }

    /** Counts a view of the ad. */
    public static void sendViewLog(String url, String increaseViewKey, String target) {
        post(url, new FormBody.Builder()
                .add("increaseViewKey", nonNull(increaseViewKey))
                .add("target", nonNull(target)));
    }

    public static void sendImpression(String url, String increaseViewKey, String target) {
        sendViewLog(url, increaseViewKey, target);
    }

    /** Tells the shortcut ad's server and its log that the shortcut was taken. */
    public static void sendBaconLog(Context context, String url, String logUrl, String siteUrl, String userId,
                                    String siteCode) {
        for (String target : new String[]{url, logUrl}) {
            post(target, new FormBody.Builder()
                    .add("site_url", nonNull(siteUrl))
                    .add("user_id", nonNull(userId))
                    .add("site_code", nonNull(siteCode))
                    .add("au_id", PrefManager.getString(context, "Key.AUID")));
        }
    }

    public static void sendBacon(Context context, String url, String logUrl, String siteUrl, String userId,
                                 String siteCode) {
        sendBaconLog(context, url, logUrl, siteUrl, userId, siteCode);
    }

    /** The shortcut itself is made from what the shortcut ad's server answers; here only the log is sent. */
    public static void installShortcut(Context context, String url, String logUrl, String siteUrl, String userId,
                                       String siteCode) {
        sendBaconLog(context, url, logUrl, siteUrl, userId, siteCode);
    }

    /** The length of a JSON array text, 0 when it is none. */
    public static int getListSize(String json) {
        JSONArray array = array(json);
        return array != null ? array.length() : 0;
    }

    /** A random item of a JSON array text, as text, or null. */
    public static String pickListItem(String json) {
        JSONArray array = array(json);
        if (array == null || array.length() == 0) {
            return null;
        }
        Object item = array.opt(RANDOM.nextInt(array.length()));
        return item != null ? item.toString() : null;
    }

    public static int getUrlCount(String json) {
        return getListSize(json);
    }

    public static String getBaconData(String json) {
        return pickListItem(json);
    }

    public static int getItemCount(String json) {
        return getListSize(json);
    }

    public static String pickItem(String json) {
        return pickListItem(json);
    }

    private static JSONArray array(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }

    private static void post(String url, FormBody.Builder form) {
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("ERROR", "error => " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
