// Stands in for the maker's wrapper of the Mezzo ad network (type 3), whose SDK no registry serves and whose
// ad service can't be had here: every banner, interstitial and video request is answered with no ad.
package tordalix.app.ads.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import tordalix.app.ads.AdListener;

public class AdViewMezzo extends AdNetwork {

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

    public AdViewMezzo(Context context, AdListener listener) {
        super(listener);
    }

    public void showBanner(Context context, Context bannerContext, ViewGroup container) {
        answerNoBanner();
    }

    public void removeBanner(Context context, ViewGroup container) {
        stopBanner();
        remove(container, adMezzoBanner);
        adMezzoBanner = null;
    }

    public void showInterstitial(Context context) {
        answerNoInterstitial();
    }

    public void showVideo(Context context, ViewGroup container) {
        answerNoVideo();
    }
}
