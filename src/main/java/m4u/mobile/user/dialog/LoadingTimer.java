/*
 * Runs a 3-second countdown that ticks every 350 ms and moves the LoadingDialog dot counter
 * forward on each tick, wrapping it from 3 back to 0.
 */
package m4u.mobile.user.dialog;

import android.os.CountDownTimer;

final class LoadingTimer extends CountDownTimer {
	final LoadingDialog loadingDialog;

	LoadingTimer(LoadingDialog loadingDialog) {
		super(3 * 1000, 350); // wait 3 seconds with 350 millisecond interval
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// For example, frameIndex 3 becomes 4, is reset to 0, and all dots are hidden, so the dots
		// cycle 1, 2, 3, 0.
		loadingDialog.frameIndex++;
		if (loadingDialog.frameIndex > 3) {
			loadingDialog.frameIndex = 0;
		}
		loadingDialog.setDotCount(loadingDialog.frameIndex);
	}

	@Override
	public void onFinish() {
		// need to have this method anyway
	}
}
