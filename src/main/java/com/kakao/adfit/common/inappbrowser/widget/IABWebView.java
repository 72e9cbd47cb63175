/*
 * A WebView whose constructors switch off form-data and password saving. IABLayout then configures
 * it for browsing through applyWebSettings: JavaScript, DOM storage, zoom, a wide viewport, and
 * version-dependent mixed-content, cookie and zoom-button settings. It also tells an optional
 * scroll listener whether it is scrolled to the top.
 */
package com.kakao.adfit.common.inappbrowser.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class IABWebView extends WebView {

    public interface ScrollListener {

        public void onTopStateChanged(boolean top);
    }

    private ScrollListener scrollListener = null;

    public IABWebView(Context context) {
        super(context);

        applyDefaultSettings();
    }

    public IABWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyDefaultSettings();
    }

    public IABWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyDefaultSettings();
    }

    private void applyDefaultSettings() {
        WebSettings settings = getSettings();
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
    }

    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    public void applyWebSettings() {
        WebSettings settings = getSettings();
        // Overrides the constructor default, so form data is saved once this has run.
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed 100% text zoom keeps the system font-size setting from rescaling page text.
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTPS pages may load some mixed HTTP content, and third-party
            // cookies are accepted for this WebView.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            boolean needsZoomControl = true;
            PackageManager packageManager = getContext().getPackageManager();

            // 터치 스크린 관련하여 페이지 내부 zoom 버튼 설정
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
                    || packageManager.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT)) {
                // Multitouch devices zoom by pinch, so the on-screen zoom buttons stay enabled
                // only on devices without multitouch.
                needsZoomControl = false;
            }


            try {
                settings.setDisplayZoomControls(needsZoomControl);
            } catch (NullPointerException e) {
            }
            settings.setEnableSmoothTransition(true);
            settings.setAllowContentAccess(false);
        }

        settings.setPluginState(WebSettings.PluginState.ON);

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            // "Top" means scrollY == 0; the listener is called on every scroll change, not only
            // when that state flips.
            scrollListener.onTopStateChanged(getScrollY() == 0);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
