/*
 * AdController decides which ad network fills each banner, interstitial, popup, video and native
 * slot by walking ordered lists of integer network type codes read from the AdConfig singleton.
 * Entry points such as attachBanner and showInterstitial call refreshConfig and prepareTypes to
 * set up a list, an index and a current type, then switch on that type to call one of the network
 * wrapper objects created in the constructor. The wrappers report back through the one AdListener
 * built in the constructor, and its failure and refresh callbacks advance the index and call the
 * show method again, so rotation is driven by callbacks. Per-format indexes and fail counters live
 * here, while the interstitialBusy and interstitialReady flags live in AdConfig and gate
 * interstitial requests. The context given to the constructor is cast to Activity and
 * FragmentActivity, and its application object is cast to AppEnvironment.
 */
package tordalix.app.ads;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import tordalix.app.ads.ads.AdViewAdPie;
import tordalix.app.ads.ads.AdViewAdmob;
import tordalix.app.ads.ads.AdViewCauly;
import tordalix.app.ads.ads.AdViewHanda;
import tordalix.app.ads.ads.AdViewHouse;
import tordalix.app.ads.ads.AdViewMezzo;
import tordalix.app.ads.ads.AdViewFennera;
import tordalix.app.ads.ads.AdViewShallWe;
import tordalix.app.ads.ads.AdviewAdfit;
import tordalix.app.ads.model.AdWeight;
import tordalix.app.libs.AppEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 타임아웃, 에러 처리에 따라 다음 광고 노출 하는 부분 이곳에서 처리
 */
public final class AdController {
    /**
     * Current banner code, kept equal to bannerTypes.get(bannerIndex) by resetTypeIndex,
     * prepareTypes and nextBanner; showCurrentBanner and removeCurrentBanner switch on it, so it
     * must change only after the old banner is removed.
     */
    private int bannerType;
    /**
     * Current interstitial, video and native codes follow the same pattern as bannerType, each
     * tied to its own list and index.
     */
    private int interstitialType;
    private int videoType;
    private int nativeType;

    /**
     * Weight lists are read only by prepareTypes when the matching order setting equals 2; popups
     * also use bannerWeights.
     */
    private ArrayList<AdWeight> bannerWeights;
    private ArrayList<AdWeight> interstitialWeights;

    /**
     * Set by attachBanner; showCurrentBanner does nothing while either is null, and hasBannerView
     * searches this container for children tagged 345.
     */
    private ViewGroup bannerContainer;
    private Context bannerContext;
    private String nativeScreenName;

    /**
     * Current popup code, taken from popupTypes at popupIndex; showPopup switches on it.
     */
    int popupType;

    /**
     * These fields hold the same list objects AdConfig holds until prepareTypes swaps in a new
     * one; refreshConfig compares them by reference, so only a different list object causes an
     * index reset.
     */
    ArrayList<Integer> bannerTypes;
    ArrayList<Integer> interstitialTypes;
    ArrayList<Integer> popupTypes;
    ArrayList<Integer> nativeTypes;
    ArrayList<Integer> videoTypes;

    /**
     * Container most recently given to showNative; the native failure, close and dismiss callbacks
     * empty and hide it.
     */
    ViewGroup nativeContainer;

    /**
     * Screen names recorded on each request; they are used as keys for screenRates,
     * isScreenEnabled and AdConfig.getAdUnitId, are attached to event logs, and are passed again
     * when a failed request is retried.
     */
    String interstitialScreenName;
    String bannerScreenName;
    String videoScreenName;

    /**
     * Indexes start at 0 and wrap back to 0 in the next* methods, so each one stays inside its
     * list.
     */
    private int bannerIndex = 0;
    private int interstitialIndex = 0;
    private int popupIndex = 0;
    private int videoIndex = 0;
    private int nativeIndex = 0;

    /**
     * A count of 0 marks a fresh request, which makes the show methods reload config (and, for
     * interstitials, roll the screen rate and rebuild the order); retries carry a nonzero count,
     * so they skip that work and keep rotating through the same list.
     */
    int interstitialFailCount = 0;
    int popupFailCount = 0;
    int videoFailCount = 0;
    int nativeFailCount = 0;

    /**
     * Set just before an interstitial is dispatched and cleared on close or failure; while it is
     * true, showInterstitial returns early unless suspended is true.
     */
    boolean interstitialShowing = false;
    /**
     * When true, showInterstitial goes ahead even while interstitialShowing is still set.
     */
    public boolean suspended = false;
    private boolean bannerBlocked = false;
    /**
     * While true, onBannerFailed and onBannerRefresh return at once, so a paused screen does not
     * rotate networks; pauseBanners sets it and resumeBanners clears it.
     */
    boolean bannerPaused = false;
    /**
     * Checked only for type 8 in showInterstitial, where a blocked request goes straight to
     * onInterstitialFailed.
     */
    private boolean interstitialBlocked = false;
    private boolean popupBlocked = false;

    /**
     * Message codes sent here: nativeHandler gets 0 when a popup opens, 1 when it closes and 2
     * when popup rotation gives up; interstitialHandler gets 1 when an interstitial closes and 0
     * on every banner event.
     */
    Handler nativeHandler = null;
    Handler interstitialHandler = null;

    Context context;
    /**
     * Read once in the constructor; showPopup forces portrait when this differs from portrait, and
     * onPopupClosed puts this value back.
     */
    int originalOrientation;
    AdListener adListener;

    /**
     * Wrappers for codes 1, 3, 5, 8, 10009, 10014 and 10018 stay null unless AdConfig lists the
     * network for code 1 or 2 (the codes passed to AdLogger.logRequest for banners and
     * interstitials); the show methods check several of them for null and treat null as a failure.
     */
    AdViewCauly caulyAd;
    AdViewMezzo mezzoAd;
    AdViewShallWe shallWeAd;
    AdViewAdmob admobAd;
    AdviewAdfit adfitAd;
    AdViewAdPie adPieAd;
    AdViewFennera fenneraAd;
    AdViewHouse houseAd;
    AdViewHanda handaAd;

