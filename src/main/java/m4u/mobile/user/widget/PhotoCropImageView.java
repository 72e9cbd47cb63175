package m4u.mobile.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for a member photo that fills its bounds and crops the overflow (center crop), the
 * target of GlideLoadImageController.loadRquestGlide.
 */
public class PhotoCropImageView extends ImageView {

    public PhotoCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
