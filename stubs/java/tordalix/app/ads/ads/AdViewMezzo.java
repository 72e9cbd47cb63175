// Stands in for the maker's wrapper of the Mezzo ad network (type 3), whose SDK no registry serves and whose
// ad service can't be had here: every banner, interstitial and video request is answered with no ad.
package tordalix.app.ads.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import tordalix.app.ads.AdListener;

public class AdViewMezzo {

    /** Stands in for the network SDK's banner view; there is none without the SDK. */
    public static class BannerView extends View {
        public BannerView(Context context) {
            super(context);
        }

        public void StopService() {
        }
    }

    /** Stands in for the network SDK's video player; there is none without the SDK. */
    public static class VideoPlayer extends View {
        public VideoPlayer(Context context) {
            super(context);
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onDestory() {
        }
    }

    public BannerView adMezzoBanner;
    public VideoPlayer adVideoPlayer;
    /** Message 0: the banner has stayed its time, the next one is due. */
    public Handler bannerInterval;
    /** Message 0: the network has not answered the banner request in time. */
    public Handler bannerTimeOut;

    private final AdListener listener;

    public AdViewMezzo(Context context, final AdListener listener) {
        this.listener = listener;
        bannerInterval = Banners.onMessage(new Runnable() {
            @Override
            public void run() {
                listener.onBannerRefresh();
            }
        });
        bannerTimeOut = Banners.onMessage(new Runnable() {
            @Override
            public void run() {
                listener.onBannerFailed();
            }
        });
    }

    public void showBanner(Context context, Context bannerContext, ViewGroup container) {
        Banners.answer(new Runnable() {
            @Override
            public void run() {
                listener.onBannerFailed();
            }
        });
    }

    public void removeBanner(Context context, ViewGroup container) {
        bannerInterval.removeMessages(0);
        bannerTimeOut.removeMessages(0);
        Banners.remove(container, adMezzoBanner);
        adMezzoBanner = null;
    }

    public void showInterstitial(Context context) {
        Banners.answer(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialFailed();
            }
        });
    }

    public void showVideo(Context context, ViewGroup container) {
        Banners.answer(new Runnable() {
            @Override
            public void run() {
                listener.onVideoFailed();
            }
        });
    }
}
