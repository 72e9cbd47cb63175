/*
 * Opens the search dialog's picker with the region list when the region button is tapped.
 */
package m4u.mobile.user.dialog;

import android.view.View;

import m4u.mobile.user.util.OptionLists;

final class RegionClickListener implements View.OnClickListener {
    final SearchMemberDialog dialog;


    RegionClickListener(SearchMemberDialog dialog) {
        this.dialog = dialog;
    }


    public final void onClick(View view) {
        // Display available regions for selection
        String[] regions = OptionLists.getSearchRegions(dialog.context);
        // The "region" type sends the picked value to setRegion.
        dialog.showOptionDialog("region", regions);
    }
}
