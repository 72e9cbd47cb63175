// Stands in for the maker's wrapper of the Cauly ad network (type 1), whose SDK no registry serves and whose
// ad service can't be had here. A banner request readies the SDK's rich-media view and its MRAID web bridge
// (the in-tree com.fsn.cauly.blackdragoncore.webbridge) for the ad, which Cauly's ad server would send: none
// comes, so the request is answered with no ad. Interstitials get no ad either.
package tordalix.app.ads.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.fsn.cauly.blackdragoncore.controls.BDMRAView;
import com.fsn.cauly.blackdragoncore.webbridge.MraidBridgeController;
import com.fsn.cauly.core.AdRequest;

import tordalix.app.ads.AdListener;

public class AdViewCauly extends AdNetwork {
    public BDMRAView banner;
    private MraidBridgeController bridge;

    public AdViewCauly(Context context, AdListener listener) {
        super(listener);
    }

    public void showBanner(Context context, Context bannerContext, ViewGroup container) {
        final BDMRAView view = new BDMRAView(bannerContext);
        bridge = new MraidBridgeController(view, new AdRequest(context));
        bridge.initializeBridge(false);
        banner = view;
        bannerTimeOut.sendEmptyMessageDelayed(0, timeout(context));
        // Cauly's ad server has no ad for this request
        answer(new Runnable() {
            @Override
            public void run() {
                if (banner != view) {
                    return;
                }
                bannerTimeOut.removeMessages(0);
                bridge.stopAllMonitors();
                bridge = null;
                banner.destroy();
                banner = null;
                listener.onBannerFailed();
            }
        });
    }

    public void removeBanner(Context context, ViewGroup container) {
        stopBanner();
        if (banner != null) {
            remove(container, banner);
            banner.destroy();
            banner = null;
        }
        bridge = null;
    }

    public void showInterstitial(Context context) {
        answerNoInterstitial();
    }
}
