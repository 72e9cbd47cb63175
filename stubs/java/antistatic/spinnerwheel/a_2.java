// Stand-in for android-spinnerwheel's WheelVerticalView under its short name antistatic.spinnerwheel.a_2.
// The wheel itself is AbstractWheel; WheelVerticalView extends this class, so a view inflated as
// WheelVerticalView can be cast to either name.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class a_2 extends AbstractWheel {

    public a_2(Context context) {
        super(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
