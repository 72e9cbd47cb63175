// Stands in for the maker's wrapper of its house ads (network type 10000), whose ads come from the maker's
// ad server: here each house ad is a placeholder, a plain view with a word.
package tordalix.app.ads.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import m4u.mobile.user.R;
import tordalix.app.ads.AdListener;

public class AdViewHouse extends AdNetwork {
    private static final int TYPE = 10000;

    public View adHouseBanner;

    private final Context context;

    public AdViewHouse(Context context, AdListener listener) {
        super(listener);
        this.context = context;
    }

    public void showBanner(Context context, Context bannerContext, ViewGroup container) {
        removeBanner(context, container);
        adHouseBanner = placeholder(bannerContext);
        show(container, adHouseBanner);
        listener.onBannerReceived(0, TYPE, "");
        bannerInterval.sendEmptyMessageDelayed(0, interval(context));
    }

    public void removeBanner(Context context, ViewGroup container) {
        stopBanner();
        remove(container, adHouseBanner);
        adHouseBanner = null;
    }

    public void showInterstitial() {
        show(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onInterstitialClosed();
            }
        });
        listener.onInterstitialReceived(0, TYPE, "");
        listener.onInterstitialShown();
    }

    public void showPopup(Context context) {
        show(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onPopupClosed();
            }
        });
        listener.onPopupReceived(0, TYPE, "");
        listener.onPopupOpened();
    }

    private static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText(R.string.ads_house_placeholder);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static void show(Context context, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(placeholder(context))
                .setPositiveButton(R.string.ads_house_close, null)
                .create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }
}
