/*
 * Runs a real-time meeting screen with three man seats and three woman seats, where the user picks
 * one member on the side that altMode selects. Each seat listener follows the same chain: check
 * the side gate and the stored choice index, show a MeetingProfileDialog for that seat's list
 * entry, then show a confirmation dialog, and finally either open the membership purchase dialog
 * or call sendChoiceRequest with the seat index and member number. countdownSeconds is shared by
 * every dialog callback, so reaching zero cancels any pending step. The lifecycle callbacks stop
 * the timers and dialogs on pause or stop, and onResume reloads the room lists.
 */
package m4u.mobile.user.main.specialmeeting.realtime;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.util.ArrayList;
import java.util.Timer;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.controller.net.ScreenNavigator;
import m4u.mobile.user.data.RealTimeManData;
import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.MeetingProfileDialog;
import m4u.mobile.user.module.CountdownTimer;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;

/*
 * Real-time meeting screen: seat click handling for the man and woman slots,
 * the auto-join request and the lifecycle callbacks.
 */
public final class RealTimeMeetingFragment extends BaseFragment {
	
	/**
	 * Seat i on either side is paired with entry i of manList or womanList, and i is the index
	 * later passed to sendChoiceRequest.
	 */
	private RelativeLayout[] manSlots;
	private RelativeLayout[] womanSlots;
	
	private Button leftButton;
	private Button rightButton;

	private TextView meetMsgText, dateText, titleText;

	/**
	 * When true, a confirmed pick opens the membership purchase dialog and no choice request is
	 * sent.
	 */
	boolean needFamily;
		
	private View rootView;
	private View currentContainer;

	private LinearLayout contentLayout;
	private TextView emptyMessageView;

	TextView countdownView;
	/**
	 * At 0, every profile and confirmation dismissal returns early, so a pick can't be completed
	 * once the count has run out.
	 */
	int countdownSeconds;
	
	/**
	 * onResume empties both lists right before requestRoomList; seat listeners index into them
	 * with fixed positions 0 to 2.
	 */
	ArrayList<RealTimeManData> manList = new ArrayList<RealTimeManData>();
	ArrayList<RealTimeWoManData> womanList = new ArrayList<RealTimeWoManData>();
	
	private int selectedIndex = -1;
	
	private String noticeText;
	
	private TextView hintText;
	private View bottomView;
	
	/**
	 * Picks which side's seats respond to taps: woman seats act only when this is true, and man
	 * seats act only when it is false.
	 */
	boolean altMode;
	
	final Handler handler = new Handler();
	
	Timer refreshTimer = new Timer(); 
	
	/**
	 * May be null; onPause and onStop only call stop() after checking for null.
	 */
	private CountdownTimer meetingModule = null;
	
