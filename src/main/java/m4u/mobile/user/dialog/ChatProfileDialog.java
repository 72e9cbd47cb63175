/*
 * Shows a chat partner's photo, nickname and region in a translucent popup with buttons to add
 * them, view their profile or report them. The constructor reads the signed-in member number and
 * gender from preferences and decides from those and the partner's fields which buttons may
 * appear. It then starts a fan-status request. The reply reaches fanHandler, which either keeps
 * only the profile button or hands over to refreshButtons. Each button action and the close
 * control dismiss the dialog, and close leaves isOk false.
 */
package m4u.mobile.user.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseDialog;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.module.MemberActionHelper;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

import org.json.JSONObject;

public final class ChatProfileDialog extends BaseDialog
{
	private Context context;
	
	private ImageView photo;
	private TextView nickText;
	private TextView regionText;
	
	private RelativeLayout closeLayout;
	private LinearLayout titleLayout;
	
	private LinearLayout groupButtonLayout;
	private Button viewProfileButton;
	private Button addFriendButton;
	
	private Button reportButton;
	
	private MemberInstance member;
	private RequestManager glideManager;
	
	private int type;
	
	private boolean needFan = false;

	public ChatProfileDialog(Context context, MemberInstance memInstance, RequestManager glideManager, String mem_isphoto)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		setContentView(R.layout.dialog_chat_profile_alert);
		
		viewProfileButton = (Button) findViewById(R.id.btnViewProfile);
		addFriendButton = (Button) findViewById(R.id.btnAddFriend);
		
		this.member = memInstance;
		
		this.user_gen = PrefUtil.getString(context, "MEM_GEN");
		this.user_no = PrefUtil.getInt(context, "MEM_NO");
		
		groupButtonLayout = (LinearLayout) findViewById(R.id.LLayoutForGroupButton);
		
		reportButton = (Button) findViewById(R.id.btn_report);
		
		regionText = (TextView) findViewById(R.id.tvRegion);
		nickText = (TextView) findViewById(R.id.tvNick);
		photo = (ImageView) findViewById(R.id.ivPhoto);
		
		titleLayout = (LinearLayout) findViewById(R.id.LLayoutForDialogTitle);
		closeLayout = (RelativeLayout) findViewById(R.id.btnClose);
		
		this.context = context;
		
		this.needFan = false;
		
		closeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isOk = false;
				dismiss();
			}
		});
		
		// All three action buttons start hidden. The fan reply later decides whether add-friend or
		// view-profile becomes visible, while report is shown right away in the branch below.
		groupButtonLayout.setVisibility(View.VISIBLE);
		viewProfileButton.setVisibility(View.GONE);
		addFriendButton.setVisibility(View.GONE);
		reportButton.setVisibility(View.GONE);
		
		int nMemNo = user_no;
		// The action row is offered when no member is signed in (-1), or when the partner is
		// someone else of a different gender. For example, user 3 "M" viewing member 7 "F" takes
		// this branch, while member 7 "M" falls to the else branch, which hides the row.
		if (nMemNo == -1 || (memInstance.getDst_no() != user_no && !user_gen.equals(memInstance.getDst_gen())))
		{
			reportButton.setVisibility(View.VISIBLE);
			addFriendButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The two booleans tell the flow whether each side is male, computed from the
					// "M" gender code.
					MemberActionHelper.startMemberFlow(context, user_no, member.getDst_no(),
							user_gen.equals("M"), 
							member.getDst_gen().equals("M"), null);
					
					dismiss();
				}
			});
			viewProfileButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					nextActionPageController.goMemberProfile(memInstance);
					dismiss();
				}
			});
			
			reportButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					nextActionPageController.goUserReportActivity(memInstance);
					dismiss();
				}
			});
		}
		else
		{
			groupButtonLayout.setVisibility(View.GONE);
			reportButton.setVisibility(View.GONE);
			addFriendButton.setVisibility(View.GONE);
		}
		
		this.glideManager = glideManager;
		
		GlideLoadImageController.loadRquestGlide(context, memInstance.getMphoto(), mem_isphoto, R.drawable.noimg_05, R.drawable.noimg_05, this.glideManager, photo, 20);
		
		if (memInstance.getDst_nick() != null)
			nickText.setText(memInstance.getDst_nick());
		
		if (memInstance.getDst_area() != null)
			regionText.setText(memInstance.getDst_area());
		
		// When an age above zero is known, the region line is rebuilt as the area, a space, the
		// age and a suffix string. For example, area "Seoul" and age 25 give "Seoul 25" followed
		// by common_add_text_01.
		if (memInstance.getDst_age() != null && memInstance.getDst_age() > 0)
			regionText.setText(memInstance.getDst_area() + " " + memInstance.getDst_age() + this.context.getResources().getString(R.string.common_add_text_01));
		
		// A fan lookup runs only for a positive partner number. fanHandler is a field initialized
		// before this constructor body runs, so it already exists here, and it serves as both the
		// success and the failure handler.
		if (memInstance.getDst_no() > 0)
		{
			int dstMemNo = memInstance.getDst_no();
			ServerApi.checkMyFan(this.context, fanHandler, fanHandler, user_no, String.valueOf(dstMemNo), true);
		}
	}
	
	/**
	 * Created without an explicit Looper, so it binds to the looper of the thread that constructs
	 * the dialog and handles replies there. A null or malformed reply throws inside the try and is
	 * only printed, leaving the buttons as the constructor set them.
	 */
	Handler fanHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			JSONObject json = (JSONObject) msg.obj;
			try
			{
				boolean blResult = json.getBoolean("result");
				if (blResult)
				{
					if (json.isNull("need_fan") == false)
					{
						needFan = json.getBoolean("need_fan");
						// need_fan false hides add-friend and shows view-profile. A true value, a
						// missing key or a failed result all fall back to refreshButtons.
						if (needFan)
							refreshButtons();
						else
						{
							addFriendButton.setVisibility(View.GONE);
							viewProfileButton.setVisibility(View.VISIBLE);
							
							viewProfileButton.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									nextActionPageController.goMemberProfile(member);
									dismiss();
								}
							});
						}
					}
					else
					{
						refreshButtons();
					}
				}
				else
				{
					refreshButtons();
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		};
	};
	
	private void requestStatus(int dst_no)
	{
		ServerApi.checkMyFan(context, fanHandler, fanHandler, user_no, String.valueOf(dst_no), true);
	}
	
	/**
	 * Applies the inverse of the constructor's test. It hides view-profile, and shows add-friend
	 * unless the user is signed in and the partner is the same member or of the same gender.
	 */
	private void refreshButtons()
	{
		viewProfileButton.setVisibility(View.GONE);
		
		int nMemNo = user_no;
		if (nMemNo != -1 && (member.getDst_no() == user_no || user_gen.equals(member.getDst_gen())))
		{
			addFriendButton.setVisibility(View.GONE);
		}
		else
		{
			addFriendButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public int getnType()
	{
		return type;
	}
}
