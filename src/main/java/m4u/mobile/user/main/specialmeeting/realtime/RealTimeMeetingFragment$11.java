package m4u.mobile.user.main.specialmeeting.realtime;

import android.view.View;

import m4u.mobile.user.controller.net.ScreenNavigator;

final class RealTimeMeetingFragment$11 implements View.OnClickListener {
    final RealTimeMeetingFragment fragment;

    RealTimeMeetingFragment$11(RealTimeMeetingFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        ScreenNavigator statsManager = this.fragment.requestEventStatsManager;
        // The lists are emptied first, so the new room request starts from empty lists.
        this.fragment.clearLists();
        this.fragment.requestRoomList();
    }
}
