package m4u.mobile.user.main.specialmeeting.realtime;

import m4u.mobile.user.util.CommonUtils;

final class RealTimeMeetingFragment$8$1 implements Runnable {
    final RealTimeMeetingFragment$8 owner;

    RealTimeMeetingFragment$8$1(RealTimeMeetingFragment$8 owner) {
        this.owner = owner;
    }

    /**
     * One countdown tick. At zero it runs access$8800, shows the final value, and cancels both the
     * timer and the task; otherwise it decrements by one.
     */
    public final void run() {
        // Zero is checked before decrementing, so the value never drops below zero here. For
        // example, starting at 3, ticks show 2, 1 and 0, and the next tick ends the countdown.
        if (this.owner.fragment.countdownSeconds == 0) {
            RealTimeMeetingFragment.access$8800(this.owner.fragment);
            this.owner.fragment.countdownView.setText("" + CommonUtils.formatMinutesSeconds(this.owner.fragment.countdownSeconds));
            if (this.owner.fragment.countdownTimer != null) {
                this.owner.fragment.countdownTimer.cancel();
                RealTimeMeetingFragment.access$9100(this.owner.fragment);
            }

            if (this.owner.fragment.countdownTask != null) {
                this.owner.fragment.countdownTask.cancel();
                RealTimeMeetingFragment.access$9300(this.owner.fragment);
            }
        } else {
            this.owner.fragment.countdownSeconds--;
            this.owner.fragment.uiHandler.post(new RealTimeMeetingFragment$8$1$1(this));
        }

    }
}
