package tordalix.app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import m4u.mobile.user.R;
import okhttp3.FormBody;
import tordalix.app.ads.model.AdWeight;
import tordalix.app.ads.model.HouseAd;
import tordalix.app.ads.model.ScreenRate;
import tordalix.app.libs.AppEnvironment;

/**
 * Which ad networks run for each kind of ad, in which order, on which screens: the answer of the ad
 * server to "ad.config". Until an answer comes, and whenever the server can't be reached or answers
 * badly, no network is configured and no screen shows ads.
 */
public final class AdConfig {

    /** Told when the ad configuration has been loaded, or could not be. */
    public interface AdListener {
        void startAdLoading();
    }

    private static final AdConfig INSTANCE = new AdConfig();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    /** The id the ad server gave this installation (AdServer.register). */
    public String userId = "";
    public String appId = "";
    public boolean introStarted;
    /** The activity the configuration is loaded with. */
    public Activity activity;
    /** Told once when the load under way ends. */
    public AdListener introHost;

    /** An interstitial is being loaded or shown. */
    public volatile boolean interstitialBusy;
    /** False from the close of an interstitial until interstitialDelay seconds have passed. */
    public volatile boolean interstitialReady = true;
    public int interstitialDelay;
    /** Minutes after the install before the first interstitial. */
    public int installDelayMinutes;

    public ArrayList<Integer> bannerTypes;
    public ArrayList<Integer> interstitialTypes;
    public ArrayList<Integer> videoTypes;
    public ArrayList<Integer> nativeTypes;
    public ArrayList<Integer> popupTypes;
    public ArrayList<AdWeight> bannerWeights;
    public ArrayList<AdWeight> interstitialWeights;
    /** 2 orders the networks by weight; any other value keeps the configured order. */
    public int bannerOrder;
    public int interstitialOrder;

    public int houseAdMode;
    public List<HouseAd> houseAds;
    /** Interstitial rates per screen; null when the server names none. */
    public List<ScreenRate> screenRates;

    public boolean primaryNetworksEnabled;
    public boolean secondaryNetworksEnabled;
    /** The stores whose builds show ads: 0x2 Google Play, 0x4 T store. */
    public int storeMask;

    public boolean bannerDelayEnabled;
    public int bannerDelaySeconds;
    public int bannerRandomDelaySeconds;

    /** The screens that show ads, each with its ad unit id. */
    private final Map<String, String> screens = new LinkedHashMap<String, String>();
    private boolean loading;
    private long loadedAt;

    private AdConfig() {
        clear();
    }

    /** Loads the configuration with {@link #activity}; unless reload, a fresh one is kept. */
    public void load(boolean reload) {
        load(activity, reload);
    }

    /** Loads the configuration again when it is missing or older than the refresh setting. */
    public void load(Context context) {
        load(context, false);
    }

    private void load(Context context, boolean reload) {
        if (loading) {
            // the load under way tells the host
            return;
        }
        if (context == null) {
            notifyHostLater();
            return;
        }
        long maxAge = context.getResources().getInteger(R.integer.ad_config_refresh_minutes) * 60000L;
        if (!reload && loadedAt > 0 && System.currentTimeMillis() - loadedAt < maxAge) {
            notifyHostLater();
            return;
        }
        loading = true;
        appId = AdServer.appId(context);
        FormBody.Builder form = new FormBody.Builder()
                .add("method", "ad.config")
                .add("app_id", appId)
                .add("user_id", userId)
                .add("market", ((AppEnvironment) context.getApplicationContext()).appInfo.getMarketName());
        AdServer.post(AdServer.getAdServerUrl(context), form, new AdServer.Answer() {
            @Override
            void onAnswer(JSONObject reply) {
                loading = false;
                if (reply != null && reply.optBoolean("result")) {
                    apply(reply);
                    loadedAt = System.currentTimeMillis();
                } else {
                    clear();
                    loadedAt = 0;
                }
                notifyHost();
            }
        });
    }

