// Stand-in for the Fennera ad SDK's (no registry serves it) com.fennera.common.Logger, which the in-tree
// EndingPopup uses: the same as com.fennera.util.Logger.
package com.fennera.common;

public final class Logger extends com.fennera.util.Logger {
    private Logger() {
    }
}
