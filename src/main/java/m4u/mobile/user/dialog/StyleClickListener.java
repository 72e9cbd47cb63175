/*
 * Opens the picker with gender-dependent style options when the style button is tapped.
 */
package m4u.mobile.user.dialog;

import android.view.View;

import m4u.mobile.user.util.OptionLists;

final class StyleClickListener implements View.OnClickListener {
    final SearchMemberDialog dialog;


    StyleClickListener(SearchMemberDialog dialog) {
        this.dialog = dialog;
    }


    public final void onClick(View view) {
        // Display available styles for selection (gender-specific)
        String[] styles = OptionLists.getStyleTypesByGender(dialog.context, !dialog.user_gen.equals("M"));
        dialog.showOptionDialog("style", styles);
    }
}
