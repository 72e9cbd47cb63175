/*
 * Shows the dialog_regular_event layout in a translucent full-screen dialog with a single confirm
 * button that closes it. It also loads the stored member gender and number into fields inherited
 * from BaseDialog.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;

public final class RegularEventDialog  extends BaseDialog {
	private Context context;
	private Button confirmButton;

	public RegularEventDialog(final Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_regular_event);
		this.context = context;

		user_gen = PrefUtil.getString(context, "MEM_GEN");
		user_no = PrefUtil.getInt(context, "MEM_NO");

		confirmButton = (Button) findViewById(R.id.confirmIb);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}



}
