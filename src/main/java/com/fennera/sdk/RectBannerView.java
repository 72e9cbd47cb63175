/*
 * Shows one banner ad inside this RelativeLayout, sized from a banner-type string, and can refresh
 * it on a fixed interval. Construction takes settings from XML attributes or from setters. onInit
 * then waits, retrying on a Timer, until a banner media value is stored in preferences, builds the
 * inner mMainLayout on the main thread and calls getBannerData. getBannerData either shows a
 * locally stored shortcut ("bacon") item or requests an ad from the server, and both paths end in
 * updateUI, which parses the JSON, inflates one of several layouts and wires the click, view-log
 * and callback reporting. Refreshes run through mIntervalHandler and are cancelled when the window
 * goes GONE or the view is detached.
 */
package com.fennera.sdk;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.f;
import com.a.p;
import com.httpmodule.HttpResponse;
import com.httpmodule.HttpRequest;
import com.httpmodule.HttpCallback;
import com.fennera.util.AdHttpClient;
import com.fennera.util.BlurTransform;
import com.fennera.util.DateUtils;
import com.fennera.util.Logger;
import com.fennera.util.NetworkUtils;
import com.fennera.util.PrefManager;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *    사각배너(banner) 뷰 클래스
 *
 */

public class RectBannerView extends RelativeLayout {

    /**
     * Kept for inflation, resource lookups and preference access throughout, including inside
     * posted Runnables and HTTP callbacks.
     */
    private final Context mContext;
    /**
     * Inner container that every render clears and refills; it stays null until the Runnable
     * posted by onInit runs, and getBannerData returns early while it is null.
     */
    private RelativeLayout mMainLayout;
    /**
     * Re-read from whichever layout was inflated last, so the layout listeners and loaders below
     * act on the ImageView of the current render.
     */
    private ImageView mContentIv;

    /**
     * Set only when a product-style ad (non-empty pcode) is rendered; mPrice can be null when the
     * inflated layout has no t_price view, and the price step checks for that.
     */
    private TextView mTitle;
    private TextView mPrice;
    /**
     * Applied as this view's background only in the plain image-banner layouts; initAdAttrs
     * defaults it to transparent when the attribute is absent.
     */
    private ColorStateList mBannerBgColor;
    /**
     * Consulted only for BANNER_CUSTOM image banners, where a lowercased "center_crop" or
     * "center_inside" picks a different loader chain and anything else uses the default; null is
     * replaced by "fit".
     */
    private String mBannerScaleType;
    /**
     * Selects both the container size in onInit and the layout family in updateUI; the code
     * compares it against BANNER_320x50, BANNER_320x100, BANNER_300x250, BANNER_600x600 and
     * BANNER_CUSTOM.
     */
    private String mBannerType = "BANNER_320x50";
    /**
     * Refresh period in seconds; each schedule multiplies it by 1000, so 30 posts the next
     * getBannerData after 30000 ms, and 0 or less schedules nothing.
     */
    private int mInterval;
    /**
     * Height in dp parsed from the XML android:layout_height; it stays 0 when parsing fails, and
     * callers then fall back to a dimension resource when sizing the image column.
     */
    private int mXmlHeight;
    /**
     * Created lazily on the first getBannerData call and bound to that thread's Looper; the same
     * instance is used to post refreshes and to cancel them in onWindowVisibilityChanged and
     * onDetachedFromWindow.
     */
    private Handler mIntervalHandler;
    /**
     * When true, getBannerData alternates between a stored shortcut item and a server ad on
     * successive calls.
     */
    private boolean mIsBacon;
    /**
     * Checkbox in the shortcut overlay of the most recent render; the click handler reads its
     * checked state to decide whether to install a shortcut.
     */
    private CheckBox mCheckbox;
    /**
     * Cleared whenever a new shortcut item is shown and set on the first qualifying click, so
     * repeated clicks on the same item schedule at most one shortcut install.
     */
    private boolean isbaconInstalled;

    /**
     * Portrait layouts for product ads in every non-320x100 small banner; updateUI picks one
     * uniformly at random on each render.
     */
    private final int[] Banner_50_Layout_ids = { R.layout.banner_50_theme1_layout, R.layout.banner_50_theme2_layout,
            R.layout.banner_50_theme3_layout, R.layout.banner_50_theme4_layout, R.layout.banner_50_theme5_red_layout, R.layout.banner_50_theme5_gray_layout, R.layout.banner_50_theme5_blue_layout};

    /**
     * Portrait product layouts for BANNER_320x100; the first two entries are the same layouts as
     * in the 50-height set.
     */
    private final int[] Banner_100_Layout_ids = { R.layout.banner_50_theme1_layout, R.layout.banner_50_theme2_layout,
            R.layout.banner_100_theme3_layout, R.layout.banner_100_theme4_layout, R.layout.banner_100_theme5_red_layout, R.layout.banner_100_theme5_gray_layout, R.layout.banner_100_theme5_blue_layout};

    /**
     * Landscape product layouts, one of the two chosen at random per render.
     */
    private final int[] Banner_50_Land_Layout_ids = { R.layout.banner_sr_land_layout, R.layout.banner_sr_land_layout2 };

    /**
     * Counts consecutive onInit retries while the media value is missing; it is atomic because a
     * Timer thread increments and reads it, and each retry waits 500 ms longer than the last.
     */
    private final AtomicInteger RetryCount = new AtomicInteger(0);


    /**
     * Code-created banner with the default 320x50 size; no attributes are read, so the interval
     * stays 0 and the shortcut mode stays off unless setters change them.
     */
    public RectBannerView(Context context) {
        super(context);
        mContext = context;
        mBannerType = "BANNER_320x50";
        onInit();
    }


