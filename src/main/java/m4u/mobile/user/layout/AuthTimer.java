/*
 * Three-minute countdown (3 * 60 * 1000 = 180,000 ms, ticking each second) started after a code is
 * sent; when it ends, the layout's request button is enabled again.
 */
package m4u.mobile.user.layout;

import android.os.CountDownTimer;

final class AuthTimer extends CountDownTimer {
    final SusPiciousCheckLayout layout;

    AuthTimer(SusPiciousCheckLayout layout) {
        super(3 * 60 * 1000, 1000);
        this.layout = layout;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        layout.authRequestButton.setEnabled(true);
    }
}
