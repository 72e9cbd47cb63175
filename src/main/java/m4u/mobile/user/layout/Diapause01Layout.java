/*
 * Shows a page that asks the server to put the signed-in member into inactive type "D" and acts on
 * the reply. Call setUpdateUiListener and then setupUI before any tap: setupUI loads the member
 * number and saved phone from PrefUtil and wires the buttons, and every click handler calls the
 * listener without a null check. The OK button sends the request through ServerApi with handler as
 * the reply target. On success, handler closes any open ServiceCenterActivity, records the new
 * state and shows a confirmation; on failure it passes the reply to showError.
 */
package m4u.mobile.user.layout;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.manager.ServiceCenterActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

import org.json.JSONObject;

public class Diapause01Layout extends LinearLayout {

	/**
	 * Replaced by the context given to setupUI. showError casts it to Activity, so that context
	 * has to be an Activity for error dialogs to appear.
	 */
	Context context;

	private UiListener listener;

	private int memberNo;
	private String savedPhoneNum;

	private View titleBar;
	private TextView titleText;
	private RelativeLayout backButton;

	private Button okButton;
	private TextView leaveButton;

    public Diapause01Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
		this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_diapause_page_01, this, true);

		titleBar = findViewById(R.id.LLayoutForTitleBar);
		titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
		backButton = (RelativeLayout) titleBar.findViewById(R.id.btnBack);

		okButton = (Button) findViewById(R.id.btnOk);
		leaveButton = (TextView) findViewById(R.id.btnMemberLeave);

    }

	public void setupUI(Context mContext)
	{
		context = mContext;
		memberNo = PrefUtil.getInt(context, "MEM_NO");
		savedPhoneNum = PrefUtil.getString(context, "MEM_SAVE_PHONE_NUM");

		titleText.setText(getResources().getString(R.string.diapause_title_01));

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBack();
			}
		});

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends -1 as daysInactive and "D" as the type; the reply arrives in handler.
				requestDiapause(handler, memberNo, -0x1, "D", savedPhoneNum);
			}
		});

		leaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMemberLeave();
			}
		});
	}

	public void setUpdateUiListener(UiListener listener)
	{
		this.listener = listener;
	}

	private void requestDiapause(Handler nextHandler, Integer memNo, Integer daysInactive, String inactiveType, String phoneNum)
	{
		ServerApi.setMemberInactive(context, nextHandler, nextHandler, memNo, daysInactive, inactiveType, phoneNum, null, true);
	}

	/**
	 * Created with no Looper, so it runs on the looper of the thread that builds the view; msg.obj
	 * is expected to be the server's JSONObject.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			JSONObject item = (JSONObject) msg.obj;
			try
			{
				// A missing "result" key, a null obj or a non-JSON obj throws and lands in the
				// catch below, where it is only printed, so the user sees nothing.
				if (item.getBoolean("result"))
				{

					if(ServiceCenterActivity.getInstance() != null)
					{
						ServiceCenterActivity.getInstance().finish();
					}

					PrefUtil.putString(context, "diapause_ok", "Y");
					// When the reply has no inactive_type, or it is JSON null, the stored type
					// falls back to "D", the same type the request sent.
					if (!item.isNull("inactive_type"))
					{
						PrefUtil.putString(context, "MEM_INACTIVE_TYPE", item.getString("inactive_type"));
					}
					else
					{
						PrefUtil.putString(context, "MEM_INACTIVE_TYPE", "D");
					}

					cancelNotifications();
					// State is saved and notifications are cleared before the dialog appears.
					// onDiapauseDone waits for the dialog's dismissal, so the listener runs only
					// after the user closes the message.
					CommonAlertDialog dlg = new CommonAlertDialog(context, false, false);
					dlg.setContent(context.getString(R.string.dialog_diapause_msg_01));
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							listener.onDiapauseDone();
						}
					});
					dlg.show();
				}
				else{
					showError(msg);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	private void cancelNotifications()
	{
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private void showError(Message msg)
	{
		JSONObject item = (JSONObject) msg.obj;
		try
		{
			// A failed reply with no errmsg, or an empty one, shows nothing at all.
			if (!item.isNull("errmsg") && !item.getString("errmsg").equals(""))
			{
				CommonAlertDialog dlg = new CommonAlertDialog(context, false, false);
				dlg.setContent(item.getString("errmsg"));
				if (!((Activity)context).isFinishing()) {
					dlg.show();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public interface UiListener {
		public void onBack();
		public void onDiapauseDone();
		public void onMemberLeave();
	}
}
