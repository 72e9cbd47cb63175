// Stands in for the maker's wrapper of the Fennera ad network (type 10018), whose SDK parts are in the tree
// (com.fennera.sdk: RectBannerView, NativeAdView, InterstitialDialog, EndingPopup) and whose other parts are
// stand-ins. The ad unit id names the SDK's banner placement; the ads come from Fennera's ad server, which
// can't be had here, so the SDK reports no ad, or nothing, and the banner timeout ends the request.
package tordalix.app.ads.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fennera.sdk.FenneraSDK;
import com.fennera.sdk.Key;
import com.fennera.sdk.NativeAdView;
import com.fennera.sdk.RectBannerView;
import com.fennera.sdk.callback.iFenneraBannerCallback;
import com.fennera.sdk.callback.iFenneraEndingPopupCallback;
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;
import com.fennera.sdk.callback.iFenneraNativeCallback;
import com.fennera.util.PrefManager;

import tordalix.app.ads.AdListener;

public class AdViewFennera extends AdNetwork {
    private static final int TYPE = 10018;
    /** The SDK's setting that names the banner placement of the requests. */
    private static final String BANNER_PLACEMENT = "Key.FENNERA_MEDIA_BANNER_S_VALUE";

    public RectBannerView adFenneraBanner;

    private final Context context;
    private final FenneraSDK sdk;
    private ViewGroup bannerContainer;
    private NativeAdView nativeAd;

    public AdViewFennera(Context context, final AdListener listener) {
        super(listener);
        this.context = context;
        sdk = new FenneraSDK(context, new iFenneraInterstitialAdCallback() {
            @Override
            public void onLoadedAdInfo(final boolean isSuccess, String errorMsg) {
                // the SDK answers from its HTTP thread
                answer(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            listener.onInterstitialReceived(0, TYPE, "");
                        } else {
                            listener.onInterstitialFailed();
                        }
                    }
                });
            }

            @Override
            public void onClickEvent(Key.INTERSTITIAL_KEYCODE keyCode) {
                if (keyCode == Key.INTERSTITIAL_KEYCODE.CLOSE) {
                    listener.onInterstitialClosed();
                } else {
                    listener.onInterstitialEvent(0, TYPE, keyCode.name());
                }
            }
        }, new iFenneraEndingPopupCallback() {
            @Override
            public void onLoadedAdInfo(final boolean isSuccess, String errorMsg) {
                answer(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            listener.onPopupReceived(0, TYPE, "");
                            listener.onPopupOpened();
                        } else {
                            listener.onPopupFailed(TYPE);
                        }
                    }
                });
            }

            @Override
            public void onClickEvent(Key.ENDING_KEYCODE keyCode) {
                if (keyCode == Key.ENDING_KEYCODE.ADCLICK) {
                    listener.onPopupEvent(0, TYPE, keyCode.name());
                } else {
                    listener.onPopupClosed();
                }
            }
        });
    }

    /** A banner of the placement adUnitId. */
    public void showBanner(Context context, Context bannerContext, ViewGroup container, String adUnitId) {
        removeBanner(context, container);
        if (!TextUtils.isEmpty(adUnitId)) {
            PrefManager.putString(context, BANNER_PLACEMENT, adUnitId);
        }
        FenneraSDK.mIBannerAdCallback = new iFenneraBannerCallback() {
            @Override
            public void onLoadedAdInfo(final boolean isSuccess, String errorMsg) {
                // the SDK answers from its HTTP thread
                answer(new Runnable() {
                    @Override
                    public void run() {
                        if (adFenneraBanner == null) {
                            return;
                        }
                        bannerTimeOut.removeMessages(0);
                        if (isSuccess) {
                            listener.onBannerReceived(0, TYPE, "");
                            bannerInterval.sendEmptyMessageDelayed(0, interval(AdViewFennera.this.context));
                        } else {
                            dropBanner();
                            listener.onBannerFailed();
                        }
                    }
                });
            }

            @Override
            public void onAdClicked() {
                listener.onBannerEvent(0, TYPE, "click");
            }
        };
        bannerContainer = container;
        adFenneraBanner = new RectBannerView(bannerContext);
        show(container, adFenneraBanner);
        bannerTimeOut.sendEmptyMessageDelayed(0, timeout(context));
    }

    public void removeBanner(Context context, ViewGroup container) {
        stopBanner();
        dropBanner();
    }

    @Override
    void bannerTimedOut() {
        dropBanner();
        super.bannerTimedOut();
    }

    private void dropBanner() {
        if (adFenneraBanner != null) {
            remove(bannerContainer, adFenneraBanner);
            adFenneraBanner.destroyAd();
            adFenneraBanner = null;
        }
    }

    public void showInterstitial() {
        sdk.ShowInterstitial(false);
    }

    public void showPopup(Context context) {
        sdk.ShowEndingPopup(false);
    }

    public void showNativeAd(Context context, final ViewGroup container) {
        FenneraSDK.mINativeAdCallback = new iFenneraNativeCallback() {
            @Override
            public void onLoadedAdInfo(final boolean isReceived, String errorMsg) {
                answer(new Runnable() {
                    @Override
                    public void run() {
                        if (isReceived) {
                            listener.onNativeReceived();
                            listener.onNativeShown();
                        } else {
                            listener.onNativeFailed();
                        }
                    }
                });
            }
        };
        if (nativeAd != null) {
            nativeAd.destroyAd();
        }
        nativeAd = new NativeAdView(context);
        container.addView(nativeAd);
        container.setVisibility(View.VISIBLE);
    }
}
