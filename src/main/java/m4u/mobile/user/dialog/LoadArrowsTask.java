/*
 * Loads the same arrow drawable into the region, age and style arrow views through Glide, tinting
 * each one with the point-enable color. SearchMemberDialog posts this task to the UI thread while
 * it sets up its views.
 */
package m4u.mobile.user.dialog;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import m4u.mobile.user.R;

final class LoadArrowsTask implements Runnable {
    final SearchMemberDialog dialog;


    LoadArrowsTask(SearchMemberDialog dialog) {
        this.dialog = dialog;
    }


    public final void run() {
        // The arrow views must already be found, and initViews looks up all three before it posts
        // this task.
        dialog.requestManager.load(Integer.valueOf(R.drawable.select_arrow)).bitmapTransform(new ColorFilterTransformation(dialog.context, dialog.context.getResources().getColor(R.color.color_point_enable))).into(dialog.regionArrow);
        dialog.requestManager.load(Integer.valueOf(R.drawable.select_arrow)).bitmapTransform(new ColorFilterTransformation(dialog.context, dialog.context.getResources().getColor(R.color.color_point_enable))).into(dialog.ageArrow);
        dialog.requestManager.load(Integer.valueOf(R.drawable.select_arrow)).bitmapTransform(new ColorFilterTransformation(dialog.context, dialog.context.getResources().getColor(R.color.color_point_enable))).into(dialog.styleArrow);
    }
}
