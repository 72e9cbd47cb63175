// Stand-in for the Fennera ad SDK's (no registry serves it) com.fennera.common.AdHttpClient, which the in-tree
// EndingPopup uses: the same as com.fennera.util.AdHttpClient.
package com.fennera.common;

public final class AdHttpClient extends com.fennera.util.AdHttpClient {
    private AdHttpClient() {
    }
}
