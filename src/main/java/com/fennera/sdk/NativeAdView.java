/*
 * Fetches native ads from an ad server, keeps the unused ones as a JSON array in preferences, and
 * shows one ad at a time inside this layout. Each constructor ends in onInit, which waits on a
 * Timer, retrying with growing delays, until a media value is stored in preferences. It then
 * builds mMainLayout on the main thread and calls getAdData. getAdData either takes the head of a
 * fresh cached list or requests a new batch, filters it, shows the first ad through updateUI and
 * caches the rest; with a positive mInterval it posts itself again on mIntervalHandler. Visibility
 * and detach callbacks stop or restart that refresh chain, and dispatchDraw clips children to a
 * rounded rectangle when rounding is on.
 */
package com.fennera.sdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.imageloader.BitmapTarget;
import com.imageloader.ImageCallback;
import com.imageloader.ImageLoader;
import com.httpmodule.HttpCallback;
import com.httpmodule.HttpRequest;
import com.httpmodule.HttpResponse;
import com.fennera.util.AdHttpClient;
import com.fennera.util.BlurTransform;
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
 * Settings come either from XML attributes (the two AttributeSet constructors) or from the setters
 * and the ad-type constructor. onInit posts its layout work to the main looper, so setters called
 * on the main thread right after construction are seen by the first getAdData.
 */
public class NativeAdView extends RelativeLayout {
    private final Context mContext;
    /**
     * Refresh period in seconds; getAdData and onWindowVisibilityChanged multiply it by 1000 for
     * postDelayed, and zero or a negative value stops rescheduling. onDetachedFromWindow forces it
     * to 0.
     */
    private int mInterval;
    private ColorStateList mBannerBgColor;
    private String mBannerScaleType;
    /**
     * Product-ad layouts; updateUI picks one index at random, so with a single entry that layout
     * is always used.
     */
    private final int[] native_rectangle_Layout_ids = {R.layout.native_theme1_layout};
    /**
     * Created lazily in getAdData with the no-argument Handler constructor, so it binds to the
     * looper of the first calling thread, which is the main thread through onInit's posted
     * runnable. Every pending refresh runnable lives here, which is why GONE and detach can clear
     * them all with one call.
     */
    private Handler mIntervalHandler;
    /**
     * Counts onInit retries while the media value is missing; each retry waits count × 500 ms.
     */
    private final AtomicInteger RetryCount = new AtomicInteger(0);

    /**
     * Set from the adShortcut attribute or setBacon; initAdAttrs clears it unless both preference
     * checks pass.
     */
    private boolean mIsBacon;
    /**
     * Uses the default ad type, then starts loading straight away.
     */
    public NativeAdView(Context context) {
        super(context);
        mContext = context;
        mAdType = "NATIVE_340x198";
        onInit();
    }
    public NativeAdView(Context context, String adtype) {
        super(context);
        mContext = context;
        mAdType = adtype;
        onInit();
    }

