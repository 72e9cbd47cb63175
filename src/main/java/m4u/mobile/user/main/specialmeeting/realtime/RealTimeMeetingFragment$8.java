package m4u.mobile.user.main.specialmeeting.realtime;

import java.util.TimerTask;

final class RealTimeMeetingFragment$8 extends TimerTask {
    final RealTimeMeetingFragment fragment;

    RealTimeMeetingFragment$8(RealTimeMeetingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Timer-thread callback. The tick work is posted to uiHandler so fields and views are touched
     * on that handler's thread.
     */
    public final void run() {
        this.fragment.uiHandler.post(new RealTimeMeetingFragment$8$1(this));
    }
}
