// Stand-in for glide-transformations 2.x RoundedCornersTransformation under its short name
// jp.wasabeef.glide.transformations.i.
package jp.wasabeef.glide.transformations;

import android.content.Context;

public class i extends RoundedCornersTransformation {

    public i(Context context, int radius, int margin) {
        super(context, radius, margin);
    }
}
