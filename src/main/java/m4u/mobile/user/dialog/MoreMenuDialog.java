/*
 * Presents a chat-room options panel with two push-setting toggle pairs plus delete and block
 * actions. The constructor wires every button and asks the server for the member's current
 * settings. memberInfoHandler copies that answer into preferences and highlights the matching
 * toggle buttons. Toggle taps change the highlight, write a preference and send the new value,
 * with replies going to errorHandler, while the panel stays open. Delete, block and close dismiss
 * the panel, and the caller reads isOk, deleteChoice and blockChoice afterwards.
 */
package m4u.mobile.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

import org.json.JSONObject;

public final class MoreMenuDialog extends BaseDialog
{
	private Context context;
	
	private LinearLayout newbeProposeLayout;
	private RelativeLayout groupLayout;
	
	private Button newJoinOkButton;
	private Button newJoinCancelButton;
	private int newJoinState = -1;
	
	private Button friendOkButton;
	private Button friendCancelButton;
	private int friendState = -1;
	
	private Button deleteOkButton;
	private Button deleteCancelButton;
	/**
	 * Stays -1 until a delete button is tapped: 0 for the OK button, 1 for the cancel button. Both
	 * set isOk true, so isOk alone does not tell them apart.
	 */
	public int deleteChoice = -1;
	
	private Button blockOkButton;
	/**
	 * Stays -1 unless the block button is tapped, which sets 0 and sets isOk true.
	 */
	public int blockChoice = -1;
	
	private ImageButton closeButton;
	
	// mode 0:채팅방, 1: 채팅삭제만, 2: 채팅방차단만
	private int mode;
	
	/**
	 * Last values sent to the server: "Y" or "N" for newbie proposals, and "1" or "2" for the chat
	 * receive type.
	 */
	private String newJoinValue = "Y";
	private String friendValue = "1";
	
	public MoreMenuDialog(Context context, int nMode, int nBottomPadding)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		setContentView(R.layout.dialog_more_menu);
		
		this.context = context;
		
		this.user_gen = PrefUtil.getString(context, "MEM_GEN");
		this.user_no = PrefUtil.getInt(context, "MEM_NO");
		
		newbeProposeLayout = (LinearLayout) findViewById(R.id.LLayoutForNewbePropose);
		groupLayout = (RelativeLayout) findViewById(R.id.RLayoutGroup);
		// The caller's bottom padding lifts the option group. For example, 120 keeps it 120 pixels
		// above the dialog's bottom edge.
		groupLayout.setPadding(0, 0, 0, nBottomPadding);
		
		newJoinOkButton = (Button) findViewById(R.id.newJoinPushOkBtn);
		newJoinCancelButton = (Button) findViewById(R.id.newJoinPushCancelBtn);
		
		friendOkButton = (Button) findViewById(R.id.friendPushOkBtn);
		friendCancelButton = (Button) findViewById(R.id.friendPushCancelBtn);
		
		deleteOkButton = (Button) findViewById(R.id.delPushOkBtn);
		deleteCancelButton = (Button) findViewById(R.id.delPushCancelBtn);
		
		blockOkButton = (Button) findViewById(R.id.blockPushOkBtn);
		
		closeButton = (ImageButton) findViewById(R.id.chatMoreCloseBtn);
		
		newbeProposeLayout.setVisibility(View.GONE);
		// The newbie-proposal row is shown for every gender value other than "F", including a
		// missing one.
		if (user_gen != null && user_gen.equals("F"))
			newbeProposeLayout.setVisibility(View.GONE);
		else
			newbeProposeLayout.setVisibility(View.VISIBLE);
		
		mode = nMode;
		
		// Mode only changes labels. Mode 0 relabels the delete pair and the block button, 1
		// relabels only delete OK, 2 relabels only block OK, and any other value keeps the
		// layout's text.
		if (mode == 0)
		{
			deleteOkButton.setText(this.context.getResources().getString(R.string.button_text_50));
			deleteCancelButton.setText(this.context.getResources().getString(R.string.button_text_51));
			
			blockOkButton.setText(this.context.getResources().getString(R.string.button_text_52));
		}
		else if (mode == 1)
			deleteOkButton.setText(this.context.getResources().getString(R.string.button_text_53));
		else if (mode == 2)
			blockOkButton.setText(this.context.getResources().getString(R.string.button_text_54));
		
		// Each toggle tap highlights first, stores the preference, and then sends the value. No
		// reply is awaited before the highlight changes.
		newJoinOkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateButtonState(newJoinOkButton, newJoinCancelButton, 0);
				PrefUtil.putBoolean(context, "NEW_JOIN_PUSH", true);
				
