/*
 * Shows the soft keyboard for the last phone number field; DismissListener posts it to a Handler,
 * so it runs after the dismiss callback returns.
 */
package m4u.mobile.user;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {

	final DismissListener listener;

	ShowKeyboardRunnable(DismissListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		((InputMethodManager) this.listener.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.listener.activity.phoneNum1, 0);
	}

}
