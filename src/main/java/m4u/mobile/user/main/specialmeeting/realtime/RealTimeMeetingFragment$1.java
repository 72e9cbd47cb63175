package m4u.mobile.user.main.specialmeeting.realtime;

import android.view.View;

import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.dialog.MeetingAutoJoinDialog;
import m4u.mobile.user.payment.MembershipPaymentHelper;

final class RealTimeMeetingFragment$1 implements View.OnClickListener {
    final RealTimeMeetingFragment fragment;

    RealTimeMeetingFragment$1(RealTimeMeetingFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        // needFamily takes precedence: only the purchase dialog opens and no join path runs.
        if (this.fragment.needFamily) {
            MembershipPaymentHelper.showPurchaseDialog(this.fragment.getActivity(), true, false, null, -1);
        } else {
            // The prompt appears only while the room is open and autoJoin is still false. After it
            // is accepted once, later clicks go straight to access$13000.
            if (this.fragment.isOpen && !this.fragment.autoJoin) {
                MeetingAutoJoinDialog dialog = new MeetingAutoJoinDialog(this.fragment.getActivity());
                dialog.setOnDismissListener(new RealTimeMeetingFragment$1$1(this, dialog));
                dialog.show();
            } else {
                RealTimeMeetingFragment.access$13000(this.fragment);
            }

            ScreenNavigator statsManager = this.fragment.requestEventStatsManager;
        }

    }
}
