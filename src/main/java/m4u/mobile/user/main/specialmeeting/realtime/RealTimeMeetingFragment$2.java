package m4u.mobile.user.main.specialmeeting.realtime;

import android.content.DialogInterface;

import java.util.ArrayList;

import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.data.RealTimeManData;
import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.dialog.MeetingSendDialog;

final class RealTimeMeetingFragment$2
        implements DialogInterface.OnDismissListener {
    final RealTimeMeetingFragment fragment;

    RealTimeMeetingFragment$2(RealTimeMeetingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * First step of the send chain: an accepted result dialog opens a MeetingSendDialog showing
     * the picked member's photo.
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.fragment.resultDialog.isOk()) {
            ScreenNavigator statsManager = this.fragment.requestEventStatsManager;
            // Stays empty when the relevant phase value is -1. The send dialog then gets an empty
            // photo string.
            String photo = "";
            // In altMode the pick comes from womanList, indexed by matchSide: 0 uses
            // firstManPickIndex, 1 uses manResultSlot2, anything else uses manResultSlot3.
            if (this.fragment.altMode) {
                if (this.fragment.matchSide != -1) {
                    ArrayList list;
                    int index;
                    if (this.fragment.matchSide == 0) {
                        list = this.fragment.womanList;
                        index = this.fragment.firstManPickIndex;
                    } else if (this.fragment.matchSide == 1) {
                        list = this.fragment.womanList;
                        index = this.fragment.manResultSlot2;
                    } else {
                        list = this.fragment.womanList;
                        index = this.fragment.manResultSlot3;
                    }
                    photo = ((RealTimeWoManData) list.get(index)).getMphoto();
                }
            } else if (this.fragment.manPhase != -1) {
                ArrayList list;
                int index;
                if (this.fragment.manPhase == 0) {
                    list = this.fragment.manList;
                    index = this.fragment.firstWomanPickIndex;
                } else if (this.fragment.manPhase == 1) {
                    list = this.fragment.manList;
                    index = this.fragment.girlResultSlot2;
                } else {
                    list = this.fragment.manList;
                    index = this.fragment.girlResultSlot3;
                }
                photo = ((RealTimeManData) list.get(index)).getMphoto();
            }

            // Stored on the fragment because the next listener reads confirmDialog back for isOk()
            // and the typed text.
            this.fragment.confirmDialog = new MeetingSendDialog(this.fragment.getActivity(), photo, this.fragment.requestManager);
            this.fragment.confirmDialog.setOnDismissListener(new RealTimeMeetingFragment$2$1(this));
            this.fragment.confirmDialog.show();
        }

    }
}
