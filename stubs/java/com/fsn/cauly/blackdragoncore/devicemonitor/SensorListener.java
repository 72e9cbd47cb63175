// Stand-in for the Cauly ad SDK's (no registry serves it) motion listener, as the in-tree ORMMA bridge uses it.
package com.fsn.cauly.blackdragoncore.devicemonitor;

public interface SensorListener {
    void onHeadingChange(int heading);

    void onTiltChange(float[] values);

    void onShake();
}
