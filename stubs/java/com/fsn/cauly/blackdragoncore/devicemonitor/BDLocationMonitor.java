// Stand-in for the Cauly ad SDK's (no registry serves it) location monitor for the ORMMA bridge: it does not
// track the location, so start() answers false and the bridge reports the location service unavailable.
package com.fsn.cauly.blackdragoncore.devicemonitor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class BDLocationMonitor {
    private final Context context;

    public BDLocationMonitor(Context context) {
        this.context = context;
    }

    public boolean hasPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean start() {
        return false;
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
