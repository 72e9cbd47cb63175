// Stand-in for the Cauly ad SDK's (no registry serves it) motion monitor (heading, tilt, shake) for the ORMMA
// bridge: it reports no motion.
package com.fsn.cauly.blackdragoncore.devicemonitor;

import android.content.Context;

public class BDSensorMonitor {

    public BDSensorMonitor(Context context, SensorListener listener) {
    }

    public void startHeading() {
    }

    public void stopHeading() {
    }

    public void startTilt() {
    }

    public void stopTilt() {
    }

    public void startShake() {
    }

    public void stopShake() {
    }

    public void stopAll() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
