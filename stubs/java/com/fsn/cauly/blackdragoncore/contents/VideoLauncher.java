// Stand-in for the Cauly ad SDK's (no registry serves it) video launcher: hands an ad's video link to an app
// that plays it, or else to the browser.
package com.fsn.cauly.blackdragoncore.contents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fsn.cauly.core.AdData;

public final class VideoLauncher {
    private VideoLauncher() {
    }

    /** Whether an app took the video link. */
    public static boolean tryOpen(Context context, String url, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static void open(Context context, AdData adData, String url, Bundle extras) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // nothing opens links on this device
        }
    }
}
