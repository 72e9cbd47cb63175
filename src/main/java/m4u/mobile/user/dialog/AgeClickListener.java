/*
 * Opens the search dialog's option picker filled with age ranges when the age button is tapped.
 */
package m4u.mobile.user.dialog;

import android.view.View;

import m4u.mobile.user.util.OptionLists;

final class AgeClickListener implements View.OnClickListener {
    final SearchMemberDialog dialog;


    AgeClickListener(SearchMemberDialog dialog) {
        this.dialog = dialog;
    }


    public final void onClick(View view) {
        // Display available age ranges for selection
        String[] ages = OptionLists.getSearchAges(dialog.context);
        // The "age" type makes OptionDismissListener send the picked value to setAge when the
        // picker closes.
        dialog.showOptionDialog("age", ages);
    }
}
