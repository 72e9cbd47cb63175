/*
 * Builds form posts for the stats server and sends them without waiting: log records what a
 * network answered, with an optional screen, and logRequest records which network was asked,
 * taking its ids from AdConfig.
 */
package tordalix.app.ads;

import android.content.Context;

import okhttp3.FormBody;

/**
 * Sends the ad logs to the stats server (method ad.log). Kinds: 1 banner, 2 interstitial, 3 popup or
 * native, 5 video. A request log names the network asked; an event log carries what the network
 * answered.
 */
public final class AdLogger {

    private AdLogger() {
    }

    public static void log(Context context, int kind, int errCode, int code, String msg, String userId, String appId) {
        // Without a screen name, the screen field is sent as an empty string.
        log(context, kind, errCode, code, msg, userId, appId, "");
    }

    public static void log(Context context, int kind, int errCode, int code, String msg, String userId, String appId,
                           String screenName) {
        // Each nullable value is replaced by an empty string, so every field is present in every
        // post.
        FormBody.Builder form = new FormBody.Builder()
                .add("method", "ad.log")
                .add("event", "answer")
                .add("kind", String.valueOf(kind))
                .add("err_code", String.valueOf(errCode))
                .add("code", String.valueOf(code))
                .add("msg", msg != null ? msg : "")
                .add("user_id", userId != null ? userId : "")
                .add("app_id", appId != null ? appId : "")
                .add("screen", screenName != null ? screenName : "");
        // No answer is passed, so AdServer.post drops the reply and a failure is never reported.
        AdServer.post(AdServer.getStatsServerUrl(context), form, null);
    }

    public static void logRequest(Context context, int kind, int networkType) {
        // userId stays empty until AdServer.register gets an answer, and appId stays empty until
        // AdConfig.load runs.
        AdConfig config = AdConfig.getInstance();
        FormBody.Builder form = new FormBody.Builder()
                .add("method", "ad.log")
                .add("event", "request")
                .add("kind", String.valueOf(kind))
                .add("ad_type", String.valueOf(networkType))
                .add("user_id", config.userId != null ? config.userId : "")
                .add("app_id", config.appId != null ? config.appId : "");
        AdServer.post(AdServer.getStatsServerUrl(context), form, null);
    }
}
