/*
 * Collects device, network, location and advertising-id data for ad requests, and offers helpers
 * for number formatting, permission checks, URL prefixing, a plain HTTP fetch and manifest
 * meta-data. getAdId works on a background thread and stores the advertising id in preferences,
 * where getDefaultParams later reads it. So the adid parameter is filled only after a getAdId run
 * that found tracking allowed. getDefaultParams also draws on getGeoLocation, which gates on
 * hasPermission, and on getLocalIpAddress. It then sends the values either as plain parameters or
 * as one encrypted mb_secret value, adding fixed request fields in both cases.
 */
package com.fennera.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.fennera.util.Crypto;
import com.fennera.util.Logger;
import com.fennera.util.PrefManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CommonUtils {

    /**
     * Invoked on the worker thread that runs the lookup, not on the main thread, so UI work in it
     * needs its own hand-off.
     */
    public interface OnCallbackAdidListener {
        void onCallbackADID(String adid);
    }

    /**
     * 광고식별 번호 (ADID) 호출
     */
    public static void getAdId(final Context context, final OnCallbackAdidListener listener) {

        // AdvertisingIdClient.getAdvertisingIdInfo blocks on Play services and refuses to run on
        // the main thread, hence the background executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    // LimitAdTrackingEnabled is false
                    if(adInfo != null && adInfo.isLimitAdTrackingEnabled() == false) {
                        // The id is saved before the listener runs, so code called from the
                        // callback already finds it in preferences.
                        PrefManager.putValue(context, Key.ADID, adInfo.getId());

                        if(listener != null) {
                            listener.onCallbackADID(adInfo.getId());
                        }

                        Logger.log("get Adid : " + adInfo.getId());

                    } else {
                        String fenneraAdid = UUID.randomUUID().toString();
                        // With tracking limited, the stored id is cleared and the listener gets a
                        // fresh random UUID that is not saved, so each such call yields a
                        // different value.
                        PrefManager.putValue(context, Key.ADID, "");

                        if(fenneraAdid != null && listener != null) {
                            listener.onCallbackADID(fenneraAdid);
                        }
                    }

                } catch (Exception e) {
                    // Any failure, such as Play services being unavailable, leaves the stored id
                    // unchanged and again hands the listener an unsaved random UUID.
                    String fenneraAdid = UUID.randomUUID().toString();

                    if(fenneraAdid != null && listener != null) {
                        listener.onCallbackADID(fenneraAdid);
                    }
                }
            }
        });
    }

    /**
     * 3자리마다 콤마 붙이기
     */
    public static String getCommaNumeric(String pirce){

        // pirce must not be null. Only whole numbers in long range get commas: "1234567" gives
        // "1,234,567" and "-5000" gives "-5,000". Inputs such as "12.5" or "abc" fail parsing and
        // come back unchanged.
        if(pirce.equals("")){
            return "";
        }

        long beforeValue = 0;
        try {
            beforeValue = Long.parseLong(pirce);
        } catch (Exception e) {
            return pirce;
        }

        DecimalFormat decimalFormat = new DecimalFormat("###,###");
        pirce = decimalFormat.format(beforeValue);

        return pirce;
    }

    /**
     * 기본 파라미터 설정
     */
    public static Map<String, String> getDefaultParams(Context context) {

        // Stays empty if anything in the try block throws, and the early return then skips the
        // fixed fields too, so the caller gets an empty map.
        Map<String, String> result = new HashMap<String, String>();

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pkg", context.getPackageName()); // 앱 패키지명
            params.put("adid", PrefManager.getValue(context, Key.ADID)); // 구글 광고 ID
            params.put("ua", PrefManager.getValue(context, Key.USER_AGENT)); // UserAgent

            // 위치정보
            CommonUtils.GpsInfo gps = CommonUtils.getGeoLocation(context);
            // Missing location parts are sent as "0", so a device without location permission
            // sends geo_lat, geo_lon and geo_type all as "0".
            params.put("geo_lat", TextUtils.isEmpty(gps.lat) ? "0" : gps.lat);
            params.put("geo_lon", TextUtils.isEmpty(gps.lon) ? "0" : gps.lon);
            params.put("geo_type", TextUtils.isEmpty(gps.type) ? "0" : gps.type);

            // 기기정보
            params.put("model", Build.MODEL);
            params.put("os","ao"); // ao:Android OS
            params.put("osv", Build.VERSION.RELEASE);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            params.put("carrier", telephonyManager.getNetworkOperatorName()); // 통신사

            // 네트워크 정보
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = (activeNetwork != null) && (activeNetwork.isConnectedOrConnecting());
            // With no active connection, both connection_type and ip are left out of the map
            // rather than sent empty.
            if (isConnected) {
                params.put("connection_type", (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) ? "2" : "3"); // 네트워크 타입. 2: Wifi Network, 3: 그 외
                params.put("ip", getLocalIpAddress()); // 로컬 IP
            }

            // 통신구간 암호화
            if (Key.isEncryption) {
                // The pairs are joined as "a=1&b=2", so a ", " inside a value (the user agent's
                // "KHTML, like Gecko") stays in it. Pair order follows HashMap iteration, not insertion.
                result.put("mb_secret", Crypto.encrypt(TextUtils.join("&", params.entrySet()), Key.SECRET_KEY));
            } else {
                // Without encryption, result is the same map as params, so the fixed fields below
                // land beside the device values.
                result = params;
            }

        } catch (Exception e) {
            System.out.println(e.toString());
            return result;
        }

        // These fields are added after the encryption step, so they travel in plain form next to
        // mb_secret.
        result.put("us", PrefManager.getValue(context, Key.FENNERA_MEDIA_US_VALUE)); // 광고지면코드
        result.put("bntype", "99"); // MSDK 인지 태그

        result.put("cntsr", "1");   // 광고요청개수 1로 고정
        result.put("cntad", "1");   // 노출개수 1로 고정

        result.put("au_id", PrefManager.getValue(context, Key.AUID)); //어카운트 아이디

        // MSDK 정보 플래그
        result.put("deviceInfo", "android");
        result.put("increaseViewCnt", "false");

        return result;
    }

    public static boolean hasPermission(Context context, String strPermission) {
        // From Android M, permissions are granted at runtime and checked directly. Below M, being
        // listed in the manifest means granted at install, so a match in requestedPermissions
        // counts as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(context, strPermission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

                if (info.requestedPermissions != null) {
                    for (String p : info.requestedPermissions) {
                        if (p.equals(strPermission)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Empty strings mark unknown parts; type is "1" for a GPS fix and "2" for a network fix.
     */
    public static class GpsInfo {
        public String lat = "";
        public String lon = "";
        public String type = "";
        public String country = "";
    }

    /**
     * 현재 위치를 구하는 함수
     */
    @SuppressLint("MissingPermission")
    public static GpsInfo getGeoLocation(Context context) {
        // 국가 코드는 기기 로케일에서 가져옴
        GpsInfo gi = new GpsInfo();
        // The country comes from the device locale as a three-letter ISO code, whatever the
        // permissions.
        gi.country = context.getResources().getConfiguration().locale.getISO3Country();

        // 아래와 같은 권한이 있는 경우에만 위치정보를 가져옴. (권한이 없으면 국가 정보만 반환)
        boolean fineLocation = hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        boolean coarseLocation = hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        // Without either location permission, only the locale's country code is returned.
        if (fineLocation == false && coarseLocation == false) {
            return gi;
        }

        try {
            LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // 현재 GPS 사용유무
            boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // 네트워크 사용유무
            boolean networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // GPS 상태값
            if (!gpsEnabled && !networkEnabled) {

            } else {
                // Only cached last-known fixes are read and no new fix is requested. GPS wins when
                // it has one, otherwise the network provider is tried. With neither, the
                // coordinates stay empty.
                if (gpsEnabled) { // GPS
                    Logger.log("GPS Enabled", "GPS Enabled");

                    if (mLocationManager != null) {
                        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            gi.lat = "" + location.getLatitude();
                            gi.lon = "" + location.getLongitude();
                            gi.type = "1"; // Lat/Lon 타입. 1: GPS, 2: 네트워크
                            return gi;
                        }
                    }
                }
                if (networkEnabled) { // 네트워크
                    Logger.log("Network", "Network");

                    if (mLocationManager != null) {
                        Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            gi.lat = "" + location.getLatitude();
                            gi.lon = "" + location.getLongitude();
                            gi.type = "2"; // Lat/Lon 타입. 1: GPS, 2: 네트워크
                            return gi;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(e.fillInStackTrace());
        }
        return gi;
    }

    public static String getLocalIpAddress() {
        String r = "";

        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order. IPv6
            // addresses are skipped, and no match or a SocketException gives an empty string.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
        }

        return r;
    }

    /*
     * ANDROID_ID 반환, 실패 시 빈 문자열
     */
    public static String getDeviceUniqueID(Context context) {
        String androidUUID = "";
        try {
            androidUUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return androidUUID;
    }

    /**
     * 입력한 URL로 접속해서 HTML 값을 가져옴
     *
     * @param strUrl 해당 URL
     * @return 가져온 HTML 값
     */
    public static String getHtml(String strUrl) {
        // Each line gets a trailing newline, so a two-line body "a", "b" comes back as a, newline,
        // b, newline. Connect and read each time out after 5 seconds. A failure returns whatever
        // was read so far, possibly an empty string.
        String strHTML = "";
        HttpURLConnection huc = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            URL url = new URL(strUrl);
            huc = (HttpURLConnection) url.openConnection();

            huc.setConnectTimeout(5 * 1000);
            huc.setReadTimeout(5 * 1000);

            isr = new InputStreamReader(huc.getInputStream());
            br = new BufferedReader(isr);

            String temp;
            while ((temp = br.readLine()) != null) {
                strHTML += temp + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each cleanup step swallows its own exception so one failed close does not skip the
            // others.
            if (huc != null) {
                try {
                    huc.disconnect();
                } catch (Exception e) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }

        return strHTML;
    }

    /**
     * http url protocol체크하여 파라메터로 넘겨준 url리턴
     */
    public static String urlProtocolCheck(String url) {
        String result = url;

        if (TextUtils.isEmpty(url)) {
            return result;
        }
        // Anything starting with "http", including https, is kept as is. "drc.host/x" gets only
        // the scheme added, and a bare path such as "/click?id=1" is prefixed with the fixed ad
        // server host. Empty or null input is returned unchanged.
        if (!result.startsWith("http")) {
            if (result.startsWith("drc.")) {
                result = "http://" + result;
            } else {
                result = "http://www.adserver.example" + result;
            }
        }
        return result;
    }

    public static final String getMetaData(Context context, String metakey) {
        // Returns an empty string when the package lookup fails; a key missing from the meta-data
        // bundle yields null, as Bundle.getString does.
        String returnValue = "";
        try {
            Logger.log("Package Name", context.getPackageName());
            ApplicationInfo applicationContext = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationContext != null) {
                Bundle metaData = applicationContext.metaData;
                if (metaData != null) {
                    returnValue = metaData.getString(metakey);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("getMetaData() Exception!", e);
        }

        return returnValue;
    }
}
