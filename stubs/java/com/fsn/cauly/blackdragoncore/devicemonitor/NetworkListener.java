// Stand-in for the Cauly ad SDK's (no registry serves it) network change listener, as the in-tree ORMMA bridge uses it.
package com.fsn.cauly.blackdragoncore.devicemonitor;

public interface NetworkListener {
    void onNetworkChange(String network);
}
