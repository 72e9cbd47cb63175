// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.OnWheelChangedListener (no Maven artifact).
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
