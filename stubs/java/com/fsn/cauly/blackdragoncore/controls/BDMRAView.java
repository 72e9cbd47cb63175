// Stand-in for the Cauly ad SDK's rich-media ad view (no registry serves the SDK): the WebView the in-tree
// MRAID/ORMMA web bridge (com.fsn.cauly.blackdragoncore.webbridge) drives. Its handler runs the bridge's
// scripts (message 100); the other messages (101-110: state, size, orientation and open requests of the ad)
// belong to the SDK's ad container, which is not here, and are dropped.
package com.fsn.cauly.blackdragoncore.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.webkit.WebView;

public class BDMRAView extends WebView {

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                executeScript(msg.getData().getString("script"));
            }
        }
    };

    public BDMRAView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void executeScript(String script) {
        if (script != null) {
            evaluateJavascript(script, null);
        }
    }

    public void injectJavascript(String script) {
        executeScript(script);
    }

    public void fireViewEvent(ViewEventType type, String value) {
    }

    public void onViewEvent(ViewEventType type, String value) {
    }

    /** Banners sit inline in the screen. */
    public String getContainerType() {
        return "inline";
    }

    public Dimension getDimension(DimensionType type) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Dimension dimension = new Dimension();
        if (type == DimensionType.MAX_SIZE || type == DimensionType.MAX_SCREEN) {
            dimension.width = metrics.widthPixels;
            dimension.height = metrics.heightPixels;
            return dimension;
        }
        return getViewDimension();
    }

    public Dimension getViewDimension() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Dimension dimension = new Dimension();
        dimension.x = location[0];
        dimension.y = location[1];
        dimension.width = getWidth();
        dimension.height = getHeight();
        return dimension;
    }

    public void showCloseButton() {
    }

    public static class Dimension implements Parcelable {
        public int x;
        public int y;
        public int width;
        public int height;

        public Dimension() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(x);
            out.writeInt(y);
            out.writeInt(width);
            out.writeInt(height);
        }
    }

    public static class ExpandProperties extends Properties {
        public ExpandProperties() {
        }
    }

    public static class ResizeProperties extends Properties {
        public ResizeProperties() {
        }
    }

    public static class PlayerProperties extends Properties {
        public PlayerProperties() {
        }
    }

    public static class OrientationProperties extends Properties {
        public boolean allowOrientationChange;
        public String forceOrientation;

        public OrientationProperties() {
        }
    }

    /** The ad's properties, filled from its JSON by the bridge. */
    abstract static class Properties implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
        }
    }
}
