/*
 * Loads images into Android views through a caller-supplied Glide RequestManager, choosing between
 * an original image, a blurred image and a drawable resource. The public loadRquest* entry points
 * post to the UI thread and build two server URLs from img_url with ServerApi.toFullUrl and
 * ServerApi.toImageUrl. They then pick a loader by mem_isphoto: "A" for the original, "W" for the
 * blur, and anything else for resourceID. The converted URL is passed on with isNeedConver true,
 * so getConvertOriUrl and getConvertBlurUrl return it unchanged instead of converting it twice.
 * Many loaders show a plain bitmap first and then start a second request that adds a blur,
 * rounded-corner or circle transformation into the same view. The extract loaders also copy the
 * decoded bitmap into the static bitmap field and signal a Handler.
 */
package m4u.mobile.user.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.widget.PhotoCropImageView;
import m4u.mobile.user.widget.PhotoImageView;

public class GlideLoadImageController {

  /**
   * Static and shared by every caller of the class. It holds the value last given to setBitmap or
   * stored by the two extract loaders, which store an immutable copy of the decoded bitmap on the
   * UI thread. It is null until one of these runs.
   */
  private static Bitmap bitmap;

  /**
   * The extract loaders store their copy here before sending message 0, so a handler that reacts
   * to that message reads the new bitmap.
   */
  public static Bitmap getBitmap() {
    return bitmap;
  }
  public static void setBitmap(Bitmap bitmap) {
    GlideLoadImageController.bitmap = bitmap;
  }

  /**
   * Server Api 를 통한 OriImage url  변환 (isNeedConver 가 true 이면 url 을 그대로 사용) */
  private static String getConvertOriUrl(Context ctx, boolean isNeedConver, String url) {
    // The flag reads inverted: true means url is already converted and is returned unchanged,
    // while false sends it through ServerApi.toImageUrl.
    return isNeedConver ? url : ServerApi.toImageUrl(ctx, url);
  }
  /**
   * Server Api 를 통한 BlurImage url 변환 (isNeedConver 가 true 이면 url 을 그대로 사용) */
  private static String getConvertBlurUrl(Context ctx, boolean isNeedConver, String url) {
    // As with getConvertOriUrl, true returns url unchanged and false converts it through
    // ServerApi.toFullUrl.
    return isNeedConver ? url : ServerApi.toFullUrl(ctx, url);
  }

