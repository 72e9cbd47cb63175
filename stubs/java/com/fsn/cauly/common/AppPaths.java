// Stand-in for the Cauly ad SDK's (no registry serves it) paths: the package file the ORMMA bridge reads its
// scripts from.
package com.fsn.cauly.common;

import android.content.Context;

public final class AppPaths {
    private AppPaths() {
    }

    public static String getApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
