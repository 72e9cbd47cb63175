// Stand-in for google/cameraview's com.google.android.cameraview.CameraView (JitPack only, not served here).
// A camera can't be had here: this is a plain black view that keeps its settings and reports on start()
// that there is no camera to open.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    private static final String TAG = "CameraView";

    private int facing;
    private int flash;
    private boolean adjustViewBounds;
    private boolean autoFocus;
    private AspectRatio aspectRatio;

    public CameraView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** Opens the camera: there is none here, so the preview stays black. */
    public void start() {
        Log.w(TAG, "no camera to open (facing " + facing + ", flash " + flash + ", auto focus " + autoFocus
                + ", ratio " + aspectRatio + ", adjust bounds " + adjustViewBounds + ")");
    }

    /** Closes the camera: none was opened. */
    public void stop() {
    }
}
