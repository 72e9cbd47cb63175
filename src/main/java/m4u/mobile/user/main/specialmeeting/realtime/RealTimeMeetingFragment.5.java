/*
 * Shows one round of a three-men, three-women real-time meeting and marks which member of the
 * other group the current user has chosen. refreshState starts a per-second countdown from
 * countdownText, shows noticeText, and calls parseMemberIds to fill the member-number and choice
 * fields. It then maps each choice to a slot index 0..2, records in a preference whether the user
 * has already chosen, and enables or disables the selection slots. For the user's own slot,
 * showChoicePhoto shows the arrow toward the chosen slot, resets the other two photos to
 * placeholders and loads the chosen member's photo; altMode selects which set of views, arrows and
 * list is used.
 */
package m4u.mobile.user.main.specialmeeting.realtime;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.RealTimeManData;
import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

public final class RealTimeMeetingFragment extends BaseFragment {

	private LinearLayout contentLayout;
	/**
	 * Three tappable slots per group; refreshState enables the woman slots in altMode and the man
	 * slots otherwise, and only while the user has not yet chosen.
	 */
	private RelativeLayout[] manSlots;
	private RelativeLayout[] womanSlots;
	private TextView titleView;
	private TextView hintText;
	private TextView dateText;
	private Button leftButton;
	private Button rightButton;
	private TextView emptyMessageView;
	/**
	 * Hidden by showChoicePhoto at the user's position once a choice is shown, outside altMode;
	 * manStatusTexts plays the same role in altMode.
	 */
	private TextView[] womanLabels;
	TextView countdownView;
	ImageView[] womanPhotos;
	private TextView[] manStatusTexts;
	private ScrollView scrollView;
	/**
	 * Arrow rows indexed by target slot 0..2. Outside altMode, positions 0, 1 and 2 use
	 * firstWomanArrows, girlArrows2 and girlArrows3; in altMode they use firstManArrows,
	 * groupBSlotsB and groupBSlotsC. In each row only the chosen arrow is made visible.
	 */
	private ImageView[] firstWomanArrows = null;
	private ImageView[] girlArrows2 = null;
	private ImageView[] girlArrows3 = null;
	private ImageView[] firstManArrows = null;
	private ImageView[] groupBSlotsB = null;
	private ImageView[] groupBSlotsC = null;
	/**
	 * Photo sources read by showChoicePhoto at the chosen slot index, so each list needs at least
	 * choice + 1 entries.
	 */
	ArrayList<RealTimeManData> manList = new ArrayList<>();
	ArrayList<RealTimeWoManData> womanList = new ArrayList<>();
	private ImageView[] manPhotos;
	/**
	 * Remaining time as decimal text in seconds; refreshState passes it to Integer.valueOf, which
	 * throws NumberFormatException on anything that is not an integer.
	 */
	private String countdownText;
	private String noticeText;
	/**
	 * Decremented once per tick inside the runnable posted to handler, so it is only changed on
	 * the handler's thread.
	 */
	int countdownSeconds;
	boolean altMode;
	TimerTask countdownTask;
	// member numbers of the three men and the woman each one chose
	private int manNo1 = -1;
	private int manNo2 = -1;
	private int manNo3 = -1;
	private int manChoice1 = -1;
	private int manChoice2 = -1;
	private int manChoice3 = -1;
	// the man each woman chose and the member numbers of the three women
	private int womanChoice1 = -1;
	private int womanChoice2 = -1;
	private int womanChoice3 = -1;
	private int womanNo1 = -1;
	private int womanNo2 = -1;
	private int womanNo3 = -1;
	/**
	 * Replaced on every refreshState that has a positive countdown; the previous timer and task
	 * are cancelled first.
	 */
	Timer countdownTimer = new Timer();
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, which is
	 * where the countdown runnables run.
	 */
	final Handler handler = new Handler();
	Timer refreshTimer = new Timer();

