/*
 * Offers the special-member item for purchase and handles the server's reply. Buy posts a purchase
 * request through ServerApi with resultHandler. A success shows a notice, and closing that notice
 * closes this dialog with isOk set. A failure that carries errmsg shows that message and may route
 * the user to a payment screen depending on "reason". The special button navigates through the
 * inherited nextActionPageController and closes the dialog, and the close button only dismisses.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

public final class SpecialMemberDialog  extends BaseDialog {

	private Context context;
	private Button buyButton, closeButton;
	private TextView titleView;
	private ImageButton specialButton;

	/**
	 * Public so callers can check it; it is set true only when the server answers result true.
	 */
	public boolean succeeded = false;

	public SpecialMemberDialog(final Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_my_item_who);
		this.context = context;

		// user_no is sent with the purchase, and user_gen decides the need_people routing below.
		user_gen = PrefUtil.getString(context, "MEM_GEN");
		user_no = PrefUtil.getInt(context, "MEM_NO");

		buyButton = (Button) findViewById(R.id.buyBtn);
		closeButton = (Button) findViewById(R.id.closeBtn);
		titleView = (TextView) findViewById(R.id.tvItemTitle01);
		specialButton = (ImageButton) findViewById(R.id.specialBtn);

		CommonUtils.setColoredText(titleView, this.context.getResources().getString(R.string.common_title_44), this.context.getResources().getString(R.string.common_title_35), this.context.getResources().getColor(R.color.color_ff7185), false);

		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same handler is passed for both callback slots, so whatever reply arrives is
				// handled in handleMessage. The "2" and false arguments are passed as they are.
				ServerApi.postItemBuy(context, resultHandler , resultHandler, user_no, "2", false);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		specialButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextActionPageController.goSpecialMember(false);
				dismiss();
			}
		});
	}

	Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages without a payload are ignored and leave the dialog open.
			if(msg.obj != null){
				JSONObject obj = (JSONObject)msg.obj;
				try {
					// getBoolean throws JSONException if "result" is missing, and the catch below
					// then only prints the trace.
					if(obj.getBoolean("result")){
						succeeded = true;
						CommonAlertDialog alertDialog = new CommonAlertDialog(context, false, false);
						alertDialog.setContent(context.getResources().getString(R.string.dialog_msg_61));
						alertDialog.setOnDismissListener(new OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {

								// isOk is set and this dialog closed only when the user closes the
								// success notice, not when the reply arrives.
								isOk = true;
								dismiss();
							}
						});
						alertDialog.show();

					}else{
						// A failure without errmsg shows nothing and keeps the dialog open.
						if(!obj.isNull("errmsg")){

							CommonAlertDialog alertDialog = new CommonAlertDialog(context, false, false);
							alertDialog.setContent(obj.getString("errmsg"));

							// The failure reason decides where the user is sent after the alert
							if(!obj.isNull("reason")){
								if(obj.getString("reason").equals("need_coin")){
									alertDialog.setOnDismissListener(new OnDismissListener() {
										public void onDismiss(DialogInterface dialog) {
											nextActionPageController.goPaymentCoin();
										}
									});
								}else if(obj.getString("reason").equals("need_people")){

									alertDialog.setOnDismissListener(new OnDismissListener() {
										public void onDismiss(DialogInterface dialog) {

											// For any gender other than "M", closing the alert
											// leads nowhere else.
											if(user_gen.equals("M"))
												nextActionPageController.goPaymentRegular("");

										}
									});
								}

							}

							alertDialog.show();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * @return whether the purchase succeeded
	 */
	private boolean isConfirmed() {
		return succeeded;
	}
}
