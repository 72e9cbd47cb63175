/*
 * Shows an ad dialog, either full-window or inset, with content fetched from an ad server or taken
 * from preferences. The content appears as a site image/text layout, a product layout, a shortcut
 * ("bacon") layout or a video-plus-web layout. loadAd with checkCache true only fetches the
 * response and stores it under Key.INTERSTITIAL_CACHE_DATA, where it stays valid for an hour; with
 * false it hands the data to renderAd, which shows the dialog and picks a layout from popupType,
 * the data and videoFailed. Much of the state lives in PrefManager entries shared with other code:
 * the popup type, the cache and its timestamp, the bacon URL list and flags, and the AUID added to
 * outgoing links. baconEnabled, which loadAd reads, is set only by refresh (through
 * updateBaconState) or by the shortcut checkbox, so refresh must run first for the shortcut path
 * to be taken. Results go to the optional callback as onLoadedAdInfo for load success or failure
 * and onClickEvent for clicks and closes.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.a.d_2;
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
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Dialog with the R.style.ThemeDim theme that handles its own close button through onClick and
 * listens for screen on/off only while attached to a window.
 */
class InterstitialDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional. Every use checks for null, so without a callback failures just dismiss the dialog,
     * and in the offline case the host activity is also finished.
     */
    private iFenneraInterstitialAdCallback  callback = null;

    /**
     * Used both as a Context and cast to Activity (show guard, finish, window title and progress),
     * so the Activity-only paths need an Activity here.
     */
    private final Context                 context;
    private RelativeLayout                fullImageLayout;
    private LinearLayout                  contentLayout;
    /**
     * Read from Key.INTERSTITIAL_POPUP_TYPE and compared with the Key.INTERSTITIAL_TYPE names;
     * refresh reads it again.
     */
    private String                        popupType;
    /**
     * Upper web view of the video layouts, which shows the ad HTML. It stays null until the video
     * branch runs, which is why resetWebViewLayout checks it.
     */
    private WebView                       topWebView;
    private TextView                      skipText;
    /**
     * Created lazily by startSkipCountdown and shared with screenReceiver, which clears its queue
     * when the screen turns off.
     */
    private Handler                       handler;
    /**
     * Countdown ticks since playback started; onPrepared resets it to 0.
     */
    private int                           elapsedSeconds;
    /**
     * Number of countdown steps before skipping is allowed; startSkipCountdown shows the resulting
     * timing.
     */
    private final int                     skipDelaySeconds = 5;
    /**
     * Set when a VIDEO request yields no usable video. While it is set on this instance, loadAd
     * leaves out the video request parameters and renderAd takes the image branch, which then
     * clears it.
     */
    private boolean                       videoFailed = false;
    /**
     * Found only in the non-600 video layout; otherwise it keeps whatever value it had before.
     */
    private ProgressBar                   progressBar;
    private FenneraSDK                      sdk;
    /**
     * Decoded play_url, possibly with its prefix rewritten, that is given to videoView.
     */
    private String                        playUrl;
    /**
     * Charge-log endpoint decoded from cUrl; sendChargeLog does nothing while it is empty.
     */
    private String                        clickUrl;
    /**
     * Whole seconds of video watched. The completion or skip handler formats it before each
     * sendChargeLog call.
     */
    private String                        chargeSeconds;
    private float                         ratio;
    /**
     * Decides whether loadAd may take the shortcut path and whether renderAd toggles
     * Key.BACON_INTERSTITIAL_VISIBLE.
     */
    private boolean                       baconEnabled;
    /**
     * Cleared before the product image requests and set when a bitmap arrives; the 500 ms fallback
     * checks it.
     */
    private boolean                       imageLoaded;
    /**
     * Reset by loadAd before each shortcut render; it keeps the shortcut log to one per rendered
     * shortcut ad.
     */
    private boolean                       baconSent;
    /**
     * Looked up inside a posted runnable, so it can still be null when an early tap arrives; the
     * click handler checks for this.
     */
    private CheckBox                      baconCheckBox;
    private VideoView                     videoView;

    /**
     * Only sizes the window from the stored popup type; no ad data is requested here.
     */
    public InterstitialDialog(FenneraSDK sdk, Context context, iFenneraInterstitialAdCallback callback) {
        super(context, R.style.ThemeDim);
        this.sdk      = sdk;
        this.context  = context;
        this.callback = callback;
        // Has to come before setContentView, which renderAd calls later, because Android rejects
        // window feature requests after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        popupType = PrefManager.getString(context, "Key.INTERSTITIAL_POPUP_TYPE");

        // A FULL type gets the whole display; every other value, empty included, gets the inset
        // size.
        if (popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) {
            applyWindowSize(true);
        } else {
            applyWindowSize(false);
        }
    }


    /**
     * Reports how long the video played. It first returns the top web view to full size so it
     * covers the space the video used. The request is sent only when clickUrl is non-empty, runs
     * asynchronously, and only errors are logged from its result.
     */
    private void sendChargeLog(String charge) {

        resetWebViewLayout();

        if (!TextUtils.isEmpty(clickUrl)) {
            Map<String, String> paramMap = CommonUtils.getDefaultParams(context);
            // ctype is the charge kind; both callers pass "all". chargeSec carries chargeSeconds,
            // so callers set that field first.
            paramMap.put("ctype", charge);
            paramMap.put("chargeSec", chargeSeconds);

            AdHttpClient
                    .request(clickUrl, paramMap)
                    .enqueue(new HttpCallback() {
                        @Override
                        public void onResponse(HttpRequest request, HttpResponse response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                            } else {
                                Logger.log("ERROR", "error => " + response.message());
                            }
                        }

                        @Override
                        public void onFailure(HttpRequest request, IOException error) {
                            Logger.log("ERROR", "error => " + error.toString());
                        }
                    });
        }
    }

    /**
     * Builds and shows the dialog content for one ad object. isBacon true means data is itself a
     * shortcut entry from the stored list; false means a server response whose first client's
     * first data entry is the ad. Any exception in the body is caught at the end, reported through
     * onLoadedAdInfo(false, …) and followed by dismiss. Examples are a missing client or data
     * array, bad URL encoding, or a view missing from the chosen layout.
     */
    private void renderAd(JSONObject data, boolean isBacon) {
        try {
            final JSONObject sdkData;
            Logger.print("Intersitial AdData : " + data.toString());
            String target = "";

            int type = 0;

            // Stores the opposite of isBacon, so with shortcut mode on, loadAd alternates. After a
            // regular ad the next load takes the shortcut path; after a shortcut ad it goes back
            // to regular ads.
            if (baconEnabled) {
                PrefManager.putBoolean(context, "Key.BACON_INTERSTITIAL_VISIBLE", !isBacon);
            }

            // The dialog is shown before its content is set. If the activity is finishing, the
            // content is still built but never shown. A context that isn't an Activity makes the
            // cast throw, which ends in the catch below.
            if (context != null && !((Activity)context).isFinishing()) {
                show();
            }

            // Image branch for empty, NORMAL, FULL and SHORTCUT types, and for a VIDEO type whose
            // video request already failed; any other type value goes to the video branch at the
            // end.
            if (TextUtils.isEmpty(popupType)
                || popupType.equals(Key.INTERSTITIAL_TYPE.NORMAL.toString())
                || popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())
                || popupType.equals(Key.INTERSTITIAL_TYPE.SHORTCUT.toString())
                || videoFailed) {


                final JSONArray jsonArray;
                if (!isBacon) {
                    JSONArray clients = data.getJSONArray("client");
                    JSONObject client = clients.getJSONObject(0);
                    JSONArray jsonArray1 = client.getJSONArray("data");
                    jsonArray = jsonArray1;
                    target = client.optString("target");
                } else {
                    jsonArray = null;
                }
                // Falls back to the inset size. The flag is then cleared, so the next loadAd on
                // this dialog asks for video again.
                if (videoFailed) {
                    applyWindowSize(false);
                }
                videoFailed = false;

                if (!isBacon) {
                    sdkData = jsonArray.getJSONObject(0);
                } else {
                    sdkData = data;
                }

                // A non-empty pcode selects the product layout further down; an empty one selects
                // one of the three site layouts.
                String pcode = sdkData.optString("pcode");
                String adUrl = "";
                String siteUrl = sdkData.optString("site_url");
                String userId = sdkData.optString("user_id");
                if (isBacon) {
                    // Shortcut links get the stored AUID and a bacon_drc=Y marker. Regular ads use
                    // drcUrl when present, otherwise the server host plus purl. In every case
                    // "&au_id=" is appended directly, so the base link must already carry a query
                    // string.
                    adUrl = sdkData.optString("drc_link") + "&au_id=" + PrefManager.getString(context, "Key.AUID") + "&bacon_drc=Y";
                } else {
                    if (TextUtils.isEmpty(sdkData.optString("drcUrl"))) {
                        adUrl = "http://www.adserver.example" + sdkData.optString("purl") + "&au_id=" + PrefManager.getString(context, "Key.AUID");
                    } else {
                        adUrl = sdkData.optString("drcUrl") + "&au_id=" + PrefManager.getString(context, "Key.AUID");
                    }
                }
                // Only shortcut entries carry a URL-encoded title and site code, so only they are
                // decoded; regular ads use site_name and an empty site code.
                final String title = isBacon ? URLDecoder.decode(sdkData.optString("site_title"), "UTF-8") : sdkData.optString("site_name");
                String siteCode = isBacon ? URLDecoder.decode(sdkData.optString("site_code"), "UTF-8") : "";
                String increaseViewKey = sdkData.optString("increaseViewKey");

                // type indexes this array. It stays 0 except in the case below, where nextInt(2) +
                // 1 gives 1 or 2.
                int[] types = { R.layout.fennera_interstitial_bg, R.layout.fennera_interstitial_bg2, R.layout.fennera_interstitial_bg3 };
                // Product ads without full-size images get one of the two alternative layouts at random
                if (!isBacon && TextUtils.isEmpty(pcode)) {
                    // lastIndexOf returns -1 for an empty field, so a missing image passes this
                    // test; a present URL passes only if its last dot falls before index 30.
                    // Example: both fields empty give -1 < 30 twice, so the layout is picked at
                    // random.
                    if (sdkData.optString("mimg_720_1230").lastIndexOf(".") < 30 && sdkData.optString("mimg_800_1500").lastIndexOf(".") < 30) {
                        Random random = new Random();
                        type = random.nextInt(2) + 1;
                    }
                }
                // Replaces any content from an earlier render. The ids looked up next are expected
                // in each of the three background layouts.
                setContentView(types[type]);

                fullImageLayout = (RelativeLayout) findViewById(R.id.fullimg_layout);
                contentLayout = (LinearLayout) findViewById(R.id.t_layout);
                findViewById(R.id.btn_layout).setOnClickListener(this);

                // The impression log is sent only when the ad has an increaseViewKey. It uses the
                // stored intro s value and the client target, which is empty for shortcut ads.
                if (!TextUtils.isEmpty(increaseViewKey)) {
                    String impressUrl = "http://www.adserver.example/servlet/API/ver2.0/JSON/sNo/" + PrefManager.getString(context, "Key.FENNERA_MEDIA_INTRO_S_VALUE") + "/VIEW";
                    NetworkUtils.sendViewLog(impressUrl, increaseViewKey, target);
                }


                // Final copies so the click listener and the delayed shortcut log below can
                // capture them.
                final String linkUrl = adUrl;
                final String viewId = userId;
                final String logSiteCode = siteCode;
                final String logSiteUrl = siteUrl;

                if (TextUtils.isEmpty(pcode)) {
                    // Layout 0 serves every shortcut ad and every site ad that has a full-size
                    // image; layouts 1 and 2 come only from the random pick above.
                    if (type == 0) {
                        findViewById(R.id.fennera_light).setVisibility(View.INVISIBLE);
                        View.inflate(context, R.layout.interstitial_fennera_ad_layout, contentLayout);

                        final ImageView blurImg = (ImageView) contentLayout.findViewById(R.id.blur_img);
                        final ImageView tImg = (ImageView) contentLayout.findViewById(R.id.t_img);
                        TextView tTitleText = (TextView) contentLayout.findViewById(R.id.t_title);
                        LinearLayout tDescView = (LinearLayout) contentLayout.findViewById(R.id.desc_fennera_layout);
                        TextView tDescText = (TextView) contentLayout.findViewById(R.id.t_desc);

                        // White background for the site layout; the product layout below uses
                        // light grey instead.
                        if (fullImageLayout != null) {
                            fullImageLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        }

                        tTitleText.setText(title);

                        // desc_web wins when present; otherwise site_desc1 is used, URL-decoded
                        // for shortcut entries.
                        String desc = sdkData.optString("desc_web");
                        if (TextUtils.isEmpty(desc)) {
                            desc = isBacon ? URLDecoder.decode(sdkData.optString("site_desc1")) : sdkData.optString("site_desc1");
                        }
                        tDescText.setText(desc);

                        // Ordered by preference: the two full-size images first, then smaller
                        // ones, then the generic img.
                        final String[] imageUrls = { sdkData.optString("mimg_720_1230"), sdkData.optString("mimg_800_1500"), sdkData.optString("mimg_640_350"),
                                sdkData.optString("mimg_850_800"), sdkData.optString("mimg_250_250"), sdkData.optString("img")
                        };
                        // Uses the first URL ending in jpg, png or gif, then breaks. For an empty
                        // entry lastIndexOf is -1, so substring(0) gives "" and the entry is
                        // skipped; a URL ending in "jpeg" is skipped too.
                        for (int i = 0; i < imageUrls.length; i++) {
                            String ext = imageUrls[i].substring(imageUrls[i].lastIndexOf(".") + 1);
                            if (ext.equals("jpg") || ext.equals("png") || ext.equals("gif")) {
                                // A full-size image (index 0 or 1) hides the text block and fills
                                // fullImageLayout with a new match-parent ImageView.
                                if (i < 2) {
                                    contentLayout.setVisibility(View.GONE);

                                    ImageView imageView = new ImageView(context);
                                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    fullImageLayout.addView(imageView);

                                    p.a(context)
                                            .a(CommonUtils.urlProtocolCheck(imageUrls[i]))
                                            .a()
                                            .a(imageView);
                                } else {
                                    // Only the index-2 image turns on the description row; indexes
                                    // 3 to 5 leave it as the layout file sets it.
                                    if (i == 2) {
                                        tDescView.setVisibility(View.VISIBLE);
                                    }

                                    // The chosen URL goes to tImg as is and to blurImg through
                                    // BlurTransform with radius 20; the blurred request's callback
                                    // then resizes tImg.
                                    if (blurImg != null) {
                                        p.a(context)
                                                .a(CommonUtils.urlProtocolCheck(imageUrls[i]))
                                                .a()
                                                .a(tImg);

                                        // Copy of the loop index for the anonymous callbacks. The
                                        // loop breaks right after, so it holds the chosen URL's
                                        // index.
                                        final int index = i;
                                        p.a(context)
                                                .a(CommonUtils.urlProtocolCheck(imageUrls[i]))
                                                .a(new BlurTransform(context, 20))
                                                .f()
                                                .a()
                                                .a(blurImg, new f() {
                                                    // Once the blurred request succeeds, the same URL is
                                                    // requested again as a Bitmap so tImg can be sized
                                                    // from its real dimensions.
                                                    @Override
                                                    public void a() {
                                                        p.a(context)
                                                                .a(CommonUtils.urlProtocolCheck(imageUrls[index]))
                                                                .a(new d_2() {
                                                                    @Override
                                                                    public void a(@NonNull Bitmap bitmap, @NonNull
                                                                            p.d_2 from) {
                                                                        int width = bitmap.getWidth();
                                                                        int height = bitmap.getHeight();

                                                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tImg.getLayoutParams();
                                                                        // A landscape bitmap fills the width, and its height
                                                                        // is scaled by blurImg's width; a portrait one fills
                                                                        // the height, and its width is scaled by blurImg's
                                                                        // height. Example: an 800×400 bitmap with blurImg
                                                                        // 1000 px wide gives a height of 400 × 1000/800 =
                                                                        // 500.
                                                                        if (width > height) {
                                                                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                                            params.height = (int) (height * ((float) blurImg.getWidth() / width));
                                                                        } else {
                                                                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                                                            params.width = (int) (width * ((float) blurImg.getHeight() / height));
                                                                        }
                                                                        tImg.setLayoutParams(params);
                                                                        tImg.setImageBitmap(bitmap);
                                                                    }

                                                                    @Override
                                                                    public void a(@Nullable Drawable placeHolderDrawable) {

                                                                    }

                                                                    @Override
                                                                    public void a(@NonNull Exception e, @Nullable Drawable errorDrawable) {

                                                                    }
                                                                });
                                                    }

                                                    // If the blurred request fails, tImg is set to full
                                                    // width and requested again without blur.
                                                    @Override
                                                    public void a(@NonNull Throwable e) {
                                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tImg.getLayoutParams();
                                                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                        tImg.setLayoutParams(params);

                                                        p.a(context)
                                                                .a(CommonUtils.urlProtocolCheck(imageUrls[index]))
                                                                .a()
                                                                .d()
                                                                .a(tImg);
                                                    }
                                                });
                                    }
                                }
                                break;
                            }
                        }

                        // The shortcut panel is set up in a runnable posted to the current
                        // thread's queue, so it runs after renderAd returns.
                        if (isBacon) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ((RelativeLayout) findViewById(R.id.bacon_bg)).setVisibility(View.VISIBLE);

                                    // Stored in the field because the click listener reads it.
                                    baconCheckBox = (CheckBox) findViewById(R.id.bacon_check);
                                    if (baconCheckBox != null) {
                                        // Each change writes the choice to
                                        // Key.BACON_INTERSTITIAL_CHECKABLE, which updateBaconState
                                        // reads on the next refresh. It also updates baconEnabled
                                        // at once and stores the current date from DateUtils.
                                        baconCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                                                PrefManager.putBoolean(context, "Key.BACON_INTERSTITIAL_CHECKABLE", checked);
                                                baconEnabled = checked;
                                                PrefManager.putString(context, "Key.BACON_CHECKABLE_DATE", DateUtils.getCurrentDate());
                                            }
                                        });
                                        // A title shorter than six characters is named in the
                                        // label; a longer or null title gets the generic label.
                                        // Example: a five-character title is included, a
                                        // six-character one isn't.
                                        if (title != null && title.length() < 6) {
                                            baconCheckBox.setText(title + " 의 바로가기를 설치합니다.");
                                        } else {
                                            baconCheckBox.setText("해당 사이트의 바로가기를 설치합니다.");
                                        }
                                    }
                                }
                            });
                        } else {
                            ((RelativeLayout) findViewById(R.id.bacon_bg)).setVisibility(View.GONE);
                        }
                    } else if (type == 1 || type == 2) {
                        // Type 1 inflates layout 2 and type 2 inflates layout 3, both into
                        // contentLayout.
                        View.inflate(context, type == 1 ? R.layout.interstitial_fennera_ad_layout2 : R.layout.interstitial_fennera_ad_layout3, contentLayout);

                        ImageView tLogo1 = (ImageView) contentLayout.findViewById(R.id.logo1_img);
                        ImageView tLogo2 = (ImageView) contentLayout.findViewById(R.id.logo2_img);
                        ImageView tImg = (ImageView) contentLayout.findViewById(R.id.t_img);
                        ImageView tBtn = (ImageView) contentLayout.findViewById(R.id.t_btn);
                        TextView tTitle = (TextView) contentLayout.findViewById(R.id.t_title);
                        TextView tDesc = (TextView) contentLayout.findViewById(R.id.t_desc);

                        String logo1 = sdkData.optString("logo2");
                        String logo2 = sdkData.optString("schon_logo");

                        final String[] imageUrls = { sdkData.optString("mimg_850_800"), sdkData.optString("mimg_250_250"), sdkData.optString("img") };
                        // Same first-matching-extension rule as the site layout, applied only to
                        // the three smaller images.
                        for (int i = 0; i < imageUrls.length; i++) {
                            String ext = imageUrls[i].substring(imageUrls[i].lastIndexOf(".") + 1);
                            if (ext.equals("jpg") || ext.equals("png") || ext.equals("gif")) {
                                p.a(context)
                                        .a(CommonUtils.urlProtocolCheck(imageUrls[i]))
                                        .a()
                                        .d()
                                        .a(tImg);
                                break;
                            }
                        }

                        if (!TextUtils.isEmpty(logo1)) {
                            p.a(context)
                                    .a(!logo1.startsWith("http://") && !logo1.startsWith("https://") ? "http://img.adimages.example/ad/imgfile/" + logo1 : logo1)
                                    .a(tLogo1);
                        }

                        if (!TextUtils.isEmpty(logo2)) {
                            p.a(context)
                                    .a("http://" + logo2)
                                    .a(tLogo2);
                        }
                        // The click image is a drawable resource that matches the layout variant.
                        p.a(context)
                                .a(type == 1 ? R.drawable.interstitial_click_2 : R.drawable.interstitial_click_3)
                                .a(tBtn);

                        // The title falls back from desc to the product name pnm; the description
                        // falls back from site_desc1 to site_desc2.
                        String adTitle = sdkData.optString("desc");
                        if (TextUtils.isEmpty(adTitle))
                            adTitle = sdkData.optString("pnm");

                        String desc = sdkData.optString("site_desc1");
                        if (TextUtils.isEmpty(desc))
                            desc = sdkData.optString("site_desc2");

                        tTitle.setText(adTitle);
                        tDesc.setText(desc);
                    }
                } else {
                    // Product layout: hides the shortcut panel when present and shows the
                    // fennera_light view, which the site layout hides.
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.bacon_bg);
                    if (layout != null) {
                        layout.setVisibility(View.GONE);
                    }

                    findViewById(R.id.fennera_light).setVisibility(View.VISIBLE);
                    View.inflate(context, R.layout.interstitial_sr_layout, contentLayout);
                    fullImageLayout.setBackgroundColor(Color.parseColor("#eaeaea"));

                    ImageView logo = (ImageView) contentLayout.findViewById(R.id.t_logo);
                    ImageView tImg = (ImageView) contentLayout.findViewById(R.id.t_img);
                    TextView tTitle = (TextView) contentLayout.findViewById(R.id.t_title);
                    TextView price = (TextView) contentLayout.findViewById(R.id.t_price);
                    TextView company = (TextView) contentLayout.findViewById(R.id.t_title1);
                    TextView site = (TextView) contentLayout.findViewById(R.id.t_title2);
                    final ImageView blurImg = (ImageView) contentLayout.findViewById(R.id.blur_img);
                    final RelativeLayout imageLayout = (RelativeLayout) contentLayout.findViewById(R.id.image_layout);

                    String logoImg = sdkData.optString("logo2");
                    if (!TextUtils.isEmpty(logoImg)) {
                        p.a(context)
                                .a(!logoImg.startsWith("http://") && !logoImg.startsWith("https://") ? "http://img.adimages.example/ad/imgfile/" + logoImg : logoImg)
                                .a(logo);
                    }

                    String productName = sdkData.optString("pnm");
                    String productPrice = sdkData.optString("price");
                    String siteName = sdkData.optString("site_name");
                    String siteDesc = sdkData.optString("site_desc");
                    String siteDesc1 = sdkData.optString("site_desc1");
                    // An empty product name falls back to site_desc1.
                    if (TextUtils.isEmpty(productName)) {
                        productName = siteDesc1;
                    }

                    company.setText(siteName);
                    site.setText(siteDesc);
                    tTitle.setText(productName);
                    // The price is shown only when present, formatted by
                    // CommonUtils.getCommaNumeric and followed by the R.string.fennera_won text.
                    if (!TextUtils.isEmpty(productPrice)) {
                        price.setText(CommonUtils.getCommaNumeric(productPrice) + context.getResources().getString(R.string.fennera_won));
                    }

                    String imgUrl = sdkData.optString("img");
                    if (!TextUtils.isEmpty(imgUrl)) {
                        if (!imgUrl.startsWith("http")) {
                            imgUrl = "http://" + imgUrl;
                        }

                        // Makes the image area square: its width is the window width minus its
                        // side margins, and its height matches. Example: a 960 px window with 24
                        // px margins on each side gives a 912 × 912 area.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
                        params.width = getWindow().getAttributes().width - params.leftMargin - params.rightMargin;
                        params.height = params.width;
                        imageLayout.setLayoutParams(params);


                        final String finalImgUrl = imgUrl;
                        // When there is a blur view, two requests run for this URL. One is the
                        // blurred backdrop, whose success callback asks for the sharp bitmap
                        // again; the other is imageTarget below, which runs in either case.
                        if (blurImg != null) {
                            p.a(context)
                                    .a(CommonUtils.urlProtocolCheck(imgUrl))
                                    .a(new BlurTransform(context, 20))
                                    .f()
                                    .a()
                                    .a(blurImg, new f() {
                                        @Override
                                        public void a() {
                                            // Cleared before this request and set when a bitmap
                                            // arrives, so the delayed fallback below runs only if
                                            // neither request has delivered.
                                            imageLoaded = false;
                                            d_2 target = new d_2() {
                                                @Override
                                                public void a(@NonNull Bitmap bitmap, @NonNull p.d_2 from) {
                                                    imageLoaded = true;
                                                    tImg.setImageBitmap(bitmap);
                                                }

                                                @Override
                                                public void a(@Nullable Drawable placeHolderDrawable) {
                                                    // 500 ms after the placeholder stage, if still no
                                                    // bitmap has arrived, tImg is requested directly as
                                                    // a fallback.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!imageLoaded) {
                                                                p.a(context)
                                                                        .a(CommonUtils.urlProtocolCheck(finalImgUrl))
                                                                        .a()
                                                                        .d()
                                                                        .a(tImg);
                                                            }
                                                        }
                                                    }, 500);
                                                }

                                                @Override
                                                public void a(@NonNull Exception e, @Nullable Drawable errorDrawable) {
                                                    // On error, tImg gets a direct request for the same
                                                    // URL.
                                                    p.a(context)
                                                            .a(CommonUtils.urlProtocolCheck(finalImgUrl))
                                                            .a()
                                                            .d()
                                                            .a(tImg);
                                                }
                                            };
                                            p.a(context)
                                                    .a(CommonUtils.urlProtocolCheck(finalImgUrl))
                                                    .a(target);
                                        }

                                        @Override
                                        public void a(@NonNull Throwable e) {
                                            p.a(context)
                                                    .a(CommonUtils.urlProtocolCheck(finalImgUrl))
                                                    .a()
                                                    .d()
                                                    .a(tImg);
                                        }
                                    });
                        } else {
                            // Without a blur view, only imageTarget sets the image.
                            imageLoaded = false;
                        }
                        // Same handling as the inner target above: set the bitmap, retry after 500
                        // ms if none arrived, retry directly on error.
                        d_2 imageTarget = new d_2() {
                            @Override
                            public void a(@NonNull Bitmap bitmap, @NonNull p.d_2 from) {
                                imageLoaded = true;
                                tImg.setImageBitmap(bitmap);
                            }

                            @Override
                            public void a(@Nullable Drawable placeHolderDrawable) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!imageLoaded) {
                                            p.a(context)
                                                    .a(CommonUtils.urlProtocolCheck(finalImgUrl))
                                                    .a()
                                                    .d()
                                                    .a(tImg);
                                        }
                                    }
                                }, 500);
                            }

                            @Override
                            public void a(@NonNull Exception e, @Nullable Drawable errorDrawable) {
                                p.a(context)
                                        .a(CommonUtils.urlProtocolCheck(finalImgUrl))
                                        .a()
                                        .d()
                                        .a(tImg);
                            }
                        };
                        p.a(context)
                                .a(CommonUtils.urlProtocolCheck(imgUrl))
                                .a(imageTarget);
                    }
                }

                // Set for every image-branch layout. A tap reports ADCLICK and opens the ad link.
                // For a shortcut ad with the box checked, it also schedules one shortcut log 5000
                // ms later.
                fullImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
                        }
                        NetworkUtils.openUrl(context, linkUrl);

                        if (isBacon && baconCheckBox != null && baconCheckBox.isChecked() && !baconSent) {
                            // Set before posting, so repeated taps within the five seconds don't
                            // queue more logs; the later assignment in the runnable leaves it
                            // true.
                            baconSent = true;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The log is dropped when no bacon s value is stored.
                                    String sValue = PrefManager.getString(context, "Key.FENNERA_MEDIA_BACON_S_VALUE");
                                    if (TextUtils.isEmpty(sValue))
                                        return;
                                    String logUrl = "http://www.adserver.example/servlet/API/ver2.0/JSON/sNo/" + sValue + "/BACON";
                                    NetworkUtils.sendBaconLog(context, logUrl, "http://www.adserver.example/api/bacon/sdkLog/", logSiteUrl, viewId, logSiteCode);
                                    baconSent = true;
                                }
                            }, 5000);
                        }
                    }
                });
            } else {
                // Video branch. An ad_type containing "600" selects the alternate video layout,
                // whose progress bar is not looked up, so progressBar keeps its earlier value.
                String adType = URLDecoder.decode(data.optString("ad_type"), "UTF-8");
                if (!TextUtils.isEmpty(adType) && adType.contains("600")) {
                    setContentView(R.layout.interstitial_video_600_layout);
                } else {
                    setContentView(R.layout.interstitial_video_layout);
                    progressBar = (ProgressBar) findViewById(R.id.pb);
                }
                findViewById(R.id.btn_layout).setOnClickListener(this);

                // introWebView may be missing from the chosen layout, hence its null checks below;
                // the other three views are used without checks.
                final WebView introWebView = (WebView) findViewById(R.id.web_view);
                topWebView = (WebView) findViewById(R.id.top_web_view);
                videoView = (VideoView) findViewById(R.id.t_video);
                skipText = (TextView) findViewById(R.id.skip_tv);
                // Has to follow the videoView and skipText lookups, because the listeners use
                // both.
                setupVideoListeners();

                // The lower web view loads drcUrl only after the top page has finished.
                final String drcUrl = URLDecoder.decode(data.optString("drcUrl"), "UTF-8");

                clickUrl = URLDecoder.decode(data.optString("cUrl"), "UTF-8");
                playUrl = URLDecoder.decode(data.optString("play_url"), "UTF-8");
                boolean animation = data.optBoolean("animation");
                // No play URL, or an animation ad, means no native video: the top web view takes
                // the whole area and the VideoView is hidden.
                if (TextUtils.isEmpty(playUrl) || animation) {
                    resetWebViewLayout();
                    videoView.setVisibility(View.GONE);
                } else {
                    // Rewrites one specific player-page prefix to its API form; other URLs pass
                    // through unchanged.
                    playUrl = playUrl.replace("http://play.wecandeo.com/video/v/?key", "http://api.wecandeo.com/video?k");
                    // Posted so the URI is set after the current message; playback then starts
                    // from onPrepared.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setVideoURI(Uri.parse(playUrl));
                        }
                    });
                }

                WebSettings settings = topWebView.getSettings();
                settings.setBuiltInZoomControls(false);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setSaveFormData(true);
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);

                // Sends the top page's progress and title to the host activity and opens pop-up
                // links outside the dialog.
                final VideoWebChromeClient chromeClient = new VideoWebChromeClient();
                topWebView.setWebChromeClient(chromeClient);

                // The lower intro web view starts loading drcUrl only when the top page has
                // finished.
                topWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        if (introWebView != null) {
                            introWebView.loadUrl(drcUrl);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        if (!url.contains("au_id=")) {
                            if (url.contains("?"))
                                uri = Uri.parse(url + "&au_id=" + PrefManager.getString(context, "Key.AUID"));
                            else
                                uri = Uri.parse(url + "?au_id=" + PrefManager.getString(context, "Key.AUID"));
                        }

                        intent.setData(uri);

                        NetworkUtils.openUrl(context, uri.toString());
                        return true;
                    }
                });

                topWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                // An animation ad embeds a fixed player iframe; otherwise the decoded html field
                // is the page.
                final String adHtml = animation ?
                        "<iframe name=\"elpPlayer\" id=\"elpPlayer\" style=\"position: relative; margin: 0px auto; display: block;\" " +
                                "src=\"http://www.adserver.example/servlet/adPlayLinkBanner?s=17646&elpAdView=true\" marginheight=\"0\" " +
                                "marginwidth=\"0\" scrolling=\"no\" width=\"100%\" height=\"100%\" frameborder=\"0\"></iframe>\n" :
                        URLDecoder.decode(data.optString("html"), "UTF-8");
                // Errors while loading here are swallowed, which leaves the top web view empty.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            topWebView.loadDataWithBaseURL(null, adHtml, "text/html", "utf-8", "about:blank");
                        } catch (Exception e) {

                        }
                    }
                });

                // Returning true consumes every touch, so taps on the video have no effect.
                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });

                if (introWebView != null) {
                    // The lower web view only drives the progress bar: shown when a page starts,
                    // updated on each progress value and hidden at 100.
                    introWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView webView, String url) {

                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    introWebView.getSettings().setJavaScriptEnabled(true);
                    introWebView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            if (progressBar != null) {
                                progressBar.setProgress(newProgress);
                            }
                            if (newProgress == 100) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure while building the content is reported through onLoadedAdInfo(false, …)
            // with the exception text, and the dialog is closed.
            e.printStackTrace();
            if (callback != null) {
                callback.onLoadedAdInfo(false, e.toString());
            }
            dismiss();
        }
    }

    /**
     * Turns the shortcut path on only when all three hold: the stored popup type is SHORTCUT,
     * Key.BACON_INTERSTITIAL_CHECKABLE is true, and a bacon s value is stored. In every other case
     * it stays false.
     */
    private void updateBaconState() {
        baconEnabled = false;

        // This local shadows the popupType field, so the field is not changed here.
        String popupType = PrefManager.getString(context, "Key.INTERSTITIAL_POPUP_TYPE");
        if (!TextUtils.isEmpty(popupType) && popupType.equals(Key.INTERSTITIAL_TYPE.SHORTCUT.toString())) {
            baconEnabled = true;
            if (!PrefManager.getBoolean(context, "Key.BACON_INTERSTITIAL_CHECKABLE")) {
                baconEnabled = false;
            }
            if (TextUtils.isEmpty(PrefManager.getString(getContext(), "Key.FENNERA_MEDIA_BACON_S_VALUE"))) {
                baconEnabled = false;
            }
        }
    }

    /**
     * Sets the window size, stores the height/width ratio in ratio, and dims what lies behind the
     * dialog. Full screen takes the whole display; otherwise the window is inset.
     */
    private void applyWindowSize(boolean isFullScreen) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (isFullScreen) {
                params.width = displayMetrics.widthPixels;
                params.height = displayMetrics.heightPixels;
            } else {
                // The inset window is 60 dp narrower and 120 dp shorter than the display,
                // converted to pixels by NetworkUtils.dpToPx.
                params.width = displayMetrics.widthPixels - NetworkUtils.dpToPx(context, 60);
                params.height = displayMetrics.heightPixels - NetworkUtils.dpToPx(context, 120);

                // When there is an on-screen navigation bar, its height is added back.
                if (hasSoftNavigationBar()) {
                    params.height += getNavigationBarHeight();
                }

                // Caps the height at 1.74 times the width. Example: 900 × 1700 gives 1700/900 ≈
                // 1.89, so the height becomes (int)(900 × 1.74) = 1566.
                if ((float) params.height / params.width > 1.74) {
                    params.height = (int) (params.width * 1.74);
                }
            }
            ratio = (float) params.height / params.width;

            // A negative stored dim amount falls back to 0.6.
            float dimValue = PrefManager.getDimAmount(context);
            if (dimValue < 0)
                dimValue = 0.6f;

            params.dimAmount = dimValue;

            // FLAG_DIM_BEHIND is what makes dimAmount take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
        }
    }

    /**
     * Infers an on-screen navigation bar when the device has neither a permanent menu key nor a
     * hardware back key.
     */
    private boolean hasSoftNavigationBar() {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the platform's navigation_bar_height dimension and returns 0 when that resource isn't
     * found.
     */
    private int getNavigationBarHeight() {
        Resources resources = context.getResources();

        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * Connects videoView to skipText, the countdown and sendChargeLog; both views have to be set
     * before it is called.
     */
    private void setupVideoListeners() {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Charges the full duration in whole seconds: 15,400 ms gives "15".
                int duration = videoView.getDuration() / 1000;
                chargeSeconds = String.format("%d", duration);

                sendChargeLog("all");

                videoView.setVisibility(View.GONE);
                skipText.setVisibility(View.GONE);
            }
        });
        // Returning false leaves info events to the default handling.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                skipText.setVisibility(View.INVISIBLE);
                // Starts playback only if it isn't already running, so a repeated prepare doesn't
                // restart the countdown. It also clears the background and resets elapsedSeconds.
                if (!videoView.isPlaying()) {
                    videoView.start();
                    // Color.alpha(0) is 0, a fully transparent colour, so any placeholder
                    // background disappears.
                    videoView.setBackgroundColor(Color.alpha(0));
                    elapsedSeconds = 0;
                    startSkipCountdown();
                }
            }
        });
        // Hides the video and the skip label. Returning true marks the error as handled, so the
        // completion listener isn't called and no charge log is sent.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                skipText.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);

                return true;
            }
        });
    }

    /**
     * Schedules one tick a second later and re-arms itself until the label shows the skip text;
     * removing callbacks first keeps at most one tick pending. With skipDelaySeconds 5, ticks 1 to
     * 5 show 4, 3, 2, 1, 0, and tick 6, about six seconds after start, shows " Skip ".
     */
    private void startSkipCountdown() {
        if (handler == null)
            handler = new Handler();
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A tick while the video is paused or stopped does nothing and schedules no
                // further tick, so the countdown stops there.
                if (videoView.isPlaying()) {
                    elapsedSeconds++;
                    if (elapsedSeconds < skipDelaySeconds + 1) {
                        if (skipText.getVisibility() != View.VISIBLE) {
                            skipText.setVisibility(View.VISIBLE);
                        }
                        // Removes the skip listener during the count; the startSkipCountdown call
                        // that follows installs it again.
                        if (skipText.hasOnClickListeners()) {
                            skipText.setOnClickListener(null);
                        }
                        skipText.setText((skipDelaySeconds - elapsedSeconds) + "초 후 Skip ");
                        startSkipCountdown();
                    } else {
                        skipText.setText(" Skip ");
                    }
                }
            }
        }, 1000);
        // Installed on every call. It acts only once the label reads exactly " Skip ", so taps
        // during the count are ignored.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skipText.getText().equals(" Skip ")) {
                    // Charges only the part watched, in whole seconds: stopping at 7,900 ms gives
                    // "7".
                    int duration = videoView.getCurrentPosition() / 1000;
                    chargeSeconds = String.format("%d", duration);

                    sendChargeLog("all");

                    videoView.stopPlayback();

                    videoView.setVisibility(View.GONE);
                    skipText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The new match-parent params replace the existing ones and drop any rules or margins from the
     * layout file. Does nothing until the video branch has found topWebView.
     */
    private void resetWebViewLayout() {
        if (topWebView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            topWebView.setLayoutParams(params);
        }
    }

    /**
     * Chrome client for the top web view. It forwards progress and titles to the host activity and
     * opens pop-up links outside the dialog.
     */
    class VideoWebChromeClient extends WebChromeClient {

        private View loadingView;

        private VideoWebChromeClient() {
        }

        /**
         * progress × 100 maps 0–100 onto the 0–10000 scale of the window progress feature.
         */
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            ((Activity) context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
        }

        /**
         * Page titles become the host activity's title.
         */
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            ((Activity) context).setTitle(title);
        }

        // popup 링크 연결
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Reads the focused link through requestFocusNodeHref and opens it outside the dialog,
            // with the AUID added as in the top web view; no new window is created. Exceptions are
            // printed, and true is still returned.
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);

                Message m = view.getHandler().obtainMessage();
                view.requestFocusNodeHref(m);
                String url = m.getData().getString("url");
                Uri uri = Uri.parse(url);
                if (!url.contains("au_id=")) {
                    if (url.contains("?"))
                        uri = Uri.parse(url + "&au_id=" + PrefManager.getString(context, "Key.AUID"));
                    else
                        uri = Uri.parse(url + "?au_id=" + PrefManager.getString(context, "Key.AUID"));

                }
                browserIntent.setData(uri);

                NetworkUtils.openUrl(context, uri.toString());
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
            return true;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first use and reused for later calls.
            if (loadingView == null) {
                loadingView = LayoutInflater.from(context).inflate(R.layout.video_loading_progress, null);
            }
            return loadingView;
        }

        /**
         * Empty, so requests to show video full screen are ignored.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

        /**
         * Asks with a dialog that shows the origin: OK grants, Cancel or back denies. The final
         * false argument means the choice is not remembered.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(context)
                    .setMessage(origin)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

    }

    /**
     * Reads the popup type again, resizes the window and recomputes baconEnabled. loadAd depends
     * on baconEnabled, so this should run before loadAd for the shortcut path to be taken.
     */
    public void refresh() {
        popupType = PrefManager.getString(context, "Key.INTERSTITIAL_POPUP_TYPE");
        applyWindowSize(popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString()) ? true : false);
        updateBaconState();
    }

    /**
     * With checkCache true it only preloads: it confirms stored shortcut URLs or a fresh cache, or
     * fetches and stores a response, and reports onLoadedAdInfo(true, "") without showing
     * anything. With false it renders a shortcut entry, the cached response or a fresh response,
     * preferred in that order.
     */
    public void loadAd(final boolean checkCache) {
        // The shortcut path needs both baconEnabled and Key.BACON_INTERSTITIAL_VISIBLE, which
        // renderAd flips after each render.
        if (baconEnabled && PrefManager.getBoolean(context, "Key.BACON_INTERSTITIAL_VISIBLE")) {
            String baconUrlList = PrefManager.getString(context, "Key.BACON_URL_LIST_DATA");
            if (checkCache) {
                // For a preload, any stored shortcut URL is enough. With none, shortcut mode and
                // the visible flag are turned off, and the regular path below runs.
                int urlSize = NetworkUtils.getUrlCount(baconUrlList);
                if (urlSize > 0) {
                    if (callback != null) {
                        callback.onLoadedAdInfo(true, "");
                    }
                    return;
                } else {
                    baconEnabled = false;
                    PrefManager.putBoolean(context, "Key.BACON_INTERSTITIAL_VISIBLE", false);
                }
            } else {
                if (!TextUtils.isEmpty(baconUrlList)) {
                    // The shortcut entry's JSON comes from NetworkUtils.getBaconData. If it is
                    // empty, regular ads follow; if it doesn't parse, the method returns without
                    // any callback.
                    String baconData = NetworkUtils.getBaconData(baconUrlList);
                    if (!TextUtils.isEmpty(baconData)) {
                        baconSent = false;
                        try {
                            JSONObject jsonObject = new JSONObject(baconData);
                            renderAd(jsonObject, true);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            }
        }

        // Example: data cached at time t is cleared by a call at t + 3,600,001 ms, since that
        // exceeds t + 3,600,000.
        long cacheTime = PrefManager.getLong(context, "Key.INTERSTITIAL_CACHE_DATA_TIME");
        // Cached ad data expires after one hour
        if (System.currentTimeMillis() > cacheTime + (1000 * 60 * 60)) {
            PrefManager.putString(context, "Key.INTERSTITIAL_CACHE_DATA", "");
        }

        final String cacheData = PrefManager.getString(context, "Key.INTERSTITIAL_CACHE_DATA");
        if (!TextUtils.isEmpty(cacheData)) {
            // A preload that finds fresh cached data reports success and dismisses; the data stays
            // for the next render.
            if (checkCache) {
                if (callback != null) {
                    callback.onLoadedAdInfo(true, "");
                }
                dismiss();
            } else {
                // Rendering uses up the cache: it is cleared after renderAd, so each cached
                // response is shown once. Parse errors are ignored silently.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(cacheData);
                            renderAd(jsonObject, false);
                            PrefManager.putString(context, "Key.INTERSTITIAL_CACHE_DATA", "");
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        } else {

            // Offline: with a callback it reports "noConnectNetwork"; without one it dismisses
            // and, unless preloading, finishes the host activity.
            if (!NetworkUtils.isNetworkConnected(context)) {
                if (callback != null) {
                    callback.onLoadedAdInfo(false, "noConnectNetwork");
                    dismiss();
                } else {
                    dismiss();
                    if (!checkCache) {
                        ((Activity) context).finish();
                    }
                }
                return;
            }

            Map<String, String> params = CommonUtils.getDefaultParams(context);
            params.put("s", PrefManager.getString(context, "Key.FENNERA_MEDIA_INTRO_S_VALUE"));
            String advertisingUrl = "http://www.adserver.example/servlet/adbnMobileBanner";
            // A VIDEO type whose video hasn't failed on this dialog calls the video endpoint with
            // its own s value and flags; everything else uses the banner endpoint with the intro s
            // value.
            if (!TextUtils.isEmpty(popupType) && popupType.equals(Key.INTERSTITIAL_TYPE.VIDEO.toString()) && !videoFailed) {
                params.put("s", "17646");
                params.put("elpAdView", "true");
                params.put("bnType", "front");
                advertisingUrl = "http://www.adserver.example/servlet/adPlayLinkBanner";
            }
            AdHttpClient
                    .request(advertisingUrl, params)
                    .enqueue(new HttpCallback() {
                        @Override
                        public void onResponse(HttpRequest request, HttpResponse response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                try {
                                    String body = response.body().string();
                                    // Only a non-empty body that starts with "{" and lacks the
                                    // test-user marker is parsed. Anything else counts as no fill,
                                    // or as a video fallback for the VIDEO type.
                                    if (!TextUtils.isEmpty(body) && !body.contains("userid=testuser01") && body.startsWith("{")) {
                                        final JSONObject jsonObject = new JSONObject(body);
                                        // Reads as (result_code "200" and play_url present) or not
                                        // VIDEO or videoFailed. Non-video responses are accepted
                                        // whatever their result code, while video responses need
                                        // both.
                                        if (jsonObject.optString("result_code").equals("200")
                                                && !TextUtils.isEmpty(jsonObject.optString("play_url"))
                                                || !popupType.equals(Key.INTERSTITIAL_TYPE.VIDEO.toString())
                                                || videoFailed) {
                                            if (checkCache) {
                                                // A preload stores the JSON and its time, which
                                                // starts the one-hour window checked above.
                                                PrefManager.putString(context, "Key.INTERSTITIAL_CACHE_DATA", jsonObject.toString());
                                                PrefManager.putLong(context, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());
                                                if (callback != null) {
                                                    callback.onLoadedAdInfo(true, "");
                                                }
                                            } else {
                                                // renderAd touches views, so it is posted to the
                                                // main looper rather than run inside the HTTP
                                                // callback; the cache is cleared once it has run.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        renderAd(jsonObject, false);
                                                        PrefManager.putString(context, "Key.INTERSTITIAL_CACHE_DATA", "");

                                                    }
                                                });
                                            }
                                            return;
                                        }

                                        // No playable video: fall back to a regular interstitial
                                        videoFailed = true;
                                        // videoFailed is set before this call, so a later load on
                                        // this dialog skips the video parameters.
                                        // sdk.ShowInterstitial(true) is then called and this
                                        // dialog is dismissed.
                                        sdk.ShowInterstitial(true);
                                        dismiss();
                                        return;
                                    } else {
                                        // Same video fallback when the body itself is unusable;
                                        // other types report "No fill".
                                        if (popupType.equals(Key.INTERSTITIAL_TYPE.VIDEO.toString())
                                                && !videoFailed) {
                                            videoFailed = true;
                                            sdk.ShowInterstitial(true);
                                        } else {
                                            if (callback != null) {
                                                callback.onLoadedAdInfo(false, "No fill");
                                            }
                                        }
                                        dismiss();
                                        return;
                                    }
                                } catch (RuntimeException e) {
                                    // With a callback, the failure is reported and control falls
                                    // through to the dismiss after the if. Without one, it
                                    // dismisses and returns, so the dialog closes either way.
                                    Logger.log("ERROR", "error => " + e.toString());

                                    if (callback != null) {
                                        callback.onLoadedAdInfo(false, e.toString());
                                    } else {
                                        dismiss();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    if (callback != null) {
                                        callback.onLoadedAdInfo(false, e.toString());
                                    } else {
                                        dismiss();
                                        return;
                                    }
                                }
                            } else {
                                // A failed or empty response is reported as "NoConnectNetwork"
                                // before the dialog closes.
                                if (callback != null) {
                                    callback.onLoadedAdInfo(false, "NoConnectNetwork");
                                }
                            }
                            dismiss();
                        }

                        @Override
                        public void onFailure(HttpRequest request, IOException error) {
                            // A transport failure reports the exception text and closes the
                            // dialog.
                            Logger.log("ERROR", "error => " + error.toString());

                            if (callback != null) {
                                callback.onLoadedAdInfo(false, error.toString());
                            }
                            dismiss();
                        }
                    });
        }
    }

    /**
     * Dismisses before reporting CLOSE; the close button reports first and dismisses afterwards.
     */
    @Override
    public void onBackPressed() {
        dismiss();

        if (callback != null) {
            callback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close button: reports CLOSE, empties both containers and, if the video is still visible,
        // calls setupVideoListeners, then dismisses.
        if (id == R.id.btn_layout) {
            if (callback != null) {
                callback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
            }

            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }

            if (fullImageLayout != null) {
                fullImageLayout.removeAllViews();
            }

            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                setupVideoListeners();
            }
            dismiss();
        }
    }

    /**
     * Registered only while the dialog is attached to a window.
     */
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Pausing also cancels the countdown and sets the label to " Skip ", so once the
                // screen returns the video can be skipped right away.
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                    handler.removeCallbacksAndMessages(null);
                    skipText.setText(" Skip ");
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // Resumes only a video that has already started; the countdown is not restarted.
                if (videoView != null && videoView.getCurrentPosition() > 0) {
                    videoView.start();
                }
            }
        }
    };

    /**
     * Registered here and unregistered in onDetachedFromWindow, so the two calls must stay paired.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(screenReceiver);
    }
}
