/*
 * Drives a three-men, three-women real-time meeting screen from server replies, each delivered to
 * a Handler as a JSONObject in Message.obj. joinResultHandler reads the room info and the seat
 * lists into the fields and man/woman lists, then branches on roomState: 1 for choosing, 2 for
 * waiting, 3 for results. photoCheckHandler reacts to a profile-photo check, either reloading the
 * room or sending the user to profile registration. confirmHandler reacts to a sent choice by
 * resetting the photos that were not chosen and reloading the room. All three use the same lists,
 * choiceIdx, altMode and view arrays, so those views must be bound before any message arrives.
 */
package m4u.mobile.user.main.specialmeeting.realtime;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.data.RealTimeManData;
import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.MeetingResultDialog;
import m4u.mobile.user.dialog.MeetingSendDialog;
import m4u.mobile.user.main.specialmeeting.RealMeeting3to3Activity;
import m4u.mobile.user.module.CountdownTimer;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.payment.MembershipPaymentHelper;

import org.json.JSONObject;

public final class RealTimeMeetingFragment extends BaseFragment {
	private static RealTimeMeetingFragment instance;
	private ImageView[] manHeartIcons;
	private ImageView[] womanHeartIcons;
	private RelativeLayout[] manSlots;
	private RelativeLayout[] womanSlots;
	private Button rightButton;
	private Button leftButton;
	/**
	 * Picks which row confirmHandler resets: true clears womanPhotos, false clears manPhotos.
	 */
	boolean altMode;
	private String openDate;			// 미팅 열림 날짜
	private String resultTime;			// 결과 발표 시간
	private String expireTime;			// 마감 시간
	private boolean man2Done;
	private boolean man3Done;
	private boolean firstWomanDone;
	private boolean girl2Done;
	private boolean girl3Done;
	private View rootView;
	int countdownSeconds;
	TimerTask countdownTask;
	int choiceSeconds;
	TimerTask refreshTask;
	boolean needFamily;
	private int manSeatIndex1;
	private int manSeatIndex2;
	private int manSeatIndex3;
	private int womanSeatIndex1;
	private int womanSeatIndex2;
	private int womanSeatIndex3;
	private boolean firstManDone;
	private TextView titleView;
	private View contentView;
	TextView countdownView;
	private LinearLayout contentLayout;
	private View headerView;
	private TextView emptyMessageView;
	private ScrollView scrollView;
	private TextView guideTextView;
	private TextView infoTextView;
	private TextView statusTextView;
	private View bottomView;
	private View overlayView;
	private ImageView[] manPhotos;
	ImageView[] womanPhotos;
	private ImageView[] maleBadges;
	private ImageView[] femaleBadges;
	private TextView[] manStatusTexts;
	private TextView[] womanLabels;
	private ImageView[] manArrows = null;
	private ImageView[] womanArrows = null;
	private ImageView[] manSelectIcons = null;
	private ImageView[] womanSelectIcons = null;
	private ImageView[] manResultIcons = null;
	private ImageView[] womanResultIcons = null;
	/**
	 * Rebuilt by joinResultHandler from the "M" and "F" objects in seat order, so index 0 to 2
	 * matches seats "1" to "3".
	 */
	ArrayList<RealTimeManData> manList = new ArrayList<>();
	ArrayList<RealTimeWoManData> womanList = new ArrayList<>();
	private int manState1 = -1;
	private int manState2 = -1;
	private int manState3 = -1;
	private int womanState1 = -1;
	private int womanState2 = -1;
	private int womanState3 = -1;
	private int manTarget1 = -1;
	private int manTarget2 = -1;
	private int manTarget3 = -1;
	private int womanTarget1 = -1;
	private int womanTarget2 = -1;
	private int womanTarget3 = -1;
	int roomIdx = 0;		//신청한 회차 정보
	private int roomState = 1;		//방 상태 정보 (1:선택 가능, 2:결과대기, 3:매칭결과)
	private String realMeetingInfo = null;
	private String realMeetingResult = null;
	/**
	 * Only 0, 1 or 2 make confirmHandler reset photos; with -1 or any other value every photo is
	 * left as it is.
	 */
	private int choiceIdx = -1;		// 현재 선택한 인덱스
	final Handler uiHandler = new Handler();
	Timer countdownTimer = new Timer();
	final Handler handler = new Handler();
	Timer refreshTimer = new Timer();
	boolean autoJoin = false;
	boolean isOpen = false;
	private CountdownTimer countdown = null;
	private int firstManResult = -1;
	private int man2Result = -1;
	private int man3Result = -1;
	private int firstWomanResult = -1;
	private int girl2Result = -1;
	private int girl3Result = -1;
	private boolean firstManIsMe = false;
	private boolean man2IsMe = false;
	private boolean man3IsMe = false;
	private boolean firstWomanIsMe = false;
	private boolean girl2IsMe = false;
	private boolean girl3IsMe = false;
	int manArrowTarget1 = -1;
	int manArrowTarget2 = -1;
	int manArrowTarget3 = -1;
	int manArrowTarget4 = -1;
	int womanArrowTarget1 = -1;
	int womanArrowTarget2 = -1;
	int womanArrowTarget3 = -1;
	int womanArrowTarget4 = -1;
	private int animationStep = 0;
	MeetingSendDialog confirmDialog = null;
	MeetingResultDialog resultDialog = null;

