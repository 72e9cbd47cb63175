/*
 * Click handler for the request button that checks the trimmed phone text before asking the layout
 * to send a code.
 */
package m4u.mobile.user.layout;

import android.view.View;

import m4u.mobile.user.R;

public final class RequestClickListener implements View.OnClickListener {
    final SusPiciousCheckLayout layout;

    public RequestClickListener(SusPiciousCheckLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        String phone = layout.phoneInput.getText().toString().trim();

        if (phone.length() == 0) {
            layout.uiListener.showError(layout.getResources().getString(R.string.dialog_msg_01));
            return;
        }
        // 전화번호 유효성 체크(길이)
        if (phone.length() < 13) {
            layout.uiListener.showError((layout.getResources().getString(R.string.dialog_msg_10)));
            return;
        }

        layout.requestAuthNumber();
    }
}
