/*
 * Runs a screen where two groups of three participants, one kept in man fields and one in woman
 * fields, each pick one person from the other group, and switches it between a waiting state and a
 * result state. The two static methods take the fragment and change its views and fields directly.
 * showWaitingState wires the buttons to startMeeting and exitMeeting. showResultState starts a
 * one-second countdown, turns each stored choice into a row index, and saves under the
 * REALMEETING_CHOICE_IDX preference whether the current user has chosen; only then does it draw
 * the current user's arrow. Countdown ticks run on a Timer thread and reach the views only through
 * the Handler.
 */
package m4u.mobile.user.main.specialmeeting.realtime;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.Timer;
import java.util.TimerTask;

import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.util.CommonUtils;
import m4u.mobile.user.module.PrefUtil;

public final class RealTimeMeetingFragment extends BaseFragment {
    private RelativeLayout[] firstChoiceLayouts;
    private RelativeLayout[] secondChoiceLayouts;
    private Button leftButton;
    private Button rightButton;
    // Chooses which set of choice layouts is re-enabled when no match was made
    boolean useSecondChoiceLayouts;
    private String noticeText;
    private String countdownText;
    /**
     * Remaining seconds, set from countdownText and lowered by one per tick inside a runnable
     * posted to handler, never below zero.
     */
    int countdownSeconds;
    /**
     * Task of the running countdown, cancelled and replaced each time showResultState starts a new
     * countdown so two countdowns never tick at once.
     */
    TimerTask countdownTask;
    private TextView dateText;
    private View rootView;
    TextView countdownView;
    private LinearLayout contentLayout;
    private TextView noticeView;
    private TextView messageView;
    private TextView subMessageView;
    /**
     * Photos of the three rows on each side, indexed 0 to 2 in the same order as the manUserNo and
     * womanUserNo fields.
     */
    private ImageView[] manPhotos;
    ImageView[] womanPhotos;
    /**
     * One arrow array per chooser row; showResultState makes every arrow in the current user's
     * array INVISIBLE when that user's choice matches no row, so the array must be assigned before
     * that happens.
     */
    private ImageView[] manArrows1 = null;
    private ImageView[] manArrows2 = null;
    private ImageView[] manArrows3 = null;
    private ImageView[] womanArrows1 = null;
    private ImageView[] womanArrows2 = null;
    private ImageView[] womanArrows3 = null;
    // User numbers of the participants, -1 while unknown
    private int womanUserNo1 = -1;
    private int womanUserNo2 = -1;
    private int womanUserNo3 = -1;
    // User number chosen by each participant, -1 while nothing is chosen
    private int womanChoice1 = -1;
    private int womanChoice2 = -1;
    private int womanChoice3 = -1;
    private int manChoice1 = -1;
    private int manChoice2 = -1;
    private int manChoice3 = -1;
    private int manUserNo1 = -1;
    private int manUserNo2 = -1;
    private int manUserNo3 = -1;
    /**
     * A cancelled Timer cannot schedule again, which is why showResultState builds a new one after
     * cancelling this one.
     */
    Timer countdownTimer = new Timer();
    /**
     * Created on the thread that builds the fragment, so runnables posted from the countdown task
     * run there and not on the Timer thread.
     */
    final Handler handler = new Handler();
    Timer refreshTimer = new Timer();

