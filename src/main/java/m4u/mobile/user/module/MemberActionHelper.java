/*
 * Runs the request flow from one member to another through static state and chained server
 * callbacks. startMemberFlow stores the context, the caller handler and both member numbers. It
 * sends a currentNo of -1 to login and stops on a self-target or on matching isMan/isDstMan flags;
 * otherwise it asks the server about the target. resultHandler then either fetches the signed-in
 * member first, when pendingReload is set, or sends the action. memberInfoHandler routes by member
 * type to payment or a confirm dialog, and payHandler reads the action's outcome. Every field is
 * static, so a second flow started before the first answers overwrites the numbers and handler
 * that the earlier callbacks read.
 */
package m4u.mobile.user.module;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.NextActionPageController;
import m4u.mobile.user.controller.net.ApiRequester;
import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.ConfirmDialog;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.payment.MembershipPaymentHelper;

import org.json.JSONObject;

/**
 * 회원관리 처리 클래스
 * 
 */
public final class MemberActionHelper {
	/**
	 * Set by startMemberFlow and cast to Activity there and when opening coin payment, so callers
	 * must pass an Activity.
	 */
	static Context context;
	private static Handler handler;
	private static ApiRequester requestApiManager;
	private static ScreenNavigator requestEventStatsManager;
	private static NextActionPageController nextActionController; //다음 페이지 이동
	
	/** 현재 회원번호 */
	static int currentNo;
	/** 대상 회원번호 */
	static int targetNo;

	/** 
	 * true 이면 요청 결과를 받은 뒤 로그인 회원 정보를 요청한다.
	 * false 이면 바로 회원 요청을 보낸다.
	 * */
	private static boolean pendingReload;
	//탈퇴상태인지 판단하는 인자
	private static boolean hasDeleted;

	private int state;