    /**
     * Inflated from XML; initAdAttrs runs before onInit so the attribute values are in place when
     * loading starts.
     */
    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAdAttrs(context, attrs);
        onInit();
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAdAttrs(context, attrs);
        onInit();
    }

    private RelativeLayout mMainLayout;
    private ImageView mContentIv;
    private TextView mTitle, mPrice;
    private CheckBox mCheckbox;
    private int mParentHeight = 0;
    /**
     * Field initializers run after super() and before the rest of the constructor body, so the
     * assignments in the constructors and initAdAttrs override this value.
     */
    private String mAdType = "NATIVE_340x198";
    /**
     * Parsed from android:layout_height with any "dip" suffix stripped; it stays 0 when the text
     * is not a number.
     */
    private int mXmlHeight ;
    /**
     * Corner radius used for both x and y in dispatchDraw; set to 15 whenever rounding is switched
     * on.
     */
    private int mRoundRidius;
    private boolean isRounded;
    /**
     * Built once, at the first rounded draw, from that canvas's size and reused afterwards; a
     * later size change does not rebuild it.
     */
    private Path path;
    /**
     * Set on the first qualifying click, so the delayed send in the click listener is scheduled
     * once per view.
     */
    private boolean isbaconInstalled;
    /**
     * Cleared when the blurred background loads and set when the sharp bitmap arrives; the 500 ms
     * fallback in onPrepareLoad reads it to decide whether to load the image directly.
     */
    private boolean isImageLoad;

    /**
     * Reads the styled attributes and fills in defaults: a transparent background, scale type
     * "fit" and ad type "NATIVE_CUSTOM". Any exception is logged and skips the remaining defaults;
     * the TypedArray is recycled in finally on every path.
     */
    private void initAdAttrs(Context context, AttributeSet attrs) {
        TypedArray a = null;
        try {
            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FenneraAdView, 0, 0);
            mAdType = a.getString(R.styleable.FenneraAdView_adType);
            mBannerBgColor = a.getColorStateList(R.styleable.FenneraAdView_adBgColor);
            mBannerScaleType = a.getString(R.styleable.FenneraAdView_adScaleType);
            mInterval = a.getInteger(R.styleable.FenneraAdView_adInterval, 0);
            isRounded = a.getBoolean(R.styleable.FenneraAdView_adRounded, false);
            if (isRounded) mRoundRidius = 15;

            try {
                // Example: "198.0dip" becomes "198.0" and then 198. A NumberFormatException is
                // swallowed and leaves mXmlHeight at 0.
                mXmlHeight = (int) Float.parseFloat(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height").replace("dip", ""));
            } catch (NumberFormatException e) {

            }

            if (mBannerBgColor == null) {
                mBannerBgColor = ColorStateList.valueOf(Color.TRANSPARENT);
            }

            if (TextUtils.isEmpty(mBannerScaleType)) {
                mBannerScaleType = "fit";
            }

            // The shortcut flag survives only when the stored checkable boolean is true and the
            // shortcut media value is non-empty.
            mIsBacon = a.getBoolean(R.styleable.FenneraAdView_adShortcut, false);

            if (!PrefManager.getBoolean(mContext, "Key.BACON_BANNER_CHECKABLE")) {
                mIsBacon = false;
            }
            if (TextUtils.isEmpty(PrefManager.getString(getContext(), "Key.FENNERA_MEDIA_BACON_S_VALUE"))) {
                mIsBacon = false;
            }

            // Because this sets a non-empty type, the "NATIVE_340x198" fallback in onInit never
            // applies to views inflated from XML.
            if (TextUtils.isEmpty(mAdType)) {
                mAdType = "NATIVE_CUSTOM";
            }

        } catch (Exception e) {
            Logger.log("RectBannerView occurred Exception!", e);
        } finally {
            if (a != null)
                a.recycle();
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * GONE clears every pending refresh. VISIBLE restarts the chain only when a handler exists,
     * which means getAdData has already run, and mInterval is positive. INVISIBLE leaves the chain
     * untouched.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        Logger.log("onWindowVisibilityChanged = " + visibility);
        if (visibility == View.GONE) {
            if (mIntervalHandler != null) {
                // A null token removes all callbacks and messages posted to this handler.
                mIntervalHandler.removeCallbacksAndMessages(null);
            }
        } else if (visibility == View.VISIBLE && mIntervalHandler != null && mInterval > 0) {
            // back in the foreground: the refresh chain that GONE removed starts again
            mIntervalHandler.removeCallbacksAndMessages(null);
            // The removal just before this means only one refresh runnable is pending after the
            // view becomes visible again.
            mIntervalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAdData();
                }
            }, mInterval * 1000);
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Logger.log("hasWindowFocus = " + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * 배너뷰 초기화
     */
    private void onInit() {
        Logger.log("NativeAdView onInit !!!!");
        // Trace: retries 1 to 6 wait 500, 1000, 1500, 2000, 2500 and 3000 ms, 10.5 s in all. The
        // next call sees 6 > 5, resets the count and gives up without building any view.
        if (RetryCount.get() > 5) {
            RetryCount.set(0);
            return;
        }

        String MediaBannerValue = PrefManager.getString(getContext(), "Key.FENNERA_MEDIA_BANNER_S_VALUE");
        if (TextUtils.isEmpty(MediaBannerValue)) {
            Logger.log("acme banner 설정값을 아직 받지못하여 재시도!!!");
            // The retry runs onInit on the Timer's own thread, which is why the view work below is
            // posted to the main looper. Cancelling inside run ends that Timer once this single
            // task is done.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    onInit();
                }
            }, RetryCount.incrementAndGet() * 500);
            return;
        }

        // Reset once the value exists, so a later retry sequence starts again from a 500 ms delay.
        RetryCount.set(0);
        if (TextUtils.isEmpty(mAdType)) {
            mAdType = "NATIVE_340x198";
        }

        // Without a network nothing is built and no retry is scheduled, so the view stays empty.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NativeAdView.this.setGravity(Gravity.CENTER_HORIZONTAL);
                    //main ad layout
                    mMainLayout = new RelativeLayout(mContext);
                    mMainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                    //get Data
                    getAdData();


                    //add mainLayout to AdView
                    NativeAdView.this.addView(mMainLayout);
                }
            });

        }

    }

    /**
     * Ad 광고정보 가져오기
     */
    private void getAdData() {
        // The request parameters are built before the null check, so the "s" value is read even
        // when the method returns early.
        Map<String, String> defaultParams = CommonUtils.getDefaultParams(mContext);
        defaultParams.put("s", PrefManager.getString(mContext, "Key.FENNERA_MEDIA_BANNER_S_VALUE"));

        // Returns before any handler, cache or request work if onInit has not built the layout
        // yet.
        if (mMainLayout == null) return;
        mMainLayout.setVisibility(View.INVISIBLE);
        if (mIntervalHandler == null) mIntervalHandler = new Handler();

        // Flips the stored boolean on every call, so its value alternates from one load to the
        // next.
        PrefManager.setBoolean(mContext,"Key.BACON_BANNER_VISIBLE",!PrefManager.getBoolean(mContext,"Key.BACON_BANNER_VISIBLE"));


        // The cache lives for 10 × 60 × 1000 = 600,000 ms, counted from the last network fetch.
        // Older data is cleared so the branch below fetches again.
        if(System.currentTimeMillis() > PrefManager.getLong(mContext,"Key.NATIVE_CACHE_TIME") + (10 * 60 *1000) ){
            PrefManager.setString(mContext,"Key.NATIVE_CACHE_DATA","");
        }



        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // With the screen off and a positive interval, no ad is loaded, but the reschedule at the
        // end still runs, so the chain keeps polling.
        if(pm.isScreenOn() || mInterval <= 0 ) {
            String response = PrefManager.getString(mContext, "Key.NATIVE_CACHE_DATA");

            if (TextUtils.isEmpty(response)) {
                // Both count parameters are set to 5 and sent only with a network request, not
                // when serving from the cache.
                defaultParams.put("cntsr", "5");
                defaultParams.put("cntad", "5");

                // Asynchronous: the code after this call, including the reschedule, runs at once
                // and does not wait for the response.
                AdHttpClient.request("http://www.adserver.example/servlet/adbnMobileBanner", defaultParams).enqueue(new HttpCallback() {
                    @Override
                    public void onSuccess(HttpRequest httpRequest, HttpResponse response) {
                        if (response != null && response.isSuccessful() && response.getBody() != null) {
                            String ad_data = response.getBody().getText();
                            String ad_type;

                            Logger.log("ad_data : " + ad_data);

                            JSONArray ImageArr = new JSONArray();
                            try {
                                // Protocol-relative image URLs are rewritten to an explicit http
                                // form in the raw text before parsing.
                                ad_data = ad_data.replaceAll(":\"//img.adcdn.example", ":\"http://img.adcdn.example");

                                JSONObject obj = new JSONObject(ad_data);

                                // Expected shape: client[0] holds a data array, a numeric length
                                // and a target string. The loop trusts length, so a length larger
                                // than data makes getJSONObject throw, and the catch below
                                // swallows it without any callback.
                                JSONArray adInfoArr = obj.getJSONArray("client");
                                JSONObject adObj = adInfoArr.getJSONObject(0);

                                JSONArray adMainArr = adObj.getJSONArray("data");
                                int length = adObj.getInt("length");
                                String sGubun = adObj.optString("target");
                                // Stored so that ads later served from the cache report the same
                                // target as gubun in the view log.
                                PrefManager.setString(mContext,"Key.NATIVE_CACHE_GUBUN",sGubun);
                                Logger.log("AcmeAdListAPI AD Length : " + length);

                                for (int i = 0; i < length; i++) {
                                    JSONObject adData = adMainArr.getJSONObject(i);
                                    String drcUrl = adData.optString("drcUrl");
                                    String purl = adData.optString("purl");

                                    // An ad is kept only when its drcUrl is empty or lacks the
                                    // userid marker, and its purl is non-empty and also lacks the
                                    // marker. Everything else is logged as a house ad and dropped;
                                    // ad_type is only used for logging.
                                    if (!TextUtils.isEmpty(drcUrl) && drcUrl.contains("userid=sampleuser1")) {
                                        ad_type = "house";
                                        Logger.log("AcmeAdListAPI " + ad_type + " AD : " + drcUrl);
                                    } else if (TextUtils.isEmpty(purl) || purl.contains("userid=sampleuser1")) {
                                        ad_type = "house";
                                        Logger.log("AcmeAdListAPI " + ad_type + " AD : " + purl);
                                    } else {
                                        ImageArr.put(adData);
                                    }
                                }

                                // Example: 5 ads returned, 1 dropped, 4 kept. The first is shown,
                                // and the other 3 are cached together with the current time.
                                if (ImageArr.length() > 0) {
                                    updateUI(ImageArr.getJSONObject(0),sGubun,false);
                                    ImageArr.remove(0);
                                    PrefManager.setString(mContext,"Key.NATIVE_CACHE_DATA",ImageArr.toString());
                                    PrefManager.setLong(mContext,"Key.NATIVE_CACHE_TIME",System.currentTimeMillis());
                                } else {
                                    // An empty kept list reports "No fill". The return only leaves
                                    // this callback; the refresh was already scheduled when
                                    // enqueue returned.
                                    if(FenneraSDK.mINativeAdCallback != null) {
                                        FenneraSDK.mINativeAdCallback.onLoadedAdInfo(false,"No fill");
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                                // Parse errors are printed without notifying the callback, so the
                                // listener hears nothing for this load.
                                e.printStackTrace();
                            }
                        } else {
                            // A non-successful response or a missing body is reported as
                            // "NoConnectNetwork".
                            if(FenneraSDK.mINativeAdCallback != null) {
                                FenneraSDK.mINativeAdCallback.onLoadedAdInfo(false,"NoConnectNetwork");
                            }
                        }
                    }
                    @Override
                    public void onFailure(HttpRequest httpRequest, IOException e) {
                        // Transport failures pass the exception text to the callback.
                        Logger.log("ERROR","error => " + e.toString());
                        if(FenneraSDK.mINativeAdCallback != null) {
                            FenneraSDK.mINativeAdCallback.onLoadedAdInfo(false,e.toString());
                        }
                    }
                });
            } else {
                // Serves the head of the cache. Example: 3 cached ads, 1 is shown and 2 are stored
                // back. When none remain, the empty string makes the next call fetch from the
                // network.
                try {
                    JSONArray ImageArr = new JSONArray(response);
                    // The target stored by the fetch that filled this cache.
                    String sGubun = PrefManager.getString(mContext,"Key.NATIVE_CACHE_GUBUN");
                    updateUI(ImageArr.getJSONObject(0),sGubun,false);
                    ImageArr.remove(0);

                    if(ImageArr.length() <= 0){
                        PrefManager.setString(mContext, "Key.NATIVE_CACHE_DATA", "");
                    }else{
                        PrefManager.setString(mContext, "Key.NATIVE_CACHE_DATA", ImageArr.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


            // Runs after either branch, and also when the screen-off check skipped loading, adding
            // one pending refresh per call.
            if (mInterval > 0) {
                mIntervalHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAdData();
                    }
                }, mInterval * 1000);
            }


    }

    /**
     * Builds the landing URL and the names on the calling thread, then posts all view work to the
     * main looper. Any exception on this thread, such as malformed percent escapes in
     * URLDecoder.decode, is reported as a failed load through the callback.
     */
    private void updateUI(final JSONObject ad, final String gubun, boolean isBacon) {
        try {
            if (mAdType == null) {
                mAdType = "NATIVE_340x198";
            }

            final String pcode = ad.optString("pcode");

            final String landing_url;
            final String siteUrl = ad.optString("site_url");
            final String userId = ad.optString("user_id");
            final String drc_url;
            // The normal path uses drcUrl when present; otherwise it prefixes purl with the server
            // host. Either way the stored AUID is appended as au_id. Example: purl "/click?id=7"
            // becomes host + "/click?id=7&au_id=" + AUID.
            if (isBacon) {
                drc_url = ad.optString("drc_link");
                landing_url = drc_url + "&au_id=" + PrefManager.getString(mContext, "Key.AUID") + "&bacon_drc=Y";
            } else {
                if (TextUtils.isEmpty(ad.optString("drcUrl")))
                    landing_url = "http://www.adserver.example" + ad.optString("purl") + "&au_id=" + PrefManager.getString(mContext, "Key.AUID");
                else
                    landing_url = ad.optString("drcUrl") + "&au_id=" + PrefManager.getString(mContext, "Key.AUID");
            }

            final String landing_name;
            if (isBacon)
                landing_name = URLDecoder.decode(ad.optString("site_title"), "UTF-8");

            else
                landing_name = ad.optString("site_name");

            String site_code;
            // The decoded site code is used only by the shortcut send in the click listener; the
            // normal path leaves it empty.
            if (isBacon)
                site_code = URLDecoder.decode(ad.optString("site_code"), "UTF-8");
            else
                site_code = "";

            // An empty key means no view log is sent for this ad.
            String increaseViewKey = ad.optString("increaseViewKey");


            // Copied to a final local so the anonymous click listener can capture it.
            final String finalSiteCode = site_code;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // Clears the previous ad so each refresh shows exactly one.
                    mMainLayout.removeAllViews();
                    // An empty pcode selects the image-only layout; any other value selects a
                    // product layout with a title, price and mark.
                    if(TextUtils.isEmpty(pcode )) {

                        // Candidate images in priority order; the first one whose extension is
                        // jpg, png or gif is used.
                        final ArrayList<String> imgarr = new ArrayList<>();
                        imgarr.add(ad.optString("mimg_640_350"));
                        imgarr.add(ad.optString("mimg_300_180"));
                        imgarr.add(ad.optString("mimg_250_250"));
                        imgarr.add(ad.optString("img"));

                        for(int i = 0, size = imgarr.size() ; i < size ; i++){
                            // The extension is the text after the last dot and is compared
                            // case-sensitively, so "b.JPG" does not match. A URL with no dot
                            // yields the whole string, and an empty candidate yields "". If no
                            // candidate matches, nothing is inflated and the layout stays
                            // invisible.
                            String imgExt = imgarr.get(i).substring(imgarr.get(i).lastIndexOf(".") + 1);
                            if(imgExt.equals("jpg") || imgExt.equals("png") || imgExt.equals("gif")){

                                final int point = i;

                                inflate(mContext, R.layout.native_ad_layout, mMainLayout);

                                mContentIv = (ImageView) mMainLayout.findViewById(R.id.t_img);
                                final ImageView blur_img = (ImageView) mMainLayout.findViewById(R.id.blur_img);

                                // Posted on the image view so it runs after layout, when blur_img
                                // has a measured width and height for the sizing maths.
                                mContentIv.post(new Runnable() {
                                    @Override
                                    public void run() {


                                        if(blur_img != null) {
                                            // The blurred copy, radius 20, fills the background.
                                            // Only after it succeeds is the sharp bitmap loaded to
                                            // size the foreground.
                                            ImageLoader.with(mContext)
                                                    .load(CommonUtils.urlProtocolCheck(imgarr.get(point)))
                                                    .transform(new BlurTransform(mContext,20))
                                                    .asBitmap().fit().into(blur_img, new ImageCallback() {
                                                @Override
                                                public void onSuccess() {

                                                    isImageLoad = false;
                                                    BitmapTarget target = new BitmapTarget() {
                                                        @Override
                                                        public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ImageLoader.LoadedFrom from) {

                                                            Logger.log("NativeView : onBitmapLoaded");
                                                            isImageLoad = true;
                                                            int w = bitmap.getWidth();
                                                            int h = bitmap.getHeight();
                                                            RelativeLayout.LayoutParams params = (LayoutParams) mContentIv.getLayoutParams();
                                                            // Both branches apply the same two formulas.
                                                            // Example: a 640×350 bitmap over a 1000×500 blur
                                                            // view gives width 500/350×640 = 914 and height
                                                            // 1000/640×350 = 546.
                                                            if(w > h) {
                                                                params.width = (int)((blur_img.getHeight() / (float)h) * w );
                                                                Logger.log("NativeView : " + w + ":" + h);
                                                                params.height = (int)((blur_img.getWidth() / (float)w) * h);
                                                                Logger.log("NativeView : " + params.width + ":" + params.height);
                                                            } else {
                                                                params.height = (int)((blur_img.getWidth() / (float)w) * h);

                                                                Logger.log("NativeView : " + w + ":" + h);
                                                                params.width = (int)((blur_img.getHeight() / (float)h) * w );

                                                                Logger.log("NativeView : " + params.width + ":" + params.height);
                                                            }
                                                            mContentIv.setLayoutParams(params);
                                                            mContentIv.setImageBitmap(bitmap);

                                                        }
                                                        @Override
                                                        public void onPrepareLoad(@Nullable Drawable placeHolderDrawable) {
                                                            Logger.log("NativeView : onPrepareLoad : " + CommonUtils.urlProtocolCheck(imgarr.get(point)));
                                                            // If the sharp bitmap has not arrived 500 ms after
                                                            // loading starts, the view falls back to full width
                                                            // with a center-cropped load. This Handler binds to
                                                            // the looper of the thread that calls onPrepareLoad.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if(!isImageLoad) {
                                                                        Logger.log("NativeView not Loaded!!");
                                                                        RelativeLayout.LayoutParams params = (LayoutParams) mContentIv.getLayoutParams();
                                                                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                                        mContentIv.setLayoutParams(params);
                                                                        ImageLoader.with(mContext).load(CommonUtils.urlProtocolCheck(imgarr.get(point)))
                                                                                .fit().centerCrop().into(mContentIv);
                                                                    }
                                                                }
                                                            },500);
                                                        }

                                                        @Override
                                                        public void onBitmapFailed(@NonNull Exception e, @Nullable Drawable errorDrawable) {
                                                            Logger.log("NativeView : onBitmapFailed");
                                                            RelativeLayout.LayoutParams params = (LayoutParams) mContentIv.getLayoutParams();
                                                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                            mContentIv.setLayoutParams(params);
                                                            ImageLoader.with(mContext).load(CommonUtils.urlProtocolCheck(imgarr.get(point)))
                                                                    .fit().centerCrop().into(mContentIv);
                                                        }

                                                    };
                                                    ImageLoader.with(mContext)
                                                            .load(CommonUtils.urlProtocolCheck(imgarr.get(point))).into(target);
                                                }

                                                @Override
                                                public void onError(@NonNull Throwable e) {
                                                    Logger.log("NativeView : onError");
                                                    RelativeLayout.LayoutParams params = (LayoutParams) mContentIv.getLayoutParams();
                                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                    mContentIv.setLayoutParams(params);
                                                    ImageLoader.with(mContext).load(CommonUtils.urlProtocolCheck(imgarr.get(point)))
                                                            .fit().centerCrop().into(mContentIv);
                                                }
                                            });
                                        } else {
                                                // A layout with no blur view goes straight to the
                                                // direct load.
                                                Logger.log("NativeView : blur Image Null");
                                            RelativeLayout.LayoutParams params = (LayoutParams) mContentIv.getLayoutParams();
                                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                            mContentIv.setLayoutParams(params);
                                            ImageLoader.with(mContext).load(CommonUtils.urlProtocolCheck(imgarr.get(point)))
                                                    .fit().centerCrop().into(mContentIv);
                                        }

                                        // Shown as soon as loading has started, without waiting
                                        // for any image to finish.
                                        mMainLayout.setVisibility(View.VISIBLE);


                                    }
                                });
                                // Stops after the first matching candidate, so at most one layout
                                // is inflated.
                                break;

                            }
                        }


                    } else {
                        inflate(mContext, native_rectangle_Layout_ids[new Random().nextInt(native_rectangle_Layout_ids.length)], mMainLayout);

                        if(isRounded) {
                            // Searched from this view rather than mMainLayout; both reach the
                            // inflated root because mMainLayout is a child of this view.
                            View layout = findViewById(R.id.root_layout);
                            layout.setBackground(getResources().getDrawable(R.drawable.rounded));
                        }

                        mContentIv = (ImageView) mMainLayout.findViewById(R.id.t_img);
                        mTitle = (TextView) mMainLayout.findViewById(R.id.t_title);
                        mPrice = (TextView) mMainLayout.findViewById(R.id.t_price);
                        final ImageView markImg = (ImageView) mMainLayout.findViewById(R.id.mark_img);
                        mMainLayout.findViewById(R.id.blur_img);

                        String pnm = ad.optString("pnm");
                        String price = ad.optString("price");

                        // The product layout is expected to contain t_title. A price line is
                        // written only when a price exists and the layout has a price view; the
                        // number is formatted by CommonUtils and followed by the currency string
                        // resource.
                        mTitle.setText(pnm);
                        if (!TextUtils.isEmpty(price)) {
                            if (mPrice != null)
                                mPrice.setText(CommonUtils.getCommaNumeric(price) + mContext.getResources().getString(R.string.fennera_won));
                        }

                        // Posted so it runs after the new product layout has been laid out.
                        mMainLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                String logo2 = ad.optString("logo2");

                                if (!TextUtils.isEmpty(logo2) && markImg != null) {
                                    // A bare logo file name gets the image host path prefixed; an
                                    // empty logo2 hides the mark instead.
                                    if (!logo2.startsWith("http://") && !logo2.startsWith("https://")) {
                                        logo2 = "http://img.adcdn.example/ad/imgfile/" + logo2;
                                    }
                                    ImageLoader.with(mContext).load(logo2).into(markImg);
                                } else {
                                    if (markImg != null)
                                        markImg.setVisibility(View.GONE);
                                }
                                int maxWidth = getResources().getDimensionPixelOffset(R.dimen.rect_banner_height_50);
                                int parentHeight = mMainLayout.getHeight();

                                // The product image is always taken from "img", fitted and
                                // center-cropped.
                                ImageLoader.with(mContext).load(CommonUtils.urlProtocolCheck(ad.optString("img"))).fit().centerCrop().into(mContentIv);



                                mMainLayout.setVisibility(View.VISIBLE);


                            }
                        });
                    }
                    // The click opens the landing URL first. The shortcut send needs a shortcut
                    // ad, a checked checkbox and no earlier send scheduled.
                    mMainLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.log("landing url : " + landing_url);
                            NetworkUtils.openLink(mContext, landing_url);

                            //bacon
                            if (isBacon) {

                                if (mCheckbox != null && mCheckbox.isChecked()) {

                                    if (!isbaconInstalled) {
                                        // Set before scheduling, so further clicks within the 5 s
                                        // delay do not queue more sends.
                                        isbaconInstalled = true;
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {


                                                final String sValue = PrefManager.getString(mContext, "Key.FENNERA_MEDIA_BACON_S_VALUE");

                                                // Nothing is sent when the shortcut media value has
                                                // been cleared during the delay.
                                                if (TextUtils.isEmpty(sValue)) return;


                                                final String url = "http://www.adserver.example/servlet/API/ver2.0/JSON/sNo/" + sValue + "/BACON";

                                                String log_bacon_url = "http://www.adserver.example/api/bacon/sdkLog/";

                                                NetworkUtils.sendBacon(mContext, url, log_bacon_url, siteUrl, userId, finalSiteCode);
                                                isbaconInstalled = true;
                                            }
                                        }, 5000);
                                    }
                                }
                            }

                        }
                    });

                    // Success is reported once the views are set up, before any image finishes,
                    // and also when no image candidate matched.
                    if(FenneraSDK.mINativeAdCallback != null) {
                        FenneraSDK.mINativeAdCallback.onLoadedAdInfo(true,"");
                    }

                    if (!TextUtils.isEmpty(increaseViewKey)) {
                        String sValue = PrefManager.getString(mContext, "Key.FENNERA_MEDIA_BANNER_S_VALUE");
                        // The view log uses the banner media value together with the gubun passed
                        // in, which is the target from the fetch.
                        String url = "http://www.adserver.example/servlet/API/ver2.0/JSON/sNo/" + sValue + "/VIEW";
                        NetworkUtils.sendViewLog(url,increaseViewKey,gubun);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Reports a failed load with the exception text for anything thrown before the
            // main-thread post.
            Logger.log("ERROR","error => " + e.toString()); if(FenneraSDK.mINativeAdCallback != null) {
                FenneraSDK.mINativeAdCallback.onLoadedAdInfo(false,e.toString());
            }
        }
    }



    /**
     * Fluent; sets the flag directly, without the preference checks in initAdAttrs.
     */
    public NativeAdView setBacon() {
        this.mIsBacon = true;
        return this;
    }

    /**
     * Fluent; the new radius applies only if the clip path has not been built yet.
     */
    public NativeAdView RoundedCorners() {
        this.isRounded = true;
        mRoundRidius = 15;
        return this;
    }


    /**
     * Zeroing mInterval keeps a later VISIBLE event from restarting the refresh chain.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIntervalHandler != null) {
            mIntervalHandler.removeCallbacksAndMessages(null);
        }
        mInterval = 0;
        destroyAd();
    }

    /**
     * Posted to the main looper so it can be called from any thread; it removes mMainLayout from
     * this view.
     */
    public void destroyAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
            }
        });
    }


    /**
     * Clips all children, including images, to the rounded rectangle; the path is built once and
     * reused.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(isRounded) {
            if (path == null) {
                path = new Path();
                path.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), mRoundRidius, mRoundRidius, Path.Direction.CW);
            }
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);

    }

    public void setScaleType(String mBannerScaleType) {
        this.mBannerScaleType = mBannerScaleType;
    }

    /**
     * Takes any string Color.parseColor accepts, such as "#RRGGBB"; an invalid string throws
     * inside the try and the previous color is kept.
     */
    public void setBgColor(final String color){
        try {
            mBannerBgColor = ColorStateList.valueOf(Color.parseColor(color));
        } catch (Exception e) {
        }
    }
    public void setBgColor(final int color){
        try {
            mBannerBgColor = ColorStateList.valueOf(color);
        } catch (Exception e) {
        }
    }

    /**
     * Value in seconds. It is read at the next getAdData or visibility change and does not start a
     * refresh chain by itself.
     */
    public void setInterval(int interval) {
        this.mInterval = interval;
    }
    public void setAdType(String adType) {
        this.mAdType = adType;
    }



}
