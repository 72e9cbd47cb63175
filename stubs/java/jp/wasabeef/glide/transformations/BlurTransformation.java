// Stand-in for glide-transformations 2.x jp.wasabeef.glide.transformations.BlurTransformation (Glide 3;
// Maven serves no 2.x): blurs the bitmap with three box-blur passes of the given radius (close to a Gaussian
// blur), into a bitmap from Glide's pool.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            // The library blurs with RenderScript on API 18 and later, falling back to a stack
            // blur, so its pixels differ from these box passes.
            for (int pass = 0; pass < 3; pass++) {
                blur(pixels, width, height, true);
                blur(pixels, width, height, false);
            }
        }
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    @Override
    public String getId() {
        // This key gives only the radius, while the library's key also names its sampling factor,
        // so the two never match.
        return "BlurTransformation(radius=" + radius + ")";
    }

    // one box-blur pass of width 2 * radius + 1 along every row, or every column
    private void blur(int[] pixels, int width, int height, boolean rows) {
        int lines = rows ? height : width;
        int length = rows ? width : height;
        int step = rows ? 1 : width;
        int size = 2 * radius + 1;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = rows ? l * width : l;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = line[Math.max(0, Math.min(i, length - 1))];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                pixels[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
                int out = line[Math.max(0, i - radius)];
                int in = line[Math.min(length - 1, i + radius + 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