	/** 회원정보 요청 결과를 처리한다. */
	private static Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj != null) {
				JSONObject json = (JSONObject)msg.obj;
				
				try {
					// A successful target lookup picks the next request from pendingReload, which
					// startMemberFlow copied from isMan.
					if(json.getBoolean("result")) {
						if(pendingReload) requestMemberNo();
						else requestMemberAction(currentNo, targetNo);
					} else {
						//삭제된 회원
						if(!json.isNull("is_del") && json.getBoolean("is_del")) {
							// hasDeleted is set only here. A false result without is_del true
							// shows nothing.
							hasDeleted = true;
							
							if(!json.isNull("errmsg")) {
								showMessageDialog(json.getString("errmsg"), false);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	//로그인 회원의 회원 타입에 따라 결제창 또는 확인창을 띄운다.
	private static Handler memberInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj != null) {
				JSONObject json = (JSONObject)msg.obj;
				
				try {
					if(json.getBoolean("result")) {
						JSONObject mem_info = json.getJSONObject("mem_info");
						int memType = mem_info.getInt("mem_type");
						int isVip = mem_info.getInt("is_vip");
						// Only mem_type 1 opens payment. -1 and every other type lead to the same
						// retry confirm dialog, whose accepted dismissal sends the action.
						if (memType != -1) {
							if(memType == 1) {
								//결제창
								showPaymentDialog();
							} else {
								showRetryDialog(true);
							}
						} else {
							showRetryDialog(true);
						}
					} else {
						if(!json.isNull("errmsg")) {
							showMessageDialog(json.getString("errmsg"), false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	static Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject)msg.obj;
			
			try {
				// The flags are checked in this order: need_fam wins over need_coin, and both win
				// over result. A coin shortfall with an empty or missing errmsg shows no dialog.
				if(!json.isNull("need_fam") && json.getBoolean("need_fam")) {
					showPaymentDialog();
				} else if(!json.isNull("need_coin") && json.getBoolean("need_coin")) {
					if(!json.isNull("errmsg")) {
						String errStr = json.getString("errmsg");
						
						if(errStr.length() > 0) {
							showMessageDialog(json.getString("errmsg"), true);
						}
					}
				} else if(json.getBoolean("result")) {
					if(MemberProfileActivity.getInstance() != null) {
						MemberProfileActivity.getInstance().requestStatus(targetNo);
					}
					// With a caller handler, success is reported as a Message whose obj is Boolean
					// true. Without one, a ConfirmDialog with retry false is shown, so dismissing
					// it sends nothing.
					if(handler != null) {
						Message emsg = new Message();
						emsg.obj = true;
						
						handler.sendMessage(emsg);
					} else {
						showRetryDialog(false);
					}
				} else if(!json.isNull("errmsg")) {
					String errStr = json.getString("errmsg");
					
					if(errStr.length() > 0) {
						showMessageDialog(json.getString("errmsg"), false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * @param context
	 * @param actionHandler ==> nullable
	 */
	public static void startMemberFlow(Context context, int currentNo, int targetNo, boolean isMan, boolean isDstMan, Handler actionHandler) {
		MemberActionHelper.context = context;
		MemberActionHelper.handler = actionHandler;
		
		MemberActionHelper.currentNo = currentNo;
		MemberActionHelper.targetNo = targetNo;
		MemberActionHelper.pendingReload = isMan;
		
		// The three controllers are rebuilt on every call for the Activity just passed.
		requestApiManager = new ApiRequester((Activity)context);
		requestEventStatsManager = new ScreenNavigator((Activity)context);
		nextActionController = new NextActionPageController((Activity)context); //다음 페이지 이벤트//
		
		// A currentNo of -1 goes to login before the self check and the gender check are made.
		if(currentNo == -1) {
			nextActionController.goLogin();
		} else if(currentNo == targetNo) {
			showMessageDialog(context.getResources().getString(R.string.dialog_msg_79), false);
		} else if(isMan == isDstMan) {

			// isMan and isDstMan must differ. Both true or both false stops the flow with this
			// message.
			showMessageDialog(context.getResources().getString(R.string.dialog_msg_80), false);


		} else {
			requestMemberInfo(targetNo);
		}
	}

	
	/**
	 * 회원 정보를 요청한다.
	 * @param targetNo 
	 */
	private static void requestMemberInfo(Integer targetNo) {
		ServerApi.requestMemInfo(context, resultHandler, resultHandler, targetNo, false, true);
	}

	/**
	 * 로그인 회원의 정보를 요청한다.
	 */
	private static void requestMemberNo() {
		// PrefUtil.getInt returns -1 when MEM_NO is absent, and that -1 is then sent as the member
		// number.
		int memNo = PrefUtil.getInt(context, PrefKeys.memNo);
		ServerApi.requestMemInfo(context, memberInfoHandler, resultHandler, memNo, false, false);
	}

	private static void showMessageDialog(String message, boolean isCoin) {
		final CommonAlertDialog dialog = new CommonAlertDialog(context, isCoin, false);
		dialog.setContent(message);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Only the coin variant acts on OK, by opening coin payment. Other message dialogs
				// just close.
				if(dialog.isOk() && isCoin) { //확인을 누르고 코인지불 요청일 때
					//Payment Coin activity
					NextActionPageController.goPaymentCoin((Activity) context);

				}
			}
		});
		dialog.show();
	}

	private static void showRetryDialog(boolean isRetry) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(context, isRetry);
		// isRetry both configures the dialog and tells the listener whether an accepted dismissal
		// resends the action.
		confirmDialog.setOnDismissListener(new ConfirmDismissListener(confirmDialog, isRetry));
		confirmDialog.show();
	}

	/**
	 * 결제창으로 이동
	 */
	private static void showPaymentDialog() {
		MembershipPaymentHelper.showPurchaseDialog(MemberActionHelper.context, false, false, null, -1);
	}

	/**
	 * Uses the static context, so it only works after startMemberFlow has set it. Both handler
	 * arguments are payHandler.
	 */
	static void requestMemberAction(int currentNo, int targetNo) {
		ServerApi.addFriend(context, payHandler, payHandler, currentNo, targetNo, null, true);
	}
}
