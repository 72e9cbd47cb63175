/*
 * Static helpers that put bitmaps into ImageViews and size views. One shrinks a bitmap to fit a
 * view's measured box. Three scale a bitmap or drawable resource so its width matches the screen
 * width in pixels. Others copy a measured or given size into a view's layout params, or size a
 * view to about a third of the screen width. Each reads the view's current size or the display
 * metrics at call time and keeps no state of its own, so results depend on the view having been
 * laid out or being measurable.
 */
package m4u.mobile.user.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class ImageLayoutHelper {
    /**
     * Shows bitmap in imageView, first shrinking it when it is larger than the view, and makes
     * emptyFlagView visible once a bitmap has been set. A null bitmap leaves imageView untouched
     * and hides emptyFlagView.
     */
    private static void applyBitmap(Bitmap bitmap, ImageView imageView, ImageView emptyFlagView) {
        if (bitmap == null) {
            if (emptyFlagView != null) {
                if (bitmap != null) {
                    emptyFlagView.setVisibility(View.VISIBLE);
                    return;
                }
                emptyFlagView.setVisibility(View.INVISIBLE);
            }
        } else {
            try {
                int width = imageView.getWidth();
                int height = imageView.getHeight();
                // A view that has not been laid out yet reports 0. measure(0,0) passes UNSPECIFIED
                // specs, so the view reports the size it wants instead.
                if (width == 0 || height == 0) {
                    imageView.measure(0, 0);
                    width = imageView.getMeasuredWidth();
                    height = imageView.getMeasuredHeight();
                }
                // If even the measured size is 0 there is no box to fit, so the bitmap is set at
                // its own size, without scaling and without changing the scale type.
                if (width == 0 || height == 0) {
                    if (emptyFlagView != null) {
                        if (bitmap != null) {
                            emptyFlagView.setVisibility(View.VISIBLE);
                        } else {
                            emptyFlagView.setVisibility(View.INVISIBLE);
                        }
                    }
                    imageView.setImageBitmap(bitmap);
                    return;
                }
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // Shrink the bitmap to fit inside the view, keeping its aspect ratio
                if (bitmapWidth > width || bitmapHeight > height) {
                    // Each ratio says how many bitmap pixels map to one view pixel on that axis,
                    // and dividing both sides by the larger ratio makes the tighter side fit
                    // exactly. Example: view 200x100 and bitmap 400x150 give ratioX 2.0 and ratioY
                    // 1.5, so the bitmap becomes 200x75.
                    float ratioX = (float) bitmapWidth / (float) width;
                    float ratioY = (float) bitmapHeight / (float) height;
                    int finalWidth;
                    int finalHeight;
                    if (ratioX > ratioY) {
                        finalWidth = (int) ((float) bitmapWidth / ratioX);
                        finalHeight = (int) ((float) bitmapHeight / ratioX);
                    } else {
                        finalWidth = (int) ((float) bitmapWidth / ratioY);
                        finalHeight = (int) ((float) bitmapHeight / ratioY);
                    }
                    // Filter true smooths the downscale. A bitmap already within the view skips
                    // this block and keeps its size.
                    bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
                }
                // FIT_XY stretches the bitmap to the view's bounds without keeping its ratio, so a
                // bitmap smaller than the view or with a different aspect still fills the view.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
                if (emptyFlagView != null) {
                    if (bitmap != null) {
                        emptyFlagView.setVisibility(View.VISIBLE);
                    } else {
                        emptyFlagView.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Throwable t) {
                // Any Throwable, including an OutOfMemoryError while scaling, is printed and
                // swallowed, leaving the views in whatever state the failed step reached.
                t.printStackTrace();
            }
        }
    }

    /**
     * Fixes the view's layout params to its current measured size and returns that size. The view
     * must already have layout params and must have been measured, or both values are 0.
     */
    private static Size fitToMeasuredSize(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = view.getMeasuredWidth();
        layoutParams.height = view.getMeasuredHeight();
        view.setLayoutParams(layoutParams);
        return new Size(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Overwrites the width and height and reapplies the params so a new layout pass is requested;
     * the MATCH_PARENT and WRAP_CONTENT constants are also accepted.
     */
    private static void setLayoutSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Decodes the drawable resource and scales it so its width equals the screen width in pixels,
     * changing the height by the same factor.
     */
    private static void setResourceToScreenWidth(Context context, int resourceId, ImageView imageView) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        // Example: a 1080-pixel-wide screen and a 540x300 bitmap give scale 2.0 and a 1080x600
        // result. Truncating to int can leave a side one pixel short.
        double scale = (double) screenWidth / (double) originalWidth;
        int scaledWidth = (int) ((double) originalWidth * scale);
        int scaledHeight = (int) ((double) originalHeight * scale);
        // Filter false picks the nearest pixels, unlike the smoothed scaling in applyBitmap.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        // MATRIX draws the bitmap at its own pixel size from the view's top-left corner, so the
        // screen-wide bitmap is not refit to the view.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageBitmap(scaledBitmap);
    }

    /**
     * Uses the same screen-width scaling as setResourceToScreenWidth, but for a bitmap the caller
     * already holds, and shows it with FIT_XY so it is stretched to the view's bounds.
     */
    private static void setBitmapToScreenWidth(Context context, Bitmap bitmap, ImageView imageView) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        double scale = (double) screenWidth / (double) originalWidth;
        int scaledWidth = (int) ((double) originalWidth * scale);
        int scaledHeight = (int) ((double) originalHeight * scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(scaledBitmap);
    }

    /**
     * Sets targetView's layout size to about a third of the screen width less 40dp, scaling the
     * height by the same factor. targetView's params must be RelativeLayout.LayoutParams, or the
     * cast throws ClassCastException.
     */
    private static void setLayoutThirdWidth(Context context, RelativeLayout rootLayout, View targetView) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
        int rootWidth = rootLayout.getWidth();
        rootLayout.getHeight();
        int measuredWidth = targetView.getWidth();
        int measuredHeight = targetView.getHeight();
        // A size of 0 means layout has not happened yet, so the view is measured with UNSPECIFIED
        // specs. measuredHeight is refreshed only when the width was 0.
        if (rootWidth == 0) {
            rootLayout.measure(0, 0);
            rootWidth = rootLayout.getMeasuredWidth();
            rootLayout.getMeasuredHeight();
        }
        if (measuredWidth == 0) {
            targetView.measure(0, 0);
            measuredWidth = targetView.getMeasuredWidth();
            measuredHeight = targetView.getMeasuredHeight();
        }
        // The integer division runs before the cast, so the remainder is dropped. Example: if
        // widthPixels is 1080 and dpToPx(40) returns 120, targetWidth is 320. With a 160x100 view
        // the scale is 2.0, and if dpToPx(5) returns 15 the result is 305x185.
        double targetWidth = (double) ((metrics.widthPixels - AppUtils.dpToPx(40.0D, context)) / 3);
        double scale = targetWidth / (double) measuredWidth;
        int scaledWidth = (int) ((double) measuredWidth * scale) - AppUtils.dpToPx(5.0D, context);
        int scaledHeight = (int) ((double) measuredHeight * scale) - AppUtils.dpToPx(5.0D, context);
        // The result never goes below the measured size, so the view can only grow. Example: a
        // 400x250 view with targetWidth 320 gets scale 0.8, computes 305x185, and keeps 400x250.
        if (measuredWidth > scaledWidth) {
            scaledWidth = measuredWidth;
        }
        if (measuredHeight > scaledHeight) {
            scaledHeight = measuredHeight;
        }
        layoutParams.width = scaledWidth;
        layoutParams.height = scaledHeight;
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(scale)
                .append("metrics.widthPixels:").append(metrics.widthPixels)
                .append(" metrics.heightPixels:").append(metrics.heightPixels)
                .append("\nrootWidth:").append(rootWidth)
                .append(" params.width:").append(layoutParams.width)
                .append("maxW:").append(measuredWidth)
                .append(" maxH:").append(measuredHeight);
        // Reapplying the params requests the relayout; changing their fields alone does not.
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * Same as setResourceToScreenWidth except for FIT_XY, so the screen-wide bitmap is stretched
     * to the view's bounds.
     */
    private static void setResourceFitXY(Context context, int resourceId, ImageView imageView) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        double scale = (double) screenWidth / (double) originalWidth;
        int scaledWidth = (int) ((double) originalWidth * scale);
        int scaledHeight = (int) ((double) originalHeight * scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(scaledBitmap);
    }
}