    /**
     * XML constructor; initAdAttrs runs before onInit so type, colour, scale type, interval and
     * shortcut mode are in place when the layout is built.
     */
    public RectBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAdAttrs(context, attrs);
        onInit();

    }


    /**
     * Same as the two-argument XML constructor, with the style attribute passed only to the
     * superclass.
     */
    public RectBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAdAttrs(context, attrs);
        onInit();

    }

    /**
     * Code-created banner with an explicit type; a null or empty type is replaced by BANNER_320x50
     * in onInit.
     */
    public RectBannerView(Context context, String type) {
        super(context);
        mContext = context;
        mBannerType = type;
        onInit();
    }

    /**
     * When positive, mMainLayout is laid out full width at this height instead of the type-derived
     * size.
     */
    private int mParentHeight = 0;

    /**
     * Gates setup on the stored banner media value, retries on a Timer while it is missing, then
     * posts container creation to the main thread and starts the first fetch.
     */
    private void onInit()  {
    	Logger.log("rectBanner onInit !!!!");

        // Trace: the first call finds the count at 0, increments to 1 and retries after 500 ms;
        // retries follow at 1000, 1500, 2000, 2500 and 3000 ms, and the call that finds the count
        // at 6 resets it and gives up, about 10.5 s in all.
        if(RetryCount.get() > 5) {
            RetryCount.set(0);
            return;
        }

        String mediaValue = PrefManager.getString(getContext(), "Key.FENNERA_MEDIA_BANNER_S_VALUE");
        if(TextUtils.isEmpty(mediaValue)) {
            Logger.log("sdk banner 설정값을 아직 받지못하여 재시도!!!");

            // The retry runs on the Timer's own thread, so the re-entered onInit executes off the
            // main thread; this is why the view work below is posted to the main Looper.
            final Timer mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the one-shot Timer lets its background thread finish once the
                    // retry has been handed off.
                    mTimer.cancel();
                    onInit();
                }
            }, RetryCount.incrementAndGet() * 500);

            return;
        }

        // A successful lookup restarts the retry schedule, so a later wait begins again at 500 ms.
        RetryCount.set(0);

        if(TextUtils.isEmpty(mBannerType)) {
            mBannerType = "BANNER_320x50";
        }
        
        // Without a network connection nothing is built and no retry is scheduled, so the view
        // stays empty.
        if(NetworkUtils.isNetworkAvailable(mContext)) {

            // Container creation and addView must run on the UI thread, and onInit may be running
            // on the Timer thread here.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setGravity(Gravity.CENTER_HORIZONTAL);
                    
                    mMainLayout = new RelativeLayout(mContext);


                    RelativeLayout.LayoutParams lp = null;
                    // A positive mParentHeight wins over every banner type; otherwise the type
                    // string chooses fixed dimension resources, a screen-based square, or full
                    // width with wrapped height.
                    if (mParentHeight > 0) {
                        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mParentHeight);
                    } else if(mBannerType.equals("BANNER_320x50")) {
                        // The width and height assignments repeat the constructor values; both
                        // come from the same dimension resources.
                        lp = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.rect_banner_width), (int) getResources().getDimension(R.dimen.rect_banner_height_50));
                        lp.width = (int) getResources().getDimension(R.dimen.rect_banner_width);
                        lp.height = (int) getResources().getDimension(R.dimen.rect_banner_height_50);
                    } else if(mBannerType.equals("BANNER_320x100")) {
                        lp = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.rect_banner_width), (int) getResources().getDimension(R.dimen.rect_banner_height_100));
                        lp.width = (int) getResources().getDimension(R.dimen.rect_banner_width);
                        lp.height = (int) getResources().getDimension(R.dimen.rect_banner_height_100);
                    } else if(mBannerType.equals("BANNER_300x250")) {
                        lp = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.rect_banner_width_300), (int) getResources().getDimension(R.dimen.rect_banner_height_250));
                        lp.width = (int) getResources().getDimension(R.dimen.rect_banner_width_300);
                        lp.height = (int) getResources().getDimension(R.dimen.rect_banner_height_250);
                    } else if(mBannerType.equals("BANNER_600x600")) {
                        // Square sized from the screen's short side in each orientation: on a
                        // 1080x1920 portrait screen widthPixels gives 1080x1080, and in landscape
                        // heightPixels gives the same 1080x1080.
                        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            lp = new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels);
                            lp.height = dm.widthPixels;
                            lp.width = dm.widthPixels;

                        } else {
                            lp = new RelativeLayout.LayoutParams(dm.heightPixels, dm.heightPixels);
                            lp.height = dm.heightPixels;
                            lp.width = dm.heightPixels;
                        }
                    } else {
                        // BANNER_CUSTOM and unknown types take full width and wrap their content
                        // height.
                        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    }

                    mMainLayout.setLayoutParams(lp);
                    mMainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                    // getBannerData hides mMainLayout and starts an asynchronous fetch, so the
                    // container is added here while still invisible and appears only once a render
                    // sets it visible.
                    getBannerData();

                    addView(mMainLayout);
                }
            });
        }
    }


    /**
     * Chooses the ad source for one render and schedules the next refresh; the result reaches the
     * screen only through updateUI.
     */
    private void getBannerData() {

        // The request carries the default parameters plus "s" set to the stored banner media
        // value.
        final Map<String,String> param = CommonUtils.getDefaultParams(mContext);


        String mediaValue = PrefManager.getString(mContext, "Key.FENNERA_MEDIA_BANNER_S_VALUE");
        param.put("s", mediaValue);

        // Returns when onInit's posted Runnable has not built the container yet, such as a
        // visibility change that arrives first.
        if (mMainLayout == null) {
            return;
        }

        mMainLayout.setVisibility(View.INVISIBLE);
        // Handler() binds to the calling thread's Looper; the first call comes from the
        // main-Looper Runnable in onInit.
        if(mIntervalHandler == null) {
            mIntervalHandler = new Handler();
        }

        // Flips the stored flag on every call, even with shortcut mode off: stored false becomes
        // true and this call may show a shortcut item, then the next call sets false and goes to
        // the server.
        PrefManager.putBoolean(mContext, "Key.BACON_BANNER_VISIBLE", !PrefManager.getBoolean(mContext, "Key.BACON_BANNER_VISIBLE"));

        if(mIsBacon && PrefManager.getBoolean(mContext, "Key.BACON_BANNER_VISIBLE")) {

            String json = PrefManager.getString(mContext, "Key.BACON_URL_LIST_DATA");
            // Needs a non-empty stored list with at least one item and a non-empty pick; otherwise
            // control falls through to the server request.
            if(!TextUtils.isEmpty(json) && NetworkUtils.getItemCount(json) > 0) {
                String selBacon = NetworkUtils.pickItem(json);
                Logger.log("selBacon data :: " + selBacon);
                if(!TextUtils.isEmpty(selBacon)) {
                    // A newly shown shortcut item has not been installed yet, so the click handler
                    // may schedule one install for it.
                    isbaconInstalled = false;
                    updateUI(selBacon, true);
                    // This path schedules its own refresh and returns, skipping both the server
                    // request and the second schedule below.
                    if(mInterval > 0) {
                        mIntervalHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getBannerData();
                            }
                        }, mInterval * 1000);
                    }
                    return;
                }
            }
        }


        {
            // Enqueued asynchronously, so the statements after this block run before any response
            // arrives.
            AdHttpClient.request("http://adserver.example/servlet/adbnMobileBanner", param).enqueue(new HttpCallback() {
                @Override
                public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                    // A null response, an unsuccessful status or a missing body is reported to the
                    // SDK callback as "NoConnectNetwork", and nothing is rendered.
                    if(httpResponse == null || !httpResponse.isSuccessful() || httpResponse.body() == null) {
                        if (FenneraSDK.mIBannerAdCallback != null) {
                            FenneraSDK.mIBannerAdCallback.onLoadedAdInfo(false, "NoConnectNetwork");
                        }
                        return;
                    }

                    String ad_data = httpResponse.body().string();

                    Logger.log("ad_data : " + ad_data);

                    // A response body containing this user marker is treated as no fill and
                    // reported as such instead of being rendered.
                    if(ad_data.contains("userid=sample_user")) {

                        if (FenneraSDK.mIBannerAdCallback != null) {
                            FenneraSDK.mIBannerAdCallback.onLoadedAdInfo(false, "No fill");
                        }
                        return;
                    }
                    // Server responses are rendered with isBacon false, which selects the
                    // client/data JSON layout in updateUI.
                    updateUI(ad_data,false);
                }

                @Override
                public void onFailure(HttpRequest httpRequest, IOException e) {
                    // I/O failures are logged and reported to the SDK callback with the exception
                    // text; the refresh scheduled below still runs.
                    Logger.logWithTag("ERROR", "error => " + e.toString());
                    if (FenneraSDK.mIBannerAdCallback != null) {
                        FenneraSDK.mIBannerAdCallback.onLoadedAdInfo(false, e.toString());
                    }
                }
            });
        }

        // Scheduled right after enqueueing rather than after the response, so the interval counts
        // from the request start and each call leaves exactly one pending refresh.
        if(mInterval > 0) {
            mIntervalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBannerData();
                }
            }, mInterval * 1000);
        }
    }

    /**
     * Parses the ad JSON off the main thread, derives the landing URL and display strings, then
     * posts one Runnable that rebuilds mMainLayout and wires the click and reporting.
     */
    private void updateUI(final String data, final boolean isBacon) {

        try {

            // Guards the equals calls below, since setAdType can store null.
            if(mBannerType == null)
                mBannerType = "BANNER_320x50";

            JSONObject json = null;
            JSONObject adJson = null;
            JSONArray array = null;
            String target = "";
            // Server data is read as {"client":[{"target":…, "data":[{…}]}]}; only the first
            // client and its first data entry are used, and missing keys throw into the catch at
            // the end.
            if(!isBacon) {
                json = new JSONObject(data);
                JSONArray jArray = json.getJSONArray("client");
                json = jArray.getJSONObject(0);
                array = json.getJSONArray("data");
                target = json.optString("target");
            }

            if(isBacon) {
                // Shortcut data is a single JSON object taken directly from the stored list.
                adJson = new JSONObject(data);
            } else {
                adJson = array.getJSONObject(0);
            }
            // An empty pcode renders an image banner; a non-empty one renders a product banner
            // with title, price and logo.
            final String pcode = adJson.optString("pcode");

            final String siteUrl =  adJson.optString("site_url");
            final String userId =  adJson.optString("user_id");

            // The stored AUID is added as "&au_id=…" to drc_link with "&bacon_drc=Y" for shortcut
            // items, to drcUrl when present, and otherwise to the server host followed by purl.
            final String landingUrl = isBacon ?
                    adJson.optString("drc_link") + "&au_id=" + PrefManager.getString(mContext, "Key.AUID") + "&bacon_drc=Y":
                    TextUtils.isEmpty(adJson.optString("drcUrl")) ?
                            "http://adserver.example" + adJson.optString("purl") + "&au_id="+PrefManager.getString(mContext, "Key.AUID") :
                            adJson.optString("drcUrl")+ "&au_id="+PrefManager.getString(mContext, "Key.AUID");

            // Shortcut fields arrive URL-encoded and are decoded as UTF-8, while server site_name
            // is used as is; site_code exists only for shortcut items and stays empty otherwise.
            final String siteName =  isBacon ? URLDecoder.decode(adJson.optString("site_title"), "UTF-8") : adJson.optString("site_name");
            final String siteCode = isBacon ? URLDecoder.decode(adJson.optString("site_code"), "UTF-8") : "";
            // The view log below is sent only when this key is non-empty, and it passes the target
            // taken from the client object.
            final String increaseViewKey = adJson.optString("increaseViewKey");
            final String viewTarget = target;
            final JSONObject item = adJson;

            // All view work is posted to the main Looper; the surrounding try only covers parsing
            // before this post, so exceptions thrown inside the Runnable are not caught there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Clears the previous render so exactly one inflated layout is in the
                    // container.
                    mMainLayout.removeAllViews();

                    if (TextUtils.isEmpty(pcode)) {


                        // Large image banners try image keys in order and inflate a size-specific
                        // layout for the first usable one.
                        if(mBannerType.equals("BANNER_300x250") || mBannerType.equals("BANNER_600x600")) {

                        	final ArrayList<String> image_key = new ArrayList<String>();

                            // Candidate order for 300x250 is mimg_300_250, mimg_640_350,
                            // mimg_850_800, mimg_250_250, img; 600x600 starts at mimg_850_800.
                            if(mBannerType.equals("BANNER_300x250")) {
                                image_key.add(item.optString("mimg_300_250"));
                                image_key.add(item.optString("mimg_640_350"));
                            }
                            image_key.add(item.optString("mimg_850_800"));
                            image_key.add(item.optString("mimg_250_250"));
                            image_key.add(item.optString("img"));

                            for (int i = 0; i < image_key.size(); i++) {
                                // The extension is the text after the last dot: "…/pic.png" gives
                                // "png", and a missing key gives "" because lastIndexOf returns
                                // -1, so that entry is skipped; the match is case-sensitive, so
                                // "JPG" is skipped too.
                                String extension = image_key.get(i).substring(image_key.get(i).lastIndexOf(".") + 1);

                                if (extension.equals("jpg") || extension.equals("png") || extension.equals("gif")) {
                                    View.inflate(mContext,
                                            mBannerType.equals("BANNER_300x250") ? R.layout.banner_ad_300_250_layout : R.layout.banner_ad_600_600_layout,
                                            mMainLayout);

                                    // For shortcut items the overlay is shown right away, and
                                    // toggling the checkbox stores the choice in preferences.
                                    if(isBacon) {
                                        mMainLayout.findViewById(R.id.bacon_bg).setVisibility(View.VISIBLE);

                                        mCheckbox = (CheckBox) mMainLayout.findViewById(R.id.bacon_check);
                                        if(mCheckbox != null) {
                                            mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                                                    PrefManager.putBoolean(mContext, "Key.BACON_BANNER_CHECKABLE", checked);
                                                }
                                            });
                                        }
                                    }
                                    mContentIv = (ImageView) mMainLayout.findViewById(R.id.t_img);

                                    final int position = i;

                                    // The image URL is handed over only once t_img has gone
                                    // through layout, so the view has a size by the time the
                                    // loader runs.
                                    ViewTreeObserver vto = mContentIv.getViewTreeObserver();
                                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                        @Override
                                        public void onGlobalLayout() {

                                            // Removing the listener first makes the body run once,
                                            // since global layout fires on every later layout
                                            // pass.
                                            mContentIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            p.a(mContext).a(CommonUtils.urlProtocolCheck(image_key.get(position))).a().d().a(mContentIv);
                                            // Large banners become visible only after this layout
                                            // pass.
                                            mMainLayout.setVisibility(View.VISIBLE);
                                        }

                                    });

                                    // Stops at the first usable candidate, so one layout is
                                    // inflated.
                                    break;
                                }

                            }

                        } else {
                            final ArrayList<String> image_key = new ArrayList<String>();
                            // Small-banner candidates: 320x100 tries four wide keys, other types
                            // in portrait try mimg_720_120 and mimg_728_90, and landscape adds
                            // none, so only the two fallback keys appended below remain.
                            if (mBannerType.equals("BANNER_320x100")) {
                                image_key.add(item.optString("mimg_320_100"));
                                image_key.add(item.optString("mimg_300_180"));
                                image_key.add(item.optString("mimg_640_350"));
                                image_key.add(item.optString("mimg_300_65"));

                            } else {

                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    image_key.add(item.optString("mimg_720_120"));
                                    image_key.add(item.optString("mimg_728_90"));
                                }
                            }
                            image_key.add(item.optString("mimg_250_250"));
                            image_key.add(item.optString("img"));

                            for (int i = 0; i < image_key.size(); i++) {
                                String extension = image_key.get(i).substring(image_key.get(i).lastIndexOf(".") + 1);
                                if (extension.equals("jpg") || extension.equals("png") || extension.equals("gif")) {

                                    // Captured as a final copy so the layout listener loads the
                                    // URL of the matching candidate.
                                    final int position = i;

                                    // the last two entries are the fallback images shown with text
                                    if (i >= image_key.size() - 2) {

                                        // Portrait fallback shows the image with one text line,
                                        // taken from site_desc1 or else desc_web.
                                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            View.inflate(mContext, R.layout.banner_ad_layout2, mMainLayout);

                                            String desc = !TextUtils.isEmpty(item.optString("site_desc1")) ? item.optString("site_desc1") : item.optString("desc_web");

                                            if (!TextUtils.isEmpty(desc)) {
                                                try {
                                                    desc = isBacon ? URLDecoder.decode(desc, "UTF-8") : desc;
                                                    TextView title = (TextView) mMainLayout.findViewById(R.id.t_title);
                                                    title.setText(desc);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        } else {
                                            // Landscape fallback shows a title taken from pnm or
                                            // else site_name, plus the same description lookup.
                                            View.inflate(mContext, R.layout.banner_ad_land_layout2, mMainLayout);

                                            // Except for BANNER_CUSTOM, root_layout loses its
                                            // CENTER_HORIZONTAL rule, so it is no longer centred
                                            // horizontally within mMainLayout.
                                            if (!mBannerType.equals("BANNER_CUSTOM")) {
                                                RelativeLayout centerLayout = (RelativeLayout) mMainLayout.findViewById(R.id.root_layout);

                                                if (centerLayout != null) {
                                                    RelativeLayout.LayoutParams recommendnameLayoutLP = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                                                    recommendnameLayoutLP.removeRule(CENTER_HORIZONTAL);
                                                    centerLayout.setLayoutParams(recommendnameLayoutLP);
                                                }
                                            }


                                            String title = !TextUtils.isEmpty(item.optString("pnm")) ? item.optString("pnm") : item.optString("site_name");

                                            if (!TextUtils.isEmpty(title)) {
                                                try {
                                                    title = isBacon ? URLDecoder.decode(title, "UTF-8") : title;
                                                    TextView titleTv = (TextView) mMainLayout.findViewById(R.id.t_title);
                                                    titleTv.setText(title);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            String desc = !TextUtils.isEmpty(item.optString("site_desc1")) ? item.optString("site_desc1") : item.optString("desc_web");

                                            if (!TextUtils.isEmpty(desc)) {
                                                try {
                                                    desc = isBacon ? URLDecoder.decode(desc, "UTF-8") : desc;
                                                    TextView descTv = (TextView) mMainLayout.findViewById(R.id.t_desc);
                                                    descTv.setText(desc);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                        mContentIv = (ImageView) mMainLayout.findViewById(R.id.t_img);

                                        ViewTreeObserver vto = mContentIv.getViewTreeObserver();
                                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                            @Override
                                            public void onGlobalLayout() {
                                                mContentIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                // 320x100 goes through the .e() chain; other types
                                                // first size image_layout and then use the default
                                                // chain.
                                                if (mBannerType.equals("BANNER_320x100")) {

                                                    p.a(mContext).a(CommonUtils.urlProtocolCheck(image_key.get(position))).a().e().a(mContentIv);

                                                } else {
                                                    LinearLayout imageLayout = (LinearLayout) mMainLayout.findViewById(R.id.image_layout);

                                                    if (imageLayout != null) {
                                                        RelativeLayout.LayoutParams imageLayoutLP = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();

                                                        // Example: with mXmlHeight 0 the size falls back to
                                                        // the 50-height dimension; with imageSize 150 px and
                                                        // topMargin 10 px and t_img not yet measured, the
                                                        // width becomes 150 - 10 * 2 = 130 px.
                                                        int imageSize = NetworkUtils.dpToPx(mContext, mXmlHeight);

                                                        if (imageSize <= 0) {
                                                            imageSize = mBannerType.equals("BANNER_320x100") ? getResources().getDimensionPixelOffset(R.dimen.rect_banner_height_100) : getResources().getDimensionPixelOffset(R.dimen.rect_banner_height_50);
                                                        }

                                                        imageLayoutLP.width = mContentIv.getHeight() <= 0 ? imageSize - imageLayoutLP.topMargin * 2 : mContentIv.getHeight();
                                                        imageLayout.setLayoutParams(imageLayoutLP);
                                                    }

                                                    p.a(mContext).a(CommonUtils.urlProtocolCheck(image_key.get(position))).a().a(mContentIv);
                                                }
                                            }
                                        });

                                    } else {

                                        // A non-fallback candidate gets the plain image layout for
                                        // the current orientation, with no text.
                                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            View.inflate(mContext, R.layout.banner_ad_layout, mMainLayout);
                                        } else {
                                            View.inflate(mContext, R.layout.banner_ad_land_layout, mMainLayout);
                                        }

                                        mContentIv = (ImageView) mMainLayout.findViewById(R.id.t_img);

                                        // Every type except 320x50 lets the ImageView adjust its
                                        // bounds to the image's aspect ratio.
                                        if (!mBannerType.equals("BANNER_320x50")) {
                                            mContentIv.setAdjustViewBounds(true);
                                        }

                                        // The colour is applied to this outer view rather than to
                                        // mMainLayout.
                                        if (mBannerBgColor != null) {
                                            setBackgroundColor(mBannerBgColor.getDefaultColor());
                                        }

                                        if (mBannerScaleType == null) {
                                            mBannerScaleType = "fit";
                                        }

                                        ViewTreeObserver vto = mContentIv.getViewTreeObserver();
                                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                            @Override
                                            public void onGlobalLayout() {
                                                mContentIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                if (mBannerType.equals("BANNER_320x100")) {
                                                	
                                                	p.a(mContext).a(CommonUtils.urlProtocolCheck(image_key.get(position))).a().e().a(mContentIv);

                                                } else {
                                                	

                                                    // For BANNER_CUSTOM the lowercased scale type picks
                                                    // the chain: "center_crop" uses .d(),
                                                    // "center_inside" uses .e(), and anything else,
                                                    // including the "fit" default, uses the plain chain.
                                                    if (mBannerType.equals("BANNER_CUSTOM")) {
                                                        if (TextUtils.equals("center_crop", mBannerScaleType.toLowerCase())) {
                                                        	
                                                        	p.a(mContext).a(CommonUtils.urlProtocolCheck(image_key.get(position))).a().d().a(mContentIv);
                                                        	
                                                        } else if (TextUtils.equals("center_inside", mBannerScaleType.toLowerCase())) {

                                                        	p.a(mContext).a(CommonUtils.urlProtocolCheck(image_key.get(position))).a().e().a(mContentIv);
                                                        	
                                                        } else {
                                                        	
                                                        	p.a(mContext).a(CommonUtils.urlProtocolCheck(image_key.get(position))).a().a(mContentIv);
                                                        	
                                                        }
                                                    } else {
                                                    	
                                                    	p.a(mContext).a(CommonUtils.urlProtocolCheck(image_key.get(position))).a().a(mContentIv);
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    // Small banners become visible as soon as the layout is
                                    // inflated, before the layout listener has run.
                                    mMainLayout.setVisibility(View.VISIBLE);

                                    if(isBacon) {
                                        // After 300 ms the shortcut overlay fades from 0 to 0.8
                                        // alpha over 300 ms, and the checkbox gets its label and
                                        // listener.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                RelativeLayout baconbgLayout = (RelativeLayout) mMainLayout.findViewById(R.id.bacon_bg);
                                                baconbgLayout.setVisibility(View.VISIBLE);
                                                baconbgLayout.setAlpha(0f);

                                                ObjectAnimator alphaAni = ObjectAnimator.ofFloat(baconbgLayout, "alpha", 0.8f);
                                                alphaAni.setDuration(300);
                                                alphaAni.start();

                                                mCheckbox = (CheckBox) mMainLayout.findViewById(R.id.bacon_check);
                                                // Names shorter than six characters go into the
                                                // personalised label; longer or missing names get
                                                // the generic one.
                                                if(siteName != null && siteName.length() < 6) {
                                                    mCheckbox.setText(siteName + " 의 바로가기를 설치합니다.");
                                                } else {
                                                    mCheckbox.setText("해당 사이트의 바로가기를 설치합니다.");
                                                }


                                                mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                                                        // Stores the choice together with the current date
                                                        // from DateUtils.
                                                        PrefManager.putBoolean(mContext, "Key.BACON_BANNER_CHECKABLE", checked);
                                                        PrefManager.putString(mContext, "Key.BACON_CHECKABLE_DATE", DateUtils.getCurrentDate());
                                                    }
                                                });

                                            }
                                        }, 300);
                                    }

                                    // As in the large branch, only the first usable candidate is
                                    // rendered.
                                    break;
                                }
                            }

                        }


                    } else {
                        // Product ads on large banners use a fixed layout per size; small banners
                        // pick a random themed layout for the orientation.
                        if (mBannerType.equals("BANNER_300x250") || mBannerType.equals("BANNER_600x600")) {

                            if (mBannerType.equals("BANNER_300x250")) {
                                View.inflate(mContext, R.layout.banner_sr_300_250_layout, mMainLayout);
                            } else if (mBannerType.equals("BANNER_600x600")) {
                                View.inflate(mContext, R.layout.banner_sr_600_600_layout, mMainLayout);
                            }

                        } else {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                int resourceId;

                                if (mBannerType.equals("BANNER_320x100")) {
                                    // Random().nextInt(length) returns 0 to length-1, so each of
                                    // the seven themes is equally likely on every render.
                                    int ranNum = new Random().nextInt(Banner_100_Layout_ids.length);
                                    resourceId = Banner_100_Layout_ids[ranNum];
                                } else {
                                    int ranNum = new Random().nextInt(Banner_50_Layout_ids.length);
                                    resourceId = Banner_50_Layout_ids[ranNum];
                                }
                                View.inflate(mContext, resourceId, mMainLayout);

                            } else {
                                int ranNum = new Random().nextInt(Banner_50_Land_Layout_ids.length);

                                View.inflate(mContext, Banner_50_Land_Layout_ids[ranNum], mMainLayout);

                                // Same un-centring of root_layout as the landscape image fallback,
                                // skipped for BANNER_CUSTOM.
                                if (!mBannerType.equals("BANNER_CUSTOM")) {
                                    RelativeLayout centerLayout = (RelativeLayout) mMainLayout.findViewById(R.id.root_layout);

                                    if (centerLayout != null) {
                                        RelativeLayout.LayoutParams recommendnameLayoutLP = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                                        recommendnameLayoutLP.removeRule(CENTER_HORIZONTAL);
                                        centerLayout.setLayoutParams(recommendnameLayoutLP);
                                    }
                                }
                            }
                        }
                        // These lookups depend on the chosen layout; mark_img and blur_img are
                        // null-checked below because some layouts may lack them.
                        mContentIv = (ImageView) mMainLayout.findViewById(R.id.t_img);
                        mTitle = (TextView) mMainLayout.findViewById(R.id.t_title);
                        mPrice = (TextView) mMainLayout.findViewById(R.id.t_price);
                        final ImageView markImage = (ImageView) mMainLayout.findViewById(R.id.mark_img);
                        final ImageView blurImage = (ImageView) mMainLayout.findViewById(R.id.blur_img);


                        String title = item.optString("pnm");

                        String price = item.optString("price");

                        // 320x50 limits the title to one line before any measurement; compact mode
                        // below does the same for other short containers.
                        if (mBannerType.equals("BANNER_320x50")) {
                            mTitle.setMaxLines(1);
                        }
                        mTitle.setText(title);

                        // The price is formatted by getCommaNumeric and followed by the
                        // fennera_won string, and is skipped when empty or when the layout has no
                        // price view.
                        if (!TextUtils.isEmpty(price) && mPrice != null) {
                            mPrice.setText(CommonUtils.getCommaNumeric(price) + mContext.getResources().getString(R.string.fennera_won));
                        }

                        ViewTreeObserver vto = mContentIv.getViewTreeObserver();
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onGlobalLayout() {
                                mContentIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // A logo2 value without an http or https scheme is prefixed with
                                // the CDN image path; an empty value hides the mark image.
                                String str = item.optString("logo2");
                                if (!TextUtils.isEmpty(str) && markImage != null) {
                                    if (!str.startsWith("http://") && !str.startsWith("https://")) {
                                        str = "http://cdn.example/ad/imgfile/" + str;
                                    }

                                    p.a(mContext).a(str).a(markImage);

                                } else if (markImage != null) {
                                    markImage.setVisibility(View.GONE);
                                }

                                // Compares the laid-out container height with the 50-height
                                // dimension to choose compact or regular sizing.
                                int defaultHeight = getResources().getDimensionPixelOffset(R.dimen.rect_banner_height_50);
                                int mainHeight = mMainLayout.getHeight();

                                // Large product banners pass img straight to the .d() chain with
                                // no resizing.
                                if (mBannerType.equals("BANNER_300x250") || mBannerType.equals("BANNER_600x600")) {
                                	p.a(mContext).a(CommonUtils.urlProtocolCheck(item.optString("img"))).a().d().a(mContentIv);

                                } else {
                                    // Compact mode: e.g. a custom banner laid out shorter than the
                                    // 50 dimension gives the title weight 0.8 and one line.
                                    if (mainHeight < defaultHeight) {
                                        LinearLayout.LayoutParams contentsLayoutLp = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
                                        contentsLayoutLp.weight = 0.8f;
                                        mTitle.setLayoutParams(contentsLayoutLp);
                                        mTitle.setMaxLines(1);

                                        // When t_img has no measured width yet, its width is
                                        // derived from mMainLayout's layout height minus the
                                        // image's top and bottom margins.
                                        if (mContentIv.getWidth() <= 0) {
                                            LinearLayout.LayoutParams imageLayoutLp = (LinearLayout.LayoutParams) mContentIv.getLayoutParams();
                                            imageLayoutLp.width = mMainLayout.getLayoutParams().height - imageLayoutLp.topMargin - imageLayoutLp.bottomMargin;
                                            mContentIv.setLayoutParams(imageLayoutLp);
                                        }

                                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                            if (mBannerType.equals("BANNER_CUSTOM")) {
                                                LinearLayout.LayoutParams imageLayoutLp = (LinearLayout.LayoutParams) mContentIv.getLayoutParams();
                                                imageLayoutLp.width = mMainLayout.getLayoutParams().height;
                                                mContentIv.setLayoutParams(imageLayoutLp);
                                                // After the title has laid out, t_contents is
                                                // resized to the measured text width plus its side
                                                // margins, so the content block fits the title.
                                                mTitle.post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        Rect boundsTitle = new Rect();
                                                        mTitle.getPaint().getTextBounds(mTitle.getText().toString(), 0, mTitle.getText().length(), boundsTitle);

                                                        LinearLayout contents = (LinearLayout) mMainLayout.findViewById(R.id.t_contents);
                                                        if (contents != null) {
                                                            RelativeLayout.LayoutParams contentsLp = (RelativeLayout.LayoutParams) contents.getLayoutParams();
                                                            contentsLp.width = boundsTitle.width() + contentsLp.leftMargin + contentsLp.rightMargin;
                                                            contents.setLayoutParams(contentsLp);
                                                        }

                                                    }
                                                });

                                            }
                                        }
                                        p.a(mContext).a(CommonUtils.urlProtocolCheck(item.optString("img"))).a().d().a(mContentIv);

                                    } else {

                                        // Regular mode sizes the image column from mXmlHeight in
                                        // dp, falling back to the 100-height dimension for 320x100
                                        // or the 50-height one otherwise.
                                        LinearLayout imageLayout = (LinearLayout) mMainLayout.findViewById(R.id.image_layout);

                                        RelativeLayout.LayoutParams imageLayoutLP = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();

                                        int imageSize = NetworkUtils.dpToPx(mContext, mXmlHeight);

                                        if(imageSize <= 0) {
                                            imageSize =  mBannerType.equals("BANNER_320x100") ? getResources().getDimensionPixelOffset(R.dimen.rect_banner_height_100) : defaultHeight;
                                        }


                                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                            if (mBannerType.equals("BANNER_CUSTOM")) {
                                                // Landscape custom banners get a square image column
                                                // of imageSize minus the top margin, with 2 px
                                                // margins on all sides.
                                                imageLayoutLP.width = imageLayoutLP.height = imageSize - imageLayoutLP.topMargin;

                                                imageLayoutLP.setMargins(2, 2, 2, 2);
                                                mTitle.post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        Rect boundsTitle = new Rect();
                                                        mTitle.getPaint().getTextBounds(mTitle.getText().toString(), 0, mTitle.getText().length(), boundsTitle);

                                                        LinearLayout contents = (LinearLayout) mMainLayout.findViewById(R.id.t_contents);
                                                        if (contents != null) {
                                                            RelativeLayout.LayoutParams contentsLp = (RelativeLayout.LayoutParams) contents.getLayoutParams();
                                                            contentsLp.width = boundsTitle.width() + contentsLp.leftMargin + contentsLp.rightMargin;
                                                            contents.setLayoutParams(contentsLp);
                                                        }

                                                    }
                                                });
                                            } else {
                                                // Uses the measured t_img height when available,
                                                // otherwise imageSize minus twice the top margin.
                                                imageLayoutLP.width =  mContentIv.getHeight() <= 0 ? imageSize - imageLayoutLP.topMargin * 2: mContentIv.getHeight();
                                            }

                                        } else {
                                            imageLayoutLP.width =  mContentIv.getHeight() <= 0 ? imageSize - imageLayoutLP.topMargin * 2: mContentIv.getHeight();
                                        }

                                        imageLayout.setLayoutParams(imageLayoutLP);


                                        // The blurred copy is requested first; both the success
                                        // and the error callback then load the sharp image, so the
                                        // main image starts after the blur attempt ends either
                                        // way.
                                        if(blurImage != null) {

                                        	p.a(mContext).a(CommonUtils.urlProtocolCheck(item.optString("img"))).a(new BlurTransform(mContext, 10)).f().a().d().a(blurImage, new f() {
                                                @Override
                                                public void a() {
                                                	p.a(mContext).a(CommonUtils.urlProtocolCheck(item.optString("img"))).a().d().a(mContentIv);
                                                }

                                                @Override
                                                public void a(@NonNull Throwable throwable) {

                                                	p.a(mContext).a(CommonUtils.urlProtocolCheck(item.optString("img"))).a().d().a(mContentIv);

                                                }
                                            });
                                        } else {
                                        	
                                        	p.a(mContext).a(CommonUtils.urlProtocolCheck(item.optString("img"))).a().d().a(mContentIv);
                                        }
                                    }
                                }

                                // Product banners become visible after this layout pass, whichever
                                // sizing branch ran.
                                mMainLayout.setVisibility(View.VISIBLE);
                            }
                        });

                    }

                    // The whole container is clickable; each click opens the landing URL and
                    // notifies the SDK callback.
                    mMainLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.log("landing url : " + landingUrl);

                            NetworkUtils.openUrl(mContext, landingUrl);


                            if (FenneraSDK.mIBannerAdCallback != null) {
                                FenneraSDK.mIBannerAdCallback.onAdClicked();
                            }

                            // The shortcut install is scheduled only for shortcut items whose
                            // checkbox is checked, and only once per shown item.
                            if(isBacon && mCheckbox != null) {
                                if(mCheckbox.isChecked() && !isbaconInstalled) {
                                    isbaconInstalled = true;
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Read when the delayed Runnable runs, 5 s after the
                                            // click; an empty bacon media value skips the install.
                                            String mediaValue = PrefManager.getString(mContext, "Key.FENNERA_MEDIA_BACON_S_VALUE");
                                            if(TextUtils.isEmpty(mediaValue)) {
                                                return;
                                            }

                                            NetworkUtils.installShortcut(mContext, "http://adserver.example/servlet/API/ver2.0/JSON/sNo/"+mediaValue +"/BACON", "http://adserver.example/api/bacon/sdkLog/", siteUrl, userId, siteCode);
                                            isbaconInstalled = true;
                                        }
                                    }, 5000);

                                }
                            }
                        }
                    });

                    //인터페이스 callback
                    if (FenneraSDK.mIBannerAdCallback != null) {
                        // Reported as loaded once the Runnable has run this far, which includes
                        // the case where no image candidate matched.
                        FenneraSDK.mIBannerAdCallback.onLoadedAdInfo(true, "");
                    }


                    // The view-log URL uses the banner media value read at this moment, not the
                    // one captured when the request was built.
                    if(!TextUtils.isEmpty(increaseViewKey)) {
                    	
                    	NetworkUtils.sendViewLog("http://adserver.example/servlet/API/ver2.0/JSON/sNo/"+PrefManager.getString(mContext, "Key.FENNERA_MEDIA_BANNER_S_VALUE") +"/VIEW", increaseViewKey, viewTarget);
                    }
                }
            });
        } catch (Exception e) {
            // JSON errors and the UTF-8 decode step end here, and the failure is reported to the
            // SDK callback with the exception text.
            e.printStackTrace();
            Logger.logWithTag("ERROR", "error => " + e.toString());
            if (FenneraSDK.mIBannerAdCallback != null) {
                FenneraSDK.mIBannerAdCallback.onLoadedAdInfo(false, e.toString());
            }
        }
    }

    /**
     * Reads the FenneraAdView styleable attributes and applies defaults; any exception is logged
     * and leaves the fields set so far.
     */
    private void initAdAttrs(Context context, AttributeSet attrs) {
        TypedArray a = null;
        try {
            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FenneraAdView, 0, 0);

            mBannerType = a.getString(R.styleable.FenneraAdView_adType);
            mBannerBgColor = a.getColorStateList(R.styleable.FenneraAdView_adBgColor);
            mBannerScaleType = a.getString(R.styleable.FenneraAdView_adScaleType);
            mInterval = a.getInteger(R.styleable.FenneraAdView_adInterval, 0);
            try {
              // Reads the raw android:layout_height string and strips "dip": "50.0dip" gives 50,
              // while a value that does not parse as a number leaves mXmlHeight at 0.
              mXmlHeight = (int) Float.parseFloat(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height").replace("dip", ""));
            } catch (NumberFormatException e) {

            }

            if (mBannerBgColor == null) {
                mBannerBgColor = ColorStateList.valueOf(Color.TRANSPARENT);
            }

            if (TextUtils.isEmpty(mBannerScaleType)) {
                mBannerScaleType = "fit";
            }

            // Shortcut mode needs three things: the adShortcut attribute, a stored
            // BACON_BANNER_CHECKABLE flag, and a non-empty bacon media value.
            mIsBacon = a.getBoolean(R.styleable.FenneraAdView_adShortcut, false);

            if(!PrefManager.getBoolean(mContext, "Key.BACON_BANNER_CHECKABLE")) {
                mIsBacon = false;
            }

            String mediaValue = PrefManager.getString(getContext(), "Key.FENNERA_MEDIA_BACON_S_VALUE");
            if(TextUtils.isEmpty(mediaValue)) {
                mIsBacon = false;
            }

            // XML banners without adType become BANNER_CUSTOM, unlike the code constructors, which
            // default to BANNER_320x50.
            if(TextUtils.isEmpty(mBannerType)) {
                mBannerType = "BANNER_CUSTOM";
            }
        } catch (Exception e) {
        	Logger.logException("RectBannerView occurred Exception!", e);

        } finally {
            // The TypedArray is recycled in every case, including after an exception.
            if (a != null)
                a.recycle();
        }
    }

    /**
     * Turns on shortcut mode without the preference checks applied in initAdAttrs, and returns
     * this for chaining.
     */
    public RectBannerView setBacon() {
        mIsBacon = true;
        return this;
    }

    /**
     * Read on each render and by onInit's posted layout Runnable; when construction runs on the
     * main thread, that Runnable runs after the current work, so a type set right after
     * construction still decides the container size.
     */
    public void setAdType(String adType) {
        mBannerType = adType;
    }

    /**
     * Takes effect on the next plain image render, where the colour is applied to this view.
     */
    public void setBgColor(int bgColor) {
        try {
            mBannerBgColor = ColorStateList.valueOf(bgColor);
        } catch (Exception e){
        }
    }

    /**
     * A string that Color.parseColor rejects is swallowed and the previous colour is kept.
     */
    public void setBgColor(String bgColor) {
        try {
            mBannerBgColor = ColorStateList.valueOf(Color.parseColor(bgColor));
        } catch (Exception e){
        }
    }

    /**
     * Compared case-insensitively, and only for BANNER_CUSTOM image banners.
     */
    public void setScaleType(String fitType) {
        mBannerScaleType = fitType;
    }

    /**
     * Seconds between refreshes; it is read when the next refresh is scheduled, so a value set
     * after the first fetch applies from the following cycle.
     */
    public void setInterval(int interval) {
        mInterval = interval;
    }

    /**
     * Posts removal of every child, including mMainLayout, to the main thread; the mMainLayout
     * field itself is not cleared.
     */
    public void destroyAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops pending refreshes so getBannerData is not called for a detached view.
        if(mIntervalHandler != null) {
            mIntervalHandler.removeCallbacksAndMessages(null);
        }
        // A zero interval also stops a later VISIBLE window change from starting a new fetch.
        mInterval = 0;
        destroyAd();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only delegates to RelativeLayout; the size comes from the layout params set in onInit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only logs the focus change before normal handling.
        Logger.log("hasWindowFocus = " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        Logger.log("onWindowVisibilityChanged = " + visibility);
        // GONE cancels pending refreshes; INVISIBLE changes nothing.
        if(visibility == View.GONE) {
            if(mIntervalHandler != null) {
                mIntervalHandler.removeCallbacksAndMessages(null);
            }
        } else if(visibility == View.VISIBLE ){
            // On becoming visible, a refreshing banner fetches immediately, and that call
            // schedules the following refresh.
            if(mInterval > 0) {
                getBannerData();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }


}
