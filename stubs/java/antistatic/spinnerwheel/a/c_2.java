// Stand-in for android-spinnerwheel's ArrayWheelAdapter under its short name antistatic.spinnerwheel.a.c_2
// (no Maven artifact): a wheel adapter over an array, each item shown as its text.
package antistatic.spinnerwheel.a;

import android.content.Context;

public class c_2<T> extends b_2 {
    private final T[] items;

    public c_2(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence b(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public int d() {
        return items.length;
    }
}