	/**
	 * Redraws the whole round from the current fields and can be called repeatedly. Each call
	 * restarts the countdown and rewrites the REALMEETING_CHOICE_IDX preference before any branch
	 * reads it back.
	 */
	private void refreshState() {
		this.contentLayout.setVisibility(View.VISIBLE);
		this.rightButton.setVisibility(View.GONE);
		this.leftButton.setVisibility(View.GONE);
		this.hintText.setVisibility(View.GONE);
		this.dateText.setVisibility(View.GONE);

		// The countdown is only restarted for a positive value, so empty or zero text leaves any
		// running countdown untouched.
		if (countdownText != null && countdownText.length() > 0 && Integer.valueOf(countdownText) > 0) {
			countdownSeconds = Integer.valueOf(countdownText);
			// Cancelling the old timer and task first keeps repeated refreshes from running two
			// tickers that would each decrement countdownSeconds.
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			if (countdownTask != null) {
				countdownTask.cancel();
				countdownTask = null;
			}
			if (countdownSeconds != 0) {
				countdownTimer = new Timer();
				countdownView.setText("" + CommonUtils.formatMinutesSeconds(countdownSeconds));
				countdownTask = new TimerTask() {
					@Override
					public void run() {
						// update the remaining time on the UI thread
						handler.post(new Runnable() {
							public void run() {
								countdownSeconds--;
								countdownView.setText("" + CommonUtils.formatMinutesSeconds(countdownSeconds));
							}
						});
					}
				};
				// Delay 0 with a 1000 ms period posts the first decrement at once. For
				// countdownText "90", 90 is shown and replaced by 89 almost immediately, then 88 a
				// second later.
				countdownTimer.schedule(countdownTask, 0, 1000);
			}
		}

		// With a notice present, the date line and the message view are shown, and the hint stays
		// hidden.
		if (noticeText != null && noticeText.length() > 0) {
			this.dateText.setVisibility(View.VISIBLE);
			this.dateText.setText(noticeText + " " + getResources().getString(R.string.common_text_24));
			this.emptyMessageView.setVisibility(View.VISIBLE);
			this.emptyMessageView.setText(getResources().getString(R.string.common_text_23));
			this.hintText.setVisibility(View.GONE);
		}
		// Must run before the comparisons below, which read the manNo, manChoice, womanNo and
		// womanChoice fields.
		parseMemberIds();
		// Turns man 1's choice into the slot index of the woman he picked, or -1 if it matches
		// none. For example, manChoice1 equal to womanNo2 gives 1.
		int resultIdx;
		if (manChoice1 == womanNo1) {
			resultIdx = 0;
		} else if (manChoice1 == womanNo2) {
			resultIdx = 1;
		} else if (manChoice1 == womanNo3) {
			resultIdx = 2;
		} else {
			resultIdx = -1;
		}
		int resultIdx2;
		if (manChoice2 == womanNo1) {
			resultIdx2 = 0;
		} else if (manChoice2 == womanNo2) {
			resultIdx2 = 1;
		} else if (manChoice2 == womanNo3) {
			resultIdx2 = 2;
		} else {
			resultIdx2 = -1;
		}
		int resultIdx3;
		if (manChoice3 == womanNo1) {
			resultIdx3 = 0;
		} else if (manChoice3 == womanNo2) {
			resultIdx3 = 1;
		} else if (manChoice3 == womanNo3) {
			resultIdx3 = 2;
		} else {
			resultIdx3 = -1;
		}
		// Same mapping the other way: the slot index of the man each woman picked, or -1.
		int resultIdx4;
		if (womanChoice1 == manNo1) {
			resultIdx4 = 0;
		} else if (womanChoice1 == manNo2) {
			resultIdx4 = 1;
		} else if (womanChoice1 == manNo3) {
			resultIdx4 = 2;
		} else {
			resultIdx4 = -1;
		}
		int resultIdx5;
		if (womanChoice2 == manNo1) {
			resultIdx5 = 0;
		} else if (womanChoice2 == manNo2) {
			resultIdx5 = 1;
		} else if (womanChoice2 == manNo3) {
			resultIdx5 = 2;
		} else {
			resultIdx5 = -1;
		}
		int resultIdx6;
		if (womanChoice3 == manNo1) {
			resultIdx6 = 0;
		} else if (womanChoice3 == manNo2) {
			resultIdx6 = 1;
		} else if (womanChoice3 == manNo3) {
			resultIdx6 = 2;
		} else {
			resultIdx6 = -1;
		}

		// the current user has already made a choice
		if ((user_no == manNo1 && manChoice1 == womanNo1) || (user_no == manNo1 && manChoice1 == womanNo2) || (user_no == manNo1 && manChoice1 == womanNo3)
				|| (user_no == manNo2 && manChoice2 == womanNo1) || (user_no == manNo2 && manChoice2 == womanNo2)
				|| (user_no == manNo2 && manChoice2 == womanNo3) || (user_no == manNo3 && manChoice3 == womanNo1)
				|| (user_no == manNo3 && manChoice3 == womanNo2) || (user_no == manNo3 && manChoice3 == womanNo3)
				|| (user_no == womanNo1 && womanChoice1 == manNo1) || (user_no == womanNo1 && womanChoice1 == manNo2)
				|| (user_no == womanNo1 && womanChoice1 == manNo3) || (user_no == womanNo2 && womanChoice2 == manNo1)
				|| (user_no == womanNo2 && womanChoice2 == manNo2) || (user_no == womanNo2 && womanChoice2 == manNo3)
				|| (user_no == womanNo3 && womanChoice3 == manNo1) || (user_no == womanNo3 && womanChoice3 == manNo2)
				|| (user_no == womanNo3 && womanChoice3 == manNo3)) {
			// Stores 1 when the user's own choice matches a member of the other group; every later
			// block reads this flag to decide whether to attach click listeners.
			PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", 1);
			disableLayouts();
		} else {
			PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", -1);
			// Without a recorded choice, the user's selection row is made clickable again.
			if (altMode) {
				this.womanSlots[0].setEnabled(true);
				this.womanSlots[1].setEnabled(true);
				this.womanSlots[2].setEnabled(true);
			} else {
				this.manSlots[0].setEnabled(true);
				this.manSlots[1].setEnabled(true);
				this.manSlots[2].setEnabled(true);
			}
		}
		// Each of the six blocks acts only when that slot's member is the current user; at most
		// one block does work unless member numbers repeat.
		if (manNo1 != -1) {
			if (manNo1 == user_no) {
				if (resultIdx == 0) {
					showChoicePhoto(0, manNo1, resultIdx, womanPhotos[0]);

				} else if (resultIdx == 1) {
					showChoicePhoto(0, manNo1, resultIdx, womanPhotos[1]);

				} else if (resultIdx == 2) {
					showChoicePhoto(0, manNo1, resultIdx, womanPhotos[2]);

				} else {
					// No valid choice for man 1, so his whole arrow row is hidden.
					for (int i = 0; i < firstManArrows.length; i++) {
						firstManArrows[i].setVisibility(View.INVISIBLE);
					}
				}
				// Reads back the flag written above. Listeners are attached only when it is -1,
				// and are given the user's current index, which may be -1.
				if (PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setWomanClickListeners(resultIdx);
				}
			}
		}
		// 남성2
		if (manNo2 != -1) {
			if (manNo2 == user_no) {
				// Unlike the man 1 block, listeners are attached here before the photo is shown.
				if (PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setWomanClickListeners(resultIdx2);
				}
				if (resultIdx2 == 0) {
					showChoicePhoto(1, manNo2, resultIdx2, womanPhotos[0]);
				} else if (resultIdx2 == 1) {
					showChoicePhoto(1, manNo2, resultIdx2, womanPhotos[1]);

				} else if (resultIdx2 == 2) {
					showChoicePhoto(1, manNo2, resultIdx2, womanPhotos[2]);

				} else {
					for (int i = 0; i < groupBSlotsB.length; i++) {
						groupBSlotsB[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// 남성3
		if (manNo3 != -1) {
			if (manNo3 == user_no) {
				if (PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setWomanClickListeners(resultIdx3);
				}
				if (resultIdx3 == 0) {
					showChoicePhoto(2, manNo3, resultIdx3, womanPhotos[0]);

				} else if (resultIdx3 == 1) {
					showChoicePhoto(2, manNo3, resultIdx3, womanPhotos[1]);

				} else if (resultIdx3 == 2) {
					showChoicePhoto(2, manNo3, resultIdx3, womanPhotos[2]);

				} else {
					for (int i = 0; i < groupBSlotsC.length; i++) {
						groupBSlotsC[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// 여성1
		if (womanNo1 != -1) {
			if (womanNo1 == user_no) {
				if (PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setManClickListeners(resultIdx4);
				}
				if (resultIdx4 == 0) {
					showChoicePhoto(0, womanNo1, resultIdx4, manPhotos[0]);

				} else if (resultIdx4 == 1) {
					showChoicePhoto(0, womanNo1, resultIdx4, manPhotos[1]);

				} else if (resultIdx4 == 2) {
					showChoicePhoto(0, womanNo1, resultIdx4, manPhotos[2]);

				} else {
					for (int i = 0; i < firstWomanArrows.length; i++) {
						firstWomanArrows[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// 여성2
		if (womanNo2 != -1) {
			if (womanNo2 == user_no) {
				if (PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setManClickListeners(resultIdx5);
				}
				if (resultIdx5 == 0) {
					showChoicePhoto(1, womanNo2, resultIdx5, manPhotos[0]);

				} else if (resultIdx5 == 1) {
					showChoicePhoto(1, womanNo2, resultIdx5, manPhotos[1]);

				} else if (resultIdx5 == 2) {
					showChoicePhoto(1, womanNo2, resultIdx5, manPhotos[2]);

				} else {
					for (int i = 0; i < girlArrows2.length; i++) {
						girlArrows2[i].setVisibility(View.INVISIBLE);
					}
				}

			}
		}
		// 여성3
		if (womanNo3 != -1) {
			if (womanNo3 == user_no) {
				if (PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
					setManClickListeners(resultIdx6);
				}
				if (resultIdx6 == 0) {
					showChoicePhoto(2, womanNo3, resultIdx6, manPhotos[0]);

				} else if (resultIdx6 == 1) {
					showChoicePhoto(2, womanNo3, resultIdx6, manPhotos[1]);

				} else if (resultIdx6 == 2) {
					showChoicePhoto(2, womanNo3, resultIdx6, manPhotos[2]);

				} else {
					for (int i = 0; i < girlArrows3.length; i++) {
						girlArrows3[i].setVisibility(View.INVISIBLE);
					}
				}

			}
		}
	}

	// Shows the arrow and the photo of the member chosen by the member at the given position.
	private void showChoicePhoto(int position, int memberNo, int choice, ImageView view) {
		if (altMode) {
			// Default placeholder, used when choice is 0.
			int placeholder = R.drawable.meeting_noimg_04;
			if (position == 0 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					// The status text at this position is hidden so that the arrow replaces it.
					manStatusTexts[0].setVisibility(View.INVISIBLE);
					// Indexes the arrow row by choice, so choice must be 0..2 here.
					firstManArrows[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						firstManArrows[choice].setBackgroundResource(R.drawable.arrow_man_01);
						// The two slots that were not chosen get their fixed placeholders back
						// (04, 05 and 06 for slots 0, 1 and 2), clearing any photo loaded by an
						// earlier choice.
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 1) {
						firstManArrows[choice].setBackgroundResource(R.drawable.arrow_man_02);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 2) {
						firstManArrows[choice].setBackgroundResource(R.drawable.arrow_man_04);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
					}
					// The placeholder follows the chosen slot: 1 gives meeting_noimg_05 and 2
					// gives meeting_noimg_06; 0 keeps meeting_noimg_04.
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_05;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_06;
							break;
						default:
							break;
					}
					// Loads the chosen woman's photo into the caller's view, with the slot
					// placeholder as fallback, and returns so the hiding loop below is skipped.
					loadImage(ServerApi.getPhotoUrl(getActivity(), womanList.get(choice).getMphoto()), placeholder, view);
					return;
				}
				// Reached only when choice is -1: the whole arrow row for this position is hidden.
				for (int i = 0; i < firstManArrows.length; i++) {
					firstManArrows[i].setVisibility(View.INVISIBLE);
				}
				return;
			}
			// Position 1 repeats the pattern with groupBSlotsB and different arrow drawables. For
			// example, choice 2 shows arrow_man_02, resets photos 0 and 1, and loads
			// womanList.get(2) over meeting_noimg_06.
			if (position == 1 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					manStatusTexts[1].setVisibility(View.INVISIBLE);
					groupBSlotsB[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						groupBSlotsB[choice].setBackgroundResource(R.drawable.arrow_man_03);
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 1) {
						groupBSlotsB[choice].setBackgroundResource(R.drawable.arrow_man_01);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 2) {
						groupBSlotsB[choice].setBackgroundResource(R.drawable.arrow_man_02);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
					}
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_05;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_06;
							break;
						default:
							break;
					}
					loadImage(ServerApi.getPhotoUrl(getActivity(), womanList.get(choice).getMphoto()), placeholder, view);
					return;
				}
				for (int i = 0; i < groupBSlotsB.length; i++) {
					groupBSlotsB[i].setVisibility(View.INVISIBLE);
				}
				return;
			}
			// Position 2 uses groupBSlotsC, with arrow_man_05, 03 and 01 for choices 0, 1 and 2.
			if (position == 2 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					manStatusTexts[2].setVisibility(View.INVISIBLE);
					groupBSlotsC[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						groupBSlotsC[choice].setBackgroundResource(R.drawable.arrow_man_05);
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 1) {
						groupBSlotsC[choice].setBackgroundResource(R.drawable.arrow_man_03);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
					} else if (choice == 2) {
						groupBSlotsC[choice].setBackgroundResource(R.drawable.arrow_man_01);
						womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
						womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
					}
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_05;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_06;
							break;
						default:
							break;
					}
					loadImage(ServerApi.getPhotoUrl(getActivity(), womanList.get(choice).getMphoto()), placeholder, view);
					return;
				}
				for (int i = 0; i < groupBSlotsC.length; i++) {
					groupBSlotsC[i].setVisibility(View.INVISIBLE);
				}
				return;
			}
		} else {
			// Mirror branch outside altMode: the woman labels, the girl arrow rows, manPhotos with
			// placeholders 01 to 03, and photos taken from manList.
			int placeholder = R.drawable.meeting_noimg_01;
			if (position == 0 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					this.womanLabels[0].setVisibility(View.INVISIBLE);
					firstWomanArrows[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						firstWomanArrows[choice].setBackgroundResource(R.drawable.arrow_gril_01);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 1) {
						firstWomanArrows[choice].setBackgroundResource(R.drawable.arrow_gril_02);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 2) {
						firstWomanArrows[choice].setBackgroundResource(R.drawable.arrow_gril_04);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
					}
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_02;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_03;
							break;
						default:
							break;
					}
					// The chosen man's entry supplies the photo; manList must hold at least choice
					// + 1 entries.
					RealTimeManData data = manList.get(choice);
					loadImage(ServerApi.getPhotoUrl(getActivity(), data.getMphoto()), placeholder, view);
					return;
				}
				for (int i = 0; i < firstWomanArrows.length; i++) {
					firstWomanArrows[i].setVisibility(View.INVISIBLE);
				}
				return;
			}
			if (position == 1 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					this.womanLabels[1].setVisibility(View.INVISIBLE);
					// Shows the arrow for the chosen man in position 1's row; choice must be 0..2.
					girlArrows2[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						girlArrows2[choice].setBackgroundResource(R.drawable.arrow_gril_03);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 1) {
						girlArrows2[choice].setBackgroundResource(R.drawable.arrow_gril_01);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 2) {
						girlArrows2[choice].setBackgroundResource(R.drawable.arrow_gril_02);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
					}
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_02;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_03;
							break;
						default:
							break;
					}
					RealTimeManData data = manList.get(choice);
					loadImage(ServerApi.getPhotoUrl(getActivity(), data.getMphoto()), placeholder, view);
					return;
				}
				for (int i = 0; i < girlArrows2.length; i++) {
					girlArrows2[i].setVisibility(View.INVISIBLE);
				}
				return;
			}
			// The last position needs no return after its hiding loop because nothing follows it
			// in the method.
			if (position == 2 && memberNo != -1 && memberNo == user_no) {
				if (choice != -1) {
					this.womanLabels[2].setVisibility(View.INVISIBLE);
					girlArrows3[choice].setVisibility(View.VISIBLE);
					this.womanLabels[2].setVisibility(View.INVISIBLE);
					girlArrows3[choice].setVisibility(View.VISIBLE);
					if (choice == 0) {
						girlArrows3[choice].setBackgroundResource(R.drawable.arrow_gril_05);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 1) {
						girlArrows3[choice].setBackgroundResource(R.drawable.arrow_gril_03);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
					} else if (choice == 2) {
						girlArrows3[choice].setBackgroundResource(R.drawable.arrow_gril_01);
						manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
						manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
					}
					switch (choice) {
						case 1:
							placeholder = R.drawable.meeting_noimg_02;
							break;
						case 2:
							placeholder = R.drawable.meeting_noimg_03;
							break;
						default:
							break;
					}
					RealTimeManData data = manList.get(choice);
					loadImage(ServerApi.getPhotoUrl(getActivity(), data.getMphoto()), placeholder, view);
					return;
				}
				// No choice for position 2 outside altMode, so every arrow in girlArrows3 is
				// hidden.
				for (int i = 0; i < girlArrows3.length; i++) {
					girlArrows3[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}
