/*
 * Pins a home-screen shortcut. It reads a title, link URL and logo path from the launching intent,
 * loads the logo as a square bitmap, and asks ShortcutManager to pin a shortcut that opens the
 * link with a view intent. The Activity then finishes, and it also finishes when the logo fails to
 * load.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.imageloader.BitmapTarget;
import com.imageloader.ImageLoader;
import com.fennera.util.Logger;

/**
 * 바로가기 추가 Dummy 액티비티(API26이상에서 사용)
 */
public class ShortcutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_ad_layout);

        final Intent intent = getIntent();
        final String title = intent.getStringExtra("title");
        final String linkUrl = intent.getStringExtra("linkUrl");
        final String logoPath = intent.getStringExtra("logoPath");

        Logger.log("addShortCut() 숏컷!!!!!!!!! ShortcutActivity");
        Logger.log("addShortCut() title : " + title);
        Logger.log("addShortCut() linkUrl : " + linkUrl);
        Logger.log("addShortCut() logoPath : " + logoPath);

        // The icon is 96 px square, or 150 px on screens wider than 720 px.
        int logos = 96;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (metrics.widthPixels > 720) logos = 150;

        ImageLoader.with(this)
                .load(logoPath)
                .resize(logos, logos).into(new BitmapTarget() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                            if (bitmap != null) {
                                Logger.log("sdk26 addShortCut() 숏컷!!!!!!!!! onBitmapLoaded");

                                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

                                // The shortcut id joins the logo path and the link, so the same
                                // pair always produces the same id.
                                ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(ShortcutActivity.this, logoPath + linkUrl)
                                        .setIcon(Icon.createWithBitmap(bitmap))
                                        .setShortLabel(title).setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl))).build();
                                // With a null callback, the app gets no notice of whether the user
                                // accepted the pin request.
                                shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                                finish();
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable d) {
                            // A failed logo load ends the Activity without requesting a shortcut.
                            finish();
                        }

                    @Override
                    public void onPrepareLoad(Drawable d) {
                    }
            });
    }
}
