// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.adapters.ArrayWheelAdapter (no Maven artifact):
// the array adapter c_2 under its full name.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

import antistatic.spinnerwheel.a.c_2;

public class ArrayWheelAdapter<T> extends c_2<T> {

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, items);
    }
}
