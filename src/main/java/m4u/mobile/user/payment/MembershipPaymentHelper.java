/*
 * Shows a membership purchase prompt chosen by the gender code stored in preferences under
 * MEM_GEN. When that code is "M", an alert with dialog_msg_75 is shown. Its dismiss listener
 * either opens the regular payment page or refreshes whichever main screens currently exist. For
 * any other code, a dialog with dialog_msg_74 is built and given a listener.
 */
package m4u.mobile.user.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.NextActionPageController;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.main.MeetingPlaceFragment;
import m4u.mobile.user.main.OppositeSexSearchFragment;
import m4u.mobile.user.main.allphoto.NewMemberFragment;
import m4u.mobile.user.main.specialmeeting.TodayDateActivity;
import m4u.mobile.user.module.PrefUtil;

public final class MembershipPaymentHelper {

    /**
     * The two flags and the tab index are not used here; they are passed unchanged to the regular
     * payment page.
     */
    public static void showPurchaseDialog(final Context context,
            final boolean isFromMainOppositeSexSearchFragment,
            final boolean isFromSubOppositeSexSearchFragment, final String paymentId,
            final int mainTabCurrentItem) {
        if (PrefUtil.getString(context, "MEM_GEN").equals("M")) {
            final CommonAlertDialog dialog = new CommonAlertDialog(context, false, false);
            dialog.setContent(context.getResources().getString(R.string.dialog_msg_75));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // isOk is read only when the dialog is dismissed, so every way of closing the
                    // dialog goes through this branch.
                    if (dialog.isOk()) {
                        // The context is cast to Activity, so callers must pass an Activity
                        // context when the stored gender is "M".
                        NextActionPageController.goPaymentRegular((Activity) context, paymentId,
                                mainTabCurrentItem, isFromMainOppositeSexSearchFragment,
                                isFromSubOppositeSexSearchFragment);
                    } else {
                        // Each screen is touched only if its static instance is non-null, so
                        // screens that are not open are skipped. TodayDateActivity is closed
                        // rather than refreshed.
                        if (OppositeSexSearchFragment.getInstance() != null) {
                            OppositeSexSearchFragment.getInstance().refreshCurrentTab();
                        }
                        if (NewMemberFragment.getInstance() != null) {
                            NewMemberFragment.getInstance().reload();
                        }
                        if (MeetingPlaceFragment.getInstance() != null) {
                            MeetingPlaceFragment.getInstance().refreshAfterChange();
                        }
                        if (TodayDateActivity.getInstance() != null) {
                            TodayDateActivity.getInstance().finish();
                        }
                    }
                }
            });
            dialog.show();
        } else {
            final CommonAlertDialog dialog = new CommonAlertDialog(context, false, false);
            dialog.setContent(context.getResources().getString(R.string.dialog_msg_74));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog.isOk();
                }
            });
        }
    }
}
