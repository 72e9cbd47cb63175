package m4u.mobile.user.main.specialmeeting.realtime;

import m4u.mobile.user.util.CommonUtils;

final class RealTimeMeetingFragment$8$1$1 implements Runnable {
    final RealTimeMeetingFragment$8$1 owner;

    RealTimeMeetingFragment$8$1$1(RealTimeMeetingFragment$8$1 owner) {
        this.owner = owner;
    }

    /**
     * Runs on uiHandler after the decrement, so the label shows the new remaining time as minutes
     * and seconds.
     */
    public final void run() {
        this.owner.owner.fragment.countdownView.setText("" + CommonUtils.formatMinutesSeconds(this.owner.owner.fragment.countdownSeconds));
    }
}