    /**
     * The context must be an Activity and a FragmentActivity, because it is cast to both here, and
     * its application object is later cast to AppEnvironment.
     */
    public AdController(Context context) {
        this.context = context;

        originalOrientation = ((Activity) context).getRequestedOrientation();
        bannerBlocked = false;
        interstitialBlocked = false;

        // One listener is shared by every wrapper, so all callbacks reach this controller's
        // current index and counter state.
        adListener = new AdListener() {
            @Override
            public void onVideoReceived(String msg) {
                // Receiving a video clears the failure count, so the next showVideo call counts as
                // a fresh request and reloads config.
                AdLogger.log(context, 5, 3, -1, msg, AdConfig.getInstance().userId, AdConfig.getInstance().appId);

                videoFailCount = 0;
            }

            @Override
            public void onVideoFailed() {
                // Clearing the busy flag first matters because showInterstitial refuses every
                // request while it is set.
                AdConfig.getInstance().interstitialBusy = false;

                if (videoTypes == null) {
                    return;
                }
                // With a single network there is nothing to rotate to, so the failure simply ends
                // the attempt.
                if (videoTypes.size() == 1) {
                    return;
                }
                // The video index is advanced, but the retry is made through showInterstitial
                // using the interstitial screen name.
                if (videoTypes.size() > 0) {
                    videoFailCount++;
                    nextVideo();
                    showInterstitial(interstitialScreenName);
                }
            }

            @Override
            public void onVideoEvent(String msg) {
                AdLogger.log(context, 5, 3, -1, msg, AdConfig.getInstance().userId,
                        AdConfig.getInstance().appId, videoScreenName);
            }

            @Override
            public void onInterstitialReceived(int errCode, int code, String msg) {
                AdLogger.log(context, 2, errCode, code, msg, AdConfig.getInstance().userId,
                        AdConfig.getInstance().appId);
                // Success ends the current rotation, so the next showInterstitial call counts as
                // fresh, reloads config and rolls the rate again.
                interstitialFailCount = 0;
            }

            @Override
            public void onInterstitialFailed() {
                AdConfig.getInstance().interstitialBusy = false;

                if (interstitialTypes == null) {
                    return;
                }
                // A one-entry list has no alternative, so no retry is made.
                if (interstitialTypes.size() == 1) {
                    return;
                }
                // Example: list [1, 8, 10000] failing at index 0 sets the count to 1, moves to
                // code 8 and calls showInterstitial again, which skips the reload and rate roll
                // because the count is nonzero.
                if (interstitialTypes.size() > 0) {
                    // showInterstitial rejects requests while this flag is set (unless suspended),
                    // so it must be cleared before the retry.
                    interstitialShowing = false;
                    interstitialFailCount++;
                    nextInterstitial();
                    showInterstitial(interstitialScreenName);
                }
            }

            @Override
            public void onInterstitialEvent(int errCode, int code, String msg) {
                AdLogger.log(context, 2, errCode, code, msg, AdConfig.getInstance().userId,
                        AdConfig.getInstance().appId, interstitialScreenName);
            }

            @Override
            public void onInterstitialClosed() {
                // Both flags are cleared so a later request is not rejected as busy or already
                // showing.
                AdConfig.getInstance().interstitialBusy = false;
                interstitialShowing = false;

                // Block further interstitials until the configured delay has passed
                final AdConfig config = AdConfig.getInstance();
                config.interstitialReady = false;
                // With interstitialDelay 30, the Timer thread sets interstitialReady after 30 *
                // 1000 = 30000 ms, and showInterstitial returns early until then; a delay of 0
                // makes the next interstitial available at once.
                if (config.interstitialDelay == 0) {
                    config.interstitialReady = true;
                } else {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            config.interstitialReady = true;
                        }
                    }, config.interstitialDelay * 1000);
                }

