// Stand-in for android-spinnerwheel's OnWheelChangedListener under its short name antistatic.spinnerwheel.d_2,
// the one AbstractWheel.a(d_2) takes.
package antistatic.spinnerwheel;

public interface d_2 extends OnWheelChangedListener {
}
