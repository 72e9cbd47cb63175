package tordalix.app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import m4u.mobile.user.R;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.model.DeviceInfo;

/**
 * The ad server, which hands out the ad configuration and the user id, and the stats server, which
 * takes the ad logs. Both take a form POST whose field "method" names the call and answer JSON.
 * Their addresses are the settings ad_server_url and ad_stats_server_url (res/values/ad_config.xml).
 */
public final class AdServer {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static String adServerUrl;
    private static String statsServerUrl;

    private AdServer() {
    }

    public static String getAdServerUrl(Context context) {
        return adServerUrl != null ? adServerUrl : context.getString(R.string.ad_server_url);
    }

    public static String getStatsServerUrl(Context context) {
        return statsServerUrl != null ? statsServerUrl : context.getString(R.string.ad_stats_server_url);
    }

    /** Points the app at other ad and stats servers than the settings name. */
    public static void setServerUrls(String adServer, String statsServer) {
        adServerUrl = adServer;
        statsServerUrl = statsServer;
    }

    /** Makes this installation known to the ad server, which answers the user id the ad logs carry. */
    public static void register(Activity activity) {
        final AdConfig config = AdConfig.getInstance();
        FormBody.Builder form = new FormBody.Builder()
                .add("method", "ad.register")
                .add("app_id", appId(activity))
                .add("device_id", DeviceInfo.getDeviceId(activity))
                .add("market", ((AppEnvironment) activity.getApplicationContext()).appInfo.getMarketName());
        post(getAdServerUrl(activity), form, new Answer() {
            @Override
            void onAnswer(JSONObject reply) {
                if (reply != null && reply.optBoolean("result")) {
                    config.userId = reply.optString("user_id", config.userId);
                }
            }
        });
    }

    static String appId(Context context) {
        return ((AppEnvironment) context.getApplicationContext()).config.getAppName();
    }

    /**
     * Sends the form off the main thread; the answer, or null when there is none, comes on the main
     * thread to answer, unless that is null.
     */
    static void post(String url, FormBody.Builder form, final Answer answer) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (answer != null) {
                        answer.onAnswer(null);
                    }
                }
            });
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject reply = null;
                try {
                    if (response.isSuccessful()) {
                        reply = new JSONObject(response.body().string());
                    }
                } catch (IOException | JSONException e) {
                    reply = null;
                } finally {
                    response.close();
                }
                deliver(reply);
            }

            private void deliver(final JSONObject reply) {
                if (answer == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(reply);
                    }
                });
            }
        });
    }

    /** The answer of a call to the ad or stats server. */
    abstract static class Answer {
        abstract void onAnswer(JSONObject reply);
    }
}
