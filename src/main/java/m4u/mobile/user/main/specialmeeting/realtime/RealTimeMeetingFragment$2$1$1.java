package m4u.mobile.user.main.specialmeeting.realtime;

import android.content.DialogInterface;

import java.util.ArrayList;

import m4u.mobile.user.data.RealTimeManData;
import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.MeetingSendDialog;

final class RealTimeMeetingFragment$2$1$1
        implements DialogInterface.OnDismissListener {
    final RealTimeMeetingFragment$2$1 owner;
    final CommonAlertDialog val$dialog;

    RealTimeMeetingFragment$2$1$1(RealTimeMeetingFragment$2$1 owner, CommonAlertDialog dialog) {
        this.owner = owner;
        val$dialog = dialog;
    }

    /**
     * Last step of the send chain. After the confirmation alert is accepted, it resolves the
     * picked member's number and sends the typed message.
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.val$dialog.isOk()) {
            String memNo = "";
            // Uses the same selection rule as RealTimeMeetingFragment$2, so the member messaged is
            // the one whose photo the send dialog showed.
            if (this.owner.owner.fragment.altMode) {
                if (this.owner.owner.fragment.matchSide != -1) {
                    ArrayList list;
                    int index;
                    // matchSide 0 uses firstManPickIndex, 1 uses manResultSlot2, and any other
                    // value except -1 uses manResultSlot3. Every branch reads womanList.
                    if (this.owner.owner.fragment.matchSide == 0) {
                        list = this.owner.owner.fragment.womanList;
                        index = this.owner.owner.fragment.firstManPickIndex;
                    } else if (this.owner.owner.fragment.matchSide == 1) {
                        list = this.owner.owner.fragment.womanList;
                        index = this.owner.owner.fragment.manResultSlot2;
                    } else {
                        list = this.owner.owner.fragment.womanList;
                        index = this.owner.owner.fragment.manResultSlot3;
                    }
                    memNo = ((RealTimeWoManData) list.get(index)).getMem_no();
                }
            } else if (this.owner.owner.fragment.manPhase != -1) {
                ArrayList list;
                int index;
                // manPhase picks from manList the same way: 0 uses firstWomanPickIndex, 1 uses
                // girlResultSlot2, and anything else uses girlResultSlot3.
                if (this.owner.owner.fragment.manPhase == 0) {
                    list = this.owner.owner.fragment.manList;
                    index = this.owner.owner.fragment.firstWomanPickIndex;
                } else if (this.owner.owner.fragment.manPhase == 1) {
                    list = this.owner.owner.fragment.manList;
                    index = this.owner.owner.fragment.girlResultSlot2;
                } else {
                    list = this.owner.owner.fragment.manList;
                    index = this.owner.owner.fragment.girlResultSlot3;
                }
                memNo = ((RealTimeManData) list.get(index)).getMem_no();
            }

            RealTimeMeetingFragment fragment = this.owner.owner.fragment;
            // Integer.valueOf needs mem_no to be a decimal integer string. Otherwise it throws
            // NumberFormatException.
            int targetNo = Integer.valueOf(memNo);
            MeetingSendDialog sendDialog = this.owner.owner.fragment.confirmDialog;
            // The typed text is copied into messageText when the alert closes, so the send uses
            // the input as it is at that moment.
            sendDialog.messageText = sendDialog.messageInput.getText().toString();
            RealTimeMeetingFragment.access$13200(fragment, targetNo, sendDialog.messageText);
        }

    }
}
