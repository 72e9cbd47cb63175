package m4u.mobile.user.main.specialmeeting.realtime;

import android.content.DialogInterface;

import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.dialog.MeetingAutoJoinDialog;

/**
 * Second step after the join button: runs when the auto-join prompt closes.
 */
final class RealTimeMeetingFragment$1$1
        implements DialogInterface.OnDismissListener {
    final RealTimeMeetingFragment$1 owner;
    final MeetingAutoJoinDialog val$dialog;

    RealTimeMeetingFragment$1$1(RealTimeMeetingFragment$1 owner, MeetingAutoJoinDialog dialog) {
        this.owner = owner;
        val$dialog = dialog;
    }

    /**
     * Accepting sets autoJoin before access$12900 runs. access$13000 runs whether or not the
     * prompt was accepted.
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.val$dialog.isOk()) {
            ScreenNavigator statsManager = this.owner.fragment.requestEventStatsManager;
            this.owner.fragment.autoJoin = true;
            RealTimeMeetingFragment.access$12900(this.owner.fragment);
        }
        RealTimeMeetingFragment.access$13000(this.owner.fragment);
    }
}
