package m4u.mobile.user.dialog;

import android.os.Handler;
import android.view.View;

import m4u.mobile.user.R;

final class NextClickListener implements View.OnClickListener {
    final SearchMemberDialog dialog;


    NextClickListener(SearchMemberDialog dialog) {
        this.dialog = dialog;
    }


    /**
     * All three labels must be non-empty. Otherwise an alert is shown and nothing else changes.
     */
    public final void onClick(View view) {
        // Only proceed if all required criteria are set
        if (dialog.hasAge() && dialog.hasRegion() && dialog.hasStyle()) {
            // Temporarily disable button to prevent double-tap
            dialog.nextButton.setEnabled(false);

            // Show tutorial dialog with search criteria
            new Handler().postDelayed(new EnableNextTask(this), 500);
            // Passes the value fields, not the labels, so region may be "".
            dialog.showTutorialDialog(dialog.age, dialog.region, dialog.style, dialog.styleCode);
        } else {
            // Show error message if criteria are missing
            CommonAlertDialog alert = new CommonAlertDialog(dialog.context, false, false);
            alert.setContent(dialog.context.getString(R.string.hint_msg_select));
            alert.show();
        }
    }
}
