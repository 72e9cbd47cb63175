/*
 * Hosts an in-app browser: it inflates a layout holding a WebView, a progress bar, an error page,
 * a fullscreen container and an optional navigation bar, then wires the WebView callbacks to them.
 * Events from the WebViewClient drive shared state (errorOccurred, clearHistoryOnFinish). That
 * state decides whether the page area or the error page is shown, and how back and close behave. A
 * URL the page tries to open is first offered to external intent, app and scheme handlers; if one
 * takes it, the URL is not loaded and the owner is told through CommonWebViewListener. Close
 * requests only go to that listener, while destroy() does the teardown and leaves the layout
 * unable to load again.
 */
package com.kakao.adfit.common.inappbrowser.widget;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.kakao.adfit.ads.R;
import com.kakao.adfit.common.util.AdLogger;
import com.kakao.adfit.common.util.IntentUtil;
import com.kakao.adfit.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class IABLayout extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener {

    private Context context;
    /**
     * True while page-supplied fullscreen content is shown inside fullscreenView; the hide paths
     * check it so the content is removed only once.
     */
    private boolean customViewShown;
    /**
     * The view passed to onShowCustomView, kept so onHideCustomView can remove it; null when
     * nothing is shown.
     */
    private View customView;
    /**
     * Set by onReceivedError and cleared at the next onPageStarted. While it is set, the error
     * page replaces centerView and a back press closes the browser instead of navigating.
     */
    private boolean errorOccurred;
    private ProgressBar progressBar;
    private View errorView;
    private IABWebView webView;
    private IABNavigationController navigationController;
    private FrameLayout fullscreenView;
    private View centerView;
    private WebChromeClient chromeClient;
    /**
     * Receives handled-URL and close notifications; destroy() clears it so no callback reaches the
     * owner afterwards.
     */
    private CommonWebViewListener commonWebViewListener;

    // blank page를 로딩하고 history에 누적되지 않도록 clear history 하기 위해 사용
    private boolean clearHistoryOnFinish = false;

    /**
     * Callbacks to the owner. onUrlHandled fires after a URL was handed to another handler instead
     * of loading. onCloseRequested fires when the close button, a back press after an error, or an
     * external-scheme redirect with no history asks to close.
     */
    public interface CommonWebViewListener {

        public void onUrlHandled();

        public void onCloseRequested();

    }

    public void setCommonWebViewListener(CommonWebViewListener listener) {
        this.commonWebViewListener = listener;
    }

    /**
     * Creates the navigation bar once; a repeated call returns early, because a ViewStub can be
     * inflated only once. Call it after construction, since it looks up controller_stub in the
     * already inflated layout. Until it runs, the WebViewClient skips the title and loading
     * updates, and onReceivedError does not switch to the error page.
     */
    public void setupNavigation() {
        if (navigationController != null) {
            return;
        }
        navigationController = new IABNavigationController();
        navigationController
                .inflateView(
                        this.context,
                        this,
                        (ViewStub) this
                                .findViewById(R.id.controller_stub));
        navigationController
                .setCloseListener(new IABNavigationController.NavigationCloseListener() {

                    @Override
                    public void onCloseClicked() {
                        closeWebView();
                    }
                });
    }

    /**
     * Every constructor ends in initView, so the child views and WebView callbacks exist as soon
     * as construction returns.
     */
    public IABLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public IABLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public IABLayout(Context context) {
        super(context);
        initView(context, null);
    }

    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    public void initView(Context context, AttributeSet attrs) {

        this.context = context;
        // Attaching to this FrameLayout means the findViewById calls below search this layout's
        // own children.
        LayoutInflater.from(context).inflate(
                R.layout.adfit_webview_layout, this, true);
        fullscreenView = (FrameLayout) this
                .findViewById(R.id.fullscreen_view);
        webView = (IABWebView) this.findViewById(R.id.webview);
        // Overrides IABWebView's constructor defaults: form-data saving is turned back on, and
        // JavaScript and DOM storage are enabled.
        webView.applyWebSettings();
        centerView = this.findViewById(R.id.webview_center);

        WebSettings webSettings = webView.getSettings();
        // Pages may call window.open without a user gesture, but with multiple windows switched
        // off the WebChromeClient is never asked to create a separate window.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);

        progressBar = (ProgressBar) this
                .findViewById(R.id.webview_progress);
        errorView = this.findViewById(R.id.webview_error_page);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(
                    WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                AdLogger.debug("url = " + url);

                // Returning true stops the WebView from loading the URL, because an intent, app or
                // scheme handler already took it, and the owner is told. Otherwise the default
                // decides and the page loads in place.
                if (webView !=null && preProcessUri(url)) {
                    CommonWebViewListener listener = commonWebViewListener;
                    if (listener != null) {
                        listener.onUrlHandled();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load after a failed one brings the page area back and hides the error
                // page; errorOccurred is then reset for this load.
                if (errorOccurred && centerView != null
                        && errorView != null) {
                    centerView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }

                errorOccurred = false;
                if (navigationController != null) {
                    navigationController.showLoading();
                }
                // Progress restarts at 0; onProgressChanged fills it and onPageFinished hides it.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any failure while updating views here is swallowed, so a late callback cannot
                // crash the host.
                try {
                    // Trace after loadBlankPage: about:blank finishes, the flag stays set and
                    // history is cleared. The next real page finishes, the flag drops and history
                    // is cleared once more, so back navigation never lands on the blank page.
                    if (clearHistoryOnFinish && view !=null) {
                        if (!"about:blank".equalsIgnoreCase(url)) {
                            clearHistoryOnFinish = false;
                        }
                        view.clearHistory();
                    }
                    super.onPageFinished(view, url);
                    if (navigationController != null) {
                        navigationController.onPageLoaded(view, url);
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Only a load that finished without error shows the page area; after an error
                    // the error page stays up until the next onPageStarted.
                    if (!errorOccurred && centerView != null
                            && errorView != null) {
                        centerView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME. A link with a scheme the WebView
                // cannot load is handed to an app that resolves it, and no error is recorded. If
                // no app resolves it, or starting the app throws, control falls through to the
                // error handling below.
                if (errorCode == -10) {
                    try {
                        AdLogger.debug("onReceivedError : " + description + ", " + failingUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                        if (IntentUtil.isResolvable(context, intent)) {
                            view.getContext().startActivity(intent);
                            // 외부 스키마 URL을 연 뒤에는 이전 페이지로 돌아가거나 인앱 브라우저를 닫아준다
                            if (canWebViewGoBack()) {
                                goBack();
                            } else {
                                closeWebView();
                            }
                            return;
                        }
                    } catch(Exception e) {
                    }
                }

                // Marks the failure for onPageStarted, onPageFinished and handleBack; the views
                // switch to the error page only when the navigation bar exists.
                errorOccurred = true;
                if (navigationController != null) {
                    navigationController.setCenterVisibility(View.INVISIBLE);
                    centerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        customViewShown = false;
        // Handles fullscreen content requested by the page: it is shown in fullscreenView, is
        // removed again on hide, and the WebView's callback is told afterwards.
        chromeClient = new WebChromeClient() {

            private CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View view,
                                         CustomViewCallback callback) {
                customViewShown = true;
                fullscreenView.addView(view);
                customView = view;
                fullscreenView.setVisibility(View.VISIBLE);
                // Bringing the container to the front lets the custom view cover the WebView and
                // the navigation bar.
                fullscreenView.bringToFront();
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                try {
                    // Checked first so a second hide, from the page or from
                    // hideCustomView/dismissCustomView, does nothing; the view is removed before
                    // the callback is told it is hidden.
                    if (customViewShown) {
                        customViewShown = false;
                        customView.setVisibility(View.GONE);
                        fullscreenView.removeView(customView);
                        customView = null;
                        fullscreenView.setVisibility(View.GONE);
                        // On KitKat and later the stored callback is null-checked and dropped
                        // after use. On older releases it is called directly, so a missing
                        // callback lands in the NullPointerException catch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if (customViewCallback != null) {
                                customViewCallback.onCustomViewHidden();
                            }
                            customViewCallback = null;
                        } else {
                            customViewCallback.onCustomViewHidden();
                        }
                    }
                } catch (IllegalStateException e) {
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
        // Downloads are not saved by the WebView. The URL is opened with ACTION_VIEW so another
        // app can handle it; if no app can, the download is silently dropped.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition,
                                        String mimetype, long contentLength) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // The refresh button reloads the current page through onClick.
        findViewById(R.id.webview_refresh_button)
                .setOnClickListener(this);

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides fullscreen content only if some is shown and destroy() has not cleared chromeClient.
     */
    public void hideCustomView() {
        if (chromeClient != null && customViewShown) {
            chromeClient.onHideCustomView();
        }
    }

    public void clearState() {
    }

    /**
     * Nulling chromeClient and the listener first turns later hide calls and close notifications
     * into no-ops. Afterwards webView is null, so loads, stops and back navigation do nothing.
     */
    public void destroy() {
        chromeClient = null;
        commonWebViewListener = null;
        removeAllViews();
        destroyWebView(webView);
        if (webView != null) {
            webView = null;
        }
        System.gc();
    }

    /**
     * Detaches the download, page and chrome clients before stopping and blanking the page, so no
     * IABLayout callback runs during teardown; destroy() comes last because the WebView cannot be
     * used after it.
     */
    private void destroyWebView(WebView webview) {
        if (webview == null) {
            return;
        }
        webview.destroyDrawingCache();
        webview.setDownloadListener(null);
        webview.setWebViewClient(null);
        webview.setWebChromeClient(null);
        webview.setDownloadListener(null);
        webview.setOnLongClickListener(null);
        webview.stopLoading();
        webview.clearCache(true);
        webview.loadUrl("about:blank");
        webview.removeAllViews();
        webview.clearHistory();
        webview.clearFormData();
        webview.clearSslPreferences();
        webview.clearDisappearingChildren();
        webview.clearFocus();
        webview.clearMatches();
        webview.freeMemory();
        webview.destroy();
    }

    /**
     * clearHistoryOnFinish is set before loading so that onPageFinished wipes the history entry
     * this blank page adds.
     */
    public void loadBlankPage() {
        if (webView != null) {
            clearHistoryOnFinish = true;
            webView.loadUrl("about:blank");
        }
    }

    /**
     * False while the error page is shown (centerView not visible), even if history exists, so
     * callers such as onReceivedError close instead.
     */
    public boolean canWebViewGoBack() {
        return webView != null && centerView.getVisibility() == View.VISIBLE
                && webView.canGoBack();
    }

    public void goBack() {
        handleBack(false);
    }

    private void handleBack(boolean isHardware) {
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("b", isHardware ? "s" : "d");

        // After an error, a back press closes the browser instead of returning to the failed page;
        // otherwise it goes back only while the page area is visible.
        if (errorOccurred) {
            closeWebView();
            return;
        }
        if (webView != null && centerView.getVisibility() == View.VISIBLE) {
            webView.goBack();
        }
    }

    /**
     * Returns true when fullscreen content was shown and is now hidden, so a back handler can
     * consume the press; false leaves the press to other handling.
     */
    public boolean dismissCustomView() {
        if (chromeClient != null && customViewShown) {
            chromeClient.onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // A null view maps to id 0, which matches no button; the reload uses webView unchecked, so
        // clicks must not arrive after destroy().
        int id = view != null ? view.getId() : 0;
        if (id == R.id.webview_refresh_button) {
            webView.reload();
        }
    }

    /**
     * WebView 를 통해 web page 를 load 한다.
     *
     */
    public void loadUrl(String url, Map<String, String> headers) {
        // Null or empty URLs are ignored, and a null header map becomes an empty one for
        // WebView.loadUrl(url, headers).
        if (StringUtil.isEmpty(url)) {
            return;
        }

        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        boolean pause = true;

        // pause is always true here, so loadUrlInternal loads the URL (when a WebView exists) and
        // makes this layout visible.
        loadUrlInternal(pause, url, headers, true);
    }


    private void loadUrlInternal(boolean pause, String url,
                                 Map<String, String> headers, boolean ignoreCacheControl) {
        if (pause) {
            if (this.webView !=null) {
                webView.loadUrl(url, headers);
            }
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stops loading and asks the owner to close; the WebView stays alive until destroy().
     */
    public void closeWebView() {
        if (webView != null) {
            webView.stopLoading();
        }
        if (commonWebViewListener != null) {
            commonWebViewListener.onCloseRequested();
        }
    }

    public void stopWebViewLoading() {
        if (webView != null) {
            webView.stopLoading();
        }

    }

    private boolean preProcessUri(String url) {
        if (handleExternalUri(context, url)) {
            AdLogger.debug("preProcessUri =  true");
            return true;
        }
        AdLogger.debug("preProcessUri =  false");
        return false;
    }

    /**
     * Tries intent URIs, then app URIs, then other scheme URIs through IntentUtil, stopping at the
     * first that reports handled. Any exception counts as not handled, so the WebView then loads
     * the URL itself.
     */
    private boolean handleExternalUri(Context context, String uriString) {

        boolean result = false;
        try {
            Uri uri = Uri.parse(uriString);

            result = IntentUtil.handleIntentUri(context, uriString);
            if(result) {
                return result;
            }
            result = IntentUtil.handleAppUri(context, uriString);
            if(!result) {
                try {
                    result = IntentUtil.handleSchemeUri(context, uriString);
                } catch (Exception e){
                }
            }

        } catch (Exception e){
        }
        return result;
    }

    /**
     * Dereferences webView without a null check, so it must not be called after destroy().
     */
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
