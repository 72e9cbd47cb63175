// Stand-in for the ad SDK's image loader under its short name com.a.p (a Picasso-like API): ImageLoader with
// the short names of its requests' steps; d_2 is where an image came from.
package com.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.imageloader.ImageLoader;

public class p extends ImageLoader {

    private p(Context context) {
        super(context);
    }

    public static p a(Context context) {
        return new p(context);
    }

    public Request a(String url) {
        return new Request(context, url);
    }

    public Request a(int resourceId) {
        return new Request(context, resourceId);
    }

    public enum d_2 {
        MEMORY, NETWORK
    }

    public static class Request extends ImageLoader.Request {
        Request(Context context, Object model) {
            super(context, model);
        }

        /** fit */
        public Request a() {
            fit();
            return this;
        }

        /** centerCrop */
        public Request d() {
            centerCrop();
            return this;
        }

        /** centerInside */
        public Request e() {
            centerInside();
            return this;
        }

        /** asBitmap */
        public Request f() {
            asBitmap();
            return this;
        }

        public Request a(Transformation<Bitmap> transformation) {
            transform(transformation);
            return this;
        }

        public void a(ImageView view) {
            into(view);
        }

        public void a(ImageView view, f callback) {
            into(view, callback);
        }

        public void a(com.a.d_2 target) {
            into(target);
        }
    }
}
