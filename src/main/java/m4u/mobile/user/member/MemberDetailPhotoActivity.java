/*
 * Shows another member's photo full screen, with a title bar (nickname, area and age, gender icon,
 * optional message title) and chat and add-friend buttons. onCreate reads the member from the
 * launching Intent, fills the views, starts the image load and calls ServerApi.checkMyFan for that
 * member. fanStatusHandler receives the reply and decides whether the add-friend button appears.
 * That button starts MemberActionHelper.startMemberFlow, whose outcome returns through
 * dialogHandler, which refreshes an open MemberProfileActivity and shows a confirmation dialog.
 * The static instance points at the live activity until it is destroyed.
 */
package m4u.mobile.user.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.dialog.ConfirmDialog;
import m4u.mobile.user.module.MemberActionHelper;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.AppUtils;

import org.json.JSONObject;

public class MemberDetailPhotoActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
	 * destroying an older instance never clears a newer one.
	 */
	public static MemberDetailPhotoActivity instance;
	private static MemberDetailPhotoActivity getInstance() {
		return instance;
	}
	
	private String photoUrl = "";
	private String nick = "";
	private String gender = "";
	/**
	 * -1 marks an unknown age when no member was passed; it is still printed as-is in the info
	 * text.
	 */
	private int age = -1;
	private String title = "";
	private String area = "";
	
	private MemberInstance member;
	
	private View titleBar;
	
	private RelativeLayout closeButton;
	private TextView nickText;
	private TextView userInfoText;
	private ImageView genderImage;
	private TextView userMsgTitleText;
	
	private ImageView photoView;
	private String runPage;

	/**
	 * Holds the last add-friend decision from the fan reply; it becomes true when the reply has no
	 * need_fan value.
	 */
	private boolean needFan = false;
	
	private Button chatButton;
    private Button addFriendButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		arrActivity.add(this);

 		// set content
		setContentView(R.layout.activity_detail_member_photo);
		
        // user_gen and user_no are inherited fields; user_no goes to checkMyFan and the member
        // flow, and user_gen gives the viewer-side "M" flag for that flow.
        user_gen = PrefUtil.getString(this, "MEM_GEN");
        user_no = PrefUtil.getInt(this, "MEM_NO");

        // A failure while reading the extras is only logged, leaving member null so the screen
        // falls back to the empty values below.
        try {
			Intent intent = getIntent();
	    	if(intent.hasExtra("run_page")) {
	    		runPage = intent.getExtras().getString("run_page");    		
	    	} else {
	    		runPage = "";
	    	}
	    	member = (MemberInstance)intent.getExtras().get("dst_data_member");
        } catch (Throwable e) {
    		e.printStackTrace();
		}
        
        chatButton = findViewById(R.id.btnChat);
        addFriendButton = findViewById(R.id.btnAddFriend);
        photoView = findViewById(R.id.ivPhoto);
        titleBar = findViewById(R.id.LLayoutForTitleBar);
        nickText = titleBar.findViewById(R.id.tvTitleNick);
        userInfoText = titleBar.findViewById(R.id.tvUserInfo);
        genderImage = titleBar.findViewById(R.id.ivGen);
        closeButton = titleBar.findViewById(R.id.btnClose);
        userMsgTitleText = titleBar.findViewById(R.id.tvUserMsgTitle);
        
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The placeholder goes in first so the view is not blank while Glide loads, or when no
		// member exists and nothing is loaded.
		AppUtils.setBitmapResourceToView(this, R.drawable.noimg_11, photoView);
		
		if(member != null){
			// photo
			photoUrl = member.getMphoto();
			
			// nickname
			nick =  member.getDst_nick();
			
			// gender
			gender =  member.getDst_gen();
			
			// age
			age =  member.getDst_age();
			
			// area
			area =  member.getDst_area();
			
			title = member.getTitle();
			
			// fanStatusHandler is passed in both handler positions, so the reply handling below is
			// the only reaction to this request.
			ServerApi.checkMyFan(instance, fanStatusHandler, fanStatusHandler, user_no, "" + member.getDst_no(), false);
		}else{
			// title needs no reset here because it keeps its initial empty value.
			photoUrl = "";
			nick = "";
			gender = "";
			age = -1;
			area = "";
		}
		
		nickText.setText(nick);
		// Example: area "Seoul" and age 25 give "Seoul 25" followed by the common_add_text_01
		// string; with no member it reads " -1" plus that string.
		userInfoText.setText(area + " " +  age + getString(R.string.common_add_text_01));
		try {
			if(title != null && title.length() > 0){
				userMsgTitleText.setVisibility(View.VISIBLE);
				userMsgTitleText.setText(title);
			}else{
				userMsgTitleText.setVisibility(View.GONE);
			}
        } catch (Throwable e) {
    		e.printStackTrace();
		}
		    	
		    	
		// Any value other than "M", including the empty string used when no member was passed,
		// shows the other gender icon.
		if(gender.equals("M"))
			genderImage.setBackgroundResource(R.drawable.gender_img_m_1);
		else
			genderImage.setBackgroundResource(R.drawable.gender_img_w_1);


		if(member != null)
			GlideLoadImageController.loadRquestGlideResize(this,photoUrl,member.getStrIsPhoto(),R.drawable.noimg_11,R.drawable.noimg_11,requestManager,photoView,20);
	
		
		chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hands the member to the inherited nextActionPageController to open the message
				// screen.
				nextActionPageController.goMessageView(member, "", -1);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}

		
	}

	@Override
	public void onPause() { //앱의 실행이 중지 되었을때
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

	Handler fanStatusHandler = new Handler() {
		@Override
		public final void handleMessage(final Message msg) {
			// msg.obj is cast to the JSON reply; a bad cast or missing key is caught and logged,
			// leaving the button as the layout defines it.
			final JSONObject data = (JSONObject) msg.obj;
			try {
				if (data.getBoolean("result")) {
					// An absent or JSON-null need_fan is treated like true, so the button is shown
					// in both cases.
					if ( !data.isNull("need_fan")) {
						needFan = data.getBoolean("need_fan");
						if (needFan) {
							addFriendButton.setVisibility(View.VISIBLE);
							addFriendButton.setText(getResources().getString(R.string.button_text_41));
							addFriendButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Both gender flags compare against "M"; the flow's outcome
									// arrives in dialogHandler.
									MemberActionHelper.startMemberFlow(MemberDetailPhotoActivity.this, user_no, member.getDst_no(), user_gen.equals("M"), member.getDst_gen().equals("M"), dialogHandler);
								}
							});
						} else {
							addFriendButton.setVisibility(View.GONE);
						}
					} else {
						needFan = true;
						addFriendButton.setVisibility(View.VISIBLE);
						addFriendButton.setText(getResources().getString(R.string.button_text_41));
						addFriendButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MemberActionHelper.startMemberFlow(MemberDetailPhotoActivity.this, user_no, member.getDst_no(), user_gen.equals("M"), member.getDst_gen().equals("M"), dialogHandler);
							}
						});
					}
				}
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		}
	};

	private Handler dialogHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			// msg.obj is read as a Boolean; only true refreshes the profile and opens the dialog.
			if ((Boolean) msg.obj) {
				// Refreshes an open profile screen so its status reflects the completed action.
				if (MemberProfileActivity.getInstance() != null) {
					MemberProfileActivity.getInstance().requestStatus(member.getDst_no());
				}
				final ConfirmDialog dialog = new ConfirmDialog(MemberDetailPhotoActivity.this, false);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public final void onDismiss(final DialogInterface aDialog) {
						// The button is hidden only when the dialog closed with OK; any other
						// dismissal leaves it visible.
						if (dialog.isOk()) {
							addFriendButton.setVisibility(View.GONE);
						}
					}
				});
				dialog.show();
			}
		}
	};
}
