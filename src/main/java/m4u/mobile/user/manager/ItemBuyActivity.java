/*
 * Shows the item purchase screen, whose optional rows depend on member info fetched from the
 * server on every resume. onResume calls refreshMemberInfo, which hides the optional rows and then
 * asks for member info, with handler taking both success and failure. handler stores memberType
 * and shows rows again based on gender and VIP status. Each item button checks memberType at click
 * time: a value of 1 opens the membership purchase dialog, and any other value opens that item's
 * dialog.
 */
package m4u.mobile.user.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.NewItemDialog;
import m4u.mobile.user.dialog.PhoneItemDialog;
import m4u.mobile.user.dialog.RaderItemDialog;
import m4u.mobile.user.dialog.SpecialMemberDialog;
import m4u.mobile.user.dialog.SuperMsgItemDialog;
import m4u.mobile.user.main.allphoto.NewMemberFragment;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.AppUtils;

import org.json.JSONObject;

public class ItemBuyActivity extends BaseActivity {	
	
	/**
	 * Set only in onCreate and used as the Context for the purchase and item dialogs.
	 */
	public static ItemBuyActivity instance;
	private static ItemBuyActivity getInstance() {
		return instance;
	}

	private Button superBtn, phoneBtn, whoBtn, raderBtn, newBtn;
	private LinearLayout superLayout, phoneLayout, whoLayout, raderLayout, newLayout;
	private LinearLayout specialLayout;
	private ImageView banner;
	/**
	 * Is 0 before the first member-info response and then takes mem_type, so a click before the
	 * reply takes the item-dialog path.
	 */
	private int memberType;

    private TextView        titleView;
    private RelativeLayout  backButton;
    private View            titleBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		arrActivity.add(this);		
		
		setContentView(R.layout.activity_item_buy);
		user_gen = PrefUtil.getString(this, "MEM_GEN");
		user_no = PrefUtil.getInt(this, "MEM_NO");
		
		newLayout = (LinearLayout) findViewById(R.id.newLayout);
		newBtn = (Button) findViewById(R.id.newBtn);
		raderLayout = (LinearLayout) findViewById(R.id.raderLayout);
		raderBtn = (Button) findViewById(R.id.raderBtn);
		superLayout = (LinearLayout) findViewById(R.id.superLayout);
		superBtn = (Button) findViewById(R.id.superBtn);
		whoLayout = (LinearLayout) findViewById(R.id.whoLayout);
		whoBtn = (Button) findViewById(R.id.whoBtn);
		phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
		phoneBtn = (Button) findViewById(R.id.phoneBtn);
		specialLayout = (LinearLayout) findViewById(R.id.specialLayout);
		banner = (ImageView) findViewById(R.id.specialBtn);
		
        titleBar    = findViewById(R.id.LLayoutForTitleBar);
        titleView   = (TextView) titleBar.findViewById(R.id.tvTitle);
        backButton  = (RelativeLayout) titleBar.findViewById(R.id.btnBack);

        // 액션바 타이틀 설정
        titleView.setText(getResources().getString(R.string.top_title_18));
		
		// 상단 좌측 백키 기능
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The banner bitmap is sized to the screen width.
		AppUtils.setResourceBitmapToScreenWidth(this, R.drawable.special_banner, banner);		
		
