// Stand-in for the Cauly ad SDK's (no registry serves it) orientation listener, as the in-tree ORMMA bridge uses it.
package com.fsn.cauly.blackdragoncore.devicemonitor;

public interface OrientationListener {
    void onOrientationChange(int orientation);
}
