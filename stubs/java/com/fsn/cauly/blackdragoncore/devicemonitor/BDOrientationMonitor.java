// Stand-in for the Cauly ad SDK's (no registry serves it) orientation monitor: the display rotation in degrees
// for the ORMMA bridge. It reports no changes of its own.
package com.fsn.cauly.blackdragoncore.devicemonitor;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class BDOrientationMonitor {
    private final Context context;

    public BDOrientationMonitor(Context context, OrientationListener listener) {
        this.context = context;
    }

    public int getOrientation() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
