// Stand-in for Kakao AdFit's (no registry serves it) link helpers for its in-app browser: links that are not
// web pages (intent: links, store links, other schemes) go to the app that takes them; each handle* method
// answers whether it took the link.
package com.kakao.adfit.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public final class IntentUtil {
    private IntentUtil() {
    }

    public static boolean isResolvable(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** An intent: link: its app, or else its fallback page or the store page of its package. */
    public static boolean handleIntentUri(Context context, String uri) {
        if (uri == null || !uri.startsWith("intent:")) {
            return false;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (isResolvable(context, intent)) {
            return start(context, intent);
        }
        String fallback = intent.getStringExtra("browser_fallback_url");
        if (fallback != null) {
            return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)));
        }
        if (intent.getPackage() != null) {
            return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
        }
        return false;
    }

    /** A store link (market:). */
    public static boolean handleAppUri(Context context, String uri) {
        if (uri == null || !uri.startsWith("market:")) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** A link of any scheme but http and https, when an app takes it. */
    public static boolean handleSchemeUri(Context context, String uri) {
        if (uri == null) {
            return false;
        }
        String scheme = Uri.parse(uri).getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("about")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return isResolvable(context, intent) && start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
