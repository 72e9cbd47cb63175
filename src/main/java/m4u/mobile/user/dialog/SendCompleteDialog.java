/*
 * Shows the dialog_super_msg_send_complet layout in a translucent dialog, with a frame animation
 * started in the constructor and a message colored with color_ff7185. The class adds no buttons or
 * listeners, so closing it is left to the caller or the base class.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.util.CommonUtils;

public final class SendCompleteDialog extends BaseDialog {
	private Context context;

	private ImageView loadingImage;

	TextView messageView;

	public SendCompleteDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		setContentView(R.layout.dialog_super_msg_send_complet);

		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		messageView = (TextView) findViewById(R.id.tvSuperMsg);

		// The cast needs iv_loading's background to be an AnimationDrawable, or construction fails
		// with a ClassCastException.
		AnimationDrawable mTwitterAnim = (AnimationDrawable) loadingImage
			.getBackground();

		mTwitterAnim.start();

		CommonUtils.setColoredText(messageView, this.context.getResources().getString(R.string.common_text_73), this.context.getResources().getString(R.string.convert_text_15), this.context.getResources().getColor(R.color.color_ff7185), false);
	}


}
