// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.WheelVerticalView (no Maven artifact):
// the vertical wheel of a_2 under its full name. Layouts name this class.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends a_2 {

    public WheelVerticalView(Context context) {
        super(context);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
