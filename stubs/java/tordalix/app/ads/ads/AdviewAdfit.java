// Stands in for the maker's wrapper of Kakao AdFit (type 10009), whose SDK no registry serves and whose ad
// service can't be had here: every banner request is answered with no ad. The ad's landing page would open in
// AdFit's in-app browser (the in-tree com.kakao.adfit.common.inappbrowser.widget.IABLayout).
package tordalix.app.ads.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kakao.adfit.common.inappbrowser.widget.IABLayout;

import tordalix.app.ads.AdListener;

public class AdviewAdfit extends AdNetwork {

    /**
     * Stands in for the AdFit SDK's banner view: the ad it shows opens its landing page in the in-app
     * browser when tapped. None is made here, as no ad comes.
     */
    public static class BannerAdView extends FrameLayout {
        private String landingUrl;

        public BannerAdView(Context context) {
            super(context);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (landingUrl != null) {
                        openLandingPage(getContext(), landingUrl);
                    }
                }
            });
        }

        public void resume() {
        }

        public void pause() {
        }

        public void destroy() {
            removeAllViews();
        }
    }

    public BannerAdView adView;

    public AdviewAdfit(Context context, AdListener listener) {
        super(listener);
    }

    public void showBanner(Context context, Context bannerContext, ViewGroup container) {
        answerNoBanner();
    }

    public void removeBanner(Context context, ViewGroup container) {
        stopBanner();
        if (adView != null) {
            remove(container, adView);
            adView.destroy();
            adView = null;
        }
    }

    /** Opens the page full screen in the in-app browser, closed by its close button or when another app takes the link. */
    static void openLandingPage(Context context, String url) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final IABLayout browser = new IABLayout(context);
        browser.setupNavigation();
        browser.setCommonWebViewListener(new IABLayout.CommonWebViewListener() {
            @Override
            public void onUrlHandled() {
                dialog.dismiss();
            }

            @Override
            public void onCloseRequested() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(browser);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                browser.destroy();
            }
        });
        dialog.show();
        browser.loadUrl(url, null);
    }
}
