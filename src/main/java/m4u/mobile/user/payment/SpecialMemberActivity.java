/*
 * Screen that sells the special membership. onCreate reads the video-chat flag and the member's
 * preferences, fills two date texts from string templates, and wires the join button. The join
 * button asks the server for the price list and starts an auto-renewing purchase when special_auto
 * is listed, otherwise a one-time special purchase. Purchase results come back through a
 * MemberInfoListener. Success and failure each post to a Handler that shows a dialog, resets
 * member data on dismissal, finishes the activity after 700 ms and, after 1000 ms, may hand
 * control back to the video chat fragment.
 */
package m4u.mobile.user.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.libs.payment.MemberInfo;
import tordalix.app.libs.payment.MemberInfoListener;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import m4u.mobile.user.R;
import m4u.mobile.user.analytics.EventLogger;
import m4u.mobile.user.base.MainBaseActivity;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.main.VideoChatFragment;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.product.ProductCodes;
import m4u.mobile.user.util.CommonUtils;

/**
 * 특별회원 결제 화면
 */
public class SpecialMemberActivity extends MainBaseActivity {

	/** 字段 START ****************/

	private RelativeLayout backButton;
	private TextView titleText;
	private TextView dateText;
	private TextView dayText;
	private Button joinButton;
	private View titleBar;
	private MemberInfoListener callback;
	private MemberInfo memberInfo;

	/**
	 * Set from the video_chat_open extra; when true, a completed dialog reopens video through
	 * VideoChatFragment.
	 */
	boolean videoChatOpen;

	/** 字段 END ****************/

	/** 生命周期方法 START ****************/

	public static SpecialMemberActivity instance;

	private static SpecialMemberActivity getInstance() {
		if (instance != null)
			return instance;
		else
			return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The static instance always points at the most recently created screen.
		this.instance = this;


		setContentView(R.layout.activity_special_member);

		Intent intent = getIntent();
		if (intent.hasExtra("video_chat_open")) {
			Bundle extras = intent.getExtras();
			videoChatOpen = extras.getBoolean("video_chat_open");
		}

		// memGen and memNo are not declared in this class; they are filled from preferences before
		// any payment call.
		memGen = PrefUtil.getString(SpecialMemberActivity.this, "MEM_GEN");
		memNo = PrefUtil.getInt(SpecialMemberActivity.this, "MEM_NO");

		/** UI获取 */
		joinButton = (Button) findViewById(R.id.joinIb);
		dateText = (TextView) findViewById(R.id.tv2);
		dayText = (TextView) findViewById(R.id.tv1);
		titleBar = findViewById(R.id.LLayoutForTitleBar);
		titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
		backButton = (RelativeLayout) titleBar.findViewById(R.id.btnBack);

		/** 标题处理 */
		titleText.setText(getResources().getString(R.string.top_title_15));

		/** 关闭 */
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		String date = getResources().getString(R.string.common_text_47);
		String sub = getResources().getString(R.string.common_text_48);

		// 결제 날자를 로드한다.
		dateText.setText(fillDatePlaceholders(sub));
		dayText.setText(showErrorDialog(date));

		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是开启了auto特殊会员: 특별등급공동대화(자동) -> special_auto || 특별등급공동대화 -> special
				this.isFlavorApp(); // 判断使用哪个价格
			}

