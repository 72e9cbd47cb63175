/*
 * Shows a screen with two suggested matches side by side and lets the user reveal one of them.
 * onCreate binds the views and button listeners, clears a pending notification and asks the server
 * for the user's own profile. onResume then fetches the pair of matches, which listHandler turns
 * into names, info text, images and click listeners. Tapping a card goes through onProfileClick,
 * which may confirm a pick, send it through requestPick and open the profile once pickHandler gets
 * the server's answer. The "see other" buttons go through requestMoreAction and moreHandler, which
 * reloads the list. Every response rewrites the shared needFam and needItem flags, and those flags
 * gate what each click does.
 */
package m4u.mobile.user.main.specialmeeting;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.MemberData;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.TodayDateData;
import m4u.mobile.user.data.TodayDateRespons;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.NewItemDialog;
import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.main.allphoto.NewMemberFragment;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.util.AppUtils;

import org.json.JSONObject;

public class TodayDateActivity extends BaseActivity {
	/**
	 * Set in onCreate and returned by getInstance(). Dialogs, API requests and the purchase
	 * helper use it as their context, so it points at the most recently created instance until that
	 * instance is destroyed.
	 */
	public static TodayDateActivity instance = null;
	/**
	 * When true, every card or "see other" click opens NewItemDialog instead of acting. It is
	 * rewritten from "need_item" on each list response, with a missing key meaning false, and
	 * cleared locally when that dialog is confirmed.
	 */
	boolean needItem = false;
	/**
	 * Starts from the "MEM_TYPE" intent extra, then is rewritten by each list or more response.
	 * While true, clicks only open the membership purchase dialog and both photos load blurred.
	 */
	private boolean needFam = false;
	public static TodayDateActivity getInstance() { return instance; }
	private boolean isCreated = false;
	/**
	 * Index 0 and 1 of the latest list. onProfileClick changes their status in place so the screen
	 * reacts before the next reload replaces them.
	 */
	TodayDateData firstData, secondData;							// 각 이상형 정보
	private View titleBar; 											// 타이틀 View
	private ImageView bgImage; 										// 배경 이미지
	ImageView firstPhoto; 											// 첫번째 이상형 이미지
	private RelativeLayout firstProfileButton; 						// 첫번째 이상형 뷰를 눌렀을때의 배경
	ImageView secondPhoto; 											// 두번째 이상형 이미지
	private RelativeLayout secondProfileButton; 					// 두번째 이상형 뷰를 눌렀을때의 배경
	private LinearLayout firstCommonButton; 						// 첫번째 이상형 뷰 다른 이상형 보기 버튼
	private LinearLayout secondCommonButton; 						// 두번째 이상형 뷰 다른 이상형 보기 버튼
	private TextView titleText; 									// 타이틀 뷰 텍스트
	private RelativeLayout closeButton; 							// 타이틀 뷰 닫기 버튼
	private RelativeLayout changeButton; 							// 타이틀 뷰 다른화면으로 바로 이동 버튼
	private TextView firstNick; 									// 첫번째 이상형 닉네임
	private TextView firstInfo; 									// 첫번째 이상형 나이와 지역
	private LinearLayout firstVisibleLayout; 						// 첫번째 이상형 뷰를 가지고 있는 LinearLayout
	private TextView secondNick; 									// 두번째 이상형 닉네임
	private TextView secondInfo; 									// 두번째 이상형 나이와 지역
	private LinearLayout secondVisibleLayout; 						// 두번째 이상형 뷰를 가지고 있는 LinearLayout
	TextView firstGoProfileText; 									// 첫번째 이상형 프로필 이동 텍스트
	TextView secondGoProfileText; 									// 두번째 이상형 프로필 이동 텍스트
	MemberInstance firstMember; 									// 첫번째 이상형 멤버 인스턴스
	MemberInstance secondMember;									// 두번째 이상형 멤버 인스턴스
	/**
	 * Set by requestPick so that pickHandler knows which profile to open once the server accepts
	 * the pick.
	 */
	MemberInstance selectedMember;									// 선택된 이상형
	private Bitmap firstBitmap; 									// 첫번째 이상형 프로필 임시 비트맵
	private Bitmap secondBitmap; 									// 두번째 이상형 프로필 임시 비트맵

