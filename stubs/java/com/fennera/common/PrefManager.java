// Stand-in for the Fennera ad SDK's (no registry serves it) com.fennera.common.PrefManager, which the in-tree
// EndingPopup uses: the same as com.fennera.util.PrefManager.
package com.fennera.common;

public final class PrefManager extends com.fennera.util.PrefManager {
    private PrefManager() {
    }
}
