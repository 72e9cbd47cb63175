/*
 * Shows the regular-membership purchase screen and runs its purchase. onCreate reads the intent
 * extras, wires the layout's close and pay callbacks, and registers a billing listener. Every
 * onResume fetches the current item from the server, and infoHandler stores its in-app code, name
 * and price and fills three price views. The pay button buys whichever inappCode the last response
 * stored. Billing results go to purchaseSuccessHandler or purchaseFailHandler, which update member
 * state and show a dialog whose dismissal finishes the screen after 700 ms.
 */
package m4u.mobile.user.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.libs.billing.MemberInfoListener;
import tordalix.app.libs.billing.MemberInfo;
import tordalix.app.libs.model.DeviceInfo;
import tordalix.app.libs.model.ApiRequest;

import m4u.mobile.user.R;
import m4u.mobile.user.analytics.EventLogger;
import m4u.mobile.user.base.MainBaseActivity;
import m4u.mobile.user.dialog.RegularEventDialog;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.main.OppositeSexSearchFragment;
import m4u.mobile.user.main.specialmeeting.TodayDateActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.view.PaymentRegularLayout;
import m4u.mobile.user.video.data.AppData;

import org.json.JSONObject;

public class PaymentRegularActivity extends MainBaseActivity {

	//변수
	public static PaymentRegularActivity instance;
	/**
	 * Comes from the "realtime_meet" extra, or else the "dongchin" extra. Only the values
	 * "realtime_meet" and "dongchin_chat" set the from_method analytics variable.
	 */
	private String meetType = null;
	private int itemPrice = 0;
	/**
	 * Stays -1 until infoHandler has parsed a server response.
	 */
	private int itemCodeOpt = -1;
	private String inappCode;
	private String itemName;
	/**
	 * itemPrice as a double, passed to logPurchase with the other item details.
	 */
	private double price;
	/**
	 * The values "allPhoto" and "all_photo" make closing restore the previous search tab.
	 */
	private String runPage = "";
	/**
	 * Stays 0 when the msg_idx extra is absent. Together with pageType it decides which push
	 * statistic applyMemberType reports.
	 */
	private int msgIdx;
	private String pageType = null;

	//인터페이스 뷰
	private RelativeLayout rootLayout;
	private Button payButton;
	private ImageButton closeButton;

	private PaymentRegularLayout layout;
	//인앱결제 콜백 리스너
	private MemberInfoListener purchaseListener;
	//인앱결제 결과 정보
	private MemberInfo purchaseResult;


	public static PaymentRegularActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Activity 리스트에 추가
		activityStack.add(this);
		setContentView(R.layout.activity_payment_regular);
		// 회원번호/성별 가져오기
		memGen = PrefUtil.getString(this, "MEM_GEN");
		memNo = PrefUtil.getInt(this, "MEM_NO");

		// 인텐트 처리.
		Intent intent = getIntent();
		if (intent.hasExtra("run_page")) {
			runPage = intent.getStringExtra("run_page");
		}
		// The "realtime_meet" extra wins when both meet extras are present.
		if (intent.hasExtra("realtime_meet")){
			meetType = intent.getStringExtra("realtime_meet");
		}else if(intent.hasExtra("dongchin")){
			meetType = intent.getStringExtra("dongchin");
		}else{
			meetType = null;
		}

		if (intent.hasExtra("page_type")) {
			pageType = intent.getStringExtra("page_type");
		}


		if (intent.hasExtra("msg_idx")) {
			msgIdx = intent.getExtras().getInt("msg_idx");
		}

		layout = (PaymentRegularLayout) findViewById(R.id.paymentRegularLayout);
		layout.initClickListeners();

		// Close does the same cleanup as onBackPressed and then finishes this screen itself.
		layout.setUpdateUiListener(new PaymentRegularLayout.UpdateUiListener() {
			@Override
			public void onCloseClicked() {
				if(TodayDateActivity.getInstance() != null) {
					TodayDateActivity.getInstance().finish();
				}

				if (runPage != null && (runPage.equals("allPhoto") || runPage.equals("all_photo"))) {
					if (OppositeSexSearchFragment.getInstance() != null) {
						OppositeSexSearchFragment.getInstance()
												 .selectTab(OppositeSexSearchFragment.previousTab);
					}
				}

				finish();
			}

			@Override
			public void onPaymentClicked() {

				EventLogger.trackPayment(requestEventStatsManager.activity, 5);

				// Uses the code stored by the most recent infoHandler response, so the product
				// bought follows the server's current item.
				purchase(inappCode);
			}
		});

