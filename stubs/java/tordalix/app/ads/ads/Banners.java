// Part of the stand-ins for the maker's ad network wrappers (tordalix.app.ads.ads.AdView*): what they share.
package tordalix.app.ads.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import m4u.mobile.user.R;

final class Banners {
    /** AdController finds the banners in a container by this tag. */
    static final int TAG = 345;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Banners() {
    }

    /** Runs the network's answer on the main thread after the current work, as an SDK callback comes. */
    static void answer(Runnable answer) {
        MAIN.post(answer);
    }

    /** A handler whose message 0 runs the action, on the main thread. */
    static Handler onMessage(final Runnable action) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    action.run();
                }
            }
        };
    }

    /** How long a network has to answer a banner request. */
    static long timeout(Context context) {
        return context.getResources().getInteger(R.integer.ad_banner_timeout_seconds) * 1000L;
    }

    /** How long a banner stays before the next one is asked for. */
    static long interval(Context context) {
        return context.getResources().getInteger(R.integer.ad_banner_interval_seconds) * 1000L;
    }

    static void show(ViewGroup container, View banner) {
        banner.setTag(Integer.valueOf(TAG));
        container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    static void remove(ViewGroup container, View banner) {
        if (container != null && banner != null) {
            container.removeView(banner);
        }
    }
}