	/**
	 * Set to true just before the user is sent to their own profile from the missing-photo dialog.
	 */
	public static boolean forceRefresh;
	private MemberData memberData = null; 							// 현재 사용자 정보
	/**
	 * Keeps the previous list when a response has no usable entries, so the lookups after parsing
	 * still find the old pair.
	 */
	private List<TodayDateData> todayDateList = new ArrayList<TodayDateData>(); 	// 이상형 리스트

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any dialog or request is created, because the listeners and request helpers
		// below use instance as their context.
		instance = this;
		arrActivity.add(this);
		isCreated = true;
		setContentView(R.layout.activity_today_date);

		// needFam is set here only if the extra is present. Otherwise it stays false until the
		// first list response arrives.
		Intent intent = getIntent();
		if (intent.hasExtra("MEM_TYPE"))
			needFam = intent.getExtras().getBoolean("MEM_TYPE");

		// The member number read here is sent with every request. requestMoreAction and
		// requestPick send nothing while it is null or -1.
		user_gen = PrefUtil.getString(this, "MEM_GEN");
		user_no = PrefUtil.getInt(this, "MEM_NO");

		secondVisibleLayout = (LinearLayout) findViewById(R.id.LLayoutForVisible02);
		secondInfo = (TextView) findViewById(R.id.tvInfo02);
		secondNick = (TextView) findViewById(R.id.tvNick02);
		firstVisibleLayout = (LinearLayout) findViewById(R.id.LLayoutForVisible01);
		firstInfo = (TextView) findViewById(R.id.tvInfo);
		firstNick = (TextView) findViewById(R.id.tvNick);

		secondCommonButton = (LinearLayout) findViewById(R.id.btnCommon02);
		firstCommonButton = (LinearLayout) findViewById(R.id.btnCommon01);
		secondProfileButton = (RelativeLayout) findViewById(R.id.btnTodayProfile02);
		secondPhoto = (ImageView) findViewById(R.id.ivTodayPhoto02);
		firstProfileButton = (RelativeLayout) findViewById(R.id.btnTodayProfile01);
		firstPhoto = (ImageView) findViewById(R.id.ivTodayPhoto01);
		bgImage = (ImageView) findViewById(R.id.ivBg);
		titleBar = findViewById(R.id.LLayoutForTitleBar);
		firstGoProfileText = (TextView)findViewById(R.id.tvGoProfile01);
		secondGoProfileText = (TextView)findViewById(R.id.tvGoProfile02);

		// These three views are looked up inside the title bar view, not the whole layout.
		titleText = (TextView)titleBar.findViewById(R.id.tvTitle);
		closeButton = (RelativeLayout)titleBar.findViewById(R.id.btnClose);
		changeButton = (RelativeLayout)titleBar.findViewById(R.id.btnChange);

		titleText.setText(getResources().getString(R.string.top_title_06));

