/*
 * Drives the in-app browser's navigation bar. It is inflated from a ViewStub, shows a loading
 * state while a page starts, then the page title and host once the page finishes. Close-button
 * clicks are forwarded to a NavigationCloseListener. IABLayout calls showLoading, onPageLoaded and
 * setCenterVisibility from its WebView callbacks.
 */
package com.kakao.adfit.common.inappbrowser.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.TextView;

import com.kakao.adfit.ads.R;

import java.net.MalformedURLException;
import java.net.URL;

public class IABNavigationController implements View.OnClickListener {

    public interface NavigationCloseListener {

        public void onCloseClicked();
    }

    private TextView addressView;
    private View centerView;
    private IABTitle titleView;
    private View closeButton;
    private View container;

    private NavigationCloseListener closeListener;

    public IABNavigationController() {
    }

    /**
     * Needs container to be set, so it runs only through inflateView; both the close button and
     * the center view send their clicks to onClick.
     */
    public void bindViews() {
        addressView = (TextView) container.findViewById(R.id.webview_navi_address);
        centerView = container.findViewById(R.id.webview_navi_center);
        titleView = (IABTitle) container.findViewById(R.id.webview_navi_title);
        closeButton = container.findViewById(R.id.webview_navi_close_button);

        closeButton.setOnClickListener(this);
        centerView.setOnClickListener(this);
    }

    /**
     * A ViewStub can be inflated only once, so this must be called once per stub.
     */
    public void inflateView(Context context, ViewGroup parent, ViewStub stub) {
        container = stub.inflate();
        bindViews();
    }

    public void setCloseListener(NavigationCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void showLoading() {
        centerView.setVisibility(View.VISIBLE);
        addressView.setVisibility(View.GONE);
        titleView.showLoading();
    }

    public void onPageLoaded(WebView webView, String url) {
        updateTitleAndAddress(webView, url);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped until a listener is set, and only the close button id triggers it.
        if (closeListener == null) {
            return;
        }
        if (view.getId() == R.id.webview_navi_close_button) {
            closeListener.onCloseClicked();
        }
    }

    public void setCenterVisibility(int visibility) {
        centerView.setVisibility(visibility);
    }

    public void updateTitleAndAddress(WebView webView, String url) {
        if (webView == null) {
            return;
        }
        if (titleView != null) {
            titleView.setTitle(webView.getTitle());
        }

        try {
            // java.net.URL rejects schemes it has no handler for, so such URLs go to the manual
            // parse below.
            addressView.setText(new URL(url).getHost());
            addressView.setVisibility(View.VISIBLE);
        } catch (MalformedURLException e) {
            if (addressView != null) {
                int dslashIndex = url.indexOf("://");
                String host = url;
                if (dslashIndex > 0) {
                    dslashIndex += 3;
                    host = host.substring(dslashIndex);
                }

                int slashIndex = host.indexOf("/");
                if (slashIndex > 0) {
                    host = host.substring(0, slashIndex);
                }
                addressView.setText(host);
                addressView.setVisibility(View.VISIBLE);
            }
        }
    }
}
