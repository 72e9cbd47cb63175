/*
 * Declares how an ad network reports back, grouped by kind: video, interstitial, banner, popup and
 * native. Every kind has a received and a failed callback; the others report events, shows, closes
 * or a banner refresh.
 */
package tordalix.app.ads;

/** What a network tells AdController about its ads, one group of callbacks a kind. */
public interface AdListener {
    void onVideoReceived(String msg);

    void onVideoFailed();

    void onVideoEvent(String msg);

    /**
     * errCode, code and msg have the shape AdLogger.log posts as err_code, code and msg.
     */
    void onInterstitialReceived(int errCode, int code, String msg);

    void onInterstitialFailed();

    void onInterstitialEvent(int errCode, int code, String msg);

    void onInterstitialClosed();

    void onInterstitialShown();

    void onBannerReceived(int errCode, int code, String msg);

    void onBannerFailed();

    void onBannerRefresh();

    void onBannerEvent(int errCode, int code, String msg);

    void onPopupReceived(int errCode, int code, String msg);

    void onPopupFailed(int type);

    void onPopupEvent(int errCode, int code, String msg);

    void onPopupClosed();

    void onPopupOpened();

    void onNativeReceived();

    void onNativeFailed();

    void onNativeClosed();

    void onNativeDismissed();

    void onNativeShown();
}
