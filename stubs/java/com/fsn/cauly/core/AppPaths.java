// Stand-in for the Cauly ad SDK's (no registry serves it) paths: the package file the bridge reads its scripts from.
package com.fsn.cauly.core;

import android.content.Context;

public final class AppPaths {
    private AppPaths() {
    }

    public static String getSourcePath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