				newJoinValue = "Y";
				sendPushSetting(context, newJoinValue);
			}
		});
		
		newJoinCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateButtonState(newJoinOkButton, newJoinCancelButton, 1);
				PrefUtil.putBoolean(context, "NEW_JOIN_PUSH", false);
				
				newJoinValue = "N";
				sendPushSetting(context, newJoinValue);
			}
		});
		
		friendOkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateButtonState(friendOkButton, friendCancelButton, 0);
				// Friend-chat taps store 0 or 1 as an int under FRIEND_CHAT_PUSH, while the server
				// receives "1" or "2".
				PrefUtil.putInt(context, "FRIEND_CHAT_PUSH", 0);
				
				friendValue = "1";
				sendChatPushSetting(context, friendValue);
			}
		});
		
		friendCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateButtonState(friendOkButton, friendCancelButton, 1);
				PrefUtil.putInt(context, "FRIEND_CHAT_PUSH", 1);
				
				friendValue = "2";
				sendChatPushSetting(context, friendValue);
			}
		});
		
		deleteOkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateButtonState(deleteOkButton, deleteCancelButton, 0);
				// Delete and block record their choice before calling dismiss(), so the value is
				// already set when the caller learns of the dismissal.
				deleteChoice = 0;
				
				isOk = true;
				dismiss();
			}
		});
		
		deleteCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateButtonState(deleteOkButton, deleteCancelButton, 1);
				deleteChoice = 1;
				
				isOk = true;
				dismiss();
			}
		});
		
		blockOkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				blockChoice = 0;
				
				isOk = true;
				dismiss();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isOk = false;
				dismiss();
			}
		});
		
		// Member info is fetched once per construction. The same handler receives both success and
		// failure, and the toggles keep the layout's look until it replies.
		ServerApi.requestMemInfo(context, memberInfoHandler, memberInfoHandler, user_no, false, false);
	}
	
	/**
	 * Runs when the dialog is first created on show, after the constructor, so context is already
	 * set. It clears the window background and lets the window resize for the soft keyboard. On
	 * Lollipop and later it also paints the status bar with colorPrimary.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params;
		
		Window window = getWindow();
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		params = window.getAttributes();
		
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		window.setAttributes(params);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			
			int color = this.context.getResources().getColor(R.color.colorPrimary);
			
			getWindow().setStatusBarColor(color);
		}
	}
	
	private Handler memberInfoHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// A null reply is ignored. Missing fields default to receive type "1" and newbie
			// proposal "N", so an empty mem_info selects the newbie cancel button and the friend
			// OK button.
			if (msg.obj != null)
			{
				JSONObject resultData = (JSONObject) msg.obj;
				try
				{
					boolean nResult = resultData.getBoolean("result");
					if (nResult == true)
					{
						JSONObject memData = resultData.getJSONObject("mem_info");
						if (resultData.isNull("mem_info") == false)
						{
							String recvMsgType = "1";
							if (memData.isNull("recv_msg_type") == false)
								recvMsgType = memData.getString("recv_msg_type");
							
							String newbiePropose = "N";
							if (memData.isNull("newbie_propose") == false)
								newbiePropose = memData.getString("newbie_propose");
							
							if (newbiePropose.equals("Y"))
								PrefUtil.putBoolean(context, "NEW_JOIN_PUSH", true);
							else
								PrefUtil.putBoolean(context, "NEW_JOIN_PUSH", false);
							
							PrefUtil.putString(context, "FRIEND_CHAT_PUSH", recvMsgType);
							
							boolean bNewbePropose = PrefUtil.getBooleanDefaultTrue(context, "NEW_JOIN_PUSH");
							
							if (bNewbePropose)
								updateButtonState(newJoinOkButton, newJoinCancelButton, 0);
							else
								updateButtonState(newJoinOkButton, newJoinCancelButton, 1);
							
							// Server codes map to the friend pair: 1 selects OK, and 2 or 3
							// selects cancel. Any other number leaves both buttons as they were,
							// and a non-numeric code throws into the catch. For example,
							// recv_msg_type "3" highlights the cancel button.
							int nStatus = Integer.valueOf(PrefUtil.getString(context, "FRIEND_CHAT_PUSH"));
							switch (nStatus)
							{
							case 1:
								updateButtonState(friendOkButton, friendCancelButton, 0);
								break;
							
							case 2:
							case 3:
								updateButtonState(friendOkButton, friendCancelButton, 1);
								break;
							}
						}
					}
					else
					{
						// On a failed result that carries an errmsg, the message appears in an
						// OK-only alert without a title.
						if (resultData.isNull("errmsg") == false)
						{
							CommonAlertDialog dialog = new CommonAlertDialog(context, false, false);
									dialog.setContent(resultData.getString("errmsg"));
									dialog.show();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	private void sendPushSetting(Context context, String value)
	{
		ServerApi.modifyConfigNewbiePropose(context, errorHandler, errorHandler, user_no, value, false);
	}
	
	private void sendChatPushSetting(Context context, String value)
	{
		ServerApi.modifyConfigRecvMsgType(context, errorHandler, errorHandler, user_no, value, false);
	}
	
	/**
	 * Shared reply handler for both setting updates. Success does nothing, and failure calls
	 * errorDialog, which needs context to be an Activity. Any cast or parse error is only printed.
	 */
	private Handler errorHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			JSONObject resultData = (JSONObject) msg.obj;
			try
			{
				boolean nResult = resultData.getBoolean("result");
				if (nResult)
				{
				}
				else
					errorDialog(msg, (Activity) context);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Resets both buttons to their unselected selector and grey text, then marks one: state 0
	 * marks the OK button and 1 marks the cancel button. Any other state leaves both unselected.
	 */
	private void updateButtonState(Button btnOk, Button btnCancel, int state)
	{
		btnOk.setBackgroundResource(R.drawable.chatting_btn_01_selector);
		btnCancel.setBackgroundResource(R.drawable.chatting_btn_03_selector);
		
		btnOk.setTextColor(context.getResources().getColor(R.color.color_b3b3b3));
		btnCancel.setTextColor(context.getResources().getColor(R.color.color_b3b3b3));
		
		switch (state)
		{
		case 0:
			btnOk.setBackgroundResource(R.drawable.chatting_btn_01_on);
			btnOk.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			break;
		
		case 1:
			btnCancel.setBackgroundResource(R.drawable.chatting_btn_03_on);
			btnCancel.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			break;
		}
	}
	
	private int getNewJoinState()
	{
		return newJoinState;
	}
	
	private int getFriendState()
	{
		return friendState;
	}
	
	private int getDeleteChoice()
	{
		return deleteChoice;
	}
	
	private int getMode()
	{
		return mode;
	}
	
	private int getBlockChoice()
	{
		return blockChoice;
	}
}
