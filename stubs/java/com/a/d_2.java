// Stand-in for the ad SDK's image loader target under its short name com.a.d_2: BitmapTarget with the short
// names of onBitmapLoaded, onBitmapFailed and onPrepareLoad.
package com.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.imageloader.BitmapTarget;
import com.imageloader.ImageLoader;

public interface d_2 extends BitmapTarget {
    void a(Bitmap bitmap, p.d_2 from);

    void a(Exception e, Drawable errorDrawable);

    void a(Drawable placeHolderDrawable);

    @Override
    default void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
        a(bitmap, p.d_2.valueOf(from.name()));
    }

    @Override
    default void onBitmapFailed(Exception e, Drawable errorDrawable) {
        a(e, errorDrawable);
    }

    @Override
    default void onPrepareLoad(Drawable placeHolderDrawable) {
        a(placeHolderDrawable);
    }
}