			// Logs payment event 13, then lets the server price list decide between the
			// auto-renewing and the one-time product.
			private void isFlavorApp() {
				EventLogger.trackPayment(requestEventStatsManager.activity, 13);

				ServerApi.requestSetPayPrice(SpecialMemberActivity.this,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								boolean isSPremium = false;
								try {
									JSONObject list = (JSONObject) msg.obj;

									JSONArray dataarr = list.getJSONArray("list");
									// The loop stops at the first entry whose inapp_code equals
									// special_auto; any other codes in the list are ignored.
									if (dataarr != null && dataarr.length() > 0) {
										for (int i = 0; i < dataarr.length(); i++) {
											JSONObject jsonobj = dataarr.getJSONObject(i);
											if (jsonobj.getString("inapp_code").equals(
													ProductCodes.SPECIAL_AUTO)) {
												isSPremium = true;
												break;
											}
										}
									}
									// If msg.obj is not a JSONObject or has no "list" array, the
									// exception is swallowed and neither payment starts.
									if (isSPremium) {
										requestAutoPayment(ProductCodes.SPECIAL_AUTO);
									} else {
										requestPayment(ProductCodes.SPECIAL);
									}
								} catch (Exception e) {
								}
							}
						}, null, false);
			}
		});

		/** 共同处理真正的支付 */
		initPayment();

		/**
		 * 결제 결과 콜백
		 * */
		callback = new MemberInfoListener() {

			@Override
			public void onPurchaseFail() {
				// A failed purchase goes to dialogMessageHandler. It shows the same dialog_msg_58
				// text and runs the same dismissal steps as success.
				dialogMessageHandler.sendEmptyMessage(0);
				EventLogger.trackPayment(requestEventStatsManager.activity, 15);
			}

			@Override
			public void onPurchaseCancel() {
			}

			@Override
			public void onPurchaseSuccess(MemberInfo memInfo) {
				// The result is kept in memberInfo before dialogHandler is posted to, so it is set
				// when the dialog appears.
				memberInfo = memInfo;
				dialogHandler.sendEmptyMessage(0);
				EventLogger.trackPayment(requestEventStatsManager.activity, 14);

			}

			@Override
			public void onPurchaseError() {
			}
		};

		// mem_no is sent as a decimal string, for example 1234 becomes "1234".
		setPaymentParam("mem_no",
				PrefUtil.getInt(SpecialMemberActivity.this, "MEM_NO") + "");

		setPaymentListener(callback);

		// Event 12 marks that the screen was opened; 13, 14 and 15 mark join, success and failure.
		EventLogger.trackPayment(requestEventStatsManager.activity, 12);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 生命周期方法 END ****************/

	/** 内部TextView处理方法 START ****************/

	/**
	 * 动态处理TextView 内部的填充
	 * */
	private static String showErrorDialog(String date) {

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int actualMaximum = calendar.getActualMaximum(Calendar.DATE);

		String replaceDate = date;

		if (replaceDate.contains("%d")) {
			replaceDate = replaceDate.replaceAll("%d", String.valueOf(month));
		}

		return replaceDate;
	}

	/**
	 * 动态处理TextView 内部的填充
	 * */
	private static String fillDatePlaceholders(String date) {

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int actualMaximum = calendar.getActualMaximum(Calendar.DATE);

		String replaceDate = date;
		if (replaceDate.contains("%y")) {
			replaceDate = replaceDate.replaceAll("%y", String.valueOf(year));
		}

		if (replaceDate.contains("%m")) {
			replaceDate = replaceDate.replace("%m", "" + CommonUtils.padTwoDigits(month));
		}

		if (replaceDate.contains("%d")) {
			replaceDate = replaceDate.replace("%d", "" + CommonUtils.padTwoDigits(actualMaximum));
		}

		return replaceDate;
	}

	/** 内部TextView处理方法 END ****************/

	/** 处理支付后的 处理方法 START ****************/

	private Handler dialogHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				CommonAlertDialog dailog = new CommonAlertDialog(SpecialMemberActivity.this, false,
						false);
				dailog.setContent(getResources().getString(R.string.dialog_msg_58));
				dailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						resetMemberData();

						// The 700 ms timer finishes the activity before the 1000 ms timer fires.
						// That second step works only through the VideoChatFragment static
						// instance, not through this activity.
						new CountDownTimer(700, 100) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								finish();
							}
						}.start();

						new CountDownTimer(1000, 100) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {

								if (videoChatOpen && VideoChatFragment.getInstance() != null) {
									VideoChatFragment videoChatFragment = VideoChatFragment
											.getInstance();
									Calendar calendar = Calendar.getInstance();
									int year = calendar.get(Calendar.YEAR);
									// Calendar.MONTH is zero-based and is stored without adding 1,
									// unlike the date texts above. The three trailing zeros
									// complete a six-field comma-separated value.
									int month = calendar.get(Calendar.MONTH);
									int day = calendar.get(Calendar.DAY_OF_MONTH);
									PrefUtil.putString(videoChatFragment
											.getActivity(), "video_chat_open_today_"
											+ videoChatFragment.user_no, year + "," + month + ","
											+ day + "," + 0 + "," + 0 + "," + 0);
									// The preference is written before goVideo, so it is already
									// stored when the video page opens.
									videoChatFragment.nextActionPageController.goVideo();
								}
							}
						}.start();
					}
				});
				dailog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	/**
	 * msg.obj is read into a local but never used; the dialog text and dismissal sequence match
	 * dialogHandler exactly.
	 */
	private Handler dialogMessageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 메세지 받는다
			Object message = msg.obj;
			try {
				CommonAlertDialog dailog = new CommonAlertDialog(SpecialMemberActivity.this, false,
						false);
				dailog.setContent(getResources().getString(R.string.dialog_msg_58));
				dailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						resetMemberData();

						new CountDownTimer(700, 100) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								finish();
							}
						}.start();

						new CountDownTimer(1000, 100) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {

								if (videoChatOpen && VideoChatFragment.getInstance() != null) {
									VideoChatFragment videoChatFragment = VideoChatFragment
											.getInstance();
									Calendar calendar = Calendar.getInstance();
									int year = calendar.get(Calendar.YEAR);
									int month = calendar.get(Calendar.MONTH);
									int day = calendar.get(Calendar.DAY_OF_MONTH);
									PrefUtil.putString(videoChatFragment
											.getActivity(), "video_chat_open_today_"
											+ videoChatFragment.user_no, year + "," + month + ","
											+ day + "," + 0 + "," + 0 + "," + 0);
									videoChatFragment.nextActionPageController.goVideo();
								}
							}
						}.start();
					}
				});
				dailog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
}