		initBilling();
		//인앱결제 콜백 리스너 지정
		purchaseListener = new MemberInfoListener() {
			@Override
			public void onPurchaseSuccess(MemberInfo memberInfo) {
				// Stored before the message is sent, because purchaseSuccessHandler reads
				// productId from this field.
				purchaseResult = memberInfo;
				purchaseSuccessHandler.sendEmptyMessage(0);

				// 인앱결제가 성공했을때 이벤트 보내기
				EventLogger.trackPayment(requestEventStatsManager.activity, 6);
				sendAnalyticsEvent("buy_regular_complet");
				sendAppEvent("buy_regular_complet");

				PaymentRegularActivity.logPurchase(PaymentRegularActivity.this, purchaseResult.orderId, inappCode, itemName, price,
					"regular");
			}

			@Override
			public void onPurchaseEnded() {

			}

			@Override
			public void onPurchaseFail() {
				purchaseFailHandler.sendEmptyMessage(0);
				// 인앱결제가 실패되었을때 이벤트 보내기
				EventLogger.trackPayment(requestEventStatsManager.activity, 7);
				sendAnalyticsEvent("buy_regular_complet");
				sendAppEvent("buy_regular_complet");
				// Failure gives no MemberInfo, so inappCode fills the order-id position in the log
				// call.
				PaymentRegularActivity.logPurchase(PaymentRegularActivity.this, inappCode, inappCode, itemName, price,
					"regular");
			}

			@Override
			public void onPurchaseStarted() {

			}
		};
		setDefaultGoogleAnalyticVariable("mem_no", PrefUtil.getInt(PaymentRegularActivity.this, "MEM_NO") + "");
		if (meetType != null && meetType.equals("realtime_meet")) {
			setDefaultGoogleAnalyticVariable("from_method", "realtime_meet");
		}else if(meetType != null && meetType.equals("dongchin_chat")){
			setDefaultGoogleAnalyticVariable("from_method", "dongchin_chat");
		}