                // Tells whoever installed interstitialHandler, through message 1, that the
                // interstitial has been closed.
                if (interstitialHandler != null) {
                    interstitialHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onBannerReceived(int errCode, int code, String msg) {
                // Received banners are only logged; banner rotation keeps no failure count.
                AdLogger.log(context, 1, errCode, code, msg, AdConfig.getInstance().userId,
                        AdConfig.getInstance().appId);
            }

            @Override
            public void onBannerFailed() {
                if (bannerPaused)
                    return;

                if (bannerTypes == null) {
                    return;
                }
                // Ignored for a one-network list; otherwise the current view is removed before
                // nextBanner changes bannerType, because removeCurrentBanner picks its wrapper
                // from bannerType.
                if (bannerTypes.size() > 0) {
                    if (bannerTypes.size() == 1)
                        return;
                    removeCurrentBanner();
                    nextBanner();
                    showCurrentBanner();
                }
            }

            @Override
            public void onBannerRefresh() {
                if (bannerPaused)
                    return;

                if (bannerTypes.size() > 0) {
                    if (bannerTypes.size() == 1)
                        return;

                    removeCurrentBanner();
                    nextBanner();
                    showCurrentBanner();
                }
            }

            @Override
            public void onBannerEvent(int errCode, int code, String msg) {
                // Banner events are logged under format 1 and also forwarded to
                // interstitialHandler as message 0.
                AdLogger.log(context, 1, errCode, code, msg, AdConfig.getInstance().userId,
                        AdConfig.getInstance().appId, bannerScreenName);
                if (interstitialHandler != null) {
                    interstitialHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onPopupReceived(int errCode, int code, String msg) {
                // Success ends the popup rotation, so the next showPopup reloads config and
                // rebuilds the order.
                popupFailCount = 0;

                AdLogger.log(context, 3, errCode, code, msg,
                        AdConfig.getInstance().userId, AdConfig.getInstance().appId);
            }

            @Override
            public void onPopupFailed(int type) {
                // A failure reported for code 10000 gets no retry; the native handler is told at
                // once (message 2) that no popup will show.
                if (type == 10000) {
                    if (nativeHandler != null) {
                        nativeHandler.sendEmptyMessage(2);
                    }
                    return;
                }
                if (popupTypes == null) {
                    if (nativeHandler != null) {
                        nativeHandler.sendEmptyMessage(2);
                    }
                    return;
                }
                // Example: with three popup types, the first and second failures rotate and retry;
                // the third brings the count to 3, which is at least 3, so the count goes back to
                // 0 and message 2 is sent instead of a retry.
                if (popupTypes.size() > 0) {
                    popupFailCount++;
                    if (popupFailCount >= popupTypes.size()) {
                        popupFailCount = 0;
                        if (nativeHandler != null) {
                            nativeHandler.sendEmptyMessage(2);
                        }
                        return;
                    }
                    nextPopup();
                    showPopup();
                }
            }

            @Override
            public void onPopupEvent(int errCode, int code, String msg) {
                AdLogger.log(context, 3, errCode, code, msg, AdConfig.getInstance().userId,
                        AdConfig.getInstance().appId, "");
            }

            @Override
            public void onPopupClosed() {
                // Undoes the forced portrait set by showPopup, which happens only when the
                // original request differed from portrait.
                if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    ((Activity) context).setRequestedOrientation(originalOrientation);

                if (nativeHandler != null) {
                    nativeHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onPopupOpened() {
                // Lets the native handler react (message 0) while a popup covers the screen.
                if (nativeHandler != null) {
                    nativeHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onNativeReceived() {
                nativeFailCount = 0;
            }

            @Override
            public void onNativeFailed() {
                // Failure ends native attempts: the count goes back to 0, and the container is
                // emptied and hidden rather than trying another network.
                if (nativeTypes == null) return;

                nativeFailCount = 0;
                new StringBuilder("  layoutForNativeAD: ").append(nativeContainer);
                if (nativeContainer != null) {
                    nativeContainer.removeAllViews();
                    nativeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeClosed() {
                // Closing or dismissing a native ad empties and hides its container in the same
                // way as a failure.
                new StringBuilder("  layoutForNativeAD: ").append(nativeContainer);
                if (nativeContainer != null) {
                    nativeContainer.removeAllViews();
                    nativeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeDismissed() {
                new StringBuilder("  layoutForNativeAD: ").append(nativeContainer);
                if (nativeContainer != null) {
                    nativeContainer.removeAllViews();
                    nativeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onInterstitialShown() {
            }

            @Override
            public void onNativeShown() {
            }
        };

        // Each optional wrapper is built only when its code appears for either code 1 or code 2 in
        // AdConfig, read at construction time; configs loaded later cannot create missing
        // wrappers.
        if (AdConfig.getInstance().hasAdType(context, 1, 1) ||
                AdConfig.getInstance().hasAdType(context, 2, 1))
            caulyAd = new AdViewCauly(context, adListener);

        if (AdConfig.getInstance().hasAdType(context, 1, 3) ||
                AdConfig.getInstance().hasAdType(context, 2, 3))
            mezzoAd = new AdViewMezzo(context, adListener);

        if (AdConfig.getInstance().hasAdType(context, 1, 5) ||
                AdConfig.getInstance().hasAdType(context, 2, 5))
            shallWeAd = new AdViewShallWe(context, adListener);

        if (AdConfig.getInstance().hasAdType(context, 1, 8) ||
                AdConfig.getInstance().hasAdType(context, 2, 8))
            admobAd = new AdViewAdmob(context, adListener);

        if (AdConfig.getInstance().hasAdType(context, 1, 10009) ||
                AdConfig.getInstance().hasAdType(context, 2, 10009))
            adfitAd = new AdviewAdfit(context, adListener);

        if (AdConfig.getInstance().hasAdType(context, 1, 10014) ||
                AdConfig.getInstance().hasAdType(context, 2, 10014))
            adPieAd = new AdViewAdPie(context, adListener);

        if (AdConfig.getInstance().hasAdType(context, 1, 10018) ||
                AdConfig.getInstance().hasAdType(context, 2, 10018))
            fenneraAd = new AdViewFennera(context, adListener);

        // houseAd and handaAd are created unconditionally, so the show methods call them without a
        // null check.
        houseAd = new AdViewHouse(context, adListener);
        handaAd = new AdViewHanda(context, adListener);

        ((FragmentActivity) context).getLifecycle().addObserver(new LifecycleObserver() {
            // The lifecycle observer forwards resume, pause and destroy only to adfitAd's view,
            // through resumeAdView, pauseAdView and destroyAdView.
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            void onResume() {
                resumeAdView();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            void onPause() {
                pauseAdView();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                destroyAdView();
            }
        });
    }

    private void setInterstitialHandler(Handler h) {
        interstitialHandler = h;
    }

    private void setNativeHandler(Handler h) {
        nativeHandler = h;
    }

    private boolean isSuspended() {
        return suspended;
    }

    /**
     * This class never sets the flag back to false; only the public field itself allows that.
     */
    private void suspend() {
        suspended = true;
    }

    private void setBannerBlocked(boolean blocked) {
        bannerBlocked = blocked;
    }

    private void setInterstitialBlocked(boolean blocked) {
        interstitialBlocked = blocked;
    }

    private void setPopupBlocked(boolean blocked) {
        popupBlocked = blocked;
    }

    /**
     * For each wrapper that holds a live banner, pending messages on its interval and timeout
     * handlers are removed, the banner is released and both the banner and the wrapper reference
     * are dropped. Wrappers with no banner are kept, and handaAd and houseAd have only an interval
     * handler to clear.
     */
    private void destroyBanners() {
        if (caulyAd != null) {
            if (caulyAd.banner != null) {
                caulyAd.bannerInterval.removeMessages(0);
                caulyAd.bannerTimeOut.removeMessages(0);
                caulyAd.banner.destroy();
                caulyAd.banner = null;
                caulyAd = null;
            }
        }
        if (mezzoAd != null) {
            if (mezzoAd.adMezzoBanner != null) {
                mezzoAd.bannerInterval.removeMessages(0);
                mezzoAd.bannerTimeOut.removeMessages(0);
                mezzoAd.adMezzoBanner.StopService();
                mezzoAd.adMezzoBanner = null;
                mezzoAd = null;
            }
        }
        if (shallWeAd != null) {
            if (shallWeAd.adShallWeAdBanner != null) {
                shallWeAd.bannerInterval.removeMessages(0);
                shallWeAd.bannerTimeOut.removeMessages(0);
                shallWeAd.adShallWeAdBanner.clear();
                shallWeAd.adShallWeAdBanner = null;
                shallWeAd = null;
            }
        }
        if (admobAd != null) {
            if (admobAd.adAdmobBanner != null) {
                admobAd.bannerInterval.removeMessages(0);
                admobAd.bannerTimeOut.removeMessages(0);
                admobAd.adAdmobBanner.destroy();
                admobAd.adAdmobBanner = null;
                admobAd = null;
            }
        }
        if (adfitAd != null) {
            if (adfitAd.adView != null) {
                adfitAd.bannerInterval.removeMessages(0);
                adfitAd.bannerTimeOut.removeMessages(0);
                adfitAd.adView.destroy();
                adfitAd.adView = null;
                adfitAd = null;
            }
        }
        if (adPieAd != null) {
            if (adPieAd.adAdPieBanner != null) {
                adPieAd.bannerInterval.removeMessages(0);
                adPieAd.bannerTimeOut.removeMessages(0);
                adPieAd.adAdPieBanner.destroy();
                adPieAd.adAdPieBanner = null;
                adPieAd = null;
            }
        }
        if (fenneraAd != null) {
            if (fenneraAd.adFenneraBanner != null) {
                fenneraAd.bannerInterval.removeMessages(0);
                fenneraAd.bannerTimeOut.removeMessages(0);
                fenneraAd.adFenneraBanner.destroyAd();
                fenneraAd.adFenneraBanner = null;
                fenneraAd = null;
            }
        }
        if (handaAd != null) {
            if (handaAd.adHandaBanner != null) {
                handaAd.bannerInterval.removeMessages(0);
                handaAd.adHandaBanner = null;
                handaAd = null;
            }
        }

        if (houseAd != null) {
            if (houseAd.adHouseBanner != null) {
                houseAd.bannerInterval.removeMessages(0);
                houseAd.adHouseBanner = null;
                houseAd = null;
            }
        }
    }

    /**
     * Reloads AdConfig and adopts any list whose object identity changed, resetting that format's
     * index to the first entry; lists that are the same object keep their current position.
     */
    final void refreshConfig() {
        AdConfig.getInstance().load(context);

        if (bannerTypes != AdConfig.getInstance().bannerTypes) {
            bannerTypes = AdConfig.getInstance().bannerTypes;
            // The codes passed to resetTypeIndex are 1 banner, 2 interstitial, 5 video, 3 native
            // and 4 popup, matching the lists they follow.
            resetTypeIndex(1);
        }
        if (interstitialTypes != AdConfig.getInstance().interstitialTypes) {
            interstitialTypes = AdConfig.getInstance().interstitialTypes;
            resetTypeIndex(2);
        }
        if (videoTypes != AdConfig.getInstance().videoTypes) {
            videoTypes = AdConfig.getInstance().videoTypes;
            resetTypeIndex(5);
        }
        if (nativeTypes != AdConfig.getInstance().nativeTypes) {
            nativeTypes = AdConfig.getInstance().nativeTypes;
            resetTypeIndex(3);
        }
        if (popupTypes != AdConfig.getInstance().popupTypes) {
            popupTypes = AdConfig.getInstance().popupTypes;
            resetTypeIndex(4);
        }
        // Weights are adopted without a reset because only prepareTypes reads them, and it sets
        // its own index.
        if (bannerWeights != AdConfig.getInstance().bannerWeights)
            bannerWeights = AdConfig.getInstance().bannerWeights;
        if (interstitialWeights != AdConfig.getInstance().interstitialWeights)
            interstitialWeights = AdConfig.getInstance().interstitialWeights;
    }

    /**
     * Points the given format at its first entry and clears its failure count (banners have none).
     * A null or empty list leaves the index and type untouched, so the previous type code stays in
     * effect.
     */
    private void resetTypeIndex(int adType) {
        if (adType == 1) {
            if (bannerTypes == null || bannerTypes.size() <= 0)
                return;
            bannerIndex = 0;
            bannerType = bannerTypes.get(bannerIndex).intValue();
        } else if (adType == 2) {
            if (interstitialTypes == null || interstitialTypes.size() <= 0)
                return;
            interstitialFailCount = 0;
            interstitialIndex = 0;
            interstitialType = interstitialTypes.get(interstitialIndex).intValue();
        } else if (adType == 5) {
            if (videoTypes == null || videoTypes.size() <= 0)
                return;
            videoFailCount = 0;
            videoIndex = 0;
            videoType = videoTypes.get(videoIndex).intValue();
        } else if (adType == 4) {
            if (popupTypes == null || popupTypes.size() <= 0)
                return;
            popupFailCount = 0;
            popupIndex = 0;
            popupType = popupTypes.get(popupIndex).intValue();
        } else if (adType == 3) {
            if (nativeTypes == null || nativeTypes.size() <= 0)
                return;
            nativeFailCount = 0;
            nativeIndex = 0;
            nativeType = nativeTypes.get(nativeIndex).intValue();
        }
    }

    /**
     * Builds the display order for banners (1), interstitials (2) or popups (4) and moves to its
     * first entry; other codes do nothing. Order setting 2 means weighted random; any other value
     * keeps the configured order and only filters code 10000.
     */
    final void prepareTypes(int adType) {
        if (adType == 1) {
            if (bannerTypes == null || bannerTypes.size() <= 0)
                return;

            if (AdConfig.getInstance().bannerOrder == 2) {
                // With weighted order but no weights, the list is kept exactly as configured.
                if (bannerWeights != null && bannerWeights.size() > 0) {
                    // Repeat each type by its weight, shuffle, then keep the first occurrence of each
                    ArrayList<Integer> adTypes = new ArrayList<Integer>();
                    // Example: bannerTypes [1, 8] with weights 1→3 and 8→1 give [1, 1, 1, 8];
                    // after the shuffle 8 comes first with chance 1/4, so the result is [8, 1] a
                    // quarter of the time and [1, 8] otherwise. Types with no weight entry, or a
                    // weight of 0, drop out.
                    for (int i = 0; i < bannerTypes.size(); i++) {
                        for (int j = 0; j < bannerWeights.size(); j++) {
                            if (bannerTypes.get(i).intValue() == bannerWeights.get(j).adType.intValue()) {
                                for (int k = 0; k < bannerWeights.get(j).weight.intValue(); k++) {
                                    adTypes.add(bannerWeights.get(j).adType);
                                }
                            }
                        }
                    }

                    Collections.shuffle(adTypes);

                    // The dedup keeps the shuffled position of each type's first copy, so a
                    // heavier weight makes a type more likely to come early.
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    for (int i = 0; i < adTypes.size(); i++) {
                        if (list.size() > 0) {
                            boolean bAlreadyAdded = false;
                            for (int j = 0; j < list.size(); j++) {
                                if (adTypes.get(i).intValue() == list.get(j).intValue()) {
                                    bAlreadyAdded = true;
                                }
                            }
                            if (!bAlreadyAdded) {
                                list.add(adTypes.get(i));
                            }
                        } else {
                            list.add(adTypes.get(i));
                        }
                    }

                    // Code 10000 goes last, and only when houseAdMode is nonzero, screenRates is
                    // non-empty and at least one house ad has the 0x1 typeMask bit used for
                    // banners.
                    if (AdConfig.getInstance().houseAdMode != 0 &&
                            AdConfig.getInstance().screenRates != null &&
                            AdConfig.getInstance().screenRates.size() > 0) {
                        if (AdConfig.getInstance().houseAds != null &&
                                AdConfig.getInstance().houseAds.size() > 0) {
                            boolean hasHouseAd = false;
                            for (int i = 0; i < AdConfig.getInstance().houseAds.size(); i++) {
                                if ((AdConfig.getInstance().houseAds.get(i).typeMask & 0x1) == 0x1) {
                                    hasHouseAd = true;
                                }
                            }
                            if (hasHouseAd) {
                                list.add(Integer.valueOf(10000));
                            }
                        }
                    }
                    // The field now refers to a new list that differs from AdConfig's, so the next
                    // refreshConfig sees a different reference and adopts AdConfig's list again
                    // with a reset.
                    bannerTypes = list;
                }
            } else {
                // This branch edits the list in place; since the field still refers to AdConfig's
                // list object, AdConfig's copy loses code 10000 too.
                if (AdConfig.getInstance().houseAds == null || AdConfig.getInstance().houseAds.size() == 0) {
                    bannerTypes.remove(Integer.valueOf(10000));
                } else {
                    boolean hasHouseAd = false;
                    for (int i = 0; i < AdConfig.getInstance().houseAds.size(); i++) {
                        if ((AdConfig.getInstance().houseAds.get(i).typeMask & 0x1) == 0x1) {
                            hasHouseAd = true;
                        }
                    }
                    if (!hasHouseAd)
                        bannerTypes.remove(Integer.valueOf(10000));
                }
            }

            // With both network flags off, the list is emptied and code 8 becomes the only banner
            // type.
            if (!AdConfig.getInstance().primaryNetworksEnabled && !AdConfig.getInstance().secondaryNetworksEnabled) {
                bannerTypes.clear();
                bannerTypes.add(Integer.valueOf(8));
            }

            // The weighted path can leave an empty list when no type has a positive weight; the
            // old index and type then stay in place.
            if (bannerTypes.size() == 0)
                return;
            bannerIndex = 0;
            bannerType = bannerTypes.get(bannerIndex).intValue();
        } else if (adType == 2) {
            if (interstitialTypes == null || interstitialTypes.size() <= 0)
                return;

            // Same steps as the banner branch, but checking typeMask bit 0x2 for house ads and
            // also clearing the interstitial failure count.
            if (AdConfig.getInstance().interstitialOrder == 2) {
                if (interstitialWeights != null && interstitialWeights.size() > 0) {
                    ArrayList<Integer> adTypes = new ArrayList<Integer>();
                    for (int i = 0; i < interstitialTypes.size(); i++) {
                        for (int j = 0; j < interstitialWeights.size(); j++) {
                            if (interstitialTypes.get(i).intValue() == interstitialWeights.get(j).adType.intValue()) {
                                for (int k = 0; k < interstitialWeights.get(j).weight.intValue(); k++) {
                                    adTypes.add(interstitialWeights.get(j).adType);
                                }
                            }
                        }
                    }

                    Collections.shuffle(adTypes);

                    ArrayList<Integer> list = new ArrayList<Integer>();
                    for (int i = 0; i < adTypes.size(); i++) {
                        if (list.size() > 0) {
                            boolean bAlreadyAdded = false;
                            for (int j = 0; j < list.size(); j++) {
                                if (adTypes.get(i).intValue() == list.get(j).intValue()) {
                                    bAlreadyAdded = true;
                                }
                            }
                            if (!bAlreadyAdded) {
                                list.add(adTypes.get(i));
                            }
                        } else {
                            list.add(adTypes.get(i));
                        }
                    }

                    if (AdConfig.getInstance().houseAdMode != 0 &&
                            AdConfig.getInstance().screenRates != null &&
                            AdConfig.getInstance().screenRates.size() > 0) {
                        if (AdConfig.getInstance().houseAds != null &&
                                AdConfig.getInstance().houseAds.size() > 0) {
                            boolean hasHouseAd = false;
                            for (int i = 0; i < AdConfig.getInstance().houseAds.size(); i++) {
                                if ((AdConfig.getInstance().houseAds.get(i).typeMask & 0x2) == 0x2) {
                                    hasHouseAd = true;
                                }
                            }
                            if (hasHouseAd) {
                                list.add(Integer.valueOf(10000));
                            }
                        }
                    }
                    interstitialTypes = list;
                }
            } else {
                if (AdConfig.getInstance().houseAds == null || AdConfig.getInstance().houseAds.size() == 0) {
                    interstitialTypes.remove(Integer.valueOf(10000));
                } else {
                    boolean hasHouseAd = false;
                    for (int i = 0; i < AdConfig.getInstance().houseAds.size(); i++) {
                        if ((AdConfig.getInstance().houseAds.get(i).typeMask & 0x2) == 0x2) {
                            hasHouseAd = true;
                        }
                    }
                    if (!hasHouseAd)
                        interstitialTypes.remove(Integer.valueOf(10000));
                }
            }

            // As for banners, turning off both network groups leaves code 8 as the only
            // interstitial type.
            if (!AdConfig.getInstance().primaryNetworksEnabled && !AdConfig.getInstance().secondaryNetworksEnabled) {
                interstitialTypes.clear();
                interstitialTypes.add(Integer.valueOf(8));
            }

            if (interstitialTypes.size() == 0)
                return;
            interstitialFailCount = 0;
            interstitialIndex = 0;
            interstitialType = interstitialTypes.get(interstitialIndex).intValue();
        } else if (adType == 4) {
            if (popupTypes == null || popupTypes.size() <= 0)
                return;

            // Popups follow the banner order setting and banner weights, check typeMask bit 0x4,
            // and have no both-flags-off fallback to code 8.
            if (AdConfig.getInstance().bannerOrder == 2) {
                if (bannerWeights != null && bannerWeights.size() > 0) {
                    ArrayList<Integer> adTypes = new ArrayList<Integer>();
                    for (int i = 0; i < popupTypes.size(); i++) {
                        for (int j = 0; j < bannerWeights.size(); j++) {
                            if (popupTypes.get(i).intValue() == bannerWeights.get(j).adType.intValue()) {
                                for (int k = 0; k < bannerWeights.get(j).weight.intValue(); k++) {
                                    adTypes.add(bannerWeights.get(j).adType);
                                }
                            }
                        }
                    }

                    Collections.shuffle(adTypes);

                    ArrayList<Integer> list = new ArrayList<Integer>();
                    for (int i = 0; i < adTypes.size(); i++) {
                        if (list.size() > 0) {
                            boolean bAlreadyAdded = false;
                            for (int j = 0; j < list.size(); j++) {
                                if (adTypes.get(i).intValue() == list.get(j).intValue()) {
                                    bAlreadyAdded = true;
                                }
                            }
                            if (!bAlreadyAdded) {
                                list.add(adTypes.get(i));
                            }
                        } else {
                            list.add(adTypes.get(i));
                        }
                    }

                    if (AdConfig.getInstance().houseAdMode != 0 &&
                            AdConfig.getInstance().screenRates != null &&
                            AdConfig.getInstance().screenRates.size() > 0) {
                        if (AdConfig.getInstance().houseAds != null &&
                                AdConfig.getInstance().houseAds.size() > 0) {
                            boolean hasHouseAd = false;
                            for (int i = 0; i < AdConfig.getInstance().houseAds.size(); i++) {
                                if ((AdConfig.getInstance().houseAds.get(i).typeMask & 0x4) == 0x4) {
                                    hasHouseAd = true;
                                }
                            }
                            if (hasHouseAd) {
                                list.add(Integer.valueOf(10000));
                            }
                        }
                    }
                    popupTypes = list;
                }
            } else {
                if (AdConfig.getInstance().houseAds == null || AdConfig.getInstance().houseAds.size() == 0) {
                    popupTypes.remove(Integer.valueOf(10000));
                } else {
                    boolean hasHouseAd = false;
                    for (int i = 0; i < AdConfig.getInstance().houseAds.size(); i++) {
                        if ((AdConfig.getInstance().houseAds.get(i).typeMask & 0x4) == 0x4) {
                            hasHouseAd = true;
                        }
                    }
                    if (!hasHouseAd)
                        popupTypes.remove(Integer.valueOf(10000));
                }
            }

            if (popupTypes.size() == 0)
                return;
            popupFailCount = 0;
            popupIndex = 0;
            popupType = popupTypes.get(popupIndex).intValue();
        }
    }

    /**
     * Advances to the next type and wraps: with three entries, index 2 becomes 3, which is above
     * 2, so it goes back to 0. A null or empty list leaves the state unchanged.
     */
    final void nextBanner() {
        if (bannerTypes == null)
            return;
        if (bannerTypes != null && bannerTypes.size() == 0)
            return;

        bannerIndex++;
        if (bannerIndex > bannerTypes.size() - 1)
            bannerIndex = 0;
        bannerType = bannerTypes.get(bannerIndex).intValue();
    }

    public final void nextInterstitial() {
        if (interstitialTypes == null)
            return;
        if (interstitialTypes != null && interstitialTypes.size() == 0)
            return;

        interstitialIndex++;
        if (interstitialIndex > interstitialTypes.size() - 1)
            interstitialIndex = 0;
        interstitialType = interstitialTypes.get(interstitialIndex).intValue();
    }

    public final void nextVideo() {
        if (videoTypes == null)
            return;
        if (videoTypes != null && videoTypes.size() == 0)
            return;

        videoIndex++;
        if (videoIndex > videoTypes.size() - 1)
            videoIndex = 0;
        videoType = videoTypes.get(videoIndex).intValue();
    }

    public final void nextPopup() {
        if (popupTypes == null)
            return;
        if (popupTypes != null && popupTypes.size() == 0)
            return;

        popupIndex++;
        if (popupIndex > popupTypes.size() - 1)
            popupIndex = 0;
        popupType = popupTypes.get(popupIndex).intValue();
    }

    /**
     * Replaces any banner already in the container, reloads config, checks the screen and store
     * gates, builds the order and shows the first banner, either immediately or after a delay.
     */
    public final void attachBanner(Context context, ViewGroup viewgroup, String className) {
        bannerScreenName = className;
        bannerContainer = viewgroup;
        bannerContext = context;

        // A child tagged 345 marks a banner placed earlier, so all wrappers' banners are detached
        // before a new one is attached.
        for (int i = 0; i < bannerContainer.getChildCount(); i++) {
            Integer tag = (Integer) bannerContainer.getChildAt(i).getTag();
            if (tag != null) {
                new StringBuilder().append(bannerContainer.getId()).append("attachBannerAD:").append(tag.intValue())
                        .append(",_strClassName:").append(bannerScreenName);
            }
            if (tag != null && tag.intValue() == 345) {
                detachBanner(bannerContainer);
            }
        }

        refreshConfig();

        // Screens that AdConfig does not enable get no banner, and the order is not rebuilt.
        if (AdConfig.getInstance().isScreenEnabled(bannerScreenName)) {
            int supportedStores = 0;

            // The market name maps to a single bit: the first substring gives 2 and the second
            // gives 4. With storeMask 6, 2 & 6 = 2 passes; with storeMask 4, 2 & 4 = 0, so nothing
            // is shown. An unmatched market name gives 0 and always fails.
            if (((AppEnvironment) this.context.getApplicationContext()).appInfo.getMarketName().indexOf("google") != -1)
                supportedStores = 2;
            else if (((AppEnvironment) this.context.getApplicationContext()).appInfo.getMarketName().indexOf("tstore") != -1)
                supportedStores = 4;
            if ((supportedStores & AdConfig.getInstance().storeMask) <= 0)
                return;

            // The reset picks the first entry of the list as loaded; prepareTypes may then reorder
            // or filter the list and pick its own first entry.
            resetTypeIndex(1);
            prepareTypes(1);

            if (AdConfig.getInstance().bannerDelayEnabled) {
                // Example: bannerDelaySeconds 2 and bannerRandomDelaySeconds 3 give 2000 ms plus a
                // truncated random value from 0 to 2999, so the first banner appears 2000 to 4999
                // ms later.
                int delay = AdConfig.getInstance().bannerDelaySeconds * 1000;
                int random = (int) (Math.random() * (double) (AdConfig.getInstance().bannerRandomDelaySeconds * 1000));
                new StringBuilder("delay: ").append(delay).append("+ random:").append(random);

                // The no-argument Handler binds to the calling thread's Looper, so attachBanner
                // must run on a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCurrentBanner();
                    }
                }, delay + random);
            } else
                showCurrentBanner();
        }
    }

    /**
     * Like destroyBanners, but the wrappers stay alive for reuse; afterwards every child tagged
     * 345 is removed from the container, and any exception from that removal is printed and
     * ignored.
     */
    private void detachBanner(ViewGroup viewgroup) {
        if (caulyAd != null) {
            if (caulyAd.banner != null) {
                caulyAd.bannerTimeOut.removeMessages(0);
                caulyAd.bannerInterval.removeMessages(0);
                caulyAd.banner.destroy();
                caulyAd.banner = null;
            }
        }
        if (mezzoAd != null) {
            if (mezzoAd.adMezzoBanner != null) {
                mezzoAd.bannerTimeOut.removeMessages(0);
                mezzoAd.bannerInterval.removeMessages(0);
                mezzoAd.adMezzoBanner.StopService();
                mezzoAd.adMezzoBanner = null;
            }
        }
        if (shallWeAd != null) {
            if (shallWeAd.adShallWeAdBanner != null) {
                shallWeAd.bannerTimeOut.removeMessages(0);
                shallWeAd.bannerInterval.removeMessages(0);
                shallWeAd.adShallWeAdBanner.clear();
                shallWeAd.adShallWeAdBanner = null;
            }
        }
        if (admobAd != null) {
            if (admobAd.adAdmobBanner != null) {
                admobAd.bannerTimeOut.removeMessages(0);
                admobAd.bannerInterval.removeMessages(0);
                admobAd.adAdmobBanner.destroy();
                admobAd.adAdmobBanner = null;
            }
        }
        if (adfitAd != null) {
            if (adfitAd.adView != null) {
                adfitAd.bannerTimeOut.removeMessages(0);
                adfitAd.bannerInterval.removeMessages(0);
                adfitAd.adView.destroy();
                adfitAd.adView = null;
            }
        }
        if (adPieAd != null) {
            if (adPieAd.adAdPieBanner != null) {
                adPieAd.bannerTimeOut.removeMessages(0);
                adPieAd.bannerInterval.removeMessages(0);
                adPieAd.adAdPieBanner.destroy();
                adPieAd.adAdPieBanner = null;
            }
        }
        if (fenneraAd != null) {
            if (fenneraAd.adFenneraBanner != null) {
                fenneraAd.bannerTimeOut.removeMessages(0);
                fenneraAd.bannerInterval.removeMessages(0);
                fenneraAd.adFenneraBanner.destroyAd();
                fenneraAd.adFenneraBanner = null;
            }
        }
        if (handaAd != null) {
            if (handaAd.adHandaBanner != null) {
                handaAd.bannerInterval.removeMessages(0);
                handaAd.adHandaBanner = null;
            }
        }
        if (houseAd != null) {
            if (houseAd.adHouseBanner != null) {
                houseAd.bannerInterval.removeMessages(0);
                houseAd.adHouseBanner = null;
            }
        }
        try {
            for (int i = 0; i < viewgroup.getChildCount(); i++) {
                View child = viewgroup.getChildAt(i);
                Integer tag = (Integer) child.getTag();
                if (tag != null && tag.intValue() == 345) {
                    viewgroup.removeView(child);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a tagged banner view exists; otherwise it sets bannerPaused and removes
     * pending timeout and interval messages so no refresh or timeout fires while paused. mezzoAd's
     * banner is also stopped.
     */
    public final void pauseBanners() {
        if (hasBannerView()) {
            bannerPaused = true;

            if (caulyAd != null) {
                if (caulyAd.banner != null) {
                    caulyAd.bannerTimeOut.removeMessages(0);
                    caulyAd.bannerInterval.removeMessages(0);
                }
            }

            if (mezzoAd != null) {
                if (mezzoAd.adMezzoBanner != null) {
                    mezzoAd.adMezzoBanner.StopService();
                    mezzoAd.bannerTimeOut.removeMessages(0);
                    mezzoAd.bannerInterval.removeMessages(0);
                }
            }
            if (shallWeAd != null) {
                if (shallWeAd.adShallWeAdBanner != null) {
                    shallWeAd.bannerTimeOut.removeMessages(0);
                    shallWeAd.bannerInterval.removeMessages(0);
                }
            }
            if (admobAd != null) {
                if (admobAd.adAdmobBanner != null) {
                    admobAd.bannerTimeOut.removeMessages(0);
                    admobAd.bannerInterval.removeMessages(0);
                }
            }
            if (adfitAd != null) {
                if (adfitAd.adView != null) {
                    adfitAd.bannerTimeOut.removeMessages(0);
                    adfitAd.bannerInterval.removeMessages(0);
                }
            }
            if (adPieAd != null) {
                if (adPieAd.adAdPieBanner != null) {
                    adPieAd.bannerTimeOut.removeMessages(0);
                    adPieAd.bannerInterval.removeMessages(0);
                }
            }
            if (fenneraAd != null) {
                if (fenneraAd.adFenneraBanner != null) {
                    fenneraAd.bannerTimeOut.removeMessages(0);
                    fenneraAd.bannerInterval.removeMessages(0);
                }
            }
            if (handaAd != null) {
                if (handaAd.adHandaBanner != null) {
                    handaAd.bannerInterval.removeMessages(0);
                }
            }
            if (houseAd != null) {
                if (houseAd.adHouseBanner != null) {
                    houseAd.bannerInterval.removeMessages(0);
                }
            }
        }
    }

    /**
     * These three methods reach only mezzoAd's video player; no other network's video is paused,
     * resumed or destroyed here.
     */
    private void resumeVideo() {
        if (mezzoAd != null) {
            if (mezzoAd.adVideoPlayer != null) {
                mezzoAd.adVideoPlayer.onResume();
            }
        }
    }

    private void pauseVideo() {
        if (mezzoAd != null) {
            if (mezzoAd.adVideoPlayer != null) {
                mezzoAd.adVideoPlayer.onPause();
            }
        }
    }

    private void destroyVideo() {
        if (mezzoAd != null) {
            if (mezzoAd.adVideoPlayer != null) {
                mezzoAd.adVideoPlayer.onDestory();
            }
        }
    }

    /**
     * Resuming moves on to the next network instead of restoring the paused one, and only when
     * pauseBanners actually paused a tagged view.
     */
    public final void resumeBanners() {
        if (hasBannerView()) {
            if (bannerPaused) {
                bannerPaused = false;

                if (bannerTypes.size() > 0) {
                    removeCurrentBanner();
                    nextBanner();
                    showCurrentBanner();
                }
            }
        }
    }

    /**
     * The lifecycle observer calls this on every resume; it has no effect when adfitAd or its view
     * is null.
     */
    public final void resumeAdView() {
        if (adfitAd == null) return;
        if (adfitAd.adView != null) {
            adfitAd.adView.resume();
        }
    }

    private void pauseAdView() {
        if (adfitAd == null) return;
        if (adfitAd.adView != null) {
            adfitAd.adView.pause();
        }
    }

    private void destroyAdView() {
        if (adfitAd == null) return;
        if (adfitAd.adView != null) {
            adfitAd.adView.destroy();
        }
    }

    /**
     * A banner counts as shown when the attached container has a child whose tag is the Integer
     * 345; without an attached container and context the answer is false.
     */
    private boolean hasBannerView() {
        if (bannerContainer != null &&
                bannerContext != null) {
            for (int i = 0; i < bannerContainer.getChildCount(); i++) {
                Integer tag = (Integer) bannerContainer.getChildAt(i).getTag();
                if (tag != null && tag.intValue() == 345) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Shrinks the banner by 10% of the screen height relative to the container: a container 800 px
     * tall on a 1920 px screen gives 800 − 192 = 608 px.
     */
    private void resizeBannerToScreen(View bannerView) {
        if (bannerContainer != null) {
            double ptb = 0.1;
            int screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
            layoutParams.height = bannerContainer.getHeight() - (int) ((double) screenHeight * ptb);

            bannerView.setLayoutParams(layoutParams);
            bannerView.requestLayout();
        }
    }

    /**
     * Subtracts 55 units scaled by xdpi / 160 from the measured height: with xdpi 320 that is 110
     * px, so a banner measured at 300 px becomes 190 px.
     */
    private void fitBannerHeight(View bannerView) {
        if (bannerContainer != null) {
            ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
            Context context = this.context;

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int height = bannerView.getMeasuredHeight();

            int px = Math.round(displayMetrics.xdpi / 160.0F * 55.0F);
            height -= px;
            layoutParams.height = height;

            bannerView.setLayoutParams(layoutParams);
            bannerView.requestLayout();
        }
    }

    /**
     * The request is logged before the context checks, so a request can be logged even when
     * nothing is shown afterwards.
     */
    final void showCurrentBanner() {
        if (bannerTypes == null)
            return;
        if (bannerTypes != null && bannerTypes.size() == 0)
            return;

        if (bannerType > 0) {
            AdLogger.logRequest(context, 1, bannerType);
        }

        if (context == null ||
                bannerContext == null ||
                bannerContainer == null)
            return;
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older devices check
        // isFinishing alone, and in both cases the banner is detached instead of shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                detachBanner(bannerContainer);
                return;
            }
        } else {
            if (((Activity) context).isFinishing()) {
                detachBanner(bannerContainer);
                return;
            }
        }

        // A missing optional wrapper is reported through onBannerFailed, which rotates to the next
        // type unless banners are paused or the list has a single entry.
        switch (bannerType) {
            case 10000:
                houseAd.showBanner(context, bannerContext, bannerContainer);
                break;
            case 9999:
                handaAd.showBanner(context, bannerContext, bannerContainer);
                break;
            case 5:
                if (shallWeAd == null) {
                    adListener.onBannerFailed();
                    return;
                }
                shallWeAd.showBanner(context, bannerContext, bannerContainer);
                break;
            case 8:
                if (admobAd == null) {
                    adListener.onBannerFailed();
                    return;
                }
                admobAd.showBanner(context, bannerContext, bannerContainer, AdConfig.getInstance().getAdUnitId(bannerScreenName));
                break;
            case 10009:
                if (adfitAd == null) {
                    adListener.onBannerFailed();
                    return;
                }
                adfitAd.showBanner(context, bannerContext, bannerContainer);
                break;
            case 1:
                if (caulyAd == null) {
                    adListener.onBannerFailed();
                    return;
                }
                caulyAd.showBanner(context, bannerContext, bannerContainer);
                break;
            case 3:
                if (mezzoAd == null) {
                    adListener.onBannerFailed();
                    return;
                }
                mezzoAd.showBanner(context, bannerContext, bannerContainer);
                break;
            case 10014:
                if (adPieAd == null) {
                    adListener.onBannerFailed();
                    return;
                }
                adPieAd.showBanner(context, bannerContext, bannerContainer);
                break;
            case 10018:
                if (fenneraAd == null) {
                    adListener.onBannerFailed();
                    return;
                }
                fenneraAd.showBanner(context, bannerContext, bannerContainer, AdConfig.getInstance().getAdUnitId(bannerScreenName));
                break;
            // An unrecognized code is skipped by rotating to the next type; with one entry nothing
            // is shown.
            default:
                if (bannerTypes.size() > 0) {
                    if (bannerTypes.size() == 1)
                        return;
                    removeCurrentBanner();
                    nextBanner();
                    showCurrentBanner();
                }
                break;
        }
    }

    /**
     * Removes the current network's banner from the container; a null wrapper for the current code
     * raises an exception, which is caught and printed, so removal never interrupts rotation.
     */
    final void removeCurrentBanner() {
        if (bannerTypes == null)
            return;

        if (bannerTypes != null && bannerTypes.size() == 0)
            return;

        try {
            switch (bannerType) {
                case 10000:
                    houseAd.removeBanner(context, bannerContainer);
                    break;
                case 9999:
                    handaAd.removeBanner(context, bannerContainer);
                    break;
                case 1:
                    caulyAd.removeBanner(context, bannerContainer);
                    break;
                case 3:
                    mezzoAd.removeBanner(context, bannerContainer);
                    break;
                case 10014:
                    adPieAd.removeBanner(context, bannerContainer);
                    break;
                case 8:
                    admobAd.removeBanner(context, bannerContainer);
                    break;
                case 10009:
                    adfitAd.removeBanner(context, bannerContainer);
                    break;
                case 10018:
                    fenneraAd.removeBanner(context, bannerContainer);
                    break;
                case 5:
                    shallWeAd.removeBanner(context, bannerContainer);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates run in order: busy flag, fresh-request rate roll, install delay, ready flag, store
     * mask, showing flag and screen enable. Only then is the request marked showing and busy and
     * dispatched.
     */
    public final void showInterstitial(String className) {
        if (AdConfig.getInstance().interstitialBusy == true) {
            return;
        }

        interstitialScreenName = className;

        // Retries (nonzero fail count) keep the order built by the first attempt and skip the rate
        // roll.
        if (interstitialFailCount == 0) {
            refreshConfig();

            // A screen without an entry gets a rate of 0
            boolean displayAd = true;
            if (AdConfig.getInstance().screenRates != null) {
                // randNum runs from 0 to 99 and the ad is dropped when it is above the rate: rate
                // 30 passes for 31 of 100 values, and rate 0 passes only for 0. When screenRates
                // is null, every request passes.
                int randNum = (int) (Math.random() * 100.0);
                int rate = 0;
                for (int i = 0; i < AdConfig.getInstance().screenRates.size(); i++) {
                    if (AdConfig.getInstance().screenRates.get(i).screenName != null &&
                            className.equals(AdConfig.getInstance().screenRates.get(i).screenName)) {
                        rate = AdConfig.getInstance().screenRates.get(i).rate;
                        break;
                    }
                }
                if (randNum > rate)
                    displayAd = false;
            }
            if (!displayAd)
                return;

            prepareTypes(2);
        }

        // Example: with installDelayMinutes 60, an install time t blocks interstitials until t
        // plus 60 minutes. A stored value of 0, meaning no install time is recorded, skips this
        // check.
        long installedTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getPackageName() + "_installed_time", 0);
        if (installedTime > 0) {
            Calendar currentTime = Calendar.getInstance();
            Calendar installTime = Calendar.getInstance();
            installTime.setTimeInMillis(installedTime);
            installTime.add(Calendar.MINUTE, AdConfig.getInstance().installDelayMinutes);

            if (installTime.getTimeInMillis() > currentTime.getTimeInMillis()) {
                return;
            }
        }

        // Cleared when an interstitial closes and set again by the delay timer in
        // onInterstitialClosed.
        if (!AdConfig.getInstance().interstitialReady)
            return;

        int supportedStores = 0;
        if (((AppEnvironment) context.getApplicationContext()).appInfo.getMarketName().indexOf("google") != -1)
            supportedStores = 2;
        else if (((AppEnvironment) context.getApplicationContext()).appInfo.getMarketName().indexOf("tstore") != -1)
            supportedStores = 4;
        if ((supportedStores & AdConfig.getInstance().storeMask) <= 0)
            return;

        if (interstitialShowing == true) {
            if (suspended != true)
                return;
        }

        if (!AdConfig.getInstance().isScreenEnabled(interstitialScreenName)) {
            return;
        }

        if (interstitialType > 0) {
            AdLogger.logRequest(context, 2, interstitialType);
        }

        // Set before dispatch so another call made while an ad is loading is rejected; the close
        // and fail callbacks clear both flags.
        interstitialShowing = true;
        AdConfig.getInstance().interstitialBusy = true;

        try {
            switch (interstitialType) {
                case 10000:
                    houseAd.showInterstitial();
                    break;
                case 9999:
                    handaAd.showInterstitial();
                    break;
                case 5:
                    shallWeAd.showInterstitial(context);
                    break;
                case 8:
                    // When interstitialBlocked is set, code 8 goes through the failure callback,
                    // which rotates to the next type.
                    if ((interstitialBlocked != true)) {
                        admobAd.showInterstitial();
                    } else {
                        adListener.onInterstitialFailed();
                    }
                    break;
                case 1:
                    caulyAd.showInterstitial(context);
                    break;
                case 3:
                    mezzoAd.showInterstitial(context);
                    break;
                case 10014:
                    adPieAd.showInterstitial();
                    break;
                case 10018:
                    fenneraAd.showInterstitial();
                    break;
                // Unknown codes rotate exactly like onInterstitialFailed, but from inside this
                // method.
                default:
                    AdConfig.getInstance().interstitialBusy = false;

                    if (interstitialTypes.size() == 1)
                        return;

                    if (interstitialTypes.size() > 0) {
                        interstitialShowing = false;
                        interstitialFailCount++;
                        nextInterstitial();
                        showInterstitial(interstitialScreenName);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdConfig.getInstance().interstitialBusy = false;

            if (interstitialTypes.size() == 1)
                return;

            if (interstitialTypes.size() > 0) {
                interstitialShowing = false;
                interstitialFailCount++;
                nextInterstitial();
                showInterstitial(interstitialScreenName);
            }
        }
    }

    /**
     * Only codes 10000, 9999 and 3 show a video; any other code counts as a failure and rotates.
     * Once the failure count reaches the list size, an interstitial is requested instead. Example:
     * [8, 3] tries 8, counts 1, moves to 3 and shows mezzoAd's video.
     */
    private void showVideo(String className, ViewGroup adContainer) {
        videoScreenName = className;
        if (videoFailCount == 0) {
            refreshConfig();
        }

        int supportedStores = 0;
        if (((AppEnvironment) context.getApplicationContext()).appInfo.getMarketName().indexOf("google") != -1)
            supportedStores = 2;
        else if (((AppEnvironment) context.getApplicationContext()).appInfo.getMarketName().indexOf("tstore") != -1)
            supportedStores = 4;
        if ((supportedStores & AdConfig.getInstance().storeMask) <= 0)
            return;

        if (!AdConfig.getInstance().isScreenEnabled(videoScreenName)) {
            return;
        }

        // Also the fallback when the list is exhausted: [8] alone returns at the one-entry check
        // below, but longer lists that all fail end up here.
        if (videoFailCount >= videoTypes.size()) {
            showInterstitial(videoScreenName);
            return;
        }

        if (videoType > 0) {
            AdLogger.logRequest(context, 5, videoType);
        }

        switch (videoType) {
            case 10000:
                houseAd.showInterstitial();
                break;
            case 9999:
                handaAd.showInterstitial();
                break;

            case 3:
                mezzoAd.showVideo(context, adContainer);
                break;
            default:
                if (videoTypes.size() == 1)
                    return;

                if (videoTypes.size() > 0) {
                    videoFailCount++;
                    nextVideo();
                    AdController.this.showVideo(videoScreenName, adContainer);
                }
                break;
        }
    }

    /**
     * A missing wrapper reports its own code through onPopupFailed so popup rotation moves on.
     */
    private void showShallWePopup() {
        if (shallWeAd != null) {
            shallWeAd.showPopup(context);
        } else {
            adListener.onPopupFailed(5);
        }
    }

    private void showFenneraPopup() {
        if (fenneraAd != null) {
            fenneraAd.showPopup(context);
        } else {
            adListener.onPopupFailed(10018);
        }
    }

    /**
     * houseAd and handaAd are created in the constructor, so these two popups are called without a
     * null check.
     */
    private void showHandaPopup() {
        handaAd.showPopup(context);
    }

    final void showHousePopup() {
        houseAd.showPopup(context);
    }

    /**
     * The loop skips codes that have no popup format, counting each skip as a failure. It exits
     * when the current code is usable or the count reaches the list size. Example: [8, 5] skips 8
     * (count 1) and stops on 5, which is shown by shallWeAd.
     */
    private void showPopup() {
        while (true) {
            if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            int supportedStores = 0;
            if (((AppEnvironment) context.getApplicationContext()).appInfo.getMarketName().indexOf("google") != -1)
                supportedStores = 2;
            else if (((AppEnvironment) context.getApplicationContext()).appInfo.getMarketName().indexOf("tstore") != -1)
                supportedStores = 4;
            if ((supportedStores & AdConfig.getInstance().storeMask) <= 0)
                return;

            // Only a fresh request reloads and rebuilds; once a skip raises the count, later
            // passes keep the same order.
            if (popupFailCount == 0) {
                refreshConfig();
                prepareTypes(4);
            }

            // These networks have no popup format, so skip to the next type
            if (popupType == 8 ||
                    popupType == 10009 ||
                    popupType == 1 ||
                    popupType == 3) {
                // When every entry has been skipped, the loop stops with a skipped code still
                // current; the switch below sends those codes to the house popup.
                if (popupTypes == null || popupFailCount >= popupTypes.size())
                    break;
                popupFailCount++;
                nextPopup();
            } else {
                break;
            }
        }
        if (popupType > 0) {
            AdLogger.logRequest(context, 3, popupType);
        }

        // Every code other than 9999, 5 and 10018 falls back to the house popup.
        switch (popupType) {
            case 10000:
                showHousePopup();
                break;
            case 9999:
                showHandaPopup();
                break;
            case 5:
                showShallWePopup();
                break;
            case 10009:
                showHousePopup();
                break;
            case 1:
                showHousePopup();
                break;
            case 3:
                showHousePopup();
                break;
            case 10014:
                showHousePopup();
                break;
            case 8:
                showHousePopup();
                break;
            case 10018:
                showFenneraPopup();
                break;
            default:
                showHousePopup();
                break;
        }
    }

    /**
     * The container is emptied first, so a previous native ad disappears even when nothing new is
     * shown. Only type 10018 (fenneraAd) displays a native ad.
     */
    private void showNative(String strClassName, ViewGroup adContainer) {
        nativeScreenName = strClassName;
        nativeContainer = adContainer;
        nativeContainer.removeAllViews();

        // nativeType follows nativeTypes only through resetTypeIndex in refreshConfig, because
        // prepareTypes ignores code 3, so the native order is always the configured one.
        if (nativeFailCount == 0) {
            refreshConfig();
        }

        int supportedStores = 0;
        if (((AppEnvironment) context.getApplicationContext()).appInfo.getMarketName().indexOf("google") != -1)
            supportedStores = 2;
        else if (((AppEnvironment) context.getApplicationContext()).appInfo.getMarketName().indexOf("tstore") != -1)
            supportedStores = 4;
        if ((supportedStores & AdConfig.getInstance().storeMask) <= 0)
            return;

        if (!AdConfig.getInstance().isScreenEnabled(nativeScreenName)) {
            return;
        }

        // nativeFailCount is reset to 0 by both the received and failed callbacks, so this only
        // stops requests when nativeTypes is empty: 0 >= 0 returns.
        if (nativeFailCount >= nativeTypes.size())
            return;

        // Any code other than 10018 leaves the emptied container as it is; no native callback
        // fires and no other network is tried.
        switch (nativeType) {
            case 10018:
                if (fenneraAd != null) {
                    fenneraAd.showNativeAd(context, adContainer);
                } else {
                    adListener.onNativeFailed();
                }
                break;
            default:
                break;
        }
    }
}
