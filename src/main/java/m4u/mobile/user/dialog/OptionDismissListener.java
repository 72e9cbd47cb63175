/*
 * Sends a picker's result back into the search dialog once the picker closes. showOptionDialog
 * attaches one of these to each picker, with the same type string it opened the picker with.
 */
package m4u.mobile.user.dialog;

import android.content.DialogInterface;

/**
 * Listener for when an option picker dialog is dismissed.
 * Updates the appropriate selection field based on the picker type.
 */
final class OptionDismissListener implements DialogInterface.OnDismissListener {
    final SearchMemberDialog dialog;
    final TutorialPickerDialog picker;
    final String optionType;

    OptionDismissListener(SearchMemberDialog dialog, TutorialPickerDialog picker, String optionType) {
        this.dialog = dialog;
        this.picker = picker;
        this.optionType = optionType;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        // A picker closed without confirming leaves the current selection as it was. Type strings
        // other than these three are ignored.
        if (picker.isOk()) {
            if (optionType.equals("age")) {
                String strAge = picker.selectedValue;
                dialog.setAge(strAge);
            } else if (optionType.equals("region")) {
                String strRegion = picker.selectedValue;
                dialog.setRegion(strRegion);
            } else if (optionType.equals("style")) {
                String strStyle = picker.selectedValue;
                // Only the style branch passes the index, and setStyle turns it into styleCode as
                // index*2+1, so index 2 gives 5.
                int idxStyle = picker.selectedIndex;
                dialog.setStyle(strStyle, idxStyle);
            }
        }
    }
}