	private Handler joinResultHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            try {
            	JSONObject result = (JSONObject) message.obj;
            	// Both branches give the same result: needFamily is true only when need_fam is
            	// present and true, and false when it is missing or null.
            	if (!result.isNull("need_fam") && result.getBoolean("need_fam")){
            		needFamily = result.getBoolean("need_fam");
            	}else {
            		needFamily = false;
            	}

            	// A false result skips all parsing and falls through to the error-message path
            	// below.
            	if (result.getBoolean("result")) {
            		// "list" and "info" are optional. When either is absent its block is skipped,
            		// and the fields it would fill keep their values from the last reply.
            		JSONObject list = !result.isNull("list") ? result.getJSONObject("list") : null;
					JSONObject info = !result.isNull("info") ? result.getJSONObject("info") : null;

					if(info != null) {
						// roomIdx and openDate are overwritten only when present.
						if (!info.isNull("room_idx")) roomIdx = info.getInt("room_idx");					//방 번호
						if (!info.isNull("open_date")) openDate = info.getString("open_date");
						// resultTime and expireTime fall back to null when missing, unlike roomIdx
						// and openDate, so an old result time never carries over.
						resultTime = !info.isNull("result_time") ? info.getString("result_time") : null;
						expireTime = !info.isNull("expire_time") ? info.getString("expire_time") : null;
						new StringBuilder("mStateIdx1:").append(roomState);
						if (!info.isNull("state")) roomState = info.getInt("state");							//방 상태
						new StringBuilder("mStateIdx:").append(roomState);
						// The title is the room number followed by a resource string; for example,
						// roomIdx 5 gives "5" plus the text of common_text_18.
						titleView.setText(roomIdx + getResources().getString(R.string.common_text_18));		// 회차 세팅
						// isOpen changes only when the key exists and is not null. autoJoin
						// changes whenever the key exists.
						if (!info.isNull("is_open") && info.has("is_open")) isOpen = info.getBoolean("is_open");
						if (info.has("is_auto_join")) autoJoin = info.getBoolean("is_auto_join");
					}

					// The lists are cleared only when a non-empty list arrives. An empty or
					// missing list leaves the previous members in place.
					if(list != null && list.length() > 0) {
						manList.clear();		//남자 list
						womanList.clear();		//여자 list

						// org.json getJSONObject throws when "M" or "F" is missing. The outer
						// catch then only prints the stack trace, and the state branch below never
						// runs.
						JSONObject manInfo = list.getJSONObject("M");
						JSONObject womanInfo = list.getJSONObject("F");

						if(manInfo != null) {
							// All three seat keys are required. A missing "1", "2" or "3" aborts
							// the whole reply the same way, so a partial room is never shown.
							JSONObject man1 = manInfo.getJSONObject("1");
							JSONObject man2 = manInfo.getJSONObject("2");
							JSONObject man3 = manInfo.getJSONObject("3");

							if(man1 != null){
								// One entry is built per seat, with the member number, the
								// opposite member number, the photo and the class fields.
								RealTimeManData realTimeManData = new RealTimeManData();
								realTimeManData.setMem_no(man1.getString("mem_no"));			//본사람 회원번호
								realTimeManData.setDst_no(man1.getString("dst_no"));			//이성 회원번호
								realTimeManData.setMphoto(man1.getString("mphoto"));			//회원 사진정보
								realTimeManData.setMem_class(!man1.isNull("mem_class") ? man1.getString("mem_class") : null);
								realTimeManData.setMem_class(!man1.isNull("dst_class") ? man1.getString("dst_class") : null);
								manList.add(realTimeManData);
							}
							if(man2 != null){
								RealTimeManData realTimeManData = new RealTimeManData();
								realTimeManData.setMem_no(man2.getString("mem_no"));			//본사람 회원번호
								realTimeManData.setDst_no(man2.getString("dst_no"));			//이성 회원번호
								realTimeManData.setMphoto(man2.getString("mphoto"));			//회원 사진정보
								realTimeManData.setMem_class(!man2.isNull("mem_class") ? man2.getString("mem_class") : null);
								realTimeManData.setMem_class(!man2.isNull("dst_class") ? man2.getString("dst_class") : null);
								manList.add(realTimeManData);
							}
							if(man3 != null){
								RealTimeManData realTimeManData = new RealTimeManData();
								realTimeManData.setMem_no(man3.getString("mem_no"));			//본사람 회원번호
								realTimeManData.setDst_no(man3.getString("dst_no"));			//이성 회원번호
								realTimeManData.setMphoto(man3.getString("mphoto"));			//회원 사진정보
								realTimeManData.setMem_class(!man3.isNull("mem_class") ? man3.getString("mem_class") : null);
								realTimeManData.setMem_class(!man3.isNull("dst_class") ? man3.getString("dst_class") : null);
								manList.add(realTimeManData);
							}
						}
						if(womanInfo != null) {
							JSONObject woman1 = womanInfo.getJSONObject("1");
							JSONObject woman2 = womanInfo.getJSONObject("2");
							JSONObject woman3 = womanInfo.getJSONObject("3");

							if(woman1 != null){
								// The woman seats are parsed the same way as the men, into
								// womanList.
								RealTimeWoManData realTimeWoManData = new RealTimeWoManData();
								realTimeWoManData.setMem_no(woman1.getString("mem_no"));	//본사람 회원번호
								realTimeWoManData.setDst_no(woman1.getString("dst_no"));	//이성 회원번호
								realTimeWoManData.setMphoto(woman1.getString("mphoto"));	//회원 사진정보
								realTimeWoManData.setMem_class(!woman1.isNull("mem_class") ? woman1.getString("mem_class") : null);
								realTimeWoManData.setMem_class(!woman1.isNull("dst_class") ? woman1.getString("dst_class") : null);
								womanList.add(realTimeWoManData);
							}
							if(woman2 != null){
								RealTimeWoManData realTimeWoManData = new RealTimeWoManData();
								realTimeWoManData.setMem_no(woman2.getString("mem_no"));	//본사람 회원번호
								realTimeWoManData.setDst_no(woman2.getString("dst_no"));	//이성 회원번호
								realTimeWoManData.setMphoto(woman2.getString("mphoto"));	//회원 사진정보
								realTimeWoManData.setMem_class(!woman2.isNull("mem_class") ? woman2.getString("mem_class") : null);
								realTimeWoManData.setMem_class(!woman2.isNull("dst_class") ? woman2.getString("dst_class") : null);
								womanList.add(realTimeWoManData);
							}
							if(woman3 != null){
								RealTimeWoManData realTimeWoManData = new RealTimeWoManData();
								realTimeWoManData.setMem_no(woman3.getString("mem_no"));	//본사람 회원번호
								realTimeWoManData.setDst_no(woman3.getString("dst_no"));	//이성 회원번호
								realTimeWoManData.setMphoto(woman3.getString("mphoto"));	//회원 사진정보
								realTimeWoManData.setMem_class(!woman3.isNull("mem_class") ? woman3.getString("mem_class") : null);
								realTimeWoManData.setMem_class(!woman3.isNull("dst_class") ? woman3.getString("dst_class") : null);
								womanList.add(realTimeWoManData);
							}
						}
					}

					// 방상태별 분기 처리
					if(roomState == 1){			// 선택 가능한 상태
						// State 1 starts a fresh choosing round: seats, layouts and the choice
						// view are set up before the stored preferences are reset.
						resetSeats();
						disableLayouts();
						choiceAction(roomState);

						// Clearing the sent-heart flag and setting the stored choice index to -1
						// keeps a finished round's selection out of the new round.
						PrefUtil.putBoolean(getActivity(), "REALMEETING_SEND_HEART", false);		//하트 안보냄
						PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", -1);				//선택 인덱스 초기화
                        // The countdown starts last, after the seats and preferences are ready,
                        // and the handler returns.
                        startCountdownTimer();
                        return;
					}
					if(roomState == 2){		// 결과대기
                        // State 2 only updates the choice view and calls runCountException; no
                        // seat reset or preference change happens here.
                        choiceAction(roomState);
                        runCountException();
                        return;
					}
					if(roomState == 3) {	// 결과페이지
						// State 3 disables the layouts, starts the result countdown, then runs
						// runCount with the parsed result time.
						choiceAction(roomState);
						disableLayouts();
						startResultCountdownTimer();
						// resultTime is parsed as an integer: "30" gives runCount(30), while null
						// or "" gives 0. A non-numeric value throws NumberFormatException, which
						// the outer catch swallows.
						int resultTimeSec = resultTime != null && resultTime.length() > 0 ? Integer.valueOf(resultTime) : 0;
						runCount(resultTimeSec);
					}
					// Any roomState other than 1, 2 or 3 also ends here, so a successful reply
					// never reaches the error dialog.
					return;
            	}
            	if (!result.isNull("need_fam") && result.getBoolean("need_fam")){
            		needFamily = result.getBoolean("need_fam");
            	}else {
            		needFamily = false;
            	}
           		// The alert appears only for a non-empty errmsg; a failure without a message
           		// leaves the screen unchanged.
           		if (!result.isNull("errmsg") && result.getString("errmsg").length() > 0) {
            		CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), false, false);
            		commonAlertDialog.setContent(result.getString("errmsg"));
            		commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (commonAlertDialog.isOk()) {
								// Confirming the alert closes the whole meeting activity through
								// its static instance. Dismissing without confirming keeps the
								// screen open.
								RealMeeting3to3Activity.getInstance().finish();
							}
						}
					});
            		commonAlertDialog.show();
           		}
            } catch (Exception e) {
            	// Any parse or view failure is only logged, leaving the screen in whatever partial
            	// state it reached.
            	e.printStackTrace();
            }
        }
    };

	Handler photoCheckHandler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			try {
				JSONObject result = (JSONObject) message.obj;
				// A successful check with a message asks the user to confirm before reloading. A
				// successful check with no errmsg does nothing.
				if (result.getBoolean("result")) {
					if (!result.isNull("errmsg") && result.getString("errmsg").length() > 0) {
						CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), false, false);
						commonAlertDialog.setContent(result.getString("errmsg"));
						commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if(commonAlertDialog.isOk()){
									refresh();
									// The lists are cleared before reloading because
									// joinResultHandler clears them only when the new reply
									// carries a non-empty list.
									manList.clear();
									womanList.clear();
									requestRoomList();
								}
							}
						});
						commonAlertDialog.show();
					}
				} else {
					if (!result.isNull("mem_isphoto")) {
						// "N" means no profile photo. The dialog is built with true as its second
						// argument, and confirming it opens profile registration with that "N"
						// value.
						if(result.getString("mem_isphoto").equals("N")){		// 프로필 미등록 회원
							final String memIsPhoto = result.getString("mem_isphoto");
							if (!result.isNull("errmsg") && result.getString("errmsg").length() > 0) {
								final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), true, false);
								commonAlertDialog.setContent(result.getString("errmsg"));
								commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//프로필 등록버튼 클릭시
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(commonAlertDialog.isOk()){
											ScreenNavigator statsManager = requestEventStatsManager;
											nextActionPageController.goMyProfile(memIsPhoto);		// 프로필 사진등록페이지
										}
									}
								});
								commonAlertDialog.show();
							}
						} else if(result.getString("mem_isphoto").equals("W")){	// 미승인회원
							errorDialog(message);
						}
					}else {
						errorDialog(message);
					}
				}
			} catch (Exception e) {
				// The message string is read and discarded, so exceptions here leave no trace at
				// all.
				e.getMessage();
			}
		}
	};

	private Handler confirmHandler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			try {
				JSONObject result = (JSONObject) message.obj;

				// A need_fam reply always shows the membership purchase dialog and ignores
				// "result", so no choice confirmation or photo reset happens.
				if(!result.isNull("need_fam") && result.getBoolean("need_fam")){
					MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
				}else {
					if (result.getBoolean("result")) {
						CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), false, false);
						// The dismiss listener does not check isOk, so any way of closing this
						// alert runs the reset and reload.
						commonAlertDialog.setContent(getResources().getString(R.string.dialog_msg_42));
						commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// 선택한 인덱스 외의 사진을 기본 이미지로 되돌림
								if(choiceIdx == 0) {
									// Each position has its own placeholder, noimg_01 to 03 for
									// men and noimg_04 to 06 for women. For example, choiceIdx 0
									// in the women row puts 05 and 06 on slots 1 and 2.
									if (altMode) {
										// Glide.clear sits inside a try that catches Throwable, so
										// a failed clear cannot stop the bitmap and background
										// reset that follows.
										try {
											Glide.clear(womanPhotos[1]);
											Glide.clear(womanPhotos[2]);
										} catch (Throwable ignored){}
										// Setting the bitmap to null removes any loaded photo, so
										// the placeholder background set next is what shows.
										womanPhotos[1].setImageBitmap(null);
										womanPhotos[2].setImageBitmap(null);

										womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
										womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
									}else{
										try {
											Glide.clear(manPhotos[1]);
											Glide.clear(manPhotos[2]);
										} catch (Throwable ignored){}
										manPhotos[1].setImageBitmap(null);
										manPhotos[2].setImageBitmap(null);

										manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);   	//남2
										manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);   	//남3
									}
								}else if(choiceIdx == 1) {
									if (altMode) {
										try {
											Glide.clear(womanPhotos[0]);
											Glide.clear(womanPhotos[2]);
										} catch (Throwable ignored){}
										womanPhotos[0].setImageBitmap(null);
										womanPhotos[2].setImageBitmap(null);

										womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
										womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
									}else{
										try {
											Glide.clear(manPhotos[0]);
											Glide.clear(manPhotos[2]);
										} catch (Throwable ignored){}
										manPhotos[0].setImageBitmap(null);
										manPhotos[2].setImageBitmap(null);

										manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);		//남1
										manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);   	//남3
									}
								}else if(choiceIdx == 2){
									if (altMode) {
										try {
											Glide.clear(womanPhotos[0]);
											Glide.clear(womanPhotos[1]);
										} catch (Throwable ignored){}
										womanPhotos[0].setImageBitmap(null);
										womanPhotos[1].setImageBitmap(null);

										womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
										womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
									}else{
										try {
											Glide.clear(manPhotos[0]);
											Glide.clear(manPhotos[1]);
										} catch (Throwable ignored){}
										manPhotos[0].setImageBitmap(null);
										manPhotos[1].setImageBitmap(null);

										manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);		//남1
										manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);   	//남2
									}
								}

								// After the unchosen photos are reset, layouts are disabled and
								// the lists cleared, so the room reload rebuilds from the server's
								// view of the sent choice.
								disableLayouts();

								manList.clear();
								womanList.clear();

								requestRoomList();
							}
						});
						commonAlertDialog.show();

						// This preference is written as soon as the alert is shown, before the
						// user dismisses it.
						PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", 1);
					} else {
						// A false result with no need_fam goes to errorDialog with the original
						// Message.
						errorDialog(message);
					}
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

}
