// Stand-in for the ad SDK's image loader, com.imageloader.ImageLoader (a Picasso-like API; no registry serves
// it): builds each request and loads it through Glide 3.
package com.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {
    protected final Context context;

    protected ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Request load(String url) {
        return new Request(context, url);
    }

    public enum LoadedFrom {
        MEMORY, NETWORK
    }

    public static class Request {
        private final Context context;
        private final Object model;
        private final List<Transformation<Bitmap>> transformations = new ArrayList<>();
        private boolean fit;
        private boolean centerCrop;
        private boolean centerInside;
        private boolean asBitmap;
        private int width = Target.SIZE_ORIGINAL;
        private int height = Target.SIZE_ORIGINAL;

        protected Request(Context context, Object model) {
            this.context = context;
            this.model = model;
        }

        /** Sizes the image to the ImageView it goes into. */
        public Request fit() {
            fit = true;
            return this;
        }

        public Request centerCrop() {
            centerCrop = true;
            return this;
        }

        public Request centerInside() {
            centerInside = true;
            return this;
        }

        public Request resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Request transform(Transformation<Bitmap> transformation) {
            transformations.add(transformation);
            return this;
        }

        /** Loads a still bitmap, without animation or fade. */
        public Request asBitmap() {
            asBitmap = true;
            return this;
        }

        public void into(ImageView view) {
            into(view, null);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void into(ImageView view, final ImageCallback callback) {
            Transformation<Bitmap>[] all = all();
            DrawableTypeRequest<Object> drawable = Glide.with(context).load(model);
            GenericRequestBuilder request;
            if (asBitmap) {
                BitmapTypeRequest<Object> bitmap = drawable.asBitmap();
                if (all.length > 0) {
                    bitmap.transform(all);
                }
                request = bitmap;
            } else {
                if (all.length > 0) {
                    drawable.bitmapTransform(all);
                }
                request = drawable;
            }
            if (!fit) {
                request.override(width, height);
            }
            if (callback != null) {
                request.listener(new RequestListener<Object, Object>() {
                    @Override
                    public boolean onException(Exception e, Object model, Target<Object> target, boolean isFirstResource) {
                        callback.onError(e != null ? e : new IOException("could not load " + model));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target<Object> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        callback.onSuccess();
                        return false;
                    }
                });
            }
            request.into(view);
        }

        public void into(final BitmapTarget target) {
            final LoadedFrom[] from = {LoadedFrom.NETWORK};
            Transformation<Bitmap>[] all = all();
            BitmapTypeRequest<Object> request = Glide.with(context).load(model).asBitmap();
            if (all.length > 0) {
                request.transform(all);
            }
            request.listener(new RequestListener<Object, Bitmap>() {
                @Override
                public boolean onException(Exception e, Object model, Target<Bitmap> glideTarget, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> glideTarget,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    from[0] = isFromMemoryCache ? LoadedFrom.MEMORY : LoadedFrom.NETWORK;
                    return false;
                }
            }).into(new SimpleTarget<Bitmap>(width, height) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    target.onPrepareLoad(placeholder);
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    target.onBitmapLoaded(bitmap, from[0]);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    target.onBitmapFailed(e != null ? e : new IOException("could not load " + model), errorDrawable);
                }
            });
        }

        // the scaling first, then the transformations in the order given
        @SuppressWarnings("unchecked")
        private Transformation<Bitmap>[] all() {
            List<Transformation<Bitmap>> all = new ArrayList<>();
            if (centerCrop) {
                all.add(new CenterCrop(context));
            } else if (centerInside) {
                all.add(new FitCenter(context));
            }
            all.addAll(transformations);
            return all.toArray(new Transformation[0]);
        }
    }
}
