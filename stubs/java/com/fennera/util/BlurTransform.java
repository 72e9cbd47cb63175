// Stand-in for the Fennera ad SDK's (no registry serves it) blur of ad images, as a Glide 3 bitmap
// transformation: the image shrunk by the radius and drawn back at its size with filtering.
package com.fennera.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransform extends BitmapTransformation {
    private final int radius;

    public BlurTransform(Context context, int radius) {
        super(context);
        this.radius = Math.max(1, radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = Math.max(1, source.getWidth() / radius);
        int h = Math.max(1, source.getHeight() / radius);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (small != blurred) {
            small.recycle();
        }
        return blurred;
    }

    @Override
    public String getId() {
        return "com.fennera.util.BlurTransform" + radius;
    }
}
