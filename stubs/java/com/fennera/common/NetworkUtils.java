// Stand-in for the Fennera ad SDK's (no registry serves it) com.fennera.common.NetworkUtils, which the in-tree
// EndingPopup uses: the same as com.fennera.util.NetworkUtils.
package com.fennera.common;

public final class NetworkUtils extends com.fennera.util.NetworkUtils {
    private NetworkUtils() {
    }
}
