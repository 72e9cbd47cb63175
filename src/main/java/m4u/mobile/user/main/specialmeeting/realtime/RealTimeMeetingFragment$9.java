package m4u.mobile.user.main.specialmeeting.realtime;

import java.util.TimerTask;

final class RealTimeMeetingFragment$9 extends TimerTask {
    final RealTimeMeetingFragment fragment;

    RealTimeMeetingFragment$9(RealTimeMeetingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each tick posts to handler, so the choiceSeconds change and the reset run on that handler's
     * thread.
     */
    public final void run() {
        this.fragment.handler.post(new RealTimeMeetingFragment$9$1(this));
    }
}