  /**
   * ctx must be an Activity, because the work is posted with runOnUiThread, and when called from
   * the UI thread that Runnable runs at once. When isNeedItem is true, the blurred full URL is
   * loaded whatever mem_isphoto holds, and blurRadius is not checked. Otherwise "A" loads the
   * original and "W" loads the blur. A null or empty img_url, or any other mem_isphoto, shows
   * resourceID with errorResourceId as the error drawable.
   */
  public static void loadRquestGlide(final Context ctx, final boolean isNeedItem, final String img_url,
                                     final String mem_isphoto, final int resourceID, final int errorResourceId,
                                     final RequestManager requestManager, final ImageView iv,
                                     final int blurRadius) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(img_url!=null && img_url.length() > 0) {
          // Both conversions run before the branch. The loaders below get true as their last
          // argument, so they use these strings as they are.
          String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
          String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

          if(isNeedItem){
            loadRequestBlurImage(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
          }else {
            // The comparison is case sensitive and guarded against null, so a lower-case "a" or a
            // null mem_isphoto falls through to resourceID.
            if (mem_isphoto != null && mem_isphoto.equals("A")) {
              loadRequestOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
            } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
              loadRequestBlurImage(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
            } else {
              loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
            }
          }
        }else{
          loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
        }
      }
    });

  }

    /**
     * The overload for PhotoImageView differs from the isNeedItem version in the "W" case: a
     * blurRadius of zero or less loads the unblurred original instead. For example, mem_isphoto
     * "W" with blurRadius 0 goes to loadRequestOriginImage with the toImageUrl form of img_url,
     * not the toFullUrl form.
     */
    public static void loadRquestGlide(final Context ctx, final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId,
                                    final RequestManager requestManager, final PhotoImageView iv, final int blurRadius) {
      ((Activity) ctx).runOnUiThread(new Runnable() {
        @Override
        public void run() {

          if(img_url!=null && img_url.length() > 0) {
            String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
            String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

            if (mem_isphoto != null && mem_isphoto.equals("A")) {

              loadRequestOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
            } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
              if(blurRadius > 0){
                loadRequestBlurImage(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
              }else {
                loadRequestOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
              }
            } else {
              loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
            }


          }else{
            loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
          }
        }
      });

    }

  /**
   * Uses the same selection as the PhotoImageView overload, with iv declared as
   * PhotoCropImageView. Java picks the most specific applicable overload from the declared type of
   * the argument, so a variable declared as PhotoCropImageView resolves here.
   */
  public static void loadRquestGlide(final Context ctx, final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId,
                                     final RequestManager requestManager, final PhotoCropImageView iv, final int blurRadius) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        if(img_url!=null && img_url.length() > 0) {
          String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
          String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

          if (mem_isphoto != null && mem_isphoto.equals("A")) {

            loadRequestOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
          } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
            if(blurRadius > 0){
              loadRequestBlurImage(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
            }else {
              loadRequestOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
            }
          } else {
            loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
          }


        }else{
          loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
        }
      }
    });

  }

  /**
   * Branches exactly like the plain ImageView loadRquestGlide. "A" loads the original. "W" loads
   * the blur only when blurRadius is positive and the original otherwise. Any other mem_isphoto,
   * or a null or empty img_url, shows resourceID.
   */
  public static void loadRquestGlideV2(final Context ctx, final String img_url, final String mem_isphoto, final int resourceID, final int errorResourceId,
                                       final RequestManager requestManager, final ImageView iv, final int blurRadius) {

    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        if(img_url!=null && img_url.length() > 0) {
          String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
          String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

          if (mem_isphoto != null && mem_isphoto.equals("A")) {

            loadRequestOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
          } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
            if(blurRadius > 0){
              loadRequestBlurImage(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
            }else {
              loadRequestOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
            }
          } else {
            loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
          }


        }else{
          loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
        }
      }
    });

  }


  /**
   * This is the plain ImageView overload without isNeedItem. For example, img_url "p.jpg",
   * mem_isphoto "W" and blurRadius 10 load ServerApi.toFullUrl(ctx, "p.jpg") blurred with radius
   * 10. The same call with blurRadius 0 loads ServerApi.toImageUrl(ctx, "p.jpg") unblurred.
   */
  public static void loadRquestGlide(final Context ctx, final String img_url, final String mem_isphoto,
                                     final int resourceID, final int errorResourceId,
                                     final RequestManager requestManager, final ImageView iv,
                                     final int blurRadius) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(img_url!=null && img_url.length() > 0) {

          String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
          String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

          if (mem_isphoto != null && mem_isphoto.equals("A")) {

            loadRequestOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
          } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
            if(blurRadius > 0){
              loadRequestBlurImage(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
            }else {
              loadRequestOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
            }
          } else {
            loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
          }


        }else{
          loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
        }
      }
    });

  }

  /**
   * 이미지 비율에 상관없이 ScaleType 을 주는 메소드
   * @param ctx
   * @param isNeedItem
   * @param img_url
   * @param mem_isphoto
   * @param resourceID
   * @param errorResourceId
   * @param requestManager
   * @param iv
   * @param blurRadius
   */
  public static void loadRquestGlideScaleType(final Context ctx, final boolean isNeedItem, final String img_url,
                                              final String mem_isphoto, final int resourceID, final int errorResourceId,
                                              final RequestManager requestManager, final ImageView iv,
                                              final int blurRadius) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Mirrors the isNeedItem loadRquestGlide, but the URL branches go to the ScaleType
        // loaders, whose first request adds fitCenter. The resource fallback is the ordinary
        // loadRequestDefaultImage, which has no fitCenter.
        if(img_url!=null && img_url.length() > 0) {

          String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
          String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

          if(isNeedItem){
            loadRequestBlurImageScaleType(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
          }else {
            if (mem_isphoto != null && mem_isphoto.equals("A")) {
              loadRequestOriginImageScaleType(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
            } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
              loadRequestBlurImageScaleType(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
            } else {
              loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
            }
          }

        }else{
          loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
        }
      }
    });

  }


  /**
   * ScaleType counterpart of the plain ImageView loadRquestGlide. It keeps the same mem_isphoto
   * and blurRadius rules and applies fitCenter to the first request of each URL load.
   */
  public static void loadRquestGlideScaleType(final Context ctx, final String img_url,
                                              final String mem_isphoto, final int resourceID, final int errorResourceId,
                                              final RequestManager requestManager, final ImageView iv,
                                              final int blurRadius) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        if(img_url!=null && img_url.length() > 0) {
          String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
          String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

          if (mem_isphoto != null && mem_isphoto.equals("A")) {

            loadRequestOriginImageScaleType(ctx, requestManager, converOriUrl, errorResourceId, iv, true);
          } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
            if(blurRadius > 0){
              loadRequestBlurImageScaleType(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
            }else {
              loadRequestOriginImageScaleType(ctx, requestManager, converOriUrl, errorResourceId, iv, true);
            }
          } else {
            loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
          }


        }else{
          loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
        }
      }
    });

  }

  /**
   * DiskCache 를 이용하여 100ms 뒤에 로딩
   * @param ctx
   * @param img_url
   * @param mem_isphoto
   * @param resourceID
   * @param errorResourceId
   * @param requestManager
   * @param iv
   * @param blurRadius
   */
  public static void loadRquestDiskCachGlide(final Context ctx, final String img_url,
                                     final String mem_isphoto, final int resourceID, final int errorResourceId,
                                     final RequestManager requestManager, final ImageView iv,
                                     final int blurRadius) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        // The Handler is created inside the UI-thread Runnable, so it uses the main Looper, and
        // the branch below runs there 100 ms later. All three outcomes use loaders that set
        // DiskCacheStrategy.ALL.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if(img_url!=null && img_url.length() > 0) {
              String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
              String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

              if (mem_isphoto != null && mem_isphoto.equals("A")) {

                loadRequestDiskCacheOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
              } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
                if(blurRadius > 0){
                  loadRequestDiskCacheBlurImage(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
                }else {
                  loadRequestDiskCacheOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
                }
              } else {
                loadRequestDiskCacheDefaultImage(requestManager, resourceID, errorResourceId, iv);
              }


            }else{
              loadRequestDiskCacheDefaultImage(requestManager, resourceID, errorResourceId, iv);
            }
          }
        }, 100);



      }
    });

  }

  /**
   * Also toggles ivPhotoClose, which must be non-null. It is hidden whenever img_url is non-empty,
   * even if mem_isphoto then falls through to resourceID. It is made visible only for a null or
   * empty img_url. "W" blurs without checking blurRadius.
   */
  public static void loadRquestGlide(final Context ctx, final String img_url, final String mem_isphoto,
                                     final int resourceID, final int errorResourceId,
                                     final RequestManager requestManager, final ImageView iv,
                                     final View ivPhotoClose, final int blurRadius) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(img_url != null && img_url.length() > 0) {
          ivPhotoClose.setVisibility(View.GONE);

          String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
          String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

          if (mem_isphoto != null && mem_isphoto.equals("A")) {
            loadRequestOriginImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
          } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
            loadRequestBlurImage(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
          } else {
            loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
          }
        }else{
          ivPhotoClose.setVisibility(View.VISIBLE);
          loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
        }
      }
    });

  }

  /**
   * Leaves the corner radius to the loaders, which derive it from the decoded width: width / 2 for
   * portrait bitmaps and width / 3 otherwise. Any mem_isphoto other than "A" or "W", and an empty
   * img_url, show resourceID without rounding.
   */
  public static void loadRequestGlideRoundCorner(final Context ctx, final String img_url, final String mem_isphoto,
                                                 final int resourceID, final int errorResourceId,
                                                 final RequestManager requestManager, final ImageView iv,
                                                 final int blurRadius){
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        if(img_url!=null && img_url.length() > 0) {
          String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
          String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

          if (mem_isphoto != null && mem_isphoto.equals("A")) {
            loadRequestOriginalRoundCornerImage(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
          } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
            loadRequestBlurRoundCornerImage(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
          } else {
            loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
          }
        }else{
          loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
        }
      }
    });

  }

  /**
   * Uses the caller's round_corner_radius and margin. round_corner_radius divides the decoded
   * bitmap width rather than giving a pixel radius, so it must be nonzero. For example, a
   * 900-pixel-wide image with round_corner_radius 3 gets 300-pixel corners.
   */
  public static void loadRquestGlideRoundCorner(final Context ctx, final String img_url, final String mem_isphoto,
                                                 final int resourceID, final int errorResourceId,
                                                 final RequestManager requestManager, final ImageView iv,
                                                 final int blurRadius, final int round_corner_radius,
                                                 final int margin){
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        if(img_url!=null && img_url.length() > 0) {
          String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
          String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

          if (mem_isphoto != null && mem_isphoto.equals("A")) {
            loadRequestOriginalRoundCornerImage(ctx, requestManager, converOriUrl, errorResourceId, iv, round_corner_radius, margin, true);
          } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
            loadRequestBlurRoundCornerImage(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, round_corner_radius, margin, true);
          } else {
            loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
          }
        }else{
          loadRequestDefaultImage(requestManager, resourceID, errorResourceId, iv);
        }
      }
    });

  }

  /**
   * "A" circle-crops the original URL. "W" blurs and then circle-crops the full URL. Every other
   * case passes a null url, so loadRequestCropmage takes its resourceID branch with the same
   * circle crop and size. crop_width and crop_height become the Glide override size.
   */
  public static void loadRquestGlideCrop(final Context ctx, final String img_url, final String mem_isphoto,
                                         final int resourceID, final int errorResourceId,
                                         final RequestManager requestManager, final ImageView iv,
                                         final int blurRadius, final int crop_width, final int crop_height) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        if(img_url!=null && img_url.length() > 0) {
          String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
          String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

          if (mem_isphoto != null && mem_isphoto.equals("A")) {
            loadRequestCropmage(ctx, requestManager, converOriUrl, resourceID, errorResourceId, iv,crop_width, crop_height,true);
          } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
            loadRequestBlurCropmage(ctx, requestManager, converBlurUrl, resourceID, errorResourceId, iv,blurRadius,crop_width, crop_height,true);
          } else {
            // The null url sends loadRequestCropmage to its resourceId branch, so the placeholder
            // is circled at the same size as a photo.
            loadRequestCropmage(ctx, requestManager, null, resourceID, errorResourceId, iv, crop_width, crop_height,true);
          }

        }else{
          loadRequestCropmage(ctx, requestManager, null, resourceID, errorResourceId, iv, crop_width, crop_height,true);
        }
      }
    });

  }

  /**
   * The URL loads and the resource fallback all pass their bitmaps through
   * AppUtils.setScaledBitmap. "W" blurs without a blurRadius check.
   */
  public static void loadRquestGlideResize(final Context ctx, final String img_url, final String mem_isphoto,
                                         final int resourceID, final int errorResourceId,
                                         final RequestManager requestManager, final ImageView iv,
                                         final int blurRadius) {

    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(img_url!=null && img_url.length() > 0) {

          String converBlurUrl = ServerApi.toFullUrl(ctx, img_url);
          String converOriUrl = ServerApi.toImageUrl(ctx, img_url);

          if (mem_isphoto != null && mem_isphoto.equals("A")) {
            loadRequestOriginImageResize(ctx, requestManager, converOriUrl, errorResourceId, iv,true);
          } else if (mem_isphoto != null && mem_isphoto.equals("W")) {
            loadRequestBlurImageResize(ctx, requestManager, converBlurUrl, errorResourceId, iv, blurRadius, true);
          } else {
            // loadRequestDefaultImageResize posts another Runnable. Because this code already runs
            // on the UI thread, runOnUiThread executes it immediately.
            loadRequestDefaultImageResize(ctx, requestManager, resourceID, errorResourceId, iv);
          }

        }else{
          loadRequestDefaultImageResize(ctx, requestManager, resourceID, errorResourceId, iv);
        }
      }
    });
  }

  /**
   * Loads resourceID into iv with DiskCacheStrategy.ALL and posts nothing, so it must be called on
   * the UI thread. loadRquestDiskCachGlide calls it from its delayed Runnable.
   */
  public static void loadRequestDiskCacheDefaultImage(RequestManager requestManager, int resourceID, int errorResourceId, ImageView iv) {
    requestManager
            .load(resourceID)
            .error(errorResourceId)
            .diskCacheStrategy( DiskCacheStrategy.ALL )
            .into(iv);
  }

  /**
   * Runs on the calling thread. The entry points call it from inside their UI-thread Runnable. The
   * URL loaders call it with errorResourceId as both resource and error when their url is null or
   * empty.
   */
  public static void loadRequestDefaultImage(RequestManager requestManager, int resourceID, int errorResourceId, ImageView iv) {
    // 두 분기는 같은 요청을 만든다
    if ("tonighthero".equals("somenight")) {
      requestManager.load(resourceID).error(errorResourceId).into(iv);
    } else {
      requestManager.load(resourceID).error(errorResourceId).into(iv);
    }
  }

  /**
   * Decodes the resource as a Bitmap, lets the normal target display it, and then passes it to
   * AppUtils.setScaledBitmap with iv. If the callback receives null, errorResourceId is decoded
   * with BitmapFactory and scaled instead.
   */
  private static void loadRequestDefaultImageResize(final Context ctx, final RequestManager requestManager, final int resourceID, final int errorResourceId, final ImageView iv) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if ("tonighthero".equals("somenight")) {
          requestManager.load(resourceID).asBitmap().error(errorResourceId).into(new BitmapImageViewTarget(iv) {
            @Override
            public void setResource(Bitmap resource) {
              // super.setResource puts the bitmap on iv first. AppUtils.setScaledBitmap runs after
              // it, so whatever it sets on iv is what remains.
              super.setResource(resource);

              if (resource != null) {
                AppUtils.setScaledBitmap(ctx, resource, iv);
              } else {
                Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), errorResourceId);
                AppUtils.setScaledBitmap(ctx, bitmap, iv);
              }
            }
          });
        } else {
          requestManager.load(resourceID).asBitmap().error(errorResourceId).into(new BitmapImageViewTarget(iv) {
            @Override
            public void setResource(Bitmap resource) {
              super.setResource(resource);

              if (resource != null) {
                AppUtils.setScaledBitmap(ctx, resource, iv);
              } else {
                Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), errorResourceId);
                AppUtils.setScaledBitmap(ctx, bitmap, iv);
              }
            }
          });
        }
      }
    });
  }

  /**
   * Works like loadRequestOriginImage, but each delivered bitmap also goes through
   * AppUtils.setScaledBitmap, using a decoded errorResourceId when the callback gets null. A null
   * or empty url does nothing: no fallback load is started, so iv keeps its current content.
   */
  public static void loadRequestOriginImageResize(final Context ctx, final RequestManager requestManager, final String url,
                                                  final int errorResourceId, final ImageView iv, final boolean isNeedConver) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(url != null && url.length() > 0){
          final String converOriUrl = getConvertOriUrl(ctx,isNeedConver, url);

          requestManager.load(converOriUrl).asBitmap().error(errorResourceId).into(new BitmapImageViewTarget(iv) {
                  @Override
                  public void setResource(Bitmap resource) {
                    super.setResource(resource);

                    if (resource != null) {
                      AppUtils.setScaledBitmap(ctx, resource, iv);
                    } else {
                      Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), errorResourceId);
                      AppUtils.setScaledBitmap(ctx, bitmap, iv);
                    }
                  }
                });
        }

      }
    });
  }

  /**
   * Loads the converted URL once with DiskCacheStrategy.ALL and shows it unchanged. Unlike
   * loadRequestOriginImage, a null or empty url leaves iv untouched instead of loading
   * errorResourceId.
   */
  public static void loadRequestDiskCacheOriginImage(final Context ctx, final RequestManager requestManager, final String url,
                                                     final int errorResourceId, final ImageView iv, final boolean isNeedConver) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (url != null && url.length() > 0) {
          final String converOriUrl = getConvertOriUrl(ctx, isNeedConver, url);

          requestManager
                  .load(converOriUrl)
                  .asBitmap()
                  .error(errorResourceId)
                  .diskCacheStrategy( DiskCacheStrategy.ALL )
                  .into( new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                    }
                  });
        }
      }
    });

  }

  /**
   * Origin Url Load
   * @param ctx
   * @param requestManager
   * @param url
   * @param errorResourceId
   * @param iv
   * @param isNeedConver - false 이면 Server Api 를 통해 url 변환
   */
  public static void loadRequestOriginImage(final Context ctx, final RequestManager requestManager, final String url,
                                            final int errorResourceId, final ImageView iv, final boolean isNeedConver) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // With isNeedConver false the url is rewritten by ServerApi.toImageUrl. The entry points
        // always pass true with an already converted URL.
        if (url != null && url.length() > 0) {
          final String converOriUrl = getConvertOriUrl(ctx, isNeedConver, url);

          requestManager
                  .load(converOriUrl)
                  .asBitmap()
                  .error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                    }
                  });
        } else {
          // errorResourceId is passed as both the resource and its error drawable, so a null or
          // empty url shows the error image.
          loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
        }
      }
    });


  }

  /**
   * Same as loadRequestOriginImage plus fitCenter, which scales the decoded bitmap to fit inside
   * iv while keeping its aspect ratio. isHttp takes the isNeedConver role, so true keeps url
   * unchanged.
   */
  public static void loadRequestOriginImageScaleType(final Context ctx, final RequestManager requestManager, final String url,
                                                     final int errorResourceId, final ImageView iv, final boolean isHttp) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (url != null && url.length() > 0) {
          final String converOriUrl = getConvertOriUrl(ctx, isHttp, url);

          requestManager
                  .load(converOriUrl)
                  .asBitmap()
                  .fitCenter()
                  .error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                    }
                  });
        } else {
          loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
        }
      }
    });
  }

  /**
   * Two-pass load. After the first bitmap is shown, the same URL is requested again with a plain
   * into(iv). That second request becomes the one Glide tracks for iv and has no error drawable of
   * its own.
   */
  public static void loadRequestSimpleTargetOriginImage(final Context ctx, final RequestManager requestManager, final String url,
                                                        final int errorResourceId, final ImageView iv, final boolean isNeedConver) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (url != null && url.length() > 0) {
          final String finalUrlOri = getConvertOriUrl(ctx,isNeedConver, url);

          requestManager
                  .load(finalUrlOri)
                  .asBitmap()
                  .error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                      requestManager
                              .load(finalUrlOri)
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
   * override(width, height) makes Glide use this width and height as the target size instead of
   * iv's measured size. For example, width 200 and height 200 request a bitmap sized for a 200 ×
   * 200 target whatever the source dimensions are.
   */
  public static void loadRequestImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final int width, final int height, final boolean isNeedConver) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        if (url != null && url.length() > 0) {
          final String converOriUrl = getConvertOriUrl(ctx, isNeedConver, url);

          requestManager
                  .load(converOriUrl)
                  .asBitmap()
                  .override(width, height)
                  .error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                    }
                  });
        } else {
          loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
        }
      }
    });

  }


  /**
   * Round Corner를 적용할 때 사용함.
   *
   * @param ctx
   * @param requestManager
   * @param url
   * @param errorResourceId
   * @param iv
   * @param radius
   * @param margin
   * @param isNeedConver
   */
  public static void loadRequestRoundCornerImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final int radius, final int margin, final boolean isNeedConver){

    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The first pass shows the unrounded bitmap so that its width can be read. The second pass
        // reloads the same URL with rounded corners into iv.
        if (url != null && url.length() > 0) {
          final String finalUrlOri = getConvertOriUrl(ctx, isNeedConver, url);

          requestManager
                  .load(finalUrlOri)
                  .asBitmap()
                  .error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                      // The corner radius is bitmap.getWidth() / radius with integer division, so
                      // radius 0 throws ArithmeticException inside this callback. For example, a
                      // 640-pixel width with radius 4 gives 160-pixel corners, and margin is
                      // passed unchanged.
                      requestManager
                              .load(finalUrlOri)
                              .bitmapTransform(new RoundedCornersTransformation( ctx, bitmap.getWidth() /radius, margin))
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
   * Takes the corner radius from the first decoded bitmap: width / 2 when height exceeds width and
   * width / 3 otherwise, using integer division and no margin. For example, 600×800 gives division
   * 2 and radius 300, while 800×600 gives division 3 and radius 266.
   */
  public static void loadRequestOriginalRoundCornerImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final boolean isNeedConver){

    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (url != null && url.length() > 0) {
          final String finalUrlOri = getConvertOriUrl(ctx, isNeedConver, url);

          requestManager
                  .load(finalUrlOri)
                  .asBitmap()
                  .error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                      int division = 3;

                      // A square bitmap does not count as taller than wide, so it gets width / 3.
                      // For example, 300×300 gives a 100-pixel radius.
                      if(bitmap.getHeight() > bitmap.getWidth())
                        division = 2;

                      requestManager
                              .load(finalUrlOri)
                              .bitmapTransform(new RoundedCornersTransformation( ctx, bitmap.getWidth() / division, 0))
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
   * Uses a caller-chosen divisor and margin instead of the automatic 2-or-3 rule. radius must be
   * nonzero because it divides the width. For example, width 500, radius 5 and margin 4 give a
   * corner radius of 100 with a margin of 4.
   */
  public static void loadRequestOriginalRoundCornerImage(final Context ctx, final RequestManager requestManager, final String url,
                                                         final int errorResourceId, final ImageView iv, final int radius,
                                                         final int margin, final boolean isNeedConver){

    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (url != null && url.length() > 0) {
          final String finalUrlOri = getConvertOriUrl(ctx, isNeedConver, url);

          requestManager
                  .load(finalUrlOri)
                  .asBitmap()
                  .error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                      requestManager
                              .load(finalUrlOri)
                              .bitmapTransform(new RoundedCornersTransformation( ctx, bitmap.getWidth() / radius, margin))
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
   * The url goes through getConvertBlurUrl, so with isNeedConver false it is rewritten by
   * ServerApi.toFullUrl rather than toImageUrl. A null or empty url shows errorResourceId
   * unblurred and unrounded.
   */
  public static void loadRequestBlurRoundCornerImage(final Context ctx, final RequestManager requestManager, final String url,
                                               final int errorResourceId, final ImageView iv, final int blurRadius,
                                               final boolean isNeedConver) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        if (url != null && url.length() > 0) {
          final String finalUrlBlur = getConvertBlurUrl(ctx, isNeedConver, url);

          requestManager
                  .load(finalUrlBlur)
                  .asBitmap()
                  .error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);

                      // This uses the same width / 2 or width / 3 rule as
                      // loadRequestOriginalRoundCornerImage. BlurTransformation and RoundedCornersTransformation
                      // are applied in the order they are listed.
                      int division = 3;
                      if(bitmap.getHeight() > bitmap.getWidth())
                        division = 2;

                      requestManager
                              .load(finalUrlBlur)
                              .bitmapTransform(new BlurTransformation(ctx, blurRadius), new RoundedCornersTransformation(ctx, bitmap.getWidth() /division, 0))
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
   * Follows the same two-pass flow as the automatic blurred version, with width / radius and
   * margin in place of the 2-or-3 rule. For example, width 720, radius 6 and margin 0 give
   * 120-pixel corners after blurring with blurRadius.
   */
  public static void loadRequestBlurRoundCornerImage(final Context ctx, final RequestManager requestManager, final String url,
                                                     final int errorResourceId, final ImageView iv, final int blurRadius,
                                                     final int radius, final int margin, final boolean isNeedConver) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        if (url != null && url.length() > 0) {
          final String finalUrlBlur = getConvertBlurUrl(ctx, isNeedConver, url);

          requestManager
                  .load(finalUrlBlur)
                  .asBitmap()
                  .error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                      // radius is a divisor of the decoded width and must be nonzero. The BlurTransformation
                      // transformation comes first, then the corners.
                      requestManager
                              .load(finalUrlBlur)
                              .bitmapTransform(new BlurTransformation(ctx, blurRadius), new RoundedCornersTransformation(ctx, bitmap.getWidth() /radius, margin))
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
   * circle_width and circle_height go to override, so Glide decodes at exactly that size before
   * centerCrop and CropCircleTransformation.
   */
  public static void loadRequestCropmage(final Context ctx, final RequestManager requestManager, final String url, final int resourceId, final int errorResourceId, final ImageView iv, final int circle_width, final int circle_height, final boolean isNeedConver){

    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        // url is null when loadRquestGlideCrop falls through, which selects the resourceId branch
        // below.
        if (url != null && url.length() > 0) {
          final String converOriUrl = getConvertOriUrl(ctx, isNeedConver, url);

          // Calling order matters only in that centerCrop and CropCircleTransformation both apply; override fixes the
          // target size they work on.
          requestManager.
                  load(converOriUrl)
                  .centerCrop()
                  .crossFade()
                  .error(errorResourceId)
                  .bitmapTransform(new CropCircleTransformation(ctx))
                  .override(circle_width, circle_height)
                  .into(iv);
        } else {
          // With no URL, resourceId gets the same centerCrop, CropCircleTransformation and size, so the placeholder and
          // the photo render alike.
          requestManager
                  .load(resourceId)
                  .centerCrop()
                  .crossFade()
                  .error(errorResourceId)
                  .bitmapTransform(new CropCircleTransformation(ctx))
                  .override(circle_width, circle_height)
                  .into(iv);
        }

      }
    });

  }

  /**
   * Circle-crops with blur for URLs. resourceId and errorResourceId get the circle without blur.
   * circle_width and circle_height set the override size in both branches, so 120 and 120 give a
   * 120 × 120 circle whichever branch runs.
   */
  public static void loadRequestBlurCropmage(final Context ctx, final RequestManager requestManager, final String url,
                                             final int resourceId, final int errorResourceId, final ImageView iv, final int blurRadius,
                                             final int circle_width, final int circle_height, final boolean isNeedConver){

    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        if (url != null && url.length() > 0) {
          final String converBlurUrl = getConvertBlurUrl(ctx, isNeedConver, url);

          // BlurTransformation and then CropCircleTransformation are applied, in the order listed.
          requestManager.
                  load(converBlurUrl)
                  .centerCrop()
                  .crossFade()
                  .error(errorResourceId)
                  .bitmapTransform(new BlurTransformation(ctx, blurRadius),new CropCircleTransformation(ctx))
                  .override(circle_width, circle_height)
                  .into(iv);


        } else {
          // The placeholder gets CropCircleTransformation only; BlurTransformation is not applied to resourceId.
          requestManager
                  .load(resourceId)
                  .centerCrop()
                  .crossFade()
                  .error(errorResourceId)
                  .bitmapTransform(new CropCircleTransformation(ctx))
                  .override(circle_width, circle_height)
                  .into(iv);
        }

      }
    });

  }

  /**
   * Diskcache loadRequestBlurImage
   * @param ctx
   * @param requestManager
   * @param url
   * @param errorResourceId
   * @param iv
   * @param blurRadius
   * @param isNeedConver
   */
  public static void loadRequestDiskCacheBlurImage(final Context ctx, final RequestManager requestManager, final String url,
                                             final int errorResourceId, final ImageView iv, final int blurRadius,
                                             final boolean isNeedConver){
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {

        // Unlike loadRequestBlurImage, both passes keep DiskCacheStrategy.ALL. A null or empty url
        // shows errorResourceId through loadRequestDefaultImage, which sets no disk-cache
        // strategy.
        if (url != null && url.length() > 0) {

          requestManager.
                  load(getConvertBlurUrl(ctx, isNeedConver, url))
                  .asBitmap()
                  .error(errorResourceId)
                  .diskCacheStrategy( DiskCacheStrategy.ALL )
                  .into( new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                      // The second pass adds BlurTransformation(blurRadius) and replaces the plain bitmap shown
                      // by super.setResource. Both passes use DiskCacheStrategy.ALL, so the
                      // repeated request can be served from the disk cache.
                      requestManager.load(getConvertBlurUrl(ctx, isNeedConver, url))
                              .error(errorResourceId)
                              .diskCacheStrategy( DiskCacheStrategy.ALL )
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
   * Entry points reach this loader with the toFullUrl form and isNeedConver true. blurRadius goes
   * to BlurTransformation unchanged. A null or empty url shows errorResourceId with no blur.
   */
  public static void loadRequestBlurImage(final Context ctx, final RequestManager requestManager, final String url,
                                          final int errorResourceId, final ImageView iv, final int blurRadius,
                                          final boolean isNeedConver) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The URL is converted per request, so with isNeedConver false ServerApi.toFullUrl
        // runs on both passes.
        if (url != null && url.length() > 0) {
          // 두 분기는 같은 요청을 만든다
          if ("tonighthero".equals("somenight")) {
            requestManager.
                    load(getConvertBlurUrl(ctx, isNeedConver, url))
                    .asBitmap()
                    .error(errorResourceId)
                    .into(new BitmapImageViewTarget(iv) {
                      @Override
                      public void setResource(Bitmap bitmap) {
                        super.setResource(bitmap);
                        requestManager.load(getConvertBlurUrl(ctx, isNeedConver, url))
                                .error(errorResourceId)
                                .bitmapTransform(new BlurTransformation(ctx, blurRadius))
                                .into(iv);
                      }
                    });

          } else {
            requestManager.
                    load(getConvertBlurUrl(ctx, isNeedConver, url))
                    .asBitmap()
                    .error(errorResourceId)
                    .into(new BitmapImageViewTarget(iv) {
                      @Override
                      public void setResource(Bitmap bitmap) {
                        super.setResource(bitmap);
                        // Each branch first shows the untransformed bitmap, then reloads the same
                        // converted URL with BlurTransformation(blurRadius) into the same view.
                        requestManager.load(getConvertBlurUrl(ctx, isNeedConver, url))
                                .error(errorResourceId)
                                .bitmapTransform(new BlurTransformation(ctx, blurRadius))
                                .into(iv);

                      }
                    });
          }

        } else {
          loadRequestDefaultImage(requestManager, errorResourceId, errorResourceId, iv);
        }


      }
    });

  }

  /**
   * 이미지 비율에 상관없이 이미지 전체 ScaleType 을 주는 메소드
   * @param ctx
   * @param requestManager
   * @param url
   * @param errorResourceId
   * @param iv
   * @param blurRadius
   * @param isNeedConver
   */
  public static void loadRequestBlurImageScaleType(final Context ctx, final RequestManager requestManager, final String url,
                                          final int errorResourceId, final ImageView iv, final int blurRadius,
                                          final boolean isNeedConver){
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (url != null && url.length() > 0) {
          // The first pass uses fitCenter; the second pass reloads the same URL with
          // BlurTransformation(blurRadius) into iv.
          requestManager.
                  load(getConvertBlurUrl(ctx, isNeedConver, url))
                  .asBitmap()
                  .fitCenter()
                  .error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                      // The second pass has no fitCenter, so the blurred result is fitted by
                      // Glide's handling of iv rather than by the explicit fitCenter used on the
                      // first pass.
                      requestManager.load(getConvertBlurUrl(ctx, isNeedConver, url))
                              .error(errorResourceId)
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
   * The first bitmap, or a decoded errorResourceId when it is null, goes through
   * AppUtils.setScaledBitmap. A blurred reload of the same URL then replaces it, and that reload
   * does not pass through setScaledBitmap.
   */
  public static void loadRequestBlurImageResize(final Context ctx, final RequestManager requestManager, final String url,
                                                final int errorResourceId, final ImageView iv, final int blurRadius,
                                                final boolean isNeedConver) {
    ((Activity) ctx).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (url != null && url.length() > 0) {
          requestManager.
                  load(getConvertBlurUrl(ctx, isNeedConver, url))
                  .asBitmap()
                  .error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv){
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);

                      if (bitmap != null) {
                        AppUtils.setScaledBitmap(ctx, bitmap, iv);
                      } else {
                        Bitmap bitmap2 = BitmapFactory.decodeResource(ctx.getResources(), errorResourceId);
                        AppUtils.setScaledBitmap(ctx, bitmap2, iv);
                      }

                      requestManager.load(getConvertBlurUrl(ctx,isNeedConver, url))
                              .error(errorResourceId)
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
   * Loads url exactly as given, with no ServerApi conversion and no error drawable on the first
   * request. A null or empty url skips everything, including the Handler message. Each delivered
   * bitmap is reloaded plainly into iv, copied into the shared bitmap field and scaled onto iv,
   * and then message 0 is sent.
   */
  public static void loadRequestBitmapExtractImageResize(final Context ctx, final RequestManager requestManager, final String url,
                                                         final int errorResourceId, final ImageView iv, final Handler handler) {
    if(url != null && url.length() > 0){
      ((Activity) ctx).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          requestManager.
                  load(url)
                  .asBitmap()
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);

                      // A second, plain request for the same url takes over iv and carries
                      // errorResourceId, which the first request lacks.
                      requestManager.load(url)
                              .error(errorResourceId)
                              .into(iv);

                      // copy with isMutable false makes a separate immutable Bitmap, so the stored
                      // value does not share its pixels with the Bitmap passed to this target.
                      GlideLoadImageController.bitmap = bitmap.copy(bitmap.getConfig(), false);
                      setBitmap(GlideLoadImageController.bitmap);

                      // The reload started above finishes later, so its result can replace what
                      // setScaledBitmap put on iv.
                      AppUtils.setScaledBitmap(ctx,bitmap,iv);

                      // Sent last, after the copy is stored, so the receiver can read getBitmap.
                      // handler must be non-null.
                      handler.sendEmptyMessage(0);
                    }
                  });
        }
      });
    }
  }
  /**
   * Loads url exactly as given, with no ServerApi conversion, as an untransformed bitmap with
   * errorResourceId on failure. A null or empty url leaves iv unchanged.
   */
  public static void loadRequestLocalImage(final Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv) {
    if(url != null && url.length() > 0){
      ((Activity) ctx).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          requestManager.load(url).asBitmap().error(errorResourceId)
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);
                    }
                  });
        }
      });
    }
  }

  /**
   * Same as loadRequestBitmapExtractImageResize without the AppUtils.setScaledBitmap step: the
   * bitmap is shown, reloaded plainly, copied into the shared field, and then message 0 is sent.
   * Here ctx is used only for the Activity cast.
   */
  public static void loadRequestBitmapExtractImage(Context ctx, final RequestManager requestManager, final String url, final int errorResourceId, final ImageView iv, final Handler handler) {
    if(url != null && url.length() > 0){
      ((Activity) ctx).runOnUiThread(new Runnable() {
        @Override
        public void run() {

          requestManager
                  .load(url).asBitmap()
                  .into(new BitmapImageViewTarget(iv) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                      super.setResource(bitmap);

                      requestManager.load(url)
                              .error(errorResourceId)
                              .into(iv);

                      // The copy is stored before sendEmptyMessage(0), the same order as in the
                      // resize variant, so getBitmap already returns it when the message is
                      // handled.
                      GlideLoadImageController.bitmap = bitmap.copy(bitmap.getConfig(), false);
                      setBitmap(GlideLoadImageController.bitmap);
                      handler.sendEmptyMessage(0);
                    }
                  });
        }
      });
    }
  }


}