    /**
     * Shows the waiting layout: content hidden (GONE), message shown (VISIBLE), both buttons shown
     * and bound, right to startMeeting and left to exitMeeting. It replaces the button listeners
     * on every call, so calling it twice leaves one listener per button.
     */
    static void showWaitingState(final RealTimeMeetingFragment fragment) {
        fragment.contentLayout.setVisibility(8);
        fragment.messageView.setVisibility(0);
        fragment.subMessageView.setVisibility(8);
        fragment.noticeView.setVisibility(8);
        // A null or zero-length notice falls back to the common_text_19 string; a non-empty notice
        // leaves messageView with whatever text it already had.
        if (fragment.noticeText == null || fragment.noticeText != null && fragment.noticeText.length() == 0) {
            fragment.messageView.setText(fragment.getResources().getString(m4u.mobile.user.R.string.common_text_19));
            fragment.subMessageView.setVisibility(8);
        }
        fragment.rightButton.setVisibility(0);
        fragment.leftButton.setVisibility(0);
        fragment.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.startMeeting();
            }
        });
        fragment.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.exitMeeting();
            }
        });
    }

    /**
     * Shows the result layout and rebuilds its state from the fields: it restarts the countdown,
     * shows the notice, maps choices to rows, saves whether the current user has chosen, and draws
     * that user's arrow. Views and the six user-number and six choice fields must be set before
     * the call.
     */
    static void showResultState(final RealTimeMeetingFragment fragment) {
        LinearLayout contentLayout = fragment.contentLayout;
        int i = 0;
        contentLayout.setVisibility(0);
        fragment.rightButton.setVisibility(8);
        fragment.leftButton.setVisibility(8);
        fragment.subMessageView.setVisibility(8);
        fragment.noticeView.setVisibility(8);
        // countdownText must hold a decimal integer; Integer.valueOf throws NumberFormatException
        // on anything else, and zero or a negative value skips the countdown and leaves the old
        // timer running.
        if (fragment.countdownText != null && fragment.countdownText.length() > 0 && Integer.valueOf(fragment.countdownText).intValue() > 0) {
            fragment.countdownSeconds = Integer.valueOf(fragment.countdownText);
            // Both the old timer and the old task are stopped before the new ones are made,
            // because this method can run again while a countdown is still ticking.
            if (fragment.countdownTimer != null) {
                fragment.countdownTimer.cancel();
                fragment.countdownTimer = null;
            }
            if (fragment.countdownTask != null) {
                fragment.countdownTask.cancel();
                fragment.countdownTask = null;
            }
            if (fragment.countdownSeconds != 0) {
                fragment.countdownTimer = new Timer();
                // Shows the full value at once; the task is scheduled with zero delay, so it
                // lowers it almost at once. For "3" the display reads 3, then 2 right away, 1
                // after one second, 0 after two, and stays 0 on every later tick.
                fragment.countdownView.setText("" + CommonUtils.formatTime(fragment.countdownSeconds));
                fragment.countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        fragment.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The guard keeps the value at 0 once reached, because the timer
                                // is never cancelled here and keeps firing each second.
                                if (fragment.countdownSeconds > 0) {
                                    fragment.countdownSeconds--;
                                }
                                fragment.countdownView.setText("" + CommonUtils.formatTime(fragment.countdownSeconds));
                            }
                        });
                    }
                };
                fragment.countdownTimer.schedule(fragment.countdownTask, 0L, 1000L);
            }
        }
        // With a notice, the notice text gets the common_text_24 string appended and the message
        // switches to common_text_23; without one, both views stay as set above.
        if (fragment.noticeText != null && fragment.noticeText.length() > 0) {
            fragment.noticeView.setVisibility(0);
            fragment.noticeView.setText(fragment.noticeText + " " + fragment.getResources().getString(m4u.mobile.user.R.string.common_text_24));
            fragment.messageView.setVisibility(0);
            fragment.messageView.setText(fragment.getResources().getString(m4u.mobile.user.R.string.common_text_23));
            fragment.subMessageView.setVisibility(8);
        }
        // Clears the choice views before the current choices are drawn again, so a stale arrow
        // from an earlier call does not remain.
        fragment.resetChoiceViews();
        // Row index (0-2) of the person each participant chose, -1 if none
        int womanChoiceIndex1;
        // Each chain finds which row of the other side holds the chosen user number. For example,
        // if manUserNo2 is 57 and womanChoice1 is 57, womanChoiceIndex1 becomes 1. A choice of -1
        // matches the first row whose user number is still -1, since both compare as equal.
        if (fragment.womanChoice1 == fragment.manUserNo1) {
            womanChoiceIndex1 = 0;
        } else if (fragment.womanChoice1 == fragment.manUserNo2) {
            womanChoiceIndex1 = 1;
        } else if (fragment.womanChoice1 == fragment.manUserNo3) {
            womanChoiceIndex1 = 2;
        } else {
            womanChoiceIndex1 = -1;
        }
        int womanChoiceIndex2;
        if (fragment.womanChoice2 == fragment.manUserNo1) {
            womanChoiceIndex2 = 0;
        } else if (fragment.womanChoice2 == fragment.manUserNo2) {
            womanChoiceIndex2 = 1;
        } else if (fragment.womanChoice2 == fragment.manUserNo3) {
            womanChoiceIndex2 = 2;
        } else {
            womanChoiceIndex2 = -1;
        }
        int womanChoiceIndex3;
        if (fragment.womanChoice3 == fragment.manUserNo1) {
            womanChoiceIndex3 = 0;
        } else if (fragment.womanChoice3 == fragment.manUserNo2) {
            womanChoiceIndex3 = 1;
        } else if (fragment.womanChoice3 == fragment.manUserNo3) {
            womanChoiceIndex3 = 2;
        } else {
            womanChoiceIndex3 = -1;
        }
        int manChoiceIndex1;
        if (fragment.manChoice1 == fragment.womanUserNo1) {
            manChoiceIndex1 = 0;
        } else if (fragment.manChoice1 == fragment.womanUserNo2) {
            manChoiceIndex1 = 1;
        } else if (fragment.manChoice1 == fragment.womanUserNo3) {
            manChoiceIndex1 = 2;
        } else {
            manChoiceIndex1 = -1;
        }
        int manChoiceIndex2;
        if (fragment.manChoice2 == fragment.womanUserNo1) {
            manChoiceIndex2 = 0;
        } else if (fragment.manChoice2 == fragment.womanUserNo2) {
            manChoiceIndex2 = 1;
        } else if (fragment.manChoice2 == fragment.womanUserNo3) {
            manChoiceIndex2 = 2;
        } else {
            manChoiceIndex2 = -1;
        }
        int manChoiceIndex3;
        if (fragment.manChoice3 == fragment.womanUserNo1) {
            manChoiceIndex3 = 0;
        } else if (fragment.manChoice3 == fragment.womanUserNo2) {
            manChoiceIndex3 = 1;
        } else if (fragment.manChoice3 == fragment.womanUserNo3) {
            manChoiceIndex3 = 2;
        } else {
            manChoiceIndex3 = -1;
        }
        // The current user has already made a choice
        if (fragment.user_no.intValue() == fragment.womanUserNo1 && fragment.womanChoice1 == fragment.manUserNo1 || fragment.user_no.intValue() == fragment.womanUserNo1 && fragment.womanChoice1 == fragment.manUserNo2
                || fragment.user_no.intValue() == fragment.womanUserNo1 && fragment.womanChoice1 == fragment.manUserNo3 || fragment.user_no.intValue() == fragment.womanUserNo2 && fragment.womanChoice2 == fragment.manUserNo1
                || fragment.user_no.intValue() == fragment.womanUserNo2 && fragment.womanChoice2 == fragment.manUserNo2 || fragment.user_no.intValue() == fragment.womanUserNo2 && fragment.womanChoice2 == fragment.manUserNo3
                || fragment.user_no.intValue() == fragment.womanUserNo3 && fragment.womanChoice3 == fragment.manUserNo1 || fragment.user_no.intValue() == fragment.womanUserNo3 && fragment.womanChoice3 == fragment.manUserNo2
                || fragment.user_no.intValue() == fragment.womanUserNo3 && fragment.womanChoice3 == fragment.manUserNo3 || fragment.user_no.intValue() == fragment.manUserNo1 && fragment.manChoice1 == fragment.womanUserNo1
                || fragment.user_no.intValue() == fragment.manUserNo1 && fragment.manChoice1 == fragment.womanUserNo2 || fragment.user_no.intValue() == fragment.manUserNo1 && fragment.manChoice1 == fragment.womanUserNo3
                || fragment.user_no.intValue() == fragment.manUserNo2 && fragment.manChoice2 == fragment.womanUserNo1 || fragment.user_no.intValue() == fragment.manUserNo2 && fragment.manChoice2 == fragment.womanUserNo2
                || fragment.user_no.intValue() == fragment.manUserNo2 && fragment.manChoice2 == fragment.womanUserNo3 || fragment.user_no.intValue() == fragment.manUserNo3 && fragment.manChoice3 == fragment.womanUserNo1
                || fragment.user_no.intValue() == fragment.manUserNo3 && fragment.manChoice3 == fragment.womanUserNo2 || fragment.user_no.intValue() == fragment.manUserNo3 && fragment.manChoice3 == fragment.womanUserNo3) {
            // Writes 1 before the blocks below read the key, so the showWomanChoice and
            // showManChoice calls further down are skipped once a choice exists.
            PrefUtil.putInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX", 1);
            fragment.showChoiceDone();
        } else {
            PrefUtil.putInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX", -1);
            // With no choice made, all three layouts of one set are enabled so the user can pick;
            // the flag decides which set, and each set needs at least three entries.
            if (fragment.useSecondChoiceLayouts) {
                fragment.secondChoiceLayouts[0].setEnabled(true);
                fragment.secondChoiceLayouts[1].setEnabled(true);
                fragment.secondChoiceLayouts[2].setEnabled(true);
            } else {
                fragment.firstChoiceLayouts[0].setEnabled(true);
                fragment.firstChoiceLayouts[1].setEnabled(true);
                fragment.firstChoiceLayouts[2].setEnabled(true);
            }
        }
        // Only the row holding the current user is drawn. The -1 test stops an empty slot from
        // matching when user_no is itself -1.
        if (fragment.womanUserNo1 != -1 && fragment.womanUserNo1 == fragment.user_no.intValue()) {
            if (womanChoiceIndex1 == 0) {
                // Arguments are the chooser's own row, its user number, the chosen row index and
                // the photo at that index from the chooser's own photo array.
                fragment.drawChoiceArrow(0, fragment.womanUserNo1, womanChoiceIndex1, fragment.womanPhotos[0]);
            } else if (womanChoiceIndex1 == 1) {
                fragment.drawChoiceArrow(0, fragment.womanUserNo1, womanChoiceIndex1, fragment.womanPhotos[1]);
            } else if (womanChoiceIndex1 == 2) {
                fragment.drawChoiceArrow(0, fragment.womanUserNo1, womanChoiceIndex1, fragment.womanPhotos[2]);
            } else {
                // No matching row, so every arrow of this chooser's row is set INVISIBLE, which
                // hides them while keeping their layout space.
                for (int index = 0; index < fragment.womanArrows1.length; index++) {
                    fragment.womanArrows1[index].setVisibility(4);
                }
            }
            // The saved value of -1 means no choice was made, so the choice views for this row are
            // opened.
            if (PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                fragment.showWomanChoice(womanChoiceIndex1);
            }
        }
        if (fragment.womanUserNo2 != -1 && fragment.womanUserNo2 == fragment.user_no.intValue()) {
            // For this row and those below, the choice views are opened before the arrow is drawn,
            // the reverse of the first row's order.
            if (PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                fragment.showWomanChoice(womanChoiceIndex2);
            }
            if (womanChoiceIndex2 == 0) {
                fragment.drawChoiceArrow(1, fragment.womanUserNo2, womanChoiceIndex2, fragment.womanPhotos[0]);
            } else if (womanChoiceIndex2 == 1) {
                fragment.drawChoiceArrow(1, fragment.womanUserNo2, womanChoiceIndex2, fragment.womanPhotos[1]);
            } else if (womanChoiceIndex2 == 2) {
                fragment.drawChoiceArrow(1, fragment.womanUserNo2, womanChoiceIndex2, fragment.womanPhotos[2]);
            } else {
                for (int index = 0; index < fragment.womanArrows2.length; index++) {
                    fragment.womanArrows2[index].setVisibility(4);
                }
            }
        }
        if (fragment.womanUserNo3 != -1 && fragment.womanUserNo3 == fragment.user_no.intValue()) {
            if (PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                fragment.showWomanChoice(womanChoiceIndex3);
            }
            if (womanChoiceIndex3 == 0) {
                fragment.drawChoiceArrow(2, fragment.womanUserNo3, womanChoiceIndex3, fragment.womanPhotos[0]);
            } else if (womanChoiceIndex3 == 1) {
                fragment.drawChoiceArrow(2, fragment.womanUserNo3, womanChoiceIndex3, fragment.womanPhotos[1]);
            } else if (womanChoiceIndex3 == 2) {
                fragment.drawChoiceArrow(2, fragment.womanUserNo3, womanChoiceIndex3, fragment.womanPhotos[2]);
            } else {
                for (int index = 0; index < fragment.womanArrows3.length; index++) {
                    fragment.womanArrows3[index].setVisibility(4);
                }
            }
        }
        // The three blocks for the other side mirror the three above, using the man fields,
        // manPhotos and showManChoice.
        if (fragment.manUserNo1 != -1 && fragment.manUserNo1 == fragment.user_no.intValue()) {
            if (PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                fragment.showManChoice(manChoiceIndex1);
            }
            if (manChoiceIndex1 == 0) {
                fragment.drawChoiceArrow(0, fragment.manUserNo1, manChoiceIndex1, fragment.manPhotos[0]);
            } else if (manChoiceIndex1 == 1) {
                fragment.drawChoiceArrow(0, fragment.manUserNo1, manChoiceIndex1, fragment.manPhotos[1]);
            } else if (manChoiceIndex1 == 2) {
                fragment.drawChoiceArrow(0, fragment.manUserNo1, manChoiceIndex1, fragment.manPhotos[2]);
            } else {
                for (int index = 0; index < fragment.manArrows1.length; index++) {
                    fragment.manArrows1[index].setVisibility(4);
                }
            }
        }
        if (fragment.manUserNo2 != -1 && fragment.manUserNo2 == fragment.user_no.intValue()) {
            if (PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                fragment.showManChoice(manChoiceIndex2);
            }
            if (manChoiceIndex2 == 0) {
                fragment.drawChoiceArrow(1, fragment.manUserNo2, manChoiceIndex2, fragment.manPhotos[0]);
            } else if (manChoiceIndex2 == 1) {
                fragment.drawChoiceArrow(1, fragment.manUserNo2, manChoiceIndex2, fragment.manPhotos[1]);
            } else if (manChoiceIndex2 == 2) {
                fragment.drawChoiceArrow(1, fragment.manUserNo2, manChoiceIndex2, fragment.manPhotos[2]);
            } else {
                for (int index = 0; index < fragment.manArrows2.length; index++) {
                    fragment.manArrows2[index].setVisibility(4);
                }
            }
        }
        if (fragment.manUserNo3 != -1 && fragment.manUserNo3 == fragment.user_no.intValue()) {
            if (PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                fragment.showManChoice(manChoiceIndex3);
            }
            if (manChoiceIndex3 == 0) {
                fragment.drawChoiceArrow(2, fragment.manUserNo3, manChoiceIndex3, fragment.manPhotos[0]);
                // These returns only skip the hide loop below, as an else would; this is the last
                // block, so nothing else is passed over.
                return;
            }
            if (manChoiceIndex3 == 1) {
                fragment.drawChoiceArrow(2, fragment.manUserNo3, manChoiceIndex3, fragment.manPhotos[1]);
                return;
            }
            if (manChoiceIndex3 == 2) {
                fragment.drawChoiceArrow(2, fragment.manUserNo3, manChoiceIndex3, fragment.manPhotos[2]);
                return;
            }
            // Uses i, declared at the top of the method and untouched until here, so the loop
            // starts at 0.
            for (; i < fragment.manArrows3.length; i++) {
                fragment.manArrows3[i].setVisibility(4);
            }
        }
    }
}
