package m4u.mobile.user.main.specialmeeting.realtime;

import android.content.DialogInterface;

import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.main.specialmeeting.RealMeeting3to3Activity;

final class RealTimeMeetingFragment$18
        implements DialogInterface.OnDismissListener {
    final RealTimeMeetingFragment fragment;

    RealTimeMeetingFragment$18(RealTimeMeetingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only an accepted result dialog switches tabs. The switch is skipped when getInstance13()
     * returns null, and both calls use index 1.
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.fragment.resultDialog.isOk()) {
            ScreenNavigator statsManager = this.fragment.requestEventStatsManager;
            if (RealMeeting3to3Activity.getInstance13() != null) {
                RealMeeting3to3Activity activity = RealMeeting3to3Activity.getInstance13();
                activity.selectTab(1);
                activity.showTab(1);
            }
        }

    }
}
