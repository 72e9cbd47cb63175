/*
 * Sends one pageview hit to an analytics collect endpoint on a background thread, recording a
 * payment attempt made while the store service is not installed. The constructor picks a tracking
 * id and keeps the payment identifiers. doInBackground gathers the hit fields through the small
 * builder methods, which read build fields, two packages' version names and the operator name via
 * the Context. ParamBuilder form-encodes the fields as the POST body. URL and I/O failures are
 * only printed, a SecurityException is ignored, and the task returns null.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class AnalyticsHitTask extends AsyncTask<Void, Void, Void>{

    /**
     * Base URL and path are joined in doInBackground into the single endpoint that every hit is
     * posted to.
     */
    private final String analyticsBaseUrl = "http://www.google-analytics.com";
    private final String collectPath = "/collect";

    private final String prodTrackingId = "YOUR_PROD_TRACKING_ID";
    private final String devTrackingId = "YOUR_DEV_TRACKING_ID";

    private final Context context;
    private final String trackingId;
    private final String appId;
    private final String pId;
    private final String productName;

    /**
     * isDebugMode chooses the dev tracking id over the prod one; the other arguments are stored
     * unchanged and read only when building the path and title.
     */
    public AnalyticsHitTask(boolean isDebugMode, Context context, String appId, String pId, String productName) {
        this.trackingId = isDebugMode ? devTrackingId : prodTrackingId;
        this.context = context;
        this.appId = appId;
        this.pId = pId;
        this.productName = productName;
    }

    @Override
    protected Void doInBackground(Void... inputs) {
        try {
            URL url = new URL(analyticsBaseUrl + collectPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Values are in milliseconds: up to 15 s to connect, then 10 s for each read of the
            // reply.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            // A new random UUID is made per task, so no two hits share a client id.
            String cid = generateClientId();
            String dp = buildPaymentPath(appId, pId);
            String dt = buildPaymentEvent(productName);
            String ua = buildUserAgent();

            ParamBuilder paramBuilder = new ParamBuilder();
            // ParamBuilder keys a HashMap, so the body's field order is not fixed, and build()
            // leaves out any field whose value is null or empty.
            paramBuilder
                    .put("v", "1") //protocolVersion
                    .put("t", "pageview") //hitType
                    .put("tid", trackingId) //trackingId
                    .put("cid", cid) //clientId
                    .put("ds", "sdk") //dataSource
                    .put("dp", dp) //documentPath
                    .put("dt", dt) //documentTitle
                    .put("ua", ua) //userAgent
                    .put("sc", "start") //sessionControl : start
            ;

            try {
                // getOutputStream makes the connection, so the body is written first; the finally
                // closes the writer even if write throws.
                OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
                try {
                    osw.write(paramBuilder.build());
                } finally {
                    osw.close();
                }

                conn.connect();
                // Reading the response code makes the request finish and its reply get read; the
                // value itself is discarded.
                conn.getResponseCode();
            } finally {
                // Runs whether writing or reading succeeded or threw, so the connection is always
                // released.
                conn.disconnect();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            //Missing INTERNET permission
        }
        return null;
    }

    private String generateClientId() {
        return UUID.randomUUID().toString();
    }

    private String buildPaymentPath(String appId, String pId) {
        // For example, appId "A1" and pId "P9" give "/payplanet/A1/P9/sendPayment.req".
        return String.format("/payplanet/%s/%s/sendPayment.req", appId, pId);
    }

    private String buildPaymentEvent(String productName) {
        // The install state is the fixed literal, e.g. product "Gem" gives "sendPayment: Gem,
        // notInstalled".
        return String.format("sendPayment: %s, %s", productName, "notInstalled");
    }

    private String buildUserAgent() {
        // Joins a fixed prefix with version 4, the system info in parentheses, the two package
        // versions and the operator name into one user-agent string.
        return String.format("ONEstoreIAP/%s (%s) %s carrier/%s", "4", buildSystemInfo(), buildOssInfo(), getCarrierName());
    }

    private String buildSystemInfo() {
        return String.format("Linux; Android %s; %s Build/%s", Build.VERSION.RELEASE, Build.MODEL, Build.ID);
    }

    private String buildOssInfo() {
        // The two fixed package names are looked up as they stand; each missing one leaves its
        // OSS/ or OSC/ value empty.
        return String.format("OSS/%s OSC/%s", getAppVersion("com.skt.skaf.OA00018282"), getAppVersion("com.skt.skaf.A000Z00040"));
    }

    /**
     * Returns "" when the package is not installed, so a missing app changes the user agent
     * instead of failing the hit; a null versionName is written by String.format as "null".
     */
    private String getAppVersion(String packageName) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    private String getCarrierName() {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getNetworkOperatorName();
    }

    class ParamBuilder {

        /**
         * A repeated key overwrites its earlier value, and iteration order is not specified.
         */
        private final Map<String, String> params = new HashMap<>();

        public ParamBuilder() {}

        public ParamBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Produces form-encoded text: each pair with a non-empty value becomes key=value, pairs
         * joined by '&'. isFirst turns false only after a pair is appended, so skipped entries
         * never leave a leading or doubled '&'. Example: {v:"1", dt:""} gives just "v=1".
         */
        public String build() {
            StringBuilder encodedParams = new StringBuilder();
            if (params == null) return encodedParams.toString();

            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            boolean isFirst = true;

            for (Map.Entry<String, String> entry : entrySet) {
                if (entry.getValue() == null || "".equals(entry.getValue())) continue;

                if (!isFirst) {
                    encodedParams.append("&");
                }

                try {
                    // URLEncoder turns spaces into '+' and escapes ':' and ',', so "sendPayment:
                    // Gem, notInstalled" becomes "sendPayment%3A+Gem%2C+notInstalled".
                    encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append("=", 0, 1)
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException ex) {

                }
                isFirst = false;
            }
            return encodedParams.toString();
        }
    }

}