		setPurchaseListener(purchaseListener);
		sendAnalyticsEvent("payment_regular_view");
		EventLogger.trackPayment(requestEventStatsManager.activity, 4);
	}

	@Override
	public void onBackPressed() {
		// super finishes this screen first, then the linked TodayDateActivity and the search tab
		// are handled as in onCloseClicked.
		super.onBackPressed();
		if(TodayDateActivity.getInstance() != null) {
			TodayDateActivity.getInstance().finish();
		}

		if (runPage != null && (runPage.equals("allPhoto") || runPage.equals("all_photo"))) {
			if (OppositeSexSearchFragment.getInstance() != null) {
				OppositeSexSearchFragment.getInstance()
						.selectTab(OppositeSexSearchFragment.previousTab);
			}
		}
	}

	@Override
	public void onResume() {
		// Runs again on every resume, e.g. on return from the billing UI, so the shown price and
		// code follow the server's latest values.
		super.onResume();
		//최신가격 가져오기
		ApiRequest apiRequest = new ApiRequest(this);
		apiRequest.showLoading = true;
		apiRequest.addParam("device", "android");
		apiRequest.addParam("device_id", DeviceInfo.getDeviceId(this));
		apiRequest.successHandler = infoHandler;
		// Success and failure share one handler. A failure result with no "info" object throws
		// inside it and is only printed.
		apiRequest.failHandler = infoHandler;
		apiRequest.request("set.pay.fam.v2");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Any missing required key or non-JSON result lands in the outer catch, leaving the earlier
	 * fields and views unchanged.
	 */
	Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			try {
				JSONObject info = result.getJSONObject("info");
				if (info != null) {
					String itemName = info.getString("item_name");
					int itemPrice = info.getInt("item_price1");
					// The value is discarded, but getString throws if the key is absent, so a
					// response without item_price2 is rejected as a whole.
					info.getString("item_price2");
					String itemPrice0 = "0";
					String discountRate = "0%";
					// item_price0 and discount_rate are optional. When either is null or empty,
					// its display falls back to "0" or "0%".
					if (!info.isNull("item_price0") && info.getString("item_price0") != null && info.getString("item_price0").toString().length() > 0) {
						itemPrice0 = info.getString("item_price0");
					}
					if (!info.isNull("discount_rate") && info.getString("discount_rate") != null && info.getString("discount_rate").toString().length() > 0) {
						discountRate = info.getString("discount_rate");
					}
					int itemCodeOpt = info.getInt("item_code_opt");
					String inappCode = info.getString("inapp_code");

					PaymentRegularActivity.this.itemPrice = itemPrice;
					PaymentRegularActivity.this.itemCodeOpt = itemCodeOpt;
					PaymentRegularActivity.this.inappCode = inappCode;
					PaymentRegularActivity.this.itemName = itemName;
					// Converts through a string, e.g. 33000 becomes 33000.0.
					PaymentRegularActivity.this.price = Double.valueOf(String.valueOf(itemPrice));

					TextView tvPaymentPriceInfo = layout.getTvPaymentPriceInfo();
					TextView tvPaymentPriceInfo2 = layout.getTvPaymentPriceInfo2();
					TextView tvPaymentPriceInfo3 = layout.getTvPaymentPriceInfo3();
					try {
						// If item_price0 is not numeric, parseInt throws before any setText, so
						// none of the three views change and only the inner catch prints.
						tvPaymentPriceInfo.setText("" + CommonUtils.formatThousands(Integer.parseInt(itemPrice0)));
						tvPaymentPriceInfo2.setText(String.valueOf(discountRate));
						tvPaymentPriceInfo3.setText("" + CommonUtils.formatThousands(itemPrice) );
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	private Handler purchaseSuccessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// These five product ids get the event dialog. Any other product applies the
				// member type and goes straight to the plain completion dialog.
				if(purchaseResult.productId.equals("regular260") ||purchaseResult.productId.equals("regular270") ||
						purchaseResult.productId.equals("regular280") ||purchaseResult.productId.equals("regular290") ||purchaseResult.productId.equals("regular350") ){
					applyMemberType();
					try{
						// Built on the static instance. If building or showing it throws, the
						// plain completion dialog is shown instead.
						RegularEventDialog eventDialog = new RegularEventDialog(instance);
						eventDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								Handler mHandler = new Handler();
								// Finishes 700 ms after the dialog is dismissed, not right away.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 700);
							}
						});
						eventDialog.show();


					} catch(Throwable t) {
						t.printStackTrace();
						showDialog58();
					}
				}else {
					applyMemberType();
					showDialog58();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Handler purchaseFailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			try {
				showDialog58();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows the dialog_msg_58 alert. Dismissing it finishes the screen after 700 ms, and the
	 * success, fallback and failure paths all use it.
	 */
	private void showDialog58() {
		CommonAlertDialog h = new CommonAlertDialog(PaymentRegularActivity.this, false, false);
		h.setContent(getResources().getString(R.string.dialog_msg_58));
		h.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 700);
			}
		});
		h.show();
	}

	/**
	 * Stores 3 under MEM_TYPE and reports a push statistic only inside the push window:
	 * statMsgCount for page type "m1", checkPushSend otherwise. It then calls disableSmsLog and
	 * sets the in-memory user level to 3 when a user and level exist.
	 */
	private void applyMemberType() {
		PrefUtil.putInt(this, "MEM_TYPE", 3);
		if (AppUtils.isWithinPushWindow(this, msgIdx, pageType)) {
			if (pageType != null && pageType.equals("m1")) {
				ServerApi.statMsgCount(this, msgIdx, pageType, 2, 1);
			} else {
				ServerApi.checkPushSend(this, msgIdx, pageType, 2, 1);
			}
		}
		this.disableSmsLog();

		if (AppData.getInstance() != null && AppData.getInstance().getUser() != null && AppData.getInstance().getUser().getUserLevel() != null)
			AppData.getInstance().getUser().setUserLevel(3);
	}
}
