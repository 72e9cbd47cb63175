/*
 * Picks and builds the Glide request that fills an ImageView from a relative photo address and a
 * mem_isphoto code. The public loadRquest* entry points move to the UI thread of the Activity
 * passed as Context, and build two server addresses with ServerApi (toFullUrl and toImageUrl).
 * They then hand off to a loader: "A" to an original-image loader, "W" to a blur loader (or to the
 * original when blurRadius is not positive, in some overloads), and any other code or an empty
 * address to a drawable resource. Many loaders run two requests: a first bitmap request whose
 * answer starts a second request into the view, with a thumbnail. Each load stamps the view
 * through markLoad, so a first step that answers after the view got a newer load is dropped. The
 * two bitmap extract methods also publish the decoded bitmap through a static field and then
 * signal a Handler.
 */
package m4u.mobile.user.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import m4u.mobile.user.R;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.module.ServerApi;

public class GlideLoadImageV2Controller {

    /**
     * Shared by every caller in the process. Each bitmap extract method overwrites it after a
     * successful first request, so a reader sees whichever extract finished last, and null until
     * one has finished.
     */
    private static Bitmap bitmap;

    /**
     * Read this after the Handler given to an extract method receives message 0. The field is
     * assigned before that message is sent, so it already holds that load's bitmap.
     */
    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        GlideLoadImageV2Controller.bitmap = bitmap;
    }

    /**
     * A list row's view can be bound again before a first request answers. Each load marks the
     * view, and a first request's answer goes on only while its mark is still the view's latest.
     */
    private static Object markLoad(ImageView iv) {
        // A fresh Object is unique by identity, so the later == test in isLatestLoad matches only
        // this one call and never an older or newer load on the same view.
        Object load = new Object();
        // Stored under a resource id key, so the view's plain tag is left alone. Calling markLoad
        // again replaces the mark, which turns every earlier FirstStepTarget for this view stale
        // at once.
        iv.setTag(R.id.glide_pending_load, load);
        return load;
    }

    /**
     * Reference comparison. It is false once another load has marked the view, and also false when
     * the view holds no mark at all, because getTag then returns null while load is never null.
     */
    private static boolean isLatestLoad(ImageView iv, Object load) {
        return iv.getTag(R.id.glide_pending_load) == load;
    }

    /**
     * The first request of a two-step load. When it fails, its error image goes into the view
     * while the load is still the view's latest.
     */
    private abstract static class FirstStepTarget extends SimpleTarget<Bitmap> {
        /**
         * Kept so the callbacks can check the mark and can put the error drawable into this view.
         */
        private final ImageView iv;
        /**
         * The mark returned by markLoad for this load; compared against the view's current mark by
         * identity only.
         */
        private final Object load;

        FirstStepTarget(ImageView iv, Object load) {
            this.iv = iv;
            this.load = load;
        }

        /**
         * A SimpleTarget is not bound to a view, and Glide's default onLoadFailed for it does
         * nothing. Without this override, the errorResourceId set on the request would never reach
         * the screen when the first step fails.
         */
        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // The check keeps a late failure from a reused row from replacing the image of the
            // newer load now shown there.
            if (isLatestLoad(iv, load)) iv.setImageDrawable(errorDrawable);
        }
    }

    // bool 이 false 이면 원본 이미지 주소로 변환
    private static String getConvertOriUrl(final Context context, boolean bool, String img_url) {

        // With bool true the address comes back unchanged, null included. Every call in this class
        // passes true, together with an address the entry points already built, so toImageUrl here
        // runs only when a caller passes false.
        if (bool == true) {
        } else {
            img_url = ServerApi.toImageUrl(context, img_url);
        }

        return img_url;
    }

    // bool 이 false 이면 흐림 이미지 주소로 변환
    private static String getConvertBlurUrl(final Context context, boolean bool, String img_url) {

        // Under true a null address passes through untouched. The crop loaders call this before
        // their own null check, so with true they get null back instead of a ServerApi call on
        // null.
        if (bool == true) {
        } else {
            img_url = ServerApi.toFullUrl(context, img_url);
        }

        return img_url;
    }

    /**
     * restrect_yn 이 true 이면 사진 타입과 상관없이 흐림 이미지를 보여줌
     */
    public static void loadRquestGlide(final Context ctx, final boolean restrect_yn, final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId, final RequestManager requestManager, final ImageView iv, final int blurRadius) {
        ((Activity) ctx).runOnUiThread(new Runnable() {

            // ctx is cast to Activity, so any other Context throws ClassCastException before
            // anything is queued. runOnUiThread runs the body at once when already on the UI
            // thread and posts it otherwise.
            @Override
            public void run() {

                // Null and empty addresses both fall to the default drawable. With restrect_yn
                // true the blur loader runs whatever mem_isphoto holds, even with blurRadius 0,
                // unlike the overload below, which falls back to the original.
                if (img_url != null && img_url.length() > 0) {

                    // Both addresses come from the same relative img_url and are built even when
                    // only one is used: finalUrl (toFullUrl) feeds the blur loaders and
                    // thumbnails, finalUrlOri (toImageUrl) feeds the original loaders.
                    final String finalUrl = ServerApi.toFullUrl(ctx, img_url);
                    final String finalUrlOri = ServerApi.toImageUrl(ctx, img_url);

                    if (restrect_yn == true) {
                        // The trailing true tells the loader the address is already converted, so
                        // its getConvert* calls hand it back unchanged instead of converting it a
                        // second time.
                        loadRequestBlurImage(ctx, requestManager, finalUrl, errorResourceId, iv, blurRadius, true);
                    } else {

                        //사진타입이 전체공개 이면서 예외처리가 없을경우
                        if (mem_isphoto != null && mem_isphoto.equals("A")) {
                            // The overload with an explicit thumbnail: the toImageUrl address is
                            // the main request, and the toFullUrl address is shown as its
                            // thumbnail until the main one arrives.
                            loadRequestOriginImage(ctx, requestManager, finalUrlOri, finalUrl, errorResourceId, iv, true);
                        }
                        //사진타입이 배경흐림 보이면서 예외처리가 없을경우
                        else if (mem_isphoto != null && mem_isphoto.equals("W")) {
                            loadRequestBlurImage(ctx, requestManager, finalUrl, errorResourceId, iv, blurRadius, true);
                        }
                        //나머지 경우는 보이지 않아야하는데...우선 default 이미지로 처리하자.
                        else {
                            // A null mem_isphoto, or any code other than "A" or "W", ends here. A
                            // user who has an address still gets resourceID rather than any photo.
                            loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                        }
                    }

                } else {

                    loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                }
            }
        });
    }

    /**
     * Same branching as the overload above without restrect_yn. The loaders it calls wrap their
     * work in runOnUiThread again, and since this body already runs on the UI thread, those inner
     * runnables execute inline in the same call.
     */
    public static void loadRquestGlide(final Context ctx, final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId, final RequestManager requestManager, final ImageView iv, final int blurRadius) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (img_url != null && img_url.length() > 0) {

                    final String finalUrl = ServerApi.toFullUrl(ctx, img_url);
                    final String finalUrlOri = ServerApi.toImageUrl(ctx, img_url); //원본사진

                    if (mem_isphoto != null && mem_isphoto.equals("A")) {
                        loadRequestOriginImage(ctx, requestManager, finalUrlOri, finalUrl, errorResourceId, iv, true);
                    } else if (mem_isphoto != null && mem_isphoto.equals("W")) {

                        // Here "W" blurs only with a positive radius. Zero or a negative value
                        // shows the original with the toFullUrl thumbnail, so a caller can turn
                        // blurring off per view by passing 0.
                        if (blurRadius > 0) {
                            loadRequestBlurImage(ctx, requestManager, finalUrl, errorResourceId, iv, blurRadius, true);
                        } else {
                            loadRequestOriginImage(ctx, requestManager, finalUrlOri, finalUrl, errorResourceId, iv, true);
                        }
                    } else {
                        loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                    }
                } else {
                    loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                }


            }
        });


    }

    /**
     * Same decision table as the restrect_yn loadRquestGlide, but it routes to the ScaleType
     * loaders. Those add fitCenter: on the main request for originals, and on the first-step
     * bitmap for blur.
     */
    public static void loadRquestGlideScaleType(final Context ctx, final boolean restrect_yn, final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId, final RequestManager requestManager, final ImageView iv, final int blurRadius) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (img_url != null && img_url.length() > 0) {
                    final String finalUrl = ServerApi.toFullUrl(ctx, img_url);
                    final String finalUrlOri = ServerApi.toImageUrl(ctx, img_url);

                    if (restrect_yn == true) {
                        loadRequestBlurImageScaleType(ctx, requestManager, finalUrl, errorResourceId, iv, blurRadius, true);
                    } else {

                        //사진타입이 전체공개 이면서 예외처리가 없을경우
                        if (mem_isphoto != null && mem_isphoto.equals("A")) {
                            // The ScaleType original loader takes no separate thumbnail. It
                            // derives one through getConvertBlurUrl, which under true returns
                            // finalUrlOri itself, so the thumbnail and the main request name the
                            // same address, not the toFullUrl one.
                            loadRequestOriginImageScaleType(ctx, requestManager, finalUrlOri, errorResourceId, iv, true);
                        }
                        //사진타입이 배경흐림 보이면서 예외처리가 없을경우
                        else if (mem_isphoto != null && mem_isphoto.equals("W")) {
                            loadRequestBlurImageScaleType(ctx, requestManager, finalUrl, errorResourceId, iv, blurRadius, true);
                        }
                        //나머지 경우는 보이지 않아야하는데...우선 default 이미지로 처리하자.
                        else {
                            loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                        }
                    }
                } else {
                    loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                }
            }
        });
    }

    /**
     * Same as the overload above without restrect_yn. "W" blurs only when blurRadius is positive
     * and otherwise falls back to the fitCenter original.
     */
    public static void loadRquestGlideScaleType(final Context ctx,final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId, final RequestManager requestManager, final ImageView iv, final int blurRadius) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (img_url != null && img_url.length() > 0) {
                    final String finalUrl = ServerApi.toFullUrl(ctx, img_url);
                    final String finalUrlOri = ServerApi.toImageUrl(ctx, img_url);

                    if (mem_isphoto != null && mem_isphoto.equals("A")) {
                        // finalUrl is built but unused on this branch; only the toImageUrl address
                        // reaches the loader.
                        loadRequestOriginImageScaleType(ctx, requestManager, finalUrlOri, errorResourceId, iv, true);
                    } else if (mem_isphoto != null && mem_isphoto.equals("W")) {

                        if (blurRadius > 0) {
                            loadRequestBlurImageScaleType(ctx, requestManager, finalUrl, errorResourceId, iv, blurRadius, true);
                        } else {
                            loadRequestOriginImageScaleType(ctx, requestManager, finalUrlOri, errorResourceId, iv, true);
                        }

                    } else {
                        loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                    }
                } else {
                    loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                }
            }
        });
    }

    // 100ms 뒤에 디스크 캐시를 사용해 로드
    public static void loadRquestDiskCachGlide(final Context ctx, final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId, final RequestManager requestManager, final ImageView iv, final int blurRadius) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The Handler is created inside the UI-thread runnable, so it binds to the main
                // looper, and the delayed body runs on the UI thread too. Every request below is
                // therefore started from the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Everything is decided 100 ms after the call. The view may have been
                        // rebound meanwhile, and the loaders take their mark at that later moment,
                        // so a load started during the delay can be overtaken by this one.
                        if (img_url != null && img_url.length() > 0) {
                            final String finalUrl = ServerApi.toFullUrl(ctx, img_url);
                            final String finalUrlOri = ServerApi.toImageUrl(ctx, img_url);

                            if (mem_isphoto != null && mem_isphoto.equals("A")) {
                                // The disk-cache loaders set DiskCacheStrategy.ALL, keeping both
                                // the downloaded source and the transformed result on disk for
                                // later loads of the same address.
                                loadRequestDiskCacheOriginImage(ctx, requestManager, finalUrlOri, errorResourceId, iv, true);
                            } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
                                if (blurRadius > 0) {
                                    loadRequestDiskCacheBlurImage(ctx, requestManager, finalUrl, errorResourceId, iv, blurRadius, true);
                                } else {
                                    loadRequestDiskCacheOriginImage(ctx, requestManager, finalUrlOri, errorResourceId, iv, true);
                                }

                            } else {
                                // The default branch also uses the disk-cache variant, so even the
                                // resource drawable is cached with ALL here, unlike in the other
                                // entry points.
                                loadRequestDiskCacheDefaultImage(requestManager, resourceID, errorResourceId, iv);
                            }
                        } else {
                            loadRequestDiskCacheDefaultImage(requestManager, resourceID, errorResourceId, iv);
                        }

                    }
                }, 100);
            }
        });
    }

    /**
     * Same decision table as the plain loadRquestGlide, plus a second view toggled by whether an
     * address exists. ivPhotoClose is dereferenced on every call, so a null view throws.
     */
    public static void loadRquestGlide(final Context ctx, final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId, final RequestManager requestManager, final ImageView iv, final View ivPhotoClose, final int blurRadius) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (img_url != null && img_url.length() > 0) {

                    // Hidden whenever an address exists, even when an unknown mem_isphoto later
                    // sends the image to the default drawable. It is shown only for a null or
                    // empty address.
                    ivPhotoClose.setVisibility(View.GONE);

                    final String finalUrl = ServerApi.toFullUrl(ctx, img_url);
                    final String finalUrlOri = ServerApi.toImageUrl(ctx, img_url);

                    if (mem_isphoto != null && mem_isphoto.equals("A")) {
                        loadRequestOriginImage(ctx, requestManager, finalUrlOri, finalUrl, errorResourceId, iv, true);
                    } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
                        // This overload blurs for "W" regardless of blurRadius. A radius of 0
                        // still goes through the two-step blur loader.
                        loadRequestBlurImage(ctx, requestManager, finalUrl, errorResourceId, iv, blurRadius, true);
                    } else {
                        loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                    }
                } else {

                    ivPhotoClose.setVisibility(View.VISIBLE);

                    loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                }
            }
        });


    }

    /**
     * Round-corner entry without a caller radius. "A" goes to the loader whose corner is width/2
     * or width/3 of the decoded image; "W" goes to the blur-and-round loader with the same rule.
     */
    public static void loadRequestGlideRoundCorner(final Context ctx, final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId, final RequestManager requestManager, final ImageView iv, final int blurRadius) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (img_url != null && img_url.length() > 0) {

                    final String finalUrl = ServerApi.toFullUrl(ctx, img_url);
                    final String finalUrlOri = ServerApi.toImageUrl(ctx, img_url);

                    if (mem_isphoto != null && mem_isphoto.equals("A")) {
                        loadRequestOriginalRoundCornerImage(ctx, requestManager, finalUrlOri, errorResourceId, iv, true);
                    } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
                        loadRequestBlurRoundCornerImage(ctx, requestManager, finalUrl, errorResourceId, iv, blurRadius, true);
                    } else {
                        loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                    }
                } else {

                    loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                }
            }
        });


    }

    /**
     * round_corner_radius is a divisor of the decoded bitmap's width, not a pixel radius. For
     * example, width 800 with round_corner_radius 4 gives 200 px corners. A value of 0 throws
     * ArithmeticException inside the first-step callback, and margin goes to
     * RoundedCornersTransformation as is.
     */
    public static void loadRquestGlideRoundCorner(final Context ctx, final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId, final RequestManager requestManager, final ImageView iv, final int blurRadius, final int round_corner_radius, final int margin) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (img_url != null && img_url.length() > 0) {

                    final String finalUrl = ServerApi.toFullUrl(ctx, img_url);
                    final String finalUrlOri = ServerApi.toImageUrl(ctx, img_url);

                    if (mem_isphoto != null && mem_isphoto.equals("A")) {
                        loadRequestOriginalRoundCornerImage(ctx, requestManager, finalUrlOri, errorResourceId, iv, round_corner_radius, margin, true);
                    } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
                        loadRequestBlurRoundCornerImage(ctx, requestManager, finalUrl, errorResourceId, iv, blurRadius, round_corner_radius, margin, true);
                    } else {
                        loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                    }
                } else {

                    loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
                }
            }
        });


    }

    /**
     * Every branch ends in a circle crop decoded at crop_width by crop_height. "A" crops the
     * original, "W" blurs then crops, and any other case passes a null address so the crop loader
     * falls back to resourceID.
     */
    public static void loadRquestGlideCrop(final Context ctx, final String img_url, final String mem_isphoto
            , final int resourceID, final int errorResourceId
            , final RequestManager requestManager, final ImageView iv
            , final int blurRadius, final int crop_width, final int crop_height) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (img_url != null && img_url.length() > 0) {

                    final String finalUrl = ServerApi.toFullUrl(ctx, img_url);
                    final String finalUrlOri = ServerApi.toImageUrl(ctx, img_url);

                    if (mem_isphoto != null && mem_isphoto.equals("A")) {
                        loadRequestCropmage(ctx, requestManager, finalUrlOri, resourceID, errorResourceId, iv, crop_width, crop_height, true);
                    } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
                        loadRequestBlurCropmage(ctx, requestManager, finalUrl, resourceID, errorResourceId, iv, blurRadius, crop_width, crop_height, true);
                    } else {
                        // Passing null makes loadRequestCropmage take its resourceId branch. That
                        // branch still attaches a thumbnail request built from the same null
                        // address.
                        loadRequestCropmage(ctx, requestManager, null, resourceID, errorResourceId, iv, crop_width, crop_height, true);
                    }


                } else {
                    loadRequestCropmage(ctx, requestManager, null, resourceID, errorResourceId, iv, crop_width, crop_height, true);
                }
            }
        });


    }

    /**
     * The Resize loaders hand the decoded bitmap to AppUtils.setScaledBitmap along with the view.
     * The default branch uses the Resize default as well, so all three paths go through that call.
     */
    public static void loadRquestGlideResize(final Context ctx, final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId, final RequestManager requestManager, final ImageView iv, final int blurRadius) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (img_url != null && img_url.length() > 0) {

                    final String finalUrl = ServerApi.toFullUrl(ctx, img_url);//배경 흐림
                    final String finalUrlOri = ServerApi.toImageUrl(ctx, img_url); //원본사진

                    if (mem_isphoto != null && mem_isphoto.equals("A")) {
                        loadRequestOriginImageResize(ctx, requestManager, finalUrlOri, errorResourceId, iv, true);
                    } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
                        loadRequestBlurImageResize(ctx, requestManager, finalUrl, errorResourceId, iv, blurRadius, true);
                    } else {
                        // Unlike the other entry points, the fallback here goes through a bitmap
                        // target, so the resource image also passes through
                        // AppUtils.setScaledBitmap.
                        loadRequestDefaultImageResize(ctx, requestManager, resourceID, errorResourceId, iv);
                    }


                } else {
                    loadRequestDefaultImageResize(ctx, requestManager, resourceID, errorResourceId, iv);
                }
            }
        });


    }

    /**
     * Same as loadRequestDefaultImage, but with DiskCacheStrategy.ALL set on the resource request.
     */
    public static void loadRequestDiskCacheDefaultImage(RequestManager requestManager, int resourceId, int errorResourceId, ImageView iv) {
        // The mark is taken although this request is bound to the view. Any pending first step
        // from an earlier two-step load on this view then stops at its isLatestLoad check instead
        // of later overwriting the drawable.
        markLoad(iv);
        requestManager.load(resourceId).error(errorResourceId).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
    }


    /**
     * Besides the entry points, most loaders use this as their empty-address fallback. They pass
     * errorResourceId as both the main and the error image, so the view shows the error drawable.
     */
    public static void loadRequestDefaultImage(RequestManager requestManager, int resourceId, int errorResourceId, ImageView iv) {
        markLoad(iv);
        requestManager.load(resourceId).error(errorResourceId).into(iv);
    }

    private static void loadRequestDefaultImageResize(final Context ctx, final RequestManager requestManager, final int resourceID, final int errorResourceId, final ImageView iv) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Marking here drops any earlier two-step load still waiting on this view before
                // the resource bitmap is requested.
                markLoad(iv);

                // Bound to the view through BitmapImageViewTarget, so a later request into the
                // same view clears it. It needs no mark check of its own.
                requestManager.load(resourceID).asBitmap().error(errorResourceId).into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap resource) {
                        // super puts the bitmap into the view first; AppUtils.setScaledBitmap then
                        // receives the same bitmap and view.
                        super.setResource(resource);

                        // If resource is null, the error drawable is decoded from resources and
                        // passed instead. BitmapFactory.decodeResource returns null for a resource
                        // it cannot decode as a bitmap.
                        if (resource != null) {
                            AppUtils.setScaledBitmap(ctx, resource, iv);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), errorResourceId);
                            AppUtils.setScaledBitmap(ctx, bitmap, iv);
                        }
                    }
                });
            }
        });
    }

    public static void loadRequestOriginImageResize(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null or empty url does nothing here: no mark, no request and no fallback, so
                // the view keeps whatever it showed before.
                if (url != null && url.length() > 0) {

                    // Under true both names hold url itself. The second request therefore loads
                    // the same address as both main image and thumbnail.
                    final String finalUrlOri = getConvertOriUrl(ctx, bool, url);
                    final String finalBlur = getConvertBlurUrl(ctx, bool, url);

                    // The first request only supplies a bitmap for setScaledBitmap. The second
                    // request, started only after the first succeeds, then loads into iv with the
                    // thumbnail. If the first request fails, onResourceReady is not called, the
                    // second never starts and the error image is shown.
                    final Object load = markLoad(iv);
                    // The first step carries errorResourceId, which FirstStepTarget shows on
                    // failure. The second request repeats it for its own failure.
                    requestManager.load(finalUrlOri).asBitmap().error(errorResourceId).into(new FirstStepTarget(iv, load) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Returns when the view got a newer load while this bitmap was
                            // decoding. Then neither the scaled bitmap nor the second request
                            // touches the view.
                            if (!isLatestLoad(iv, load)) return;

                            // Glide hands onResourceReady a loaded bitmap. The null branch decodes
                            // errorResourceId so setScaledBitmap still gets a bitmap.
                            if (resource != null) {
                                AppUtils.setScaledBitmap(ctx, resource, iv);
                            } else {
                                Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), errorResourceId);
                                AppUtils.setScaledBitmap(ctx, bitmap, iv);
                            }

                            //여기서 바로 로드하세요.
                            requestManager.load(finalUrlOri).error(errorResourceId)
                                    .thumbnail(loadThumbnailRequest(requestManager, finalBlur))
                                    .into(iv);
                        }
                    });

                }
            }
        });
    }

    /**
     * A single request straight into the view, with no first step. The disk-cache entry point
     * reaches it after its 100 ms delay.
     */
    public static void loadRequestDiskCacheOriginImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Marked before the address check. An empty address still invalidates pending
                // first steps on this view, although nothing new is loaded and the view keeps its
                // current image.
                markLoad(iv);
                if (url != null && url.length() > 0) {

                    final String finalUrlOri = getConvertOriUrl(ctx, bool, url);
                    final String finalBlur = getConvertBlurUrl(ctx, bool, url);

                    // The thumbnail comes from getConvertBlurUrl, which under true is the main
                    // address again. It is built without diskCacheStrategy, so only the main
                    // request uses ALL.
                    requestManager.load(finalUrlOri).error(errorResourceId).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(loadThumbnailRequest(requestManager, finalBlur))
                            .into(iv);
                }
            }
        });
    }

    /**
     * A single request into the view, with a thumbnail derived from the same address. An empty
     * address shows errorResourceId through the default loader.
     */
    public static void loadRequestOriginImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Marked before branching. The fallback marks again, which is fine because only
                // the newest mark is compared.
                markLoad(iv);

                if (url != null && url.length() > 0) {

                    final String finalUrlOri = getConvertOriUrl(ctx, bool, url);
                    final String finalBlur = getConvertBlurUrl(ctx, bool, url);

                    // Under true, finalUrlOri and finalBlur both equal url, so the thumbnail and
                    // the main request ask for one address.
                    requestManager.load(finalUrlOri)
                            .error(errorResourceId)
                            .thumbnail(loadThumbnailRequest(requestManager, finalBlur))
                            .into(iv);
                } else {
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }
            }
        });
    }

    /**
     * The thumbnail is used exactly as passed, without getConvertBlurUrl. The entry points pass
     * the toFullUrl address here while url holds the toImageUrl one.
     */
    public static void loadRequestOriginImage(final Context ctx, final RequestManager requestManager, final String url,
                                               final String thumbnail,
                                               final int errorResourceId, final ImageView iv, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Marked before branching, like the single-address overload.
                markLoad(iv);

                if (url != null && url.length() > 0) {

                    final String finalUrlOri = getConvertOriUrl(ctx, bool, url);

                    requestManager.load(finalUrlOri)
                            .thumbnail(loadThumbnailRequest(requestManager, thumbnail))
                            .error(errorResourceId)
                            .into(iv);
                } else {
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }
            }
        });
    }

    /**
     * Like loadRequestOriginImage with one address, but fitCenter is set on the main request. The
     * thumbnail is a separate plain request, so fitCenter does not apply to it.
     */
    public static void loadRequestOriginImageScaleType(final Context ctx, final RequestManager requestManager,
                                                        final String url, final int errorResourceId, final ImageView iv, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                markLoad(iv);

                if (url != null && url.length() > 0) {

                    final String finalUrlOri = getConvertOriUrl(ctx, bool, url);
                    final String finalBlur = getConvertBlurUrl(ctx, bool, url); //배경 흐림

                    requestManager.load(finalUrlOri).fitCenter().error(errorResourceId)
                            .thumbnail(loadThumbnailRequest(requestManager, finalBlur))
                            .into(iv);
                } else {
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }
            }
        });
    }

    /**
     * The body matches the single-address loadRequestOriginImage: the request is bound to the
     * view, and no SimpleTarget is involved.
     */
    public static void loadRequestSimpleTargetOriginImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                markLoad(iv);

                if (url != null && url.length() > 0) {

                    final String finalUrlOri = getConvertOriUrl(ctx, bool, url);
                    final String finalBlur = getConvertBlurUrl(ctx, bool, url);

                    requestManager.load(finalUrlOri).error(errorResourceId)
                            .thumbnail(loadThumbnailRequest(requestManager, finalBlur))
                            .into(iv);
                } else {
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }
            }
        });
    }


    /**
     * Two steps: the first decodes the bitmap only for its width, and the second reloads the
     * address with rounded corners of width / radius px. For example, width 500 with radius 3
     * gives 166 (integer division). A radius of 0 throws ArithmeticException in the callback.
     */
    public static void loadRequestRoundCornerImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final int radius, final int margin, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (url != null && url.length() > 0) {

                    final String finalUrlOri = getConvertOriUrl(ctx, bool, url);
                    final String finalBlur = getConvertBlurUrl(ctx, bool, url);

                    // 원본 가로 세로랑 같은 비트맵 생성
                    final Object load = markLoad(iv);
                    // The first step is the only place the width is known. The transformation is
                    // built from it and the same address is then requested again into the view.
                    requestManager.load(finalUrlOri)
                            .asBitmap()
                            .error(errorResourceId)
                            .into(new FirstStepTarget(iv, load) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // A stale first step returns before measuring, so a reused row
                                    // never gets a second request built from another image's
                                    // width.
                                    if (!isLatestLoad(iv, load)) return;

                                    //여기서 둥근 이미지 로드처리.
                                    requestManager.load(finalUrlOri)
                                            .thumbnail(loadThumbnailRequest(requestManager, finalBlur))
                                            .bitmapTransform(new RoundedCornersTransformation(ctx, resource.getWidth() / radius, margin))
                                            .into(iv);
                                }
                            });
                } else {
                    // The fallback marks the view itself, which is why the mark above is taken
                    // only on the address branch.
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }


            }
        });
    }

    /**
     * Unlike the radius overloads, the first step is a view-bound BitmapImageViewTarget with no
     * mark check. A later request into iv clears it, and the margin is fixed at 0.
     */
    public static void loadRequestOriginalRoundCornerImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Marking still drops any SimpleTarget first step from an earlier load on this
                // view.
                markLoad(iv);

                if (url != null && url.length() > 0) {

                    final String finalUrlOri = getConvertOriUrl(ctx, bool, url);
                    final String finalBlur = getConvertBlurUrl(ctx, bool, url);

                    // 원본 가로 세로랑 같은 비트맵 생성
                    requestManager.load(finalUrlOri).asBitmap().error(errorResourceId)
                            .into(new BitmapImageViewTarget(iv) {
                                @Override
                                public void setResource(Bitmap resource) {
                                    // super shows the untransformed bitmap at once. The rounded
                                    // second request then replaces it once it finishes.
                                    super.setResource(resource);

                                    // resource.getWidth(): 이미지의 원본 넓이 (px)
                                    // resource.getHeight(): 이미지의 원본 높이 (px)
                                    // 세로가 더 길면 넓이의 1/2, 아니면 1/3 을 모서리 반경으로 사용
                                    int round = resource.getHeight() > resource.getWidth() ? 2 : 3;
                                    // Worked: 600x900 (taller) gives round 2, so 300 px corners.
                                    // 900x600 gives round 3, so 300 px. A 600x600 square is not
                                    // taller, so round 3 gives 200 px.
                                    requestManager.load(finalUrlOri)
                                            .thumbnail(loadThumbnailRequest(requestManager, finalBlur))
                                            .bitmapTransform(new RoundedCornersTransformation(ctx, resource.getWidth() / round, 0))
                                            .into(iv);
                                }
                            });
                } else {
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }
            }
        });
    }

    /**
     * Same as the overload above, except the corner radius is width / radius instead of width / 2
     * or width / 3, and margin is passed to RoundedCornersTransformation.
     */
    public static void loadRequestOriginalRoundCornerImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final int radius, final int margin, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An empty address takes the default loader, which marks the view. The mark below
                // is only needed for the two-step branch.
                if (url != null && url.length() > 0) {

                    final String finalUrlOri = getConvertOriUrl(ctx, bool, url);
                    final String finalBlur = getConvertBlurUrl(ctx, bool, url);

                    // 원본 가로 세로랑 같은 비트맵 생성
                    final Object load = markLoad(iv);
                    // Same first-step pattern as loadRequestRoundCornerImage. The corner is width
                    // / radius, so width 720 with radius 4 gives 180 px, and a radius of 0 throws
                    // ArithmeticException in onResourceReady.
                    requestManager.load(finalUrlOri).asBitmap().error(errorResourceId).into(new FirstStepTarget(iv, load) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The stale check comes before resource.getWidth(), so the width of an
                            // outdated image is never used.
                            if (!isLatestLoad(iv, load)) return;

                            //여기서 둥근 이미지 로드처리.
                            requestManager.load(finalUrlOri)
                                    .thumbnail(loadThumbnailRequest(requestManager, finalBlur))
                                    .bitmapTransform(new RoundedCornersTransformation(ctx, resource.getWidth() / radius, margin))
                                    .into(iv);
                        }
                    });
                } else {
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }
            }
        });
    }

    /**
     * Blur plus round corners, with the corner chosen by orientation as in the no-radius original
     * loader.
     */
    public static void loadRequestBlurRoundCornerImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final int blurRadius, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (url != null && url.length() > 0) {

                    // Both names hold the same value, url itself under true. The first step, the
                    // main request and the thumbnail therefore all fetch one address.
                    final String finalUrlBlur = getConvertBlurUrl(ctx, bool, url);
                    final String finalBlur = getConvertBlurUrl(ctx, bool, url);

                    final Object load = markLoad(iv);
                    // The first step exists only to read the decoded height and width. Its bitmap
                    // is never shown.
                    requestManager.load(finalUrlBlur).asBitmap().error(errorResourceId).into(new FirstStepTarget(iv, load) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Stale answers stop here. Otherwise a reused row would get a second
                            // request whose corner was sized from another photo.
                            if (!isLatestLoad(iv, load)) return;

                            // resource.getWidth(): 이미지의 원본 넓이 (px)
                            // resource.getHeight(): 이미지의 원본 높이 (px)
                            int round = resource.getHeight() > resource.getWidth() ? 2 : 3;

                            // BlurTransformation gets blurRadius and RoundedCornersTransformation gets the computed corner radius. Both go
                            // to one bitmapTransform call in that order.
                            requestManager.load(finalUrlBlur)
                                    .thumbnail(loadThumbnailRequest(requestManager, finalBlur))
                                    .bitmapTransform(new BlurTransformation(ctx, blurRadius), new RoundedCornersTransformation(ctx, resource.getWidth() / round, 0))
                                    .into(iv);
                        }
                    });
                } else {
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }

            }
        });
    }

    /**
     * Blur plus round corners with a caller divisor. For example, width 640 with radius 4 gives
     * 160 px corners after the blur, and margin goes through unchanged.
     */
    public static void loadRequestBlurRoundCornerImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final int blurRadius, final int radius, final int margin, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (url != null && url.length() > 0) {

                    final String finalUrlBlur = getConvertBlurUrl(ctx, bool, url);
                    // Same value as finalUrlBlur; under true both equal url.
                    final String finalBlur = getConvertBlurUrl(ctx, bool, url);

                    final Object load = markLoad(iv);
                    requestManager.load(finalUrlBlur).asBitmap().error(errorResourceId).into(new FirstStepTarget(iv, load) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The stale check comes before resource.getWidth() is divided, as in
                            // the other first-step callbacks.
                            if (!isLatestLoad(iv, load)) return;

                            // Blur comes first and rounding second, so the corners are cut out of
                            // the already blurred bitmap.
                            requestManager.load(finalUrlBlur)
                                    .thumbnail(loadThumbnailRequest(requestManager, finalBlur))
                                    .bitmapTransform(new BlurTransformation(ctx, blurRadius), new RoundedCornersTransformation(ctx, resource.getWidth() / radius, margin))
                                    .into(iv);
                        }
                    });
                } else {
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }

            }
        });
    }

    /**
     * Circle crop at a fixed size. With a null or empty url the resourceId branch runs, and both
     * branches share errorResourceId and the thumbnail computed below.
     */
    public static void loadRequestCropmage(final Context ctx, final RequestManager requestManager, final String url, final int resourceId, final int errorResourceId, final ImageView iv, final int circle_width, final int circle_height, final boolean bool) {

        // Computed on the caller's thread before the UI hop and before the null check. Under true
        // a null url stays null and becomes the thumbnail address.
        final String thumbnail = getConvertBlurUrl(ctx, bool, url);

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Marked for both branches, so a pending first step on a reused row cannot land
                // over the circle image.
                markLoad(iv);

                if (url != null && url.length() > 0) {

                    final String finalUrlOri = getConvertOriUrl(ctx, bool, url);

                    // override fixes the decoded size to circle_width by circle_height. The
                    // resourceId branch below uses the same chain, so both branches get the same
                    // size and CropCircleTransformation.
                    requestManager.load(finalUrlOri)
                            .centerCrop()
                            .crossFade()
                            .error(errorResourceId)
                            .thumbnail(loadThumbnailRequest(requestManager, thumbnail))
                            .bitmapTransform(new CropCircleTransformation(ctx))
                            .override(circle_width, circle_height)
                            .into(iv);

                } else {
                    // The resource branch still attaches the thumbnail built from url. When url is
                    // null, that thumbnail request is for null.
                    requestManager.load(resourceId)
                            .centerCrop()
                            .crossFade()
                            .error(errorResourceId)
                            .thumbnail(loadThumbnailRequest(requestManager, thumbnail))
                            .bitmapTransform(new CropCircleTransformation(ctx))
                            .override(circle_width, circle_height)
                            .into(iv);
                }

            }
        });


    }

    /**
     * Circle crop with blur on the address branch. The resource fallback is circle-cropped only,
     * as the existing note says.
     */
    public static void loadRequestBlurCropmage(final Context ctx, final RequestManager requestManager, final String url, final int resourceId, final int errorResourceId, final ImageView iv, final int blurRadius, final int circle_width, final int circle_height, final boolean bool) {

        // Evaluated before the UI hop, like in loadRequestCropmage. Under true it equals url, and
        // the main request below uses the same value.
        final String thumbnail = getConvertBlurUrl(ctx, bool, url);

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Marked before branching, so both the blurred and the resource branch replace
                // pending loads.
                markLoad(iv);

                if (url != null && url.length() > 0) {

                    // On the url branch BlurTransformation with blurRadius comes before CropCircleTransformation, while the resourceId
                    // fallback below gets CropCircleTransformation only.
                    requestManager.load(getConvertBlurUrl(ctx, bool, url))
                            .centerCrop()
                            .crossFade()
                            .error(errorResourceId)
                            .thumbnail(loadThumbnailRequest(requestManager, thumbnail))
                            .bitmapTransform(new BlurTransformation(ctx, blurRadius), new CropCircleTransformation(ctx))
                            .override(circle_width, circle_height)
                            .into(iv);

                } else {
                    requestManager.load(resourceId)
                            .centerCrop()
                            .crossFade()
                            .error(errorResourceId)
                            .thumbnail(loadThumbnailRequest(requestManager, thumbnail))
                            .bitmapTransform(new CropCircleTransformation(ctx))
                            .override(circle_width, circle_height)
                            .into(iv);
                }

            }
        });


    }

    /**
     * Two-step blur with DiskCacheStrategy.ALL on the first step and on the main request. The
     * thumbnail is computed before the UI hop.
     */
    public static void loadRequestDiskCacheBlurImage(final Context ctx, final RequestManager requestManager, final String url,
                                                      final int errorResourceId, final ImageView iv, final int blurRadius, final boolean bool) {

        final String thumbnail = getConvertBlurUrl(ctx, bool, url);

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // An empty address takes the default loader, which marks the view itself.
                if (url != null && url.length() > 0) {

                    //여기서 블러사진 transform 처리
                    final Object load = markLoad(iv);
                    // The first-step bitmap is not shown. Its success only gates the second
                    // request, and with ALL it leaves the source on disk for that request's reuse.
                    requestManager.load(getConvertBlurUrl(ctx, bool, url))
                            .asBitmap()
                            .error(errorResourceId)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new FirstStepTarget(iv, load) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // Stale answers stop here, so an old row's blurred image is
                                    // never started into the reused view.
                                    if (!isLatestLoad(iv, load)) return;

                                    //여기서 바로 로드한다.
                                    requestManager.load(url)
                                            .error(errorResourceId)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .thumbnail(loadThumbnailRequest(requestManager, thumbnail))  // 블러 섬네일 DiskCache
                                            .bitmapTransform(new BlurTransformation(ctx, blurRadius))
                                            .into(iv);
                                }
                            });

                } else {
                    // Shows errorResourceId as the main image, as in the other loaders' fallbacks.
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);

                }

            }
        });


    }


    // 기본 원형 이미지
    public static void loadRequestCircleImage(final Context ctx, final RequestManager requestManager, final int resourceId, final int errorResourceId, final ImageView iv) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                markLoad(iv);
                // Only a drawable id is loaded, always decoded at 300 by 300 px whatever the
                // view's size, then circle-cropped. errorResourceId covers a resource that fails
                // to decode.
                requestManager.load(resourceId)
                        .centerCrop()
                        .crossFade()
                        .error(errorResourceId)
                        .bitmapTransform(new CropCircleTransformation(ctx))
                        .override(300, 300)
                        .into(iv);
            }
        });
    }

    /**
     * 배경흐림 이미지요
     */
    public static void loadRequestBlurImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final int blurRadius, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // An empty address shows errorResourceId through the default loader, which also
                // marks the view.
                if (url != null && url.length() > 0) {

                    final Object load = markLoad(iv);
                    // The first-step bitmap is never shown. Until it decodes and the second
                    // request starts, the view keeps whatever it showed before.
                    requestManager.load(getConvertBlurUrl(ctx, bool, url))
                            .asBitmap()
                            .error(errorResourceId)
                            .into(new FirstStepTarget(iv, load) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // A failed first step never reaches this point, so no blurred
                                    // request starts. FirstStepTarget shows the error drawable
                                    // instead.
                                    if (!isLatestLoad(iv, load)) return;

                                    //여기서 블러 이미지 로드처리.
                                    requestManager.load(url)
                                            .error(errorResourceId)
                                            .thumbnail(loadThumbnailRequest(requestManager, getConvertBlurUrl(ctx, bool, url)))
                                            .bitmapTransform(new BlurTransformation(ctx, blurRadius))
                                            .into(iv);
                                }
                            });

                } else {
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }

            }
        });


    }

    /**
     * Two-step blur with fitCenter on the first-step bitmap only. The second request, the one
     * drawn into the view, sets no fitCenter.
     */
    public static void loadRequestBlurImageScaleType(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final int blurRadius, final boolean bool) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (url != null && url.length() > 0) {

                    // blur 이미지
                    final Object load = markLoad(iv);
                    // Under true, getConvertBlurUrl returns url, so both steps fetch the same
                    // address.
                    requestManager.load(getConvertBlurUrl(ctx, bool, url))
                            .asBitmap()
                            .fitCenter()
                            .error(errorResourceId)
                            .into(new FirstStepTarget(iv, load) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The stale check keeps an old row's answer from starting a
                                    // blurred request into the reused view.
                                    if (!isLatestLoad(iv, load)) return;

                                    //여기서 블러 이미지 로드처리.
                                    requestManager.load(url)
                                            .error(errorResourceId)
                                            .thumbnail(loadThumbnailRequest(requestManager, getConvertBlurUrl(ctx, bool, url)))
                                            .bitmapTransform(new BlurTransformation(ctx, blurRadius))
                                            .into(iv);
                                }
                            });
                } else {
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }

            }
        });
    }


    /**
     * Two-step blur in which the first-step bitmap is also passed to AppUtils.setScaledBitmap
     * before the blurred request starts.
     */
    public static void loadRequestBlurImageResize(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final int blurRadius, final boolean bool) {

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (url != null && url.length() > 0) {

                    final Object load = markLoad(iv);
                    // An empty address never reaches this request; the fallback below handles it.
                    requestManager.load(getConvertBlurUrl(ctx, bool, url))
                            .asBitmap()
                            .error(errorResourceId)
                            .into(new FirstStepTarget(iv, load) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // A stale answer returns before setScaledBitmap, so the reused
                                    // view is not touched at all.
                                    if (!isLatestLoad(iv, load)) return;

                                    // The bitmap handed to setScaledBitmap is the unblurred
                                    // first-step image. The blurred result comes later from the
                                    // second request.
                                    if (resource != null) {
                                        AppUtils.setScaledBitmap(ctx, resource, iv);
                                    } else {
                                        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), errorResourceId);
                                        AppUtils.setScaledBitmap(ctx, bitmap, iv);
                                    }

                                    //여기서 블러 이미지 로드처리.
                                    requestManager.load(url)
                                            .error(errorResourceId)
                                            .thumbnail(loadThumbnailRequest(requestManager, getConvertBlurUrl(ctx, bool, url)))
                                            .bitmapTransform(new BlurTransformation(ctx, blurRadius))
                                            .into(iv);
                                }
                            });

                } else {
                    loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
                }

            }
        });
    }

    /**
     * No mark, no error image and no fallback. A null or empty url returns at once, so the Handler
     * is never signalled and the static bitmap keeps its old value.
     */
    public static void loadRequestBitmapExtractImageResize(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final Handler handler) {

        if (url != null && url.length() > 0) {

            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // 원본 가로 세로랑 같은 비트맵 생성
                    requestManager.load(url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                // Order matters: the second request starts, the static bitmap is
                                // set, and AppUtils.setScaledBitmap runs before message 0 is sent,
                                // so the receiver can read getBitmap. On failure nothing here
                                // runs, and no message comes.
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                    //여기서 바로 로드처리.
                                    requestManager.load(url)
                                            .error(errorResourceId)
                                            .thumbnail(loadThumbnailRequest(requestManager, url))
                                            .into(iv);

                                    //핸들러 전달 및 비트맵 setting
                                    bitmap = resource;
                                    setBitmap(bitmap);

                                    // The only step that sets this apart from
                                    // loadRequestBitmapExtractImage; both hand the same bitmap and
                                    // view to the helper after the static field is set.
                                    AppUtils.setScaledBitmap(ctx, resource, iv);

                                    //전송
                                    handler.sendEmptyMessage(0);
                                }
                            });

                }
            });
        }
    }

    //비트맵 추출한다~~
    public static void loadRequestBitmapExtractImage(final Context context, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv,
                                                     final Handler handler) {

        // Same as loadRequestBitmapExtractImageResize but without AppUtils.setScaledBitmap. A null
        // or empty url returns without signalling the Handler.
        if (url != null && url.length() > 0) {

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // 원본 가로 세로랑 같은 비트맵 생성
                    requestManager.load(url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                // The second request uses the same url as its main image and its
                                // thumbnail. The first-step bitmap is stored before message 0 goes
                                // to the Handler, and a failed first step sends nothing.
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                    //여기서 바로 로드처리.
                                    requestManager.load(url)
                                            .error(errorResourceId)
                                            .thumbnail(loadThumbnailRequest(requestManager, url))
                                            .into(iv);

                                    //핸들러 전달 및 비트맵 setting
                                    bitmap = resource;
                                    setBitmap(bitmap);


                                    //전송
                                    handler.sendEmptyMessage(0);
                                }
                            });
                }
            });
        }

    }

    /**
     * 이미지가 보여지기 전 섬네일 이미지를 먼저 보여주고 로딩 완료 시 이미지를 보여줌
     */
    private static DrawableRequestBuilder<String> loadThumbnailRequest(RequestManager requestManager, String url) {
        // Returns a plain builder with none of the outer request's transformations. In the blur
        // loaders the thumbnail shows unblurred, and in the crop loaders it shows without the
        // circle crop, until the main request finishes.
        return requestManager.load(url);
    }
}