		// The banner row moves to the special-member screen.
		specialLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 스크린 네비게이팅
				nextActionPageController.goSpecialMember(false);
			}
		});
		whoBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// This memberType check and its two outcomes are the same on every item button,
				// with only the item dialog changing.
				if(memberType == 1){
					MembershipPaymentHelper.showPurchaseDialog(instance, false, false, null, -1);
				}else{
					SpecialMemberDialog dialog = new SpecialMemberDialog(instance);
					dialog.show();	
				}
			}
		});
		phoneBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(memberType == 1){
					MembershipPaymentHelper.showPurchaseDialog(instance, false, false, null, -1);
				}else{
					PhoneItemDialog dialog = new PhoneItemDialog(instance);
					dialog.show();	
				}
			}
		});
		raderBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(memberType == 1){
					MembershipPaymentHelper.showPurchaseDialog(instance, false, false, null, -1);
				}else{
					RaderItemDialog dialog = new RaderItemDialog(instance, false);
					dialog.show();	
				}
			}
		});
		newBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(memberType == 1){
					MembershipPaymentHelper.showPurchaseDialog(instance, false, false, null, -1);
				}else{
					final NewItemDialog newItemDialog = new NewItemDialog(instance);
					// A confirmed purchase sets NewMemberFragment.needReload so that fragment
					// fetches its data again.
					newItemDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(newItemDialog.isOk()){
								// Reload NewMemberFragment to update data
								NewMemberFragment.needReload = true;
							}
						}
					});
					newItemDialog
							.show();	
				}
			}
		});
		
		superBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(memberType == 1){
					MembershipPaymentHelper.showPurchaseDialog(instance, false, false, null, -1);
				}else{
					SuperMsgItemDialog dialog = new SuperMsgItemDialog(instance);
					dialog.show();
				}
			}
		});		
	}
	

	/**
	 * Hides every optional row except superLayout, which no code here hides. specialLayout is
	 * looked up by id again, and that finds the same view as the field.
	 */
	private void hideButtons() {
		phoneLayout.setVisibility(View.GONE);
		whoLayout.setVisibility(View.GONE);
		raderLayout.setVisibility(View.GONE);
		newLayout.setVisibility(View.GONE);
	    LinearLayout specialLayout = (LinearLayout) findViewById(R.id.specialLayout);
		specialLayout.setVisibility(View.GONE);
	}

	/**
	 * Rows are hidden before the request so that only the fresh response decides what shows; any
	 * Throwable is printed and the rows stay hidden.
	 */
	private void refreshMemberInfo() {
		try {
			hideButtons();

			ServerApi.requestMemInfo(this, handler, handler, user_no, false, true); 
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * Ignores a message with no object. On result true it reads mem_info; a JSON error finishes
	 * the activity.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null) return;
			
			JSONObject jsonObject = (JSONObject) msg.obj;
			try {
				if (jsonObject.getBoolean("result"))	{
					// 회원 정보가 저장되어 있는 데이터를 읽음
					JSONObject mem_info	= jsonObject.getJSONObject("mem_info");

					memberType = mem_info.getInt("mem_type");
					
					// VIP회원 여부
					int vip = mem_info.getInt("is_vip");
					
					// The phone item row comes back on every successful response.
					phoneLayout.setVisibility(View.VISIBLE);

					// 남성회원이면서 VIP회원이 아닌 경우
					if (PrefUtil.getString(instance, "MEM_GEN").equals("M") && vip != 1) {
						if( memberType != 1 ) {
							// SPECIAL
							specialLayout.setVisibility(View.VISIBLE);
						}
						whoLayout.setVisibility(View.VISIBLE);
						raderLayout.setVisibility(View.VISIBLE);
						newLayout.setVisibility(View.VISIBLE);
					}
				} else {
					
					// A failure with errmsg shows it and closes the screen on dismiss; a failure
					// without errmsg leaves the screen open with the rows hidden.
					if( !jsonObject.isNull("errmsg") ) {				
		        		CommonAlertDialog commonAlertDialog = new CommonAlertDialog(instance, false, false);
		        		commonAlertDialog.setContent(jsonObject.getString("errmsg"));
		        		commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
							@Override
							public void onDismiss (DialogInterface dialog) {
								// 액티비티 종료
								finish();
							}
						});
		        		commonAlertDialog.show();
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				return;
			}
		}
	};

	/**
	 * Member info is fetched on each resume, so the rows and memberType change after the user
	 * comes back, for example from a purchase.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// 멤버 유저 정보 새로고침(VIP회원 또는 일반회원 여부 등의 정보)
		refreshMemberInfo();		
	}
}
