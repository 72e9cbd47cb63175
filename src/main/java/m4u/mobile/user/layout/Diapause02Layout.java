/*
 * Shows a page that asks the server to end the member's inactive state of type "D". After
 * setUpdateUiListener and setupUI, the OK button sends ServerApi.returnMemberInactive with handler
 * as the reply target. On success, handler clears the diapause_ok and MEM_INACTIVE_TYPE keys that
 * Diapause01Layout sets, calls onDiapauseDone at once and shows a confirmation whose dismissal
 * calls onBack. On failure, the server's errmsg is shown.
 */
package m4u.mobile.user.layout;

import android.app.Activity;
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
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

import org.json.JSONObject;

public class Diapause02Layout extends LinearLayout {

	Context context;

	private UiListener listener;

	private int memberNo;
	private String savedPhoneNum;
	private boolean inactiveFlag;

	private View titleBar;
	private TextView titleText;
	private RelativeLayout backButton;

	private Button okButton;
	private TextView lookRoundButton;

    public Diapause02Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
		this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_diapause_page_02, this, true);

		titleBar = findViewById(R.id.LLayoutForTitleBar);
		titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
		backButton = (RelativeLayout) titleBar.findViewById(R.id.btnBack);

		okButton = (Button) findViewById(R.id.btnOk);
		lookRoundButton = (TextView) findViewById(R.id.btnLookRound);

    }

	/**
	 * Reads the member number and saved phone from PrefUtil at this moment and wires the three
	 * buttons. The listener must already be set, since the click handlers call it without a null
	 * check.
	 */
	public void setupUI(Context mContext)
	{
		context = mContext;
		titleText.setText(getResources().getString(R.string.diapause_title_02));
		memberNo = PrefUtil.getInt(context, "MEM_NO");
		savedPhoneNum = PrefUtil.getString(context, "MEM_SAVE_PHONE_NUM");

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBack();
			}
		});

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDiapause(handler, memberNo, "D", savedPhoneNum);
			}
		});

		lookRoundButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onLookRound();
			}
		});
	}

	public void setUpdateUiListener(UiListener listener)
	{
		this.listener = listener;
	}

	private void requestDiapause(Handler nextHandler, Integer memNo, String inactiveType, String phoneNum)
	{
		ServerApi.returnMemberInactive(context, nextHandler, nextHandler, memNo, inactiveType, phoneNum, true);
	}

	/**
	 * Bound to the looper of the thread that constructs the view. Any exception from reading
	 * msg.obj is printed and the page stays as it is.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			JSONObject item = (JSONObject) msg.obj;
			try
			{
				if (item.getBoolean("result"))
				{
					PrefUtil.putString(context, "diapause_ok", null);
					PrefUtil.putString(context, "MEM_INACTIVE_TYPE", null);
					// Unlike Diapause01Layout, onDiapauseDone runs before the dialog is shown;
					// onBack runs later, when the user dismisses it.
					listener.onDiapauseDone();

					CommonAlertDialog dlg = new CommonAlertDialog(context, false, false);
					dlg.setContent(context.getString(R.string.dialog_diapause_msg_03));
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							listener.onBack();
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

	/**
	 * Shows errmsg only when it is present and non-empty, and only while the Activity behind
	 * context is not finishing. If context is not an Activity, the cast fails and the error is
	 * only printed.
	 */
	private void showError(Message msg)
	{
		JSONObject item = (JSONObject) msg.obj;
		try
		{
			if (!item.isNull("errmsg") && !item.getString("errmsg").equals(""))
			{
				CommonAlertDialog dlg = new CommonAlertDialog(context, false, false);
				dlg.setContent(item.getString("errmsg"));
				if (!((Activity)context).isFinishing())
				{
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
		public void onLookRound();
	}
}