	/**
	 * Starts the screen in its empty state, with the content hidden and the empty message shown,
	 * then wires the two header buttons.
	 */
	private void initViews() {
		contentLayout.setVisibility(View.GONE);
		emptyMessageView.setVisibility(View.VISIBLE);

		hintText.setVisibility(View.GONE);
		dateText.setVisibility(View.GONE);
		
		// A null or zero-length notice falls back to the default empty message. A non-empty notice
		// leaves the message view's text as it was.
		if ((noticeText == null) || ((noticeText != null) && (noticeText.length() == 0))) {			
			emptyMessageView.setText(getResources().getString(R.string.common_text_19));
			hintText.setVisibility(View.GONE);
		}
		
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		
		// getActivity() is null once the fragment is detached, so the back press is skipped in
		// that case.
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
		});		
	}
	
	/**
	 * Sends the auto-join agreement for the current member with the member number and device id.
	 * Nothing is sent when no member number is set.
	 */
	private void requestAutoJoin() {
		final FragmentActivity act = getActivity();
		// The null test must come first, because comparing a boxed number with -1 unboxes it and
		// would throw on null.
		if (user_no != null && user_no != -1) {
        	ApiRequest req = new ApiRequest(act);
        	req.loading = true;
        	req.addArg("mem_no", String.valueOf(user_no));
            req.addArg("device_id", DeviceInfo.getDeviceId(act));
            req.request("realtime.auto.join.agree");
		}
	}
	
	/**
	 * Installs tap handlers on the three woman seats. Only a choice of -1 installs them; any other
	 * value leaves the seats as they are.
	 */
	private void setWomanClickListeners(final int choice) {
		
		if (choice == -1) {
				womanSlots[0].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					
						// Woman seats are inert unless altMode is on; the man seats use the
						// opposite test.
						if (!altMode) {
							return;
						}
						
						// A stored index other than -1 means a pick was already made, so further
						// taps do nothing.
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						// womanList is read at tap time, so the list needs an entry at this seat's
						// position when the seat is tapped. The false flag here differs from the
						// man side, which passes true.
						final MeetingProfileDialog pd = new MeetingProfileDialog(
									getActivity(),
									ServerApi.toImageUrl(getActivity(), womanList.get(0).getMphoto()),
									Integer.valueOf(womanList.get(0).getMem_no()), false,
									requestManager
								);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								
								// Closing the profile dialog after the countdown has reached zero
								// does nothing, even if the user pressed OK.
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									ScreenNavigator navigator = requestEventStatsManager;
									
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											// The countdown is checked again here because time can
											// run out while the confirmation dialog is open.
											if (countdownSeconds == 0) {
												return;
											}
											if (cd.isOk()) {
												
												// Example: with altMode on and stored index -1,
												// tapping seat 0 then OK twice leads here.
												// needFamily true opens the purchase dialog; false
												// sends choice 0 with womanList entry 0's member
												// number.
												if (needFamily) {
												
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {																						
													ScreenNavigator navigator = requestEventStatsManager;
													sendChoiceRequest(0, womanList.get(0).getMem_no());
												}
											}
	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
					}
				});
				
				// Same chain as seat 0, but for womanList entry 1 and choice index 1.
				womanSlots[1].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					
						if (!altMode) {
							return;
						}
						
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						final MeetingProfileDialog pd = new MeetingProfileDialog(
									getActivity(),
									ServerApi.toImageUrl(getActivity(), womanList.get(1).getMphoto()),
									Integer.valueOf(womanList.get(1).getMem_no()), false,
									requestManager
								);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									ScreenNavigator navigator = requestEventStatsManager;
									
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											if (countdownSeconds == 0) {
												return;
											}
											
											if (cd.isOk()) {
												if (needFamily) {												
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {													
													ScreenNavigator navigator = requestEventStatsManager;
													sendChoiceRequest(1, womanList.get(1).getMem_no());
												}
											}
	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
					}
				});
				
				// Same chain for womanList entry 2 and choice index 2.
				womanSlots[2].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
	
						if (!altMode) {
							return;
						}						
						
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						final MeetingProfileDialog pd = new MeetingProfileDialog(
								getActivity(),
								ServerApi.toImageUrl(getActivity(), womanList.get(2).getMphoto()),
								Integer.valueOf(womanList.get(2).getMem_no()), false,
								requestManager
							);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									ScreenNavigator navigator = requestEventStatsManager;
									
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											if (countdownSeconds == 0) {
												return;
											}
											
											if (cd.isOk()) {
												if (needFamily) {													
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {													
													ScreenNavigator navigator = requestEventStatsManager;
													sendChoiceRequest(2, womanList.get(2).getMem_no());
												}
											}
	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
					}
				});			
		}

	}

	/**
	 * Installs tap handlers on the three man seats, following the same dialog chain as the woman
	 * seats but gated on altMode being off.
	 */
	private void setManClickListeners(final int choice) {
		try {
			// All three entries are fetched before any listener is set. If manList holds fewer
			// than three, get throws, the catch below handles it, and no man seat gets a listener.
			final RealTimeManData mfd1 = manList.get(0);
			final RealTimeManData mfd2 = manList.get(1);
			final RealTimeManData mfd3 = manList.get(2);
			
			if (choice == -1) {
			
				manSlots[0].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {					
					
						// Man seats respond only when altMode is off.
						if (altMode) {
							return;
						}
						
						// Uses the entry captured when the listeners were installed. Later changes
						// to manList are not seen by this seat until the listeners are set again.
						final RealTimeManData mem_no = mfd1;
						
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						// The true flag marks a man profile; the woman seats pass false.
						final MeetingProfileDialog pd = new MeetingProfileDialog(
									getActivity(),
									ServerApi.toImageUrl(getActivity(), mem_no.getMphoto()),
									Integer.valueOf(mem_no.getMem_no()), true,
									requestManager
								);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									ScreenNavigator navigator = requestEventStatsManager;
									
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											if (countdownSeconds == 0) {
												return;
											}
											
											if (cd.isOk()) {
												if (needFamily) {
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {													
													ScreenNavigator navigator = requestEventStatsManager;
													// Sends seat index 0 together with the captured
													// entry's member number.
													sendChoiceRequest(0, mem_no.getMem_no());
												}
											}
	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
	
					}
				});
				
				// Same chain as seat 0, using the second captured entry and index 1.
				manSlots[1].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
	
						if (altMode) {
							return;
						}
						
						final RealTimeManData mem_no = mfd2;
	
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						final MeetingProfileDialog pd = new MeetingProfileDialog(
									getActivity(),
									ServerApi.toImageUrl(getActivity(), mem_no.getMphoto()),
									Integer.valueOf(mem_no.getMem_no()), true,
									requestManager
								);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									ScreenNavigator navigator = requestEventStatsManager;
									
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											if (countdownSeconds == 0) {
												return;
											}
											
											if (cd.isOk()) {
												if (needFamily) {
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {													
													ScreenNavigator navigator = requestEventStatsManager;
													sendChoiceRequest(1, mem_no.getMem_no());
												}
											}
	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
	
					}
				});
				
				// Same chain using the third captured entry and index 2.
				manSlots[2].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
	
						if (altMode) {
							return;
						}
						
						final RealTimeManData mem_no = mfd3;
						
						int selected = PrefUtil.getInt(getActivity(), "REALMEETING_CHOICE_IDX");
	
						if (selected != -1) {
							return;
						}
						
						final MeetingProfileDialog pd = new MeetingProfileDialog(
									getActivity(),
									ServerApi.toImageUrl(getActivity(), mem_no.getMphoto()),
									Integer.valueOf(mem_no.getMem_no()), true,
									requestManager
								);
	
						pd.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
																
								if (countdownSeconds == 0) {
									return;
								}
								
								if (pd.isOk()) {
	
									ScreenNavigator navigator = requestEventStatsManager;
									
									final CommonAlertDialog cd = new CommonAlertDialog(getActivity(), true, false);
									cd.setContent(getResources().getString(R.string.dialog_msg_39));
									cd.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											
											if (countdownSeconds == 0) {
												return;
											}
											
											if (cd.isOk()) {
												if (needFamily) {
													MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null, -1);
												}
												else {													
													ScreenNavigator navigator = requestEventStatsManager;
													sendChoiceRequest(2, mem_no.getMem_no());
												}
											}	
										}
									});
									cd.show();
								}
							}
						});
						pd.show();
					}
				});			
			}

		}
		catch (Throwable ignore) {
			// The failure is only printed, so the screen stays up with whatever listeners the
			// seats already had.
			ignore.printStackTrace();
		}
		
	}
	
	/**
	 * Stops the meeting timer and the choice countdown and closes open dialogs, so no callback
	 * acts while the fragment is not visible.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		if (meetingModule != null) {
			meetingModule.stop();
		}
		
		stopChoiceCountdown();
		
		dismissDialogs();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();		
	}
	
	/**
	 * Repeats the onPause teardown. Either callback alone leaves the timers stopped and the
	 * dialogs dismissed.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		if (meetingModule != null) {
			meetingModule.stop();
		}
		
		stopChoiceCountdown();
		
		dismissDialogs();
	}
	
	/**
	 * The countdown is stopped before refreshing, then both lists are emptied so requestRoomList
	 * starts from empty lists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		stopChoiceCountdown();
		
		refresh();
		
		manList.clear();
		womanList.clear();
		
		requestRoomList();
	}
}
