/*
 * Shows an end-of-session ad popup in a dimmed dialog that is sized from the screen and colored
 * from stored preferences. loadEndingAd chooses where the ad comes from. It uses a stored shortcut
 * ("bacon") list item when that mode is enabled and marked visible, otherwise a cached JSON
 * response under one hour old, otherwise a network request. With onlySaveData set, it only
 * confirms or caches data and reports back. showEndingView shows the dialog, fills the container
 * with one of two layouts depending on whether the ad has a pcode, sends a view log, and makes the
 * thumbnail open the landing URL. Results reach the host through the callback's onLoadedAdInfo and
 * onClickEvent; with no callback, several paths finish the host Activity instead.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.imageloader.BitmapTarget;
import com.imageloader.ImageLoader;
import com.httpmodule.HttpCallback;
import com.httpmodule.HttpRequest;
import com.httpmodule.HttpResponse;
import com.fennera.util.AdHttpClient;
import com.fennera.util.DateUtils;
import com.fennera.util.Logger;
import com.fennera.util.NetworkUtils;
import com.fennera.util.PrefManager;
import com.fennera.sdk.callback.iFenneraEndingPopupCallback;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog listens to its own ok and close buttons. The constructor must run before loadEndingAd
 * because it computes baconEnabled, which loadEndingAd reads first.
 */
class EndingPopupDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private ImageView thumbnailView;
    private final LinearLayout container;

    /**
     * True only when the stored popup type is SHORTCUT, the stored checkable flag is true and a
     * bacon s-value is stored. The bacon checkbox listener can change it later while the dialog is
     * alive.
     */
    private boolean baconEnabled;
    /**
     * Makes the delayed bacon log go out at most once per bacon ad, however often the thumbnail is
     * tapped. loadEndingAd resets it before showing a bacon item.
     */
    private boolean baconLogSent;
    /**
     * Written by the bitmap target so the 500 ms fallback in onPrepareLoad can tell whether the
     * first load has already delivered a bitmap.
     */
    private boolean imageLoaded;
    private CheckBox baconCheckBox;
    private FenneraSDK sdk;

    /**
     * When this is null, close, error and no-network paths finish the host Activity instead of
     * reporting to a listener.
     */
    private iFenneraEndingPopupCallback callback = null;

    /**
     * Builds the view and window and reads preferences. The context is later cast to Activity in
     * several places, so an Activity is expected here.
     */
    public EndingPopupDialog(FenneraSDK sdk, Context context, iFenneraEndingPopupCallback cb) {
        super(context, R.style.ThemeDim);
        this.sdk = sdk;
        this.context = context;
        this.callback = cb;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fennera_ending_popup);

        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.closeBtn).setOnClickListener(this);

        container = findViewById(R.id.t_layout);

        // Coloring is optional: with no stored background color, the layout keeps its own bar and
        // text colors.
        final String hex = PrefManager.getString(context, "Key.FENNERA_ENDING_BG_COLOR");
        if (!TextUtils.isEmpty(hex)) {
            RelativeLayout bar_layout = findViewById(R.id.bar_layout);
            TextView ment = findViewById(R.id.ending_ment);

            try {
                int bgColor = Color.parseColor(hex);
                bar_layout.setBackgroundColor(bgColor);

                // With no stored text color, the text uses each RGB channel inverted and keeps the
                // background's alpha. For example, background #FF336699 gives text #FFCC9966
                // (0xFF-0x33=0xCC, 0xFF-0x66=0x99, 0xFF-0x99=0x66).
                int textColor;
                final String textHex = PrefManager.getString(context, "Key.FENNERA_ENDING_TEXT_COLOR");
                if (!TextUtils.isEmpty(textHex)) {
                    textColor = Color.parseColor(textHex);
                } else {
                    // 배경색의 RGB 반전색을 글자색으로 사용
                    textColor = Color.argb(
                            ((bgColor >> 24) & 0xFF),
                            255 - ((bgColor >> 16) & 0xFF),
                            255 - ((bgColor >> 8) & 0xFF),
                            255 - (bgColor & 0xFF));
                }
                ment.setTextColor(textColor);

            } catch(IllegalArgumentException e) {
                // A parse failure in either stored color lands here. If only the text color is
                // malformed, the bar background has already been applied.
                Toast.makeText(this.context, "#rrggbb 포멧 형식이 아닙니다.", Toast.LENGTH_SHORT).show();
            }
        }

        final DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();

        if (getWindow() != null) {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();

            // The popup leaves a 60 dp horizontal margin and a 120 dp vertical margin in total.
            lp.width = metrics.widthPixels - NetworkUtils.dpToPx(this.context, 60);
            lp.height = metrics.heightPixels - NetworkUtils.dpToPx(this.context, 120);
            // hasSoftNavigationKeys is only a heuristic. When it says the device has on-screen
            // keys, the navigation bar height is added back to the dialog height.
            if (hasSoftNavigationKeys()) {
                lp.height += getNavigationBarHeight();
            }

            // Caps height at 1.74 times width. For example, width 1000 and height 2000 give a
            // ratio of 2.0, so height becomes 1740.
            if (((float)lp.height / (float)lp.width) > 1.74) {
                lp.height = (int) ((double)lp.width * 1.74 );
            }

            // A negative stored dim amount is treated as unset and replaced by 0.6.
            float dimAmount = PrefManager.getDimAmount(this.context);
            if (dimAmount < 0f) dimAmount = 0.6f;
            lp.dimAmount = dimAmount;

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
        }

        checkBaconEnabled();
    }

    /**
     * Starts from false and turns true only for the SHORTCUT type. It then drops back to false if
     * the checkable flag is off or no bacon s-value is stored, so all three conditions must hold.
     */
    private void checkBaconEnabled() {
        baconEnabled = false;
        String type = PrefManager.getString(this.context, "Key.ENDING_POPUP_TYPE");
        // Matches the stored type against the enum constant's string form, so the stored text must
        // equal that exactly.
        if (!TextUtils.isEmpty(type) && type.equals(Key.ENDING_TYPE.SHORTCUT.toString())) {
            baconEnabled = true;

            if (!PrefManager.getBoolean(this.context, "Key.BACON_ENDING_CHECKABLE")) {
                baconEnabled = false;
            }

            String sValue = PrefManager.getString(getContext(), "Key.FENNERA_MEDIA_BACON_S_VALUE");
            if (TextUtils.isEmpty(sValue)) {
                baconEnabled = false;
            }
        }
    }

    /**
     * Shows the dialog first, then parses the data and posts view building to the main thread.
     * isBacon selects a flat bacon item; otherwise the nested client/data response is used. Any
     * exception, including a missing client or data array, dismisses the dialog and reports CLOSE
     * or finishes the Activity.
     */
    private void showEndingView(final JSONObject data, boolean isBacon) {
        try {
            Logger.log("ending data : " + data.toString());
            sdk.isEmptyVideoEndingAd = false;

            JSONArray dataList = null;
            final String landingUrl;
            final String increaseViewKey;
            String target = "";

            JSONObject client = null;
            JSONObject info = null;

            // Clears any earlier ad so a reused dialog never stacks two ad layouts.
            if (container != null) container.removeAllViews();

            // Stores the opposite of isBacon. After a bacon ad the next call skips bacon, and
            // after a regular ad the next call may use bacon again, so the two sources alternate
            // while bacon is enabled.
            if (baconEnabled) {
                PrefManager.put(this.context, "Key.BACON_ENDING_VISIBLE", !isBacon);
            }

            if (context != null) {
                // The dialog is shown only if the host Activity is not finishing; otherwise the
                // close path runs and nothing is rendered.
                if (!((Activity) context).isFinishing()) {
                    Logger.log("ending popup updatUI show!!!");
                    this.show();
                } else {
                    Logger.log("ending popup context error!!!");
                    this.dismiss();
                    if (callback != null)  {
                        callback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
                    } else {
                        ((Activity) context).finish();
                    }
                    return;
                }
            } else {
                Logger.log("ending popup context error!!!");
                this.dismiss();
                if (callback != null)  {
                    callback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
                } else {
                    ((Activity) context).finish();
                }
                return;
            }

            // For regular responses, only the first client and its first data item are used. The
            // client's target feeds the view log.
            if (!isBacon) {
                JSONArray clients = data.getJSONArray("client");
                client = clients.getJSONObject(0);
                dataList = client.getJSONArray("data");
                target = client.optString("target");
            }
            if (!isBacon) info = dataList.getJSONObject(0);
            else info = data;

            final String pcode = info.optString("pcode");
            final String siteUrl = info.optString("site_url");
            final String userId = info.optString("user_id");
            // Landing URL precedence: for bacon, drc_link with a bacon marker. Otherwise drcUrl
            // when present, else the fixed host plus purl. Every variant appends the stored au_id.
            if (isBacon) {
                landingUrl = info.optString("drc_link") + "&au_id=" + PrefManager.getString(this.context, "Key.AUID") + "&bacon_drc=Y";
            } else if (TextUtils.isEmpty(info.optString("drcUrl"))) {
                landingUrl = "http://www.adnetwork.example" + info.optString("purl") + "&au_id=" + PrefManager.getString(this.context, "Key.AUID");
            } else {
                landingUrl = info.optString("drcUrl") + "&au_id=" + PrefManager.getString(this.context, "Key.AUID");
            }

            String siteTitle;
            // Bacon items carry URL-encoded text, so the title and site code are decoded as UTF-8.
            // Regular items use site_name as is.
            if (isBacon) siteTitle = URLDecoder.decode(info.optString("site_title"), "UTF-8");
            else siteTitle = info.optString("site_name");

            String siteCode;
            // The site code is only needed by the bacon log sent after a click, so regular ads
            // leave it empty.
            if (isBacon) siteCode = URLDecoder.decode(info.optString("site_code"), "UTF-8");
            else siteCode = "";

            increaseViewKey = info.optString("increaseViewKey");
            // The view log is sent only when the ad supplies an increaseViewKey, and it is tagged
            // with the client target.
            if (!TextUtils.isEmpty(increaseViewKey)) {
                NetworkUtils.sendViewLog(
                        "http://www.adnetwork.example/servlet/API/ver2.0/JSON/sNo/" + PrefManager.getString(context, "Key.FENNERA_MEDIA_ENDING_S_VALUE") + "/VIEW",
                        increaseViewKey, target);
            }

            final JSONObject adObject = info;
            // Posts to the main looper because this method can be reached from the HTTP callback
            // thread, and views may only be touched on the UI thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(View.VISIBLE);

                    // An empty pcode selects the ad layout with title, description, image and an
                    // optional bacon checkbox. A present pcode selects the product layout with
                    // logo, name and price.
                    if (TextUtils.isEmpty(pcode)) {
                        View.inflate(context, R.layout.ending_ad_layout, container);
                        thumbnailView = container.findViewById(R.id.t_img);

                        final TextView title = container.findViewById(R.id.t_title);
                        final TextView desc = container.findViewById(R.id.t_desc);

                        title.setText(siteTitle);

                        // desc_web is preferred. Without it, site_desc1 is used, URL-decoded only
                        // for bacon items.
                        String desc1 = adObject.optString("desc_web");
                        if (TextUtils.isEmpty(desc1)) {
                            if (isBacon) desc1 = URLDecoder.decode(adObject.optString("site_desc1"));
                            else desc1 = adObject.optString("site_desc1");
                        }
                        desc.setText(desc1);

                        int preferImg = -1;
                        String[] img = new String[] {
                                adObject.optString("mimg_850_800"),
                                adObject.optString("mimg_300_250"),
                                adObject.optString("mimg_250_250"),
                                adObject.optString("mimg_640_350"),
                                adObject.optString("img")
                        };

                        // 확장자가 jpg, png, gif 인 첫 번째 이미지를 사용
                        for (int i = 0; i < img.length; i++) {
                            // The array order sets the priority, and the extension is the text
                            // after the last dot. For example, "a/b.png" yields "png" and matches.
                            // "a/b.jpg?v=1" yields "jpg?v=1" and is skipped.
                            String ext = img[i].substring(img[i].lastIndexOf(".") + 1);
                            if (ext.equals("jpg") || ext.equals("png") || ext.equals("gif")) {
                                preferImg = i;
                                break;
                            }
                        }

                        // If no candidate has an accepted extension, no image is loaded and the
                        // thumbnail stays as the layout defines it.
                        if (preferImg >= 0) {
                            ImageLoader.with(context)
                                    .load(CommonUtils.urlProtocolCheck(img[preferImg]))
                                    .fit()
                                    .centerCrop()
                                    .into(thumbnailView);
                        }

                        if (isBacon) {
                            Logger.log("bacon info : " + adObject.toString());
                            // The checkbox setup is deferred to a later main-thread pass, after
                            // the inflated layout is attached.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    RelativeLayout baconBg = findViewById(R.id.bacon_bg);
                                    baconBg.setVisibility(View.VISIBLE);

                                    baconCheckBox = findViewById(R.id.bacon_check);
                                    if (baconCheckBox != null) {
                                        baconCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                                // Each toggle persists the choice and the current
                                                // date, and updates baconEnabled for this dialog,
                                                // which later loadEndingAd calls read.
                                                PrefManager.put(context, "Key.BACON_ENDING_CHECKABLE", b);
                                                baconEnabled = b;
                                                PrefManager.put(context, "Key.BACON_CHECKABLE_DATE", DateUtils.getCurrentDate());
                                            }
                                        });

                                        // Titles shorter than 6 characters are put into the label.
                                        // Longer or null titles get a generic label.
                                        if (null != siteTitle && siteTitle.length() < 6) {
                                            baconCheckBox.setText(siteTitle + " 의 바로가기를 설치합니다.");
                                        } else {
                                            baconCheckBox.setText("해당 사이트의 바로가기를 설치합니다.");
                                        }
                                    }
                                }
                            });
                        } else {
                            // Regular ads in the ad layout hide the bacon area.
                            RelativeLayout baconBg = findViewById(R.id.bacon_bg);
                            baconBg.setVisibility(View.GONE);
                        }
                    } else {
                        RelativeLayout baconBg = findViewById(R.id.bacon_bg);
                        if (baconBg != null) baconBg.setVisibility(View.GONE);

                        View.inflate(context, R.layout.ending_sr_layout, container);
                        ImageView logo = container.findViewById(R.id.t_logo);
                        thumbnailView = container.findViewById(R.id.t_img);
                        TextView title = container.findViewById(R.id.t_title);
                        TextView price = container.findViewById(R.id.t_price);

                        String logo_url = adObject.optString("logo2");
                        if (!TextUtils.isEmpty(logo_url)) {
                            // A logo value without an http or https scheme is treated as a file
                            // name under the image host.
                            if (!logo_url.startsWith("http://") && !logo_url.startsWith("https://")) logo_url = "http://img.adcdn.example/ad/imgfile/" + logo_url;
                            ImageLoader.with(context)
                                    .load(logo_url)
                                    .into(logo);
                        }

                        String title1 = adObject.optString("pnm");
                        String price1 = adObject.optString("price");

                        // Falls back to site_desc1 when the product name is empty. The price is
                        // shown only when present, formatted by getCommaNumeric and followed by
                        // the currency string resource.
                        title.setText(!TextUtils.isEmpty(title1) ? title1 : adObject.optString("site_desc1"));
                        if (!TextUtils.isEmpty(price1)) price.setText(CommonUtils.getCommaNumeric(price1) + context.getResources().getString(R.string.fennera_won));

                        final String imageUrl = adObject.optString("img");
                        if (!TextUtils.isEmpty(imageUrl)) {
                            // Reset before each load so the fallback timer does not see a flag
                            // left over from an earlier ad.
                            imageLoaded = false;
                            final BitmapTarget target = new BitmapTarget() {
                                @Override
                                public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ImageLoader.LoadedFrom from) {
                                    imageLoaded = true;
                                    // Makes the image square at the dialog width minus the side
                                    // margins. For example, a 900 px window with 20 px margins
                                    // gives 860 x 860.
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbnailView.getLayoutParams();
                                    layoutParams.width = getWindow().getAttributes().width - layoutParams.leftMargin - layoutParams.rightMargin;
                                    layoutParams.height = layoutParams.width;
                                    thumbnailView.setLayoutParams(layoutParams);
                                    thumbnailView.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onBitmapFailed(Exception e, @Nullable Drawable errorDrawable) {
                                    // When the custom target fails, the same URL is loaded
                                    // directly into the view with fit and centerInside.
                                    ImageLoader.with(context)
                                            .load(CommonUtils.urlProtocolCheck(imageUrl))
                                            .fit()
                                            .centerInside()
                                            .into(thumbnailView);
                                }

                                @Override
                                public void onPrepareLoad(@Nullable Drawable placeHolderDrawable) {
                                    // 0.5초 안에 로드되지 않으면 ImageView 에 직접 로드
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs 500 ms after loading starts. If the bitmap has
                                            // not arrived, the view is loaded directly as a second
                                            // attempt.
                                            if (!imageLoaded) {
                                                ImageLoader.with(context)
                                                        .load(CommonUtils.urlProtocolCheck(imageUrl))
                                                        .fit()
                                                        .centerInside()
                                                        .into(thumbnailView);
                                            }
                                        }
                                    }, 500);

                                }
                            };

                            // The first attempt goes through the BitmapTarget so the view can be
                            // resized before the bitmap is set.
                            ImageLoader.with(context)
                                    .load(CommonUtils.urlProtocolCheck(imageUrl))
                                    .into(target);
                        }
                    }

                    // thumbnailView comes from whichever layout was inflated above, so both ad
                    // kinds share this click handling.
                    thumbnailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Intent.ACTION_VIEW);

                            Logger.log("landing url : " + landingUrl);
                            i.setData(Uri.parse(landingUrl));
                            // The landing URL is opened through NetworkUtils.openLandingUrl, and
                            // then the callback is told about the click.
                            NetworkUtils.openLandingUrl(context, landingUrl);

                            if (callback != null)  callback.onClickEvent(Key.ENDING_KEYCODE.ADCLICK);

                            // The bacon log needs a bacon ad, a checked box and no earlier send.
                            // It is sent 5 seconds after the click.
                            if (isBacon && baconCheckBox != null && baconCheckBox.isChecked() && !baconLogSent) {
                                baconLogSent = true;
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The s-value is read again when the log is sent, and
                                        // nothing is sent if it has been cleared in the meantime.
                                        String sValue = PrefManager.getString(context, "Key.FENNERA_MEDIA_BACON_S_VALUE");
                                        if (TextUtils.isEmpty(sValue)) return;
                                        NetworkUtils.sendBaconLog(context,
                                                "http://www.adnetwork.example/servlet/API/ver2.0/JSON/sNo/" + sValue + "/BACON",
                                                "http://www.adnetwork.example/api/bacon/sdkLog/",
                                                siteUrl, userId, siteCode
                                        );
                                        baconLogSent = true;
                                    }
                                }, 5 * 1000);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any parse or render failure ends the popup, using the same close reporting as the
            // finishing-Activity path.
            Logger.log("ERROR", "error => " + e.toString());
            this.dismiss();
            if (callback != null)  {
                callback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
            } else if (context != null) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Assumes on-screen navigation keys when the device reports neither a permanent menu key nor a
     * hardware back key.
     */
    private boolean hasSoftNavigationKeys()
    {
        boolean hasNav = true;

        ViewConfiguration vc = ViewConfiguration.get(context);
        boolean hasMenuKey = vc.hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (hasMenuKey || hasBackKey) hasNav = false;

        return hasNav;
    }

    /**
     * Reads the platform dimension navigation_bar_height and returns 0 when the resource is
     * absent.
     */
    private int getNavigationBarHeight() {
        int barHeight = 0;

        Resources resources = context.getResources();

        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) barHeight = resources.getDimensionPixelSize(resourceId);

        return barHeight;
    }

    /**
     * With onlySaveData true, this only checks or fetches data and reports onLoadedAdInfo, without
     * rendering. With false, it renders the first usable source: bacon list, then cache, then
     * network.
     */
    public void loadEndingAd(final boolean onlySaveData) {
        // bacon 데이터가 유효하면 쓴다.
        if (baconEnabled && PrefManager.getBoolean(this.context, "Key.BACON_ENDING_VISIBLE")) {
            String list = PrefManager.getString(this.context, "Key.BACON_URL_LIST_DATA");

            if (onlySaveData) {
                // In save-only mode, a non-empty bacon list counts as loaded. An empty list
                // disables bacon for this dialog and in preferences, and the cache or network path
                // is tried instead.
                if (NetworkUtils.getListSize(list) > 0) {
                    if (callback != null) callback.onLoadedAdInfo(true, "");
                    return;
                } else {
                    baconEnabled = false;
                    PrefManager.put(this.context, "Key.BACON_ENDING_VISIBLE", false);
                }
            } else if (!TextUtils.isEmpty(list)) {
                // Picks one stored entry and parses it as a flat bacon item. If parsing fails, the
                // method still returns without falling back.
                String url = NetworkUtils.pickListItem(list);
                if (!TextUtils.isEmpty(url)) {
                    baconLogSent = false;
                    try {
                        showEndingView(new JSONObject(url), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }

        // 엔딩 캐쉬 플러쉬 타임이 지났는지 검사해서 지나면 캐쉬를 삭제한다.
        if (System.currentTimeMillis() > PrefManager.getLong(this.context, "Key.ENDING_CACHE_DATA_TIME") + 3600000L) {
            // The cache expires 3600000 ms (one hour) after it was stored. For example, with a
            // stored time T, a call at T+3600001 clears it.
            PrefManager.put(this.context, "Key.ENDING_CACHE_DATA", "");
        }

        // 엔딩 캐쉬가 유효하면 씀...
        String cachedData = PrefManager.getString(this.context, "Key.ENDING_CACHE_DATA");
        if (!TextUtils.isEmpty(cachedData)) {
            // In save-only mode, existing cache only needs to be confirmed, so the dialog is
            // dismissed without rendering.
            if (onlySaveData) {
                if (callback != null) callback.onLoadedAdInfo(true, "");
                dismiss();
            } else {
                try {
                    showEndingView(new JSONObject(cachedData), false);
                    // The cache is single-use: it is cleared once it has been handed to
                    // showEndingView.
                    PrefManager.put(this.context, "Key.ENDING_CACHE_DATA", "");
                } catch (JSONException e) {
                    // 엔딩 캐쉬 데이터에서 문제 있음.
                }
            }
            return;
        } else {
            // 엔딩 캐쉬 데이터가 없으면 통신해서 가져옴...
            if (NetworkUtils.isNetworkConnected(this.context)) {
            } else {
                // With no connection, the failure is reported, or without a callback the Activity
                // is finished unless this was a save-only call.
                if (callback != null) {
                    callback.onLoadedAdInfo(false, "noConnectNetwork");
                    dismiss();
                } else {
                    dismiss();
                    if (!onlySaveData) ((Activity) context).finish();
                }
                return;
            }

            // The request uses the default parameters plus the stored ending s-value.
            Map<String, String> param = CommonUtils.getDefaultParams(this.context);
            param.put("s", PrefManager.getString(this.context, "Key.FENNERA_MEDIA_ENDING_S_VALUE"));
            AdHttpClient.newCall("http://www.adnetwork.example/servlet/adbnMobileBanner", param)
                    .enqueue(new HttpCallback() {
                        @Override
                        public void onResponse(final HttpRequest request, HttpResponse response) {
                            // A missing, unsuccessful or bodiless response counts as a network
                            // failure. The Activity is finished unless the call was save-only.
                            if (response == null || !response.isSuccessful() || response.body() == null) {
                                if (callback == null) {
                                    dismiss();
                                    if (!onlySaveData) ((Activity) context).finish();
                                } else {
                                    callback.onLoadedAdInfo(false, "noConnectNetwork");
                                    dismiss();
                                    if (!onlySaveData) ((Activity) context).finish();
                                }
                                return;
                            }

                            try {
                                String url = response.body().string();
                                // An empty body, a body containing the demo user marker, or a body
                                // that does not start with "{" is reported as No fill.
                                if (TextUtils.isEmpty(url) || url.contains("userid=demouser001") || !url.startsWith("{")) {
                                    if (callback != null) callback.onLoadedAdInfo(false, "No fill");
                                    dismiss();
                                } else {
                                    JSONObject json = new JSONObject(url);
                                    if (callback != null) callback.onLoadedAdInfo(true, "");
                                    // Save-only calls store the JSON together with the current
                                    // time, which the next call checks against the one-hour
                                    // expiry.
                                    if (onlySaveData) {
                                        dismiss();
                                        PrefManager.put(context, "Key.ENDING_CACHE_DATA", json.toString());
                                        PrefManager.put(context, "Key.ENDING_CACHE_DATA_TIME", System.currentTimeMillis());
                                    } else {
                                        showEndingView(json, false);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.log("ERROR", "error => " + e.toString());
                                if (callback == null) {
                                    dismiss();
                                    if (!onlySaveData) ((Activity) context).finish();
                                } else {
                                    callback.onLoadedAdInfo(false, e.toString());
                                    dismiss();
                                    if (!onlySaveData) ((Activity) context).finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpRequest request, IOException e) {
                            // A transport failure is reported with the exception text. The
                            // Activity is finished only when there is no callback and the call was
                            // not save-only.
                            Logger.log("ERROR", "error => " + e.toString());
                            if (callback != null) {
                                callback.onLoadedAdInfo(false, e.toString());
                                dismiss();
                            } else {
                                dismiss();
                                if (!onlySaveData) ((Activity) context).finish();
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        if (callback != null)  callback.onClickEvent(Key.ENDING_KEYCODE.CANCLE);
    }

    @Override
    public void onClick(View view) {
        // Ok reports CLOSE, or finishes the Activity when there is no callback.
        if (view.getId() == R.id.okBtn) {
            dismiss();
            if (callback != null)  callback.onClickEvent(Key.ENDING_KEYCODE.CLOSE);
            else ((Activity) context).finish();
        } else if (view.getId() == R.id.closeBtn) {
            // Close reports CANCLE and clears the ad views. Without a callback it only dismisses.
            dismiss();
            if (callback != null)  {
                callback.onClickEvent(Key.ENDING_KEYCODE.CANCLE);
                container.removeAllViews();
            }
        }
    }
}