    private void notifyHostLater() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyHost();
            }
        });
    }

    private void notifyHost() {
        AdListener host = introHost;
        introHost = null;
        if (host != null) {
            host.startAdLoading();
        }
    }

    /** No network, no screen. */
    private void clear() {
        bannerTypes = new ArrayList<Integer>();
        interstitialTypes = new ArrayList<Integer>();
        videoTypes = new ArrayList<Integer>();
        nativeTypes = new ArrayList<Integer>();
        popupTypes = new ArrayList<Integer>();
        bannerWeights = new ArrayList<AdWeight>();
        interstitialWeights = new ArrayList<AdWeight>();
        bannerOrder = 0;
        interstitialOrder = 0;
        houseAdMode = 0;
        houseAds = new ArrayList<HouseAd>();
        screenRates = null;
        primaryNetworksEnabled = true;
        secondaryNetworksEnabled = true;
        storeMask = 0;
        bannerDelayEnabled = false;
        bannerDelaySeconds = 0;
        bannerRandomDelaySeconds = 0;
        interstitialDelay = 0;
        installDelayMinutes = 0;
        screens.clear();
    }

    private void apply(JSONObject reply) {
        clear();
        storeMask = reply.optInt("store_mask");
        primaryNetworksEnabled = reply.optBoolean("primary_networks", true);
        secondaryNetworksEnabled = reply.optBoolean("secondary_networks", true);
        houseAdMode = reply.optInt("house_mode");

        JSONObject banner = reply.optJSONObject("banner");
        if (banner != null) {
            bannerTypes = types(banner);
            bannerWeights = weights(banner);
            bannerOrder = banner.optInt("order");
            bannerDelayEnabled = banner.optBoolean("delay");
            bannerDelaySeconds = banner.optInt("delay_seconds");
            bannerRandomDelaySeconds = banner.optInt("random_delay_seconds");
        }
        JSONObject interstitial = reply.optJSONObject("interstitial");
        if (interstitial != null) {
            interstitialTypes = types(interstitial);
            interstitialWeights = weights(interstitial);
            interstitialOrder = interstitial.optInt("order");
            interstitialDelay = interstitial.optInt("delay_seconds");
            installDelayMinutes = interstitial.optInt("install_delay_minutes");
        }
        videoTypes = types(reply.optJSONObject("video"));
        nativeTypes = types(reply.optJSONObject("native"));
        popupTypes = types(reply.optJSONObject("popup"));

        JSONArray house = reply.optJSONArray("house_ads");
        for (int i = 0; house != null && i < house.length(); i++) {
            JSONObject ad = house.optJSONObject(i);
            if (ad != null) {
                houseAds.add(new HouseAd(ad.optInt("type_mask")));
            }
        }
        JSONArray rates = reply.optJSONArray("screen_rates");
        if (rates != null) {
            screenRates = new ArrayList<ScreenRate>();
            for (int i = 0; i < rates.length(); i++) {
                JSONObject rate = rates.optJSONObject(i);
                if (rate != null) {
                    screenRates.add(new ScreenRate(rate.optString("screen_name", null), rate.optInt("rate")));
                }
            }
        }
        JSONArray screenList = reply.optJSONArray("screens");
        for (int i = 0; screenList != null && i < screenList.length(); i++) {
            JSONObject screen = screenList.optJSONObject(i);
            if (screen != null && screen.has("name")) {
                screens.put(screen.optString("name"), screen.optString("ad_unit_id", ""));
            }
        }
    }

    private static ArrayList<Integer> types(JSONObject kind) {
        ArrayList<Integer> types = new ArrayList<Integer>();
        JSONArray list = kind != null ? kind.optJSONArray("types") : null;
        for (int i = 0; list != null && i < list.length(); i++) {
            int type = list.optInt(i);
            if (type > 0) {
                types.add(Integer.valueOf(type));
            }
        }
        return types;
    }

    private static ArrayList<AdWeight> weights(JSONObject kind) {
        ArrayList<AdWeight> weights = new ArrayList<AdWeight>();
        JSONArray list = kind.optJSONArray("weights");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject weight = list.optJSONObject(i);
            if (weight != null) {
                weights.add(new AdWeight(weight.optInt("type"), weight.optInt("weight")));
            }
        }
        return weights;
    }

    /** Whether the network runs for the kind: 1 banner, 2 interstitial, 3 native, 4 popup, 5 video. */
    public boolean hasAdType(Context context, int kind, int networkType) {
        List<Integer> types;
        switch (kind) {
            case 1:
                types = bannerTypes;
                break;
            case 2:
                types = interstitialTypes;
                break;
            case 3:
                types = nativeTypes;
                break;
            case 4:
                types = popupTypes;
                break;
            case 5:
                types = videoTypes;
                break;
            default:
                return false;
        }
        return types != null && types.contains(Integer.valueOf(networkType));
    }

    public boolean isScreenEnabled(String screenName) {
        return screenName != null && screens.containsKey(screenName);
    }

    /** The ad unit the screen's ads are asked under, or null for a screen without ads. */
    public String getAdUnitId(String screenName) {
        return screens.get(screenName);
    }
}