		closeButton.setOnClickListener(new OnClickListener() {			// 타이틀 뷰 닫기버튼 클릭 이벤트
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		changeButton.setOnClickListener(new OnClickListener() {			// 타이틀 뷰 특별만남 변경 버튼 클릭 이벤트
			@Override
			public void onClick(View v) {
				// The preference is written before navigating away, and this screen then finishes
				// so it does not stay on the back stack.
				PrefUtil.putInt(TodayDateActivity.getInstance(), "type_special_menu", 1501);
				nextActionPageController.goRealMeeting(needFam);								// 특별만남 페이지로 이동
				finish();
			}
		});

		AppUtils.setBitmapResourceToView(this, R.drawable.today_bg, bgImage);

		// The first button sends more-action type 2 and the second sends type 3. Apart from the
		// message text, the two handlers are the same checks in the same order: membership first,
		// then item, then confirmation.
		firstCommonButton.setOnClickListener(new OnClickListener() {	// 첫번째 이상형 보기 버튼 클릭 이벤트
			@Override
			public void onClick(View v) {
				if (needFam) {
					MembershipPaymentHelper.showPurchaseDialog(TodayDateActivity.instance, false, false, null, -1);
				} else {
					// Confirming the item dialog clears needItem at once, marks the new-member
					// list for reload and refetches this list with a progress indicator.
					if (needItem == true) {
						NewItemDialog dialog = new NewItemDialog(instance);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (((NewItemDialog)dialog).isOk()) {
									needItem = false;
									NewMemberFragment.needReload = true;
									requestTodayList(true);
								}
							}
						});
						dialog.show();
					} else {
						// The request goes out only if the user confirms. Dismissing any other way
						// does nothing.
						final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, false);
						dialog.setContent(getResources().getString(R.string.dialog_msg_96));
						dialog.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								if (dialog.isOk())
									requestMoreAction(2);
							}
						});
						dialog.show();
					}
				}
			}
		});

		secondCommonButton.setOnClickListener(new OnClickListener() {	// 두번째 이상형 보기 버튼 클릭 이벤트
			@Override
			public void onClick(View v) {
				if (needFam) {
					MembershipPaymentHelper.showPurchaseDialog(TodayDateActivity.instance, false, false, null, -1);
				} else {
					if (needItem == true) {
						NewItemDialog dialog = new NewItemDialog(instance);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (((NewItemDialog)dialog).isOk()) {
									needItem = false;
									NewMemberFragment.needReload = true;
									requestTodayList(true);
								}
							}
						});
						dialog.show();
					} else {
						final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, false);
						dialog.setContent(getResources().getString(R.string.dialog_msg_97));
						dialog.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								if (dialog.isOk())
									requestMoreAction(3);
							}
						});
						dialog.show();
					}
				}
			}
		});

		// Cancels the notification with id 100 so it does not stay after this screen has opened.
		NotificationManager nm = ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
		nm.cancel(100);
		// The profile request runs without a progress indicator. The list itself is loaded in
		// onResume, which runs after onCreate.
		requestMemberProfile(false);
	}
	/**
	 * Does the same as the first line of onDestroy: it resets the messaging service flag that
	 * marks this screen as open.
	 */
	private static void clearMessagingFlag() {
		FirebaseMessagingService.todayDateOpened = false;
	}


	private void requestMemberProfile(boolean showProgress) {
		// The same handler receives both success and failure, so it must cope with any JSON
		// result.
		ServerApi.requestOwnProfile(instance, memberProfileHandler, memberProfileHandler, user_no, showProgress);
	}

	private Handler memberProfileHandler = new Handler()
	{
		@Override public final void handleMessage (Message msg)
		{
			try {
				JSONObject object = (JSONObject) msg.obj;
				// The member data is read from the nested "mem" object when it is present, and
				// from the whole response otherwise. A false result or a parse exception leaves
				// memberData unchanged and shows nothing.
				if (object.getBoolean("result") == true) {		// 결과값이 true일 때

					if(object.isNull("mem") == false) {				// mem jsonobject가 null이 아니면
						JSONObject memObject = object.getJSONObject("mem");
						memberData = new Gson().fromJson(memObject.toString(), MemberData.class);
					} else {
						memberData = new Gson().fromJson(object.toString(), MemberData.class);
					}

					if (memberData != null) {
						// A missing or empty main photo blocks the screen. OK sends the user to
						// their own profile with "today" and sets forceRefresh. Cancel finishes
						// this activity.
						if(memberData.getMem_mphoto() == null || memberData.getMem_mphoto().length() <= 0) {
							final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, false);
							dialog.setContent(getResources().getString(R.string.dialog_msg_103));
							dialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									if (dialog.isOk()) {
										forceRefresh = true;
										nextActionPageController.goMyProfile("today");
									}
									else
										finish();
								}
							});
							dialog.show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};



	@Override
	public void onResume() {
		super.onResume();

		// The list is refetched every time the screen comes back into view, without a progress
		// indicator, so changes made on the profile page show up on return.
		requestTodayList(false);
	}

	/**
	 * Wraps requestTodayList so that any throwable from starting the request is printed instead of
	 * propagating to the caller, such as pickHandler.
	 */
	public final void refreshList() {
		try {
			requestTodayList(false);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		FirebaseMessagingService.todayDateOpened = false;
		// Clears the static reference only if it still points to this instance, so a newer
		// instance that is already created is not nulled.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	private Handler moreHandler = new Handler()
	{
		@Override
		public final void handleMessage (Message msg)
		{
			try {
				JSONObject object = (JSONObject)msg.obj;
				// A present "need_fam" that is true stops all further handling after showing the
				// purchase dialog. An absent key resets needFam to false.
				if (object.isNull("need_fam") == false) {
					needFam = object.getBoolean("need_fam");
					if (needFam) {
						MembershipPaymentHelper.showPurchaseDialog(TodayDateActivity.instance, false, false, null, -1);
						return;
					}
				} else needFam = false;
				// When coins are needed, the list is reloaded quietly even before the dialog is
				// shown. Only OK leads to the coin payment page.
				if (object.isNull("need_coin") == false && object.getBoolean("need_coin") == true) {
					final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, false);
					dialog.setContent(object.getString("errmsg"));
					requestTodayList(false);
					dialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							if (dialog.isOk())
								nextActionPageController.goPaymentCoin();
						}
					});
					dialog.show();
				} else {

					// Success reloads the list with a progress indicator so that the newly
					// revealed pair replaces the old one.
					if (object.getBoolean("result") == true) {
						requestTodayList(true);
					} else {
						errorDialog(msg);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * type_ comes from the "see other" buttons: 2 from the first and 3 from the second. Success
	 * goes to moreHandler, and failure goes to listHandler, which resets the flags and handles a
	 * false result.
	 */
	private void requestMoreAction(int type_) {
		final Activity activity = TodayDateActivity.getInstance();
		final Handler handler = moreHandler;
		final Handler failHandler = listHandler;
		final Integer mem_no = user_no;
		final Integer type = type_;

		// Nothing is sent, and no feedback is given, when there is no member number.
		if (mem_no != null && mem_no != -1) {
			ApiRequest action = new ApiRequest(activity);

			action.showProgress = true;
			action.addParam("mem_no", 	String.valueOf(mem_no));
			action.addParam("type", 	String.valueOf(type));
			action.addParam("device_id", DeviceInfo.getDeviceId(activity));

			if (handler != null)
				action.successHandler = handler;

			if (failHandler != null)
				action.errorHandler = failHandler;

			action.execute("daily.couple.more");
		}
	}

	private Handler listHandler = new Handler()
	{
		@Override
		public final void handleMessage (Message msg)
		{
			try {
				JSONObject object = (JSONObject)msg.obj;
				// Both flags are rewritten on every response, error responses included, because
				// requestMoreAction also routes its failures here.
				if (object.isNull("need_fam") == false)
					needFam = object.getBoolean("need_fam");
				else
					needFam = false;
				if (object.isNull("need_item") == false)
					needItem = object.getBoolean("need_item");
				else
					needItem = false;
				if (object.getBoolean("result") == true) {

					if (object.isNull("list") == false) {
						TodayDateRespons response = new Gson().fromJson(object.toString(), TodayDateRespons.class);
						// A non-empty list is expected to hold at least two entries. With only
						// one, get(1) throws, the outer catch prints it, and the views and click
						// listeners stay as they were.
						if(response != null && response.getList() != null && response.getList().size() > 0) {
							todayDateList = response.getList();

							firstData = todayDateList.get(0);			// 이상형 리스트의 첫번째 데이터
							secondData = todayDateList.get(1);			// 이상형 리스트의 두번째 데이터

							MemberInstance f = new MemberInstance();
							f.setDst_gen(firstData.getMem_gen());
							f.setDst_nick(firstData.getMem_nick());
							f.setDst_age(firstData.getMem_age());
							f.setDst_area(firstData.getMem_addr());
							f.setDst_no(firstData.getMem_no());
							f.setMphoto(firstData.getMem_mphoto());
							f.setStrIsPhoto(firstData.getMem_isphoto());

							MemberInstance s = new MemberInstance();
							s.setDst_gen(secondData.getMem_gen());
							s.setDst_nick(secondData.getMem_nick());
							s.setDst_age(secondData.getMem_age());
							s.setDst_area(secondData.getMem_addr());
							s.setDst_no(secondData.getMem_no());
							s.setMphoto(secondData.getMem_mphoto());
							s.setStrIsPhoto(secondData.getMem_isphoto());

							firstData.setMemberInstance(f);
							secondData.setMemberInstance(s);

							// Setting the entries back is done after setMemberInstance so that
							// index 0 and 1 hold the updated objects that the lookups below read.
							todayDateList.set(0, firstData);
							todayDateList.set(1, secondData);

							String years = getResources().getString(R.string.common_add_text_01);
							firstNick.setText(firstData.getMem_nick());
							// Info text is address, a space, age and the localized suffix. For
							// example "Seoul", 27 and "yrs" give "Seoul 27yrs".
							firstInfo.setText(firstData.getMem_addr() + " " + firstData.getMem_age() + years);
							secondNick.setText(secondData.getMem_nick());
							secondInfo.setText(secondData.getMem_addr() + " " + secondData.getMem_age() + years);
						}

						// 이상형 리스트의 0번째 순서가 왼쪽 뷰, 1번재 순서가 오른쪽 뷰
						// 이상형 리스트의 멤버 인스턴스 받기
						firstMember = todayDateList.get(0).getMemberInstance();
						secondMember = todayDateList.get(1).getMemberInstance();

						// 왼쪽 이미지, 오른쪽 이미지 유무 확인
						try {
							// Images are loaded only when both members have a non-empty photo URL.
							// Otherwise the photos are left as they were.
							if (firstMember != null && secondMember != null &&
									firstMember.getMphoto() != null && firstMember.getMphoto().length() > 0 &&
									secondMember.getMphoto() != null && secondMember.getMphoto().length() > 0) {									// 멤버 인스턴스와 프로필 사진 유무를 확인
								// A needed membership or item overrides the pick state: both
								// photos are blurred and both labels are grey.
								if(needFam) {
									GlideLoadImageController.loadRequestBlurImageScaleType(TodayDateActivity.this, requestManager, firstMember.getMphoto(), R.drawable.today_noimg, firstPhoto, 20, false);		// 첫번째 이상형 프로필 이미지 적용
									GlideLoadImageController.loadRequestBlurImageScaleType(TodayDateActivity.this, requestManager, secondMember.getMphoto(), R.drawable.today_noimg, secondPhoto, 20, false);	// 두번째 이상형 프로필 이미지 적용
									firstGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));				// 첫번째 이상형 프로필보기 텍스트 색상 적용
									secondGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));				// 두번째 이상형 프로필보기 텍스트 색상 적용
								} else if(needItem) {
									GlideLoadImageController.loadRequestBlurImageScaleType(TodayDateActivity.this, requestManager, firstMember.getMphoto(), R.drawable.today_noimg, firstPhoto, 20, false);		// 첫번째 이상형 프로필 이미지 적용
									GlideLoadImageController.loadRequestBlurImageScaleType(TodayDateActivity.this, requestManager, secondMember.getMphoto(), R.drawable.today_noimg, secondPhoto, 20, false);	// 두번째 이상형 프로필 이미지 적용
									firstGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));				// 첫번째 이상형 프로필보기 텍스트 색상 적용
									secondGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));				// 두번째 이상형 프로필보기 텍스트 색상 적용
								} else {
									// Status decides the look. 1/1: both photos are loaded
									// normally and both labels are grey. 3/2 or 2/3: the picked
									// side is loaded in full with a pink label and the other is
									// blurred. 2/2: both are full and pink. Any other pair leaves
									// the views untouched.
									if(firstData.getStatus() == 1 && secondData.getStatus() == 1) {									// 첫번째 이상형과 두번째 이상형 모두 선택하지 않았을때
										firstGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));				// 첫번째 이상형 프로필보기 텍스트 색상 적용
										secondGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));				// 두번째 이상형 프로필보기 텍스트 색상 적용

										GlideLoadImageController.loadRquestGlideScaleType(TodayDateActivity.this, firstMember.getMphoto(), firstData.getMem_isphoto(), R.drawable.today_noimg, R.drawable.today_noimg, requestManager, firstPhoto, 20);	// 첫번째 이상형 프로필 이미지 적용
										GlideLoadImageController.loadRquestGlideScaleType(TodayDateActivity.this, secondMember.getMphoto(), secondData.getMem_isphoto(), R.drawable.today_noimg, R.drawable.today_noimg, requestManager, secondPhoto, 20);	// 두번째 이상형 프로필 이미지 적용
									} else if(firstData.getStatus() == 3 && secondData.getStatus() == 2) {							// 두번째 이상형을 선택했을때
										firstGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));				// 첫번째 이상형 프로필보기 텍스트 색상 적용
										secondGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));			// 두번째 이상형 프로필보기 텍스트 색상 적용

										GlideLoadImageController.loadRequestBlurImageScaleType(TodayDateActivity.this, requestManager, firstMember.getMphoto(), R.drawable.today_noimg, firstPhoto, 20, false);			// 첫번째 이상형 프로필 이미지 적용
										GlideLoadImageController.loadRequestOriginImageScaleType(TodayDateActivity.this, requestManager, secondMember.getMphoto(), R.drawable.today_noimg, secondPhoto, false);	// 두번째 이상형 프로필 이미지 적용
									} else if(firstData.getStatus() == 2 && secondData.getStatus() == 3) {							// 첫번째 이상형을 선택했을때
										firstGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));				// 첫번째 이상형 프로필보기 텍스트 색상 적용
										secondGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));			// 두번째 이상형 프로필보기 텍스트 색상 적용

										GlideLoadImageController.loadRequestOriginImageScaleType(TodayDateActivity.this, requestManager, firstMember.getMphoto(), R.drawable.today_noimg, firstPhoto, false);		// 첫번째 이상형 프로필 이미지 적용
										GlideLoadImageController.loadRequestBlurImageScaleType(TodayDateActivity.this, requestManager, secondMember.getMphoto(), R.drawable.today_noimg, secondPhoto, 20, false);	// 두번째 이상형 프로필 이미지 적용
									} else if(firstData.getStatus() == 2 && secondData.getStatus() == 2) {							// 둘 다 선택된 상태일때
										firstGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));				// 첫번째 이상형 프로필보기 텍스트 색상 적용
										secondGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));				// 두번째 이상형 프로필보기 텍스트 색상 적용

										GlideLoadImageController.loadRequestOriginImageScaleType(TodayDateActivity.this, requestManager, firstMember.getMphoto(), R.drawable.today_noimg, firstPhoto, false);		// 첫번째 이상형 프로필 이미지 적용
										GlideLoadImageController.loadRequestOriginImageScaleType(TodayDateActivity.this, requestManager, secondMember.getMphoto(), R.drawable.today_noimg, secondPhoto, false);	// 두번째 이상형 프로필 이미지 적용
									}
								}
							}
						} catch (Throwable tr) {
							tr.printStackTrace();
						}
					}

					// The card click listeners are attached only after a successful list response,
					// so the cards do not react to taps before the first load.
					firstProfileButton.setOnClickListener(new OnClickListener() {		// 첫번째 이상형 클릭 이벤트
						@Override
						public void onClick(View v) {
							onProfileClick(0);
						}
					});

					secondProfileButton.setOnClickListener(new OnClickListener() {		// 두번째 이상형 클릭 이벤트
						@Override
						public void onClick(View v) {
							onProfileClick(1);
						}
					});
				} else {
					// The whole message is handed on so that errorDialog can read the response
					// itself.
					errorDialog(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 오늘의 이상형 리스트 요청
	private void requestTodayList(boolean showProgress) {
		// The same handler receives both success and failure responses.
		ServerApi.requestDailyCouple(instance, listHandler, listHandler, user_no, showProgress);
	}

	// 좋아요를 눌렀을때 서버에 적용하기 위한 요청(프로필 페이지로 이동하기 전 좋아요가 먼저 적용되어야 됨)
	private void requestPick(int idx, int today_meet_create_log_idx, MemberInstance member) {
		this.selectedMember = member;

		final Activity activity = TodayDateActivity.instance;
		final Handler handler = pickHandler;
		// Failures also go to pickHandler, so a false result is handled there too.
		final Handler failHandler = pickHandler;
		final Integer mem_no = user_no;
		final Integer decision = idx;
		final Integer idx_ = today_meet_create_log_idx;

		if (mem_no != null && mem_no != -1) {
			ApiRequest action = new ApiRequest(activity);

			action.showProgress = true;
			action.addParam("mem_no", 				String.valueOf(mem_no));
			// decision is the entry's idx, sent under the "idx" key, next to the entry's log
			// index.
			action.addParam("idx", 					String.valueOf(decision));
			action.addParam("today_meet_create_log_idx", 	String.valueOf(idx_));
			action.addParam("device_id", 			DeviceInfo.getDeviceId(activity));

			if (handler != null)
				action.successHandler = handler;

			if (failHandler != null)
				action.errorHandler = failHandler;

			action.execute("daily.couple.pick");
		}
	}

	Handler pickHandler = new Handler()
	{
		@Override
		public final void handleMessage (Message msg)
		{
			// A message without a JSON object is ignored. Any exception while reading the object
			// prints it and finishes the activity.
			if(msg.obj != null) {
				JSONObject object = (JSONObject)msg.obj;

				try {
					if (object.getBoolean("result") == true) {			// 결과값이 true 이면(성공)

						// A success that still needs a membership shows the purchase dialog and
						// does not open the profile.
						if(object.isNull("need_fam") == false && object.getBoolean("need_fam") == true) {
							MembershipPaymentHelper.showPurchaseDialog(TodayDateActivity.instance, false, false, null, -1);
							return;
						}

						if(object.isNull("need_coin") == false && object.getBoolean("need_coin") == true) {
							final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, false);
							dialog.setContent(object.getString("errmsg"));
							requestTodayList(false);
							dialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									if (dialog.isOk())
										nextActionPageController.goPaymentCoin();
								}
							});
							dialog.show();
						} else {
							// The profile opens before the list is refreshed, so the refresh
							// result is applied while this screen is in the background.
							nextActionPageController.goMemberProfile(selectedMember);
							refreshList();
						}

					} else {
						// A failure with an error message shows a dialog that finishes this screen
						// on any dismissal. A failure without one does nothing.
						if (object.isNull("errmsg") == false) {
							final CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
							dialog.setContent(object.getString("errmsg"));
							dialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									finish();
								}
							});
							dialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		}
	};

	/**
	 * vno 0 is the left card and 1 is the right one. Membership and item checks come first, then
	 * the local status decides: an already picked card opens directly, and otherwise a
	 * confirmation dialog appears.
	 */
	private void onProfileClick(int vno) {
		if(needFam) {
			MembershipPaymentHelper.showPurchaseDialog(TodayDateActivity.instance, false, false, null, -1);
		} else {
			if (needItem == true) {
				NewItemDialog dialog = new NewItemDialog(instance);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (((NewItemDialog)dialog).isOk()) {
							needItem = false;
							NewMemberFragment.needReload = true;
							requestTodayList(true);
						}
					}
				});
				dialog.show();
			} else {
				switch (vno) {
					case 0:
						// A status of 2 means this card was already picked. Its profile opens
						// without a server call.
						if (firstData.getStatus() == 2) {
							firstGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));
							nextActionPageController.goMemberProfile(firstMember);
						} else if (firstData.getStatus() == 1 && secondData.getStatus() == 1) {
							firstGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));
							secondGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));
							final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, true);
							dialog.setTitle(getResources().getString(R.string.dialog_title_profile_view), getResources().getColor(R.color.color_4c4c4c));
							dialog.setContent(getResources().getString(R.string.dialog_msg_37));
							dialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									if (dialog.isOk()) {
										firstData.setStatus(2);
										firstGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));
										requestPick(firstData.getIdx(), firstData.getToday_meet_create_log_idx(), firstMember);
										GlideLoadImageController.loadRquestGlide(TodayDateActivity.this, firstMember.getMphoto(), firstMember.getStrIsPhoto(), R.drawable.today_noimg, R.drawable.today_noimg, requestManager, firstPhoto, 20);
										GlideLoadImageController.loadRequestBlurImage(TodayDateActivity.this, requestManager, secondMember.getMphoto(), R.drawable.today_noimg, secondPhoto, 20, false);
									}
								}
							});
							dialog.show();
						} else if (firstData.getStatus() == 3 && secondData.getStatus() == 2) {
							firstGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));
							secondGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));
							final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, true);
							dialog.setTitle(getResources().getString(R.string.dialog_title_profile_view), getResources().getColor(R.color.color_4c4c4c));
							dialog.setContent(getResources().getString(R.string.dialog_msg_86));
							dialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									if (dialog.isOk()) {
										firstData.setStatus(2);
										firstGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));
										requestPick(firstData.getIdx(), firstData.getToday_meet_create_log_idx(), firstMember);
										GlideLoadImageController.loadRquestGlide(TodayDateActivity.this, firstMember.getMphoto(), firstMember.getStrIsPhoto(), R.drawable.today_noimg, R.drawable.today_noimg, requestManager, firstPhoto, 20);
									}
								}
							});
							dialog.show();
						}
						break;
					case 1:
						// Mirrors case 0 with the two cards swapped. The same checks on status 2,
						// 1/1 and 3-after-2 decide between opening directly and asking for
						// confirmation.
						if (secondData.getStatus() == 2) {
							secondGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));
							nextActionPageController.goMemberProfile(secondMember);
						} else if (secondData.getStatus() == 1 && firstData.getStatus() == 1) {
							firstGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));
							secondGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));
							final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, true);
							dialog.setTitle(getResources().getString(R.string.dialog_title_profile_view), getResources().getColor(R.color.color_4c4c4c));
							dialog.setContent(getResources().getString(R.string.dialog_msg_37));
							dialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									if (dialog.isOk()) {
										secondData.setStatus(2);
										secondGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));
										requestPick(secondData.getIdx(), secondData.getToday_meet_create_log_idx(), secondMember);
										GlideLoadImageController.loadRquestGlide(TodayDateActivity.this, secondMember.getMphoto(), secondMember.getStrIsPhoto(), R.drawable.today_noimg, R.drawable.today_noimg, requestManager, secondPhoto, 20);
										GlideLoadImageController.loadRequestBlurImage(TodayDateActivity.this, requestManager, firstMember.getMphoto(), R.drawable.today_noimg, firstPhoto, 20, false);
									}
								}
							});
							dialog.show();
						} else if (secondData.getStatus() == 3 && firstData.getStatus() == 2) {
							firstGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));
							secondGoProfileText.setTextColor(getResources().getColor(R.color.color_4c4c4c));
							final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, true);
							dialog.setTitle(getResources().getString(R.string.dialog_title_profile_view), getResources().getColor(R.color.color_4c4c4c));
							dialog.setContent(getResources().getString(R.string.dialog_msg_86));
							dialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									if (dialog.isOk()) {
										secondData.setStatus(2);
										secondGoProfileText.setTextColor(getResources().getColor(R.color.color_ff7185));
										requestPick(secondData.getIdx(), secondData.getToday_meet_create_log_idx(), secondMember);
										GlideLoadImageController.loadRquestGlide(TodayDateActivity.this, secondMember.getMphoto(), secondMember.getStrIsPhoto(), R.drawable.today_noimg, R.drawable.today_noimg, requestManager, secondPhoto, 20);
									}
								}
							});
							dialog.show();
						}
						break;
				}
			}
		}
	}
}
