// Stand-in for android-spinnerwheel's NumericWheelAdapter under its short name antistatic.spinnerwheel.a.d_2
// (no Maven artifact): a wheel adapter over the numbers min..max, each shown in the given format.
package antistatic.spinnerwheel.a;

import android.content.Context;

public class d_2 extends b_2 {
    private final int min;
    private final int max;
    private final String format;

    public d_2(Context context, int min, int max, String format) {
        super(context);
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public CharSequence b(int index) {
        if (index < 0 || index >= d()) {
            return null;
        }
        int value = min + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int d() {
        return max - min + 1;
    }
}
