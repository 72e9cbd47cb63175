/*
 * Works out and draws the result of a choosing round between three men and three women, and runs a
 * one-second countdown display. showMeetingResult first hides the input controls and clears every
 * derived per-person field. It then compares each person's chosen member number with the other
 * side's slot numbers to find whom they picked, whether the pick was returned, and whether the
 * current user (user_no) is part of it. From that state it loads photos, shows one arrow per
 * chooser with a normal or fail image and hearts for matches that involve the user, and, when
 * RealMeeting3to3Activity reports status 0, opens a MeetingResultDialog with "Y" or "N".
 * startCountdown replaces any running Timer with one whose task posts to the fragment's Handler
 * each second to print and decrement remainingSeconds.
 */
package m4u.mobile.user.main.specialmeeting.realtime;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.RealTimeManData;
import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.dialog.MeetingResultDialog;
import m4u.mobile.user.dialog.MeetingSendDialog;
import m4u.mobile.user.main.specialmeeting.RealMeeting3to3Activity;
import m4u.mobile.user.module.ImageUrlUtil;
import m4u.mobile.user.module.PreferenceUtil;

/**
 * Keeps a separate set of fields for each slot, three men in slots 0..2 and three women in slots
 * 0..2, instead of arrays of records. As a result, every rule in showMeetingResult is written out
 * once per slot, and a change to one slot's handling must be repeated in the other five or the
 * slots will behave differently. Both methods are static: they take the fragment as a parameter
 * and read and write its fields directly, keeping no state of their own.
 */
public final class RealTimeMeetingFragment extends BaseFragment {
    /**
     * Heart icons indexed by man slot 0..2, and below by woman slot. A heart is made visible only
     * for a returned pick that involves the current user, either as the chooser or as the person
     * chosen.
     */
    private ImageView[] manHeartIcons;
    private ImageView[] womanHeartIcons;
    /**
     * Both buttons are set to GONE when the result screen is built and are not shown again by the
     * code here.
     */
    private Button leftButton;
    private Button rightButton;
    // true when the current user sits on the men's side
    boolean isMan;
    /**
     * Returned-pick flags per slot, together with man1Matched further down. One is true when the
     * person this slot picked picked this slot back, whether or not the current user is involved.
     * The SelfMatched flags add the condition that the user is this person.
     */
    private boolean man2Matched;
    private boolean man3Matched;
    private boolean woman1Matched;
    private boolean woman2Matched;
    private boolean woman3Matched;
    /**
     * Value printed by the countdown on each tick. It falls by one per tick down to 0 and then
     * holds there. A negative start value is printed unchanged, because the decrement only runs
     * while it is above 0.
     */
    int remainingSeconds;
    /**
     * Task currently scheduled on refreshTimer. Each startCountdown call cancels it and replaces
     * it, or leaves it null for a zero start.
     */
    TimerTask refreshTask;
    /**
     * Per-slot arrow state read by the arrow step: 0 selects the fail image and any other value
     * the normal one. The user's own slot gets 1 on the men's side and 2 on the women's. Arrows in
     * a returned pick that involves the user are set to 1.
     */
    private int man1Result;
    private int man2Result;
    private int man3Result;
    private int woman1Result;
    private int woman2Result;
    private int woman3Result;
    /**
     * Returned-pick flag for man slot 0, cleared with the other five at the start of every
     * evaluation.
     */
    private boolean man1Matched;
    /**
     * Receives the countdown number. When it is null the tick skips the text update, but
     * remainingSeconds still decreases.
     */
    TextView countdownView;
    /**
     * Hidden together with the date text when the result is shown, so only the result message and
     * the slot views remain visible.
     */
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private TextView dateText;
    private TextView messageText;
    private TextView hintText;
    private View overlayView;
    /**
     * Photo views by slot. The current user's own photo is loaded into the matching slot. On a
     * returned pick, the partner's photo is loaded into the other row at the partner's slot.
     */
    private ImageView[] manPhotos;
    ImageView[] womanPhotos;
    /**
     * Badges per slot, made visible on the current user's own slot when the user made no pick.
     */
    private ImageView[] maleBadges;
    private ImageView[] femaleBadges;
    /**
     * Status text per man slot, with womanLabels below serving the same role for women. In the
     * no-pick case it receives a string resource but is set INVISIBLE.
     */
    private TextView[] manStatusTexts;
    private TextView[] womanLabels;
    /**
     * One array per chooser, each holding arrow views indexed by the target slot 0..2 in the other
     * row. The arrow step indexes them directly with the target, so they must hold three views
     * before showMeetingResult runs. Otherwise the exception ends the method through its outer
     * catch.
     */
    private ImageView[] woman1Arrows = null;
    private ImageView[] woman2Arrows = null;
    private ImageView[] woman3Arrows = null;
    private ImageView[] man1Arrows = null;
    private ImageView[] man2Arrows = null;
    private ImageView[] man3Arrows = null;
    /**
     * Participants in slot order, read as entries 0, 1 and 2. Each list needs at least three
     * entries, or get() throws and the photo, arrow and dialog steps are all skipped.
     */
    ArrayList<RealTimeManData> manList = new ArrayList<>();
    ArrayList<RealTimeWoManData> womanList = new ArrayList<>();
    /**
     * Member numbers of the people in each slot, -1 until assigned. They are compared with user_no
     * to find the current user's slot, and with the other side's choices to find whom each person
     * picked.
     */
    private int man1No = -1;
    private int man2No = -1;
    private int man3No = -1;
    /**
     * Member number each person picked. Both -1 and 0 mean no pick. A number that matches no slot
     * on the other side leaves that person with no arrow and no pickIndex.
     */
    private int man1Choice = -1;
    private int man2Choice = -1;
    private int man3Choice = -1;
    private int woman1Choice = -1;
    private int woman2Choice = -1;
    private int woman3Choice = -1;
    private int woman1No = -1;
    private int woman2No = -1;
    private int woman3No = -1;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the fragment. The countdown ticks therefore update the view there, not on the
     * Timer thread.
     */
    final Handler handler = new Handler();
    /**
     * Starts as an idle Timer. startCountdown cancels whichever timer is held, then stores either
     * a new one or null.
     */
    Timer refreshTimer = new Timer();
    // index of the arrow each person points along, -1 when no choice
    private int man1Target = -1;
    private int man2Target = -1;
    private int man3Target = -1;
    private int woman1Target = -1;
    private int woman2Target = -1;
    private int woman3Target = -1;
    // mutual match in which the current user takes part
    private boolean man1SelfMatched = false;
    private boolean man2SelfMatched = false;
    private boolean man3SelfMatched = false;
    private boolean woman1SelfMatched = false;
    private boolean woman2SelfMatched = false;
    private boolean woman3SelfMatched = false;
    /**
     * Slot index 0..2 of the person each chooser picked, or -1 for no pick or a number that
     * matches no slot. For the current user it selects both the view and the list entry used for
     * the partner's photo.
     */
    int man1PickIndex = -1;
    int man2PickIndex = -1;
    int man3PickIndex = -1;
    int woman1PickIndex = -1;
    int woman2PickIndex = -1;
    int woman3PickIndex = -1;
    /**
     * Slot of the current user when the user picked someone in a slot: myManIndex for a man and
     * myWomanIndex for a woman, otherwise -1. The arrow step compares targets against these to
     * decide whether a returned pick belongs to the user.
     */
    int myManIndex = -1;
    int myWomanIndex = -1;
    // 0: no choice made, 1: matched, 2: chose but not matched
    private int dialogStage = 0;
    /**
     * Dismissed by showMeetingResult when the user ends up with no returned pick, but left as it
     * is when the user has one.
     */
    MeetingSendDialog confirmDialog = null;
    /**
     * Result dialog currently shown. Its dismiss listener sets the field back to null, so a
     * non-null value means a dialog was opened and has not yet been dismissed.
     */
    MeetingResultDialog resultDialog = null;

    /**
     * Rebuilds the whole result screen from the No and Choice fields, user_no and isMan. It
     * touches views and shows dialogs, so it must run on the UI thread. It reads the slot views,
     * arrow arrays and participant lists without checks. A failure after the photo step starts is
     * swallowed by the outer catch, leaving the views updated only up to that point.
     */
    static void showMeetingResult(RealTimeMeetingFragment fragment) {
        // The choosing controls and content are replaced by the result message before any
        // computation, so they stay hidden even if a later step throws.
        fragment.rightButton.setVisibility(View.GONE);
        fragment.leftButton.setVisibility(View.GONE);
        fragment.contentLayout.setVisibility(View.GONE);
        fragment.dateText.setVisibility(View.GONE);
        fragment.messageText.setVisibility(View.VISIBLE);
        fragment.messageText.setText(fragment.getResources().getString(R.string.common_text_19));
        fragment.hintText.setVisibility(View.GONE);
        fragment.resetResultViews();
        // Every derived field is cleared so that a repeat call depends only on the current
        // choices. A heart, arrow state or index from an earlier call would otherwise carry over.
        // dialogStage is not among these, so it keeps its earlier value unless the user's own
        // block below writes it, for example when the user's choice matches no slot.
        fragment.man1Result = 0;
        fragment.man2Result = 0;
        fragment.man3Result = 0;
        fragment.woman1Result = 0;
        fragment.woman2Result = 0;
        fragment.woman3Result = 0;
        fragment.man1Matched = false;
        fragment.man2Matched = false;
        fragment.man3Matched = false;
        fragment.woman1Matched = false;
        fragment.woman2Matched = false;
        fragment.woman3Matched = false;
        fragment.man1Target = -1;
        fragment.man2Target = -1;
        fragment.man3Target = -1;
        fragment.woman1Target = -1;
        fragment.woman2Target = -1;
        fragment.woman3Target = -1;
        fragment.man1SelfMatched = false;
        fragment.man2SelfMatched = false;
        fragment.man3SelfMatched = false;
        fragment.woman1SelfMatched = false;
        fragment.woman2SelfMatched = false;
        fragment.woman3SelfMatched = false;
        fragment.man1PickIndex = -1;
        fragment.man2PickIndex = -1;
        fragment.man3PickIndex = -1;
        fragment.woman1PickIndex = -1;
        fragment.woman2PickIndex = -1;
        fragment.woman3PickIndex = -1;
        fragment.myManIndex = -1;
        fragment.myWomanIndex = -1;
        fragment.myManIndex = -1;

        // first man
        if (fragment.man1Choice != -1 && fragment.man1Choice != 0) {
            // Example: man1No is 11, man1Choice is 21 and woman1No is 21. If woman1Choice is 11,
            // the pick is returned and man1Matched is set. If user_no is also 11, the user gets
            // SelfMatched, Result 1, myManIndex 0 and dialogStage 1.
            if (fragment.man1Choice != -1 && fragment.man1Choice == fragment.woman1No) {
                fragment.man1PickIndex = 0;
                // The pick counts as returned only when the chosen woman's own choice equals this
                // man's number.
                if (fragment.woman1Choice == fragment.man1No) {
                    fragment.man1Matched = true;
                    if (fragment.user_no.intValue() == fragment.man1No) {
                        fragment.man1SelfMatched = true;
                        fragment.man1Result = 1;
                        fragment.dialogStage = 1;
                        fragment.myManIndex = 0;
                    }
                } else if (fragment.user_no.intValue() == fragment.man1No) {
                    fragment.man1Result = 1;
                    fragment.myManIndex = 0;
                    fragment.dialogStage = 2;
                } else {
                    fragment.man1Result = 0;
                }
                fragment.man1Target = 0;
            } else if (fragment.man1Choice != -1 && fragment.man1Choice == fragment.woman2No) {
                fragment.man1PickIndex = 1;
                if (fragment.woman2Choice == fragment.man1No) {
                    fragment.man1Matched = true;
                    if (fragment.user_no.intValue() == fragment.man1No) {
                        fragment.man1SelfMatched = true;
                        fragment.man1Result = 1;
                        fragment.dialogStage = 1;
                        fragment.myManIndex = 0;
                    }
                } else if (fragment.user_no.intValue() == fragment.man1No) {
                    fragment.man1Result = 1;
                    fragment.myManIndex = 0;
                    fragment.dialogStage = 2;
                } else {
                    fragment.man1Result = 0;
                }
                fragment.man1Target = 1;
            } else if (fragment.man1Choice != -1 && fragment.man1Choice == fragment.woman3No) {
                fragment.man1PickIndex = 2;
                if (fragment.woman3Choice == fragment.man1No) {
                    fragment.man1Matched = true;
                    if (fragment.user_no.intValue() == fragment.man1No) {
                        fragment.man1SelfMatched = true;
                        fragment.man1Result = 1;
                        fragment.dialogStage = 1;
                        fragment.myManIndex = 0;
                    }
                } else if (fragment.user_no.intValue() == fragment.man1No) {
                    fragment.man1Result = 1;
                    fragment.myManIndex = 0;
                    fragment.dialogStage = 2;
                } else {
                    fragment.man1Result = 0;
                }
                fragment.man1Target = 2;
            } else {
                fragment.man1Target = -1;
            }
        } else if (fragment.user_no.intValue() == fragment.man1No) {
            fragment.maleBadges[0].setVisibility(View.VISIBLE);
            fragment.manStatusTexts[0].setVisibility(View.INVISIBLE);
            fragment.manStatusTexts[0].setText(fragment.getResources().getString(R.string.common_text_68));
            fragment.updateManSlots();
            fragment.dialogStage = 0;
        }

        // second man
        if (fragment.man2Choice != -1 && fragment.man2Choice != 0) {
            if (fragment.man2Choice != -1 && fragment.man2Choice == fragment.woman1No) {
                fragment.man2PickIndex = 0;
                if (fragment.woman1Choice == fragment.man2No) {
                    fragment.man2Matched = true;
                    if (fragment.user_no.intValue() == fragment.man2No) {
                        fragment.man2SelfMatched = true;
                        fragment.man2Result = 1;
                        fragment.myManIndex = 1;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.man2No) {
                    fragment.man2Result = 1;
                    fragment.myManIndex = 1;
                    fragment.dialogStage = 2;
                } else {
                    fragment.man2Result = 0;
                }
                fragment.man2Target = 0;
            } else if (fragment.man2Choice != -1 && fragment.man2Choice == fragment.woman2No) {
                fragment.man2PickIndex = 1;
                if (fragment.woman2Choice == fragment.man2No) {
                    fragment.man2Matched = true;
                    if (fragment.user_no.intValue() == fragment.man2No) {
                        fragment.man2SelfMatched = true;
                        fragment.man2Result = 1;
                        fragment.myManIndex = 1;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.man2No) {
                    fragment.man2Result = 1;
                    fragment.myManIndex = 1;
                    fragment.dialogStage = 2;
                } else {
                    fragment.man2Result = 0;
                }
                fragment.man2Target = 1;
            } else if (fragment.man2Choice != -1 && fragment.man2Choice == fragment.woman3No) {
                fragment.man2PickIndex = 2;
                if (fragment.woman3Choice == fragment.man2No) {
                    fragment.man2Matched = true;
                    if (fragment.user_no.intValue() == fragment.man2No) {
                        fragment.man2SelfMatched = true;
                        fragment.man2Result = 1;
                        fragment.myManIndex = 1;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.man2No) {
                    fragment.man2Result = 1;
                    fragment.myManIndex = 1;
                    fragment.dialogStage = 2;
                } else {
                    fragment.man2Result = 0;
                }
                fragment.man2Target = 2;
            } else {
                fragment.man2Target = -1;
            }
        } else if (fragment.user_no.intValue() == fragment.man2No) {
            fragment.maleBadges[1].setVisibility(View.VISIBLE);
            fragment.manStatusTexts[1].setVisibility(View.INVISIBLE);
            fragment.manStatusTexts[1].setText(fragment.getResources().getString(R.string.common_text_68));
            fragment.updateManSlots();
            fragment.dialogStage = 0;
        }

        // third man
        if (fragment.man3Choice != -1 && fragment.man3Choice != 0) {
            if (fragment.man3Choice != -1 && fragment.man3Choice == fragment.woman1No) {
                fragment.man3PickIndex = 0;
                if (fragment.woman1Choice == fragment.man3No) {
                    fragment.man3Matched = true;
                    if (fragment.user_no.intValue() == fragment.man3No) {
                        fragment.man3SelfMatched = true;
                        fragment.man3Result = 1;
                        fragment.myManIndex = 2;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.man3No) {
                    fragment.man3Result = 1;
                    fragment.myManIndex = 2;
                    fragment.dialogStage = 2;
                } else {
                    fragment.man3Result = 0;
                }
                fragment.man3Target = 0;
            } else if (fragment.man3Choice != -1 && fragment.man3Choice == fragment.woman2No) {
                fragment.man3PickIndex = 1;
                if (fragment.woman2Choice == fragment.man3No) {
                    fragment.man3Matched = true;
                    if (fragment.user_no.intValue() == fragment.man3No) {
                        fragment.man3SelfMatched = true;
                        fragment.man3Result = 1;
                        fragment.myManIndex = 2;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.man3No) {
                    fragment.man3Result = 1;
                    fragment.myManIndex = 2;
                    fragment.dialogStage = 2;
                } else {
                    fragment.man3Result = 0;
                }
                fragment.man3Target = 1;
            } else if (fragment.man3Choice != -1 && fragment.man3Choice == fragment.woman3No) {
                fragment.man3PickIndex = 2;
                if (fragment.woman3Choice == fragment.man3No) {
                    fragment.man3Matched = true;
                    if (fragment.user_no.intValue() == fragment.man3No) {
                        fragment.man3SelfMatched = true;
                        fragment.man3Result = 1;
                        fragment.myManIndex = 2;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.man3No) {
                    fragment.man3Result = 1;
                    fragment.myManIndex = 2;
                    fragment.dialogStage = 2;
                } else {
                    fragment.man3Result = 0;
                }
                fragment.man3Target = 2;
            } else {
                fragment.man3Target = -1;
            }
        } else if (fragment.user_no.intValue() == fragment.man3No) {
            fragment.maleBadges[2].setVisibility(View.VISIBLE);
            fragment.manStatusTexts[2].setVisibility(View.INVISIBLE);
            fragment.manStatusTexts[2].setText(fragment.getResources().getString(R.string.common_text_68));
            fragment.updateManSlots();
            fragment.dialogStage = 0;
        }

        // first woman
        if (fragment.woman1Choice != -1 && fragment.woman1Choice != 0) {
            if (fragment.woman1Choice != -1 && fragment.woman1Choice == fragment.man1No) {
                fragment.woman1PickIndex = 0;
                // Returned only when the chosen man's choice is this woman's number, the same test
                // seen from the other side. A returned pair therefore sets both the man's and the
                // woman's Matched flag.
                if (fragment.man1Choice == fragment.woman1No) {
                    fragment.woman1Matched = true;
                    if (fragment.user_no.intValue() == fragment.woman1No) {
                        fragment.woman1SelfMatched = true;
                        fragment.woman1Result = 2;
                        fragment.myWomanIndex = 0;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.woman1No) {
                    fragment.woman1Result = 2;
                    fragment.myWomanIndex = 0;
                    fragment.dialogStage = 2;
                } else {
                    fragment.woman1Result = 0;
                }
                fragment.woman1Target = 0;
            } else if (fragment.woman1Choice != -1 && fragment.woman1Choice == fragment.man2No) {
                fragment.woman1PickIndex = 1;
                if (fragment.man2Choice == fragment.woman1No) {
                    fragment.woman1Matched = true;
                    if (fragment.user_no.intValue() == fragment.woman1No) {
                        fragment.woman1SelfMatched = true;
                        fragment.woman1Result = 2;
                        fragment.myWomanIndex = 0;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.woman1No) {
                    fragment.woman1Result = 2;
                    fragment.myWomanIndex = 0;
                    fragment.dialogStage = 2;
                } else {
                    fragment.woman1Result = 0;
                }
                fragment.woman1Target = 1;
            } else if (fragment.woman1Choice != -1 && fragment.woman1Choice == fragment.man3No) {
                fragment.woman1PickIndex = 2;
                if (fragment.man3Choice == fragment.woman1No) {
                    fragment.woman1Matched = true;
                    if (fragment.user_no.intValue() == fragment.woman1No) {
                        fragment.woman1SelfMatched = true;
                        fragment.woman1Result = 2;
                        fragment.myWomanIndex = 0;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.woman1No) {
                    fragment.woman1Result = 2;
                    fragment.myWomanIndex = 0;
                    fragment.dialogStage = 2;
                } else {
                    fragment.woman1Result = 0;
                }
                fragment.woman1Target = 2;
            } else {
                fragment.woman1Target = -1;
            }
        } else if (fragment.user_no.intValue() == fragment.woman1No) {
            fragment.femaleBadges[0].setVisibility(View.VISIBLE);
            fragment.womanLabels[0].setVisibility(View.INVISIBLE);
            fragment.womanLabels[0].setText(fragment.getResources().getString(R.string.common_text_68));
            fragment.updateWomanSlots();
            fragment.dialogStage = 0;
        }

        // second woman
        if (fragment.woman2Choice != -1 && fragment.woman2Choice != 0) {
            if (fragment.woman2Choice != -1 && fragment.woman2Choice == fragment.man1No) {
                fragment.woman2PickIndex = 0;
                if (fragment.man1Choice == fragment.woman2No) {
                    fragment.woman2Matched = true;
                    if (fragment.user_no.intValue() == fragment.woman2No) {
                        fragment.woman2SelfMatched = true;
                        fragment.myWomanIndex = 1;
                        fragment.dialogStage = 1;
                        fragment.woman2Result = 2;
                    }
                } else if (fragment.user_no.intValue() == fragment.woman2No) {
                    fragment.woman2Result = 2;
                    fragment.myWomanIndex = 1;
                    fragment.dialogStage = 2;
                } else {
                    fragment.woman2Result = 0;
                }
                fragment.woman2Target = 0;
            } else if (fragment.woman2Choice != -1 && fragment.woman2Choice == fragment.man2No) {
                fragment.woman2PickIndex = 1;
                if (fragment.man2Choice == fragment.woman2No) {
                    fragment.woman2Matched = true;
                    if (fragment.user_no.intValue() == fragment.woman2No) {
                        fragment.woman2SelfMatched = true;
                        fragment.myWomanIndex = 1;
                        fragment.dialogStage = 1;
                        fragment.woman2Result = 2;
                    }
                } else if (fragment.user_no.intValue() == fragment.woman2No) {
                    fragment.woman2Result = 2;
                    fragment.myWomanIndex = 1;
                    fragment.dialogStage = 2;
                } else {
                    fragment.woman2Result = 0;
                }
                fragment.woman2Target = 1;
            } else if (fragment.woman2Choice != -1 && fragment.woman2Choice == fragment.man3No) {
                fragment.woman2PickIndex = 2;
                if (fragment.man3Choice == fragment.woman2No) {
                    fragment.woman2Matched = true;
                    if (fragment.user_no.intValue() == fragment.woman2No) {
                        fragment.woman2SelfMatched = true;
                        fragment.myWomanIndex = 1;
                        fragment.dialogStage = 1;
                        fragment.woman2Result = 2;
                    }
                } else if (fragment.user_no.intValue() == fragment.woman2No) {
                    fragment.woman2Result = 2;
                    fragment.myWomanIndex = 1;
                    fragment.dialogStage = 2;
                } else {
                    fragment.woman2Result = 0;
                }
                fragment.woman2Target = 2;
            } else {
                fragment.woman2Target = -1;
            }
        } else if (fragment.user_no.intValue() == fragment.woman2No) {
            fragment.femaleBadges[1].setVisibility(View.VISIBLE);
            fragment.womanLabels[1].setVisibility(View.INVISIBLE);
            fragment.womanLabels[1].setText(fragment.getResources().getString(R.string.common_text_68));
            fragment.updateWomanSlots();
            fragment.dialogStage = 0;
        }

        // third woman
        if (fragment.woman3Choice != -1 && fragment.woman3Choice != 0) {
            if (fragment.woman3Choice != -1 && fragment.woman3Choice == fragment.man1No) {
                fragment.woman3PickIndex = 0;
                if (fragment.man1Choice == fragment.woman3No) {
                    fragment.woman3Matched = true;
                    if (fragment.user_no.intValue() == fragment.woman3No) {
                        fragment.woman3SelfMatched = true;
                        fragment.myWomanIndex = 2;
                        fragment.woman3Result = 2;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.woman3No) {
                    fragment.woman3Result = 2;
                    fragment.dialogStage = 2;
                    fragment.myWomanIndex = 2;
                } else {
                    fragment.woman3Result = 0;
                }
                fragment.woman3Target = 0;
            } else if (fragment.woman3Choice != -1 && fragment.woman3Choice == fragment.man2No) {
                fragment.woman3PickIndex = 1;
                if (fragment.man2Choice == fragment.woman3No) {
                    fragment.woman3Matched = true;
                    if (fragment.user_no.intValue() == fragment.woman3No) {
                        fragment.woman3SelfMatched = true;
                        fragment.myWomanIndex = 2;
                        fragment.woman3Result = 2;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.woman3No) {
                    fragment.woman3Result = 2;
                    fragment.dialogStage = 2;
                    fragment.myWomanIndex = 2;
                } else {
                    fragment.woman3Result = 0;
                }
                fragment.woman3Target = 1;
            } else if (fragment.woman3Choice != -1 && fragment.woman3Choice == fragment.man3No) {
                fragment.woman3PickIndex = 2;
                if (fragment.man3Choice == fragment.woman3No) {
                    fragment.woman3Matched = true;
                    if (fragment.user_no.intValue() == fragment.woman3No) {
                        fragment.woman3SelfMatched = true;
                        fragment.myWomanIndex = 2;
                        fragment.woman3Result = 2;
                        fragment.dialogStage = 1;
                    }
                } else if (fragment.user_no.intValue() == fragment.woman3No) {
                    fragment.woman3Result = 2;
                    fragment.dialogStage = 2;
                    fragment.myWomanIndex = 2;
                } else {
                    fragment.woman3Result = 0;
                }
                fragment.woman3Target = 2;
            } else {
                fragment.woman3Target = -1;
            }
        } else if (fragment.user_no.intValue() == fragment.woman3No) {
            fragment.femaleBadges[2].setVisibility(View.VISIBLE);
            fragment.womanLabels[2].setVisibility(View.INVISIBLE);
            fragment.womanLabels[2].setText(fragment.getResources().getString(R.string.common_text_68));
            fragment.updateWomanSlots();
            fragment.dialogStage = 0;
        }

        // manList.get and womanList.get throw when a list has fewer than three entries. The catch
        // at the end then returns, so no photo, arrow or dialog step runs.
        try {
            RealTimeManData man1 = fragment.manList.get(0);
            RealTimeManData man2 = fragment.manList.get(1);
            RealTimeManData man3 = fragment.manList.get(2);
            RealTimeWoManData woman1 = fragment.womanList.get(0);
            RealTimeWoManData woman2 = fragment.womanList.get(1);
            RealTimeWoManData woman3 = fragment.womanList.get(2);
            // Defaults for the partner photo. Slot 1 on the women's side and slot 0 on the men's
            // side keep these values, while the other slots switch to their own placeholder
            // further down.
            int manPlaceholder = R.drawable.meeting_noimg_01;
            int womanPlaceholder = R.drawable.meeting_noimg_05;

            // show the current user's own photo
            if (fragment.isMan) {
                // Each man slot uses its own placeholder: noimg_01, 02 and 03 for slots 0, 1 and
                // 2.
                if (fragment.user_no.intValue() == fragment.man1No) {
                    fragment.man1Result = 1;
                    try {
                        fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(), man1.getMphoto()),
                                R.drawable.meeting_noimg_01, fragment.manPhotos[0]);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (fragment.user_no.intValue() == fragment.man2No) {
                    fragment.man2Result = 1;
                    try {
                        fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(), man2.getMphoto()),
                                R.drawable.meeting_noimg_02, fragment.manPhotos[1]);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (fragment.user_no.intValue() == fragment.man3No) {
                    fragment.man3Result = 1;
                    try {
                        fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(), man3.getMphoto()),
                                R.drawable.meeting_noimg_03, fragment.manPhotos[2]);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else if (fragment.user_no.intValue() != fragment.woman1No) {
                if (fragment.user_no.intValue() == fragment.woman2No) {
                    fragment.woman2Result = 2;
                    try {
                        fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(), woman2.getMphoto()),
                                R.drawable.meeting_noimg_05, fragment.womanPhotos[1]);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (fragment.user_no.intValue() == fragment.woman3No) {
                    fragment.woman3Result = 2;
                    try {
                        fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(), woman3.getMphoto()),
                                R.drawable.meeting_noimg_06, fragment.womanPhotos[2]);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Woman slot 0 is the current user: Result 2 and placeholder noimg_04.
                fragment.woman1Result = 2;
                try {
                    fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(), woman1.getMphoto()),
                            R.drawable.meeting_noimg_04, fragment.womanPhotos[0]);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // arrows of the men
            if (fragment.man1Target != -1) {
                fragment.man1Arrows[fragment.man1Target].setVisibility(View.VISIBLE);
                if (fragment.man1Matched && fragment.man1SelfMatched) {
                    fragment.manHeartIcons[0].setVisibility(View.VISIBLE);
                    fragment.man1Result = 1;
                } else if (fragment.man1Matched) {
                    if (fragment.man1Target == fragment.myWomanIndex) {
                        fragment.manHeartIcons[0].setVisibility(View.VISIBLE);
                        fragment.man1Result = 1;
                    } else if (fragment.myWomanIndex >= 0 && fragment.myWomanIndex <= 2) {
                        fragment.man1Result = 0;
                    }
                }
                // The image depends only on the target slot minus the chooser's own slot: offset 0
                // uses 01, +1 uses 02, +2 uses 04, -1 uses 03 and -2 uses 05. For man slot 0,
                // targets 0, 1 and 2 are offsets 0, +1 and +2, which gives 01, 02 and 04.
                if (fragment.man1Target == 0) {
                    fragment.man1Arrows[fragment.man1Target]
                            .setBackgroundResource(fragment.man1Result == 0 ? R.drawable.arrow_fail_man_01
                            : R.drawable.arrow_man_01);
                } else if (fragment.man1Target == 1) {
                    fragment.man1Arrows[fragment.man1Target]
                            .setBackgroundResource(fragment.man1Result == 0 ? R.drawable.arrow_fail_man_02
                            : R.drawable.arrow_man_02);
                } else if (fragment.man1Target == 2) {
                    fragment.man1Arrows[fragment.man1Target]
                            .setBackgroundResource(fragment.man1Result == 0 ? R.drawable.arrow_fail_man_04
                            : R.drawable.arrow_man_04);
                }
            }
            if (fragment.man2Target != -1) {
                fragment.man2Arrows[fragment.man2Target].setVisibility(View.VISIBLE);
                if (fragment.man2Matched && fragment.man2SelfMatched) {
                    fragment.manHeartIcons[1].setVisibility(View.VISIBLE);
                    fragment.man2Result = 1;
                } else if (fragment.man2Matched) {
                    if (fragment.man2Target == fragment.myWomanIndex) {
                        fragment.manHeartIcons[1].setVisibility(View.VISIBLE);
                        fragment.man2Result = 1;
                    } else if (fragment.myWomanIndex >= 0 && fragment.myWomanIndex <= 2) {
                        fragment.man2Result = 0;
                    }
                }
                // Man slot 1: targets 0, 1 and 2 are offsets -1, 0 and +1, hence images 03, 01 and
                // 02, each with a fail variant.
                if (fragment.man2Target == 0) {
                    fragment.man2Arrows[fragment.man2Target]
                            .setBackgroundResource(fragment.man2Result == 0 ? R.drawable.arrow_fail_man_03
                            : R.drawable.arrow_man_03);
                } else if (fragment.man2Target == 1) {
                    fragment.man2Arrows[fragment.man2Target]
                            .setBackgroundResource(fragment.man2Result == 0 ? R.drawable.arrow_fail_man_01
                            : R.drawable.arrow_man_01);
                } else if (fragment.man2Target == 2) {
                    fragment.man2Arrows[fragment.man2Target]
                            .setBackgroundResource(fragment.man2Result == 0 ? R.drawable.arrow_fail_man_02
                            : R.drawable.arrow_man_02);
                }
            }
            if (fragment.man3Target != -1) {
                fragment.man3Arrows[fragment.man3Target].setVisibility(View.VISIBLE);
                if (fragment.man3Matched && fragment.man3SelfMatched) {
                    fragment.manHeartIcons[2].setVisibility(View.VISIBLE);
                    fragment.man3Result = 1;
                } else if (fragment.man3Matched) {
                    if (fragment.man3Target == fragment.myWomanIndex) {
                        fragment.manHeartIcons[2].setVisibility(View.VISIBLE);
                        fragment.man3Result = 1;
                    } else if (fragment.myWomanIndex >= 0 && fragment.myWomanIndex <= 2) {
                        fragment.man3Result = 0;
                    }
                }
                // Man slot 2: targets 0, 1 and 2 are offsets -2, -1 and 0, hence images 05, 03 and
                // 01.
                if (fragment.man3Target == 0) {
                    fragment.man3Arrows[fragment.man3Target]
                            .setBackgroundResource(fragment.man3Result == 0 ? R.drawable.arrow_fail_man_05
                            : R.drawable.arrow_man_05);
                } else if (fragment.man3Target == 1) {
                    fragment.man3Arrows[fragment.man3Target]
                            .setBackgroundResource(fragment.man3Result == 0 ? R.drawable.arrow_fail_man_03
                            : R.drawable.arrow_man_03);
                } else if (fragment.man3Target == 2) {
                    fragment.man3Arrows[fragment.man3Target]
                            .setBackgroundResource(fragment.man3Result == 0 ? R.drawable.arrow_fail_man_01
                            : R.drawable.arrow_man_01);
                }
            }

            // arrows of the women
            if (fragment.woman1Target != -1) {
                fragment.woman1Arrows[fragment.woman1Target].setVisibility(View.VISIBLE);
                if (fragment.woman1Matched && fragment.woman1SelfMatched) {
                    fragment.womanHeartIcons[0].setVisibility(View.VISIBLE);
                    fragment.woman1Result = 1;
                } else if (fragment.woman1Matched) {
                    if (fragment.woman1Target == fragment.myManIndex) {
                        fragment.womanHeartIcons[0].setVisibility(View.VISIBLE);
                        fragment.woman1Result = 1;
                    } else if (fragment.myManIndex >= 0 && fragment.myManIndex <= 2) {
                        fragment.woman1Result = 0;
                    }
                }
                // Same offset rule for the girl images: woman slot 0 uses 01, 02 and 04 for
                // targets 0, 1 and 2.
                if (fragment.woman1Target == 0) {
                    fragment.woman1Arrows[fragment.woman1Target]
                            .setBackgroundResource(fragment.woman1Result == 0 ? R.drawable.arrow_fail_girl_01
                            : R.drawable.arrow_gril_01);
                } else if (fragment.woman1Target == 1) {
                    fragment.woman1Arrows[fragment.woman1Target]
                            .setBackgroundResource(fragment.woman1Result == 0 ? R.drawable.arrow_fail_girl_02
                            : R.drawable.arrow_gril_02);
                } else if (fragment.woman1Target == 2) {
                    fragment.woman1Arrows[fragment.woman1Target]
                            .setBackgroundResource(fragment.woman1Result == 0 ? R.drawable.arrow_fail_girl_04
                            : R.drawable.arrow_gril_04);
                }
            }
            if (fragment.woman2Target != -1) {
                fragment.woman2Arrows[fragment.woman2Target].setVisibility(View.VISIBLE);
                if (fragment.woman2Matched && fragment.woman2SelfMatched) {
                    fragment.womanHeartIcons[1].setVisibility(View.VISIBLE);
                    fragment.woman2Result = 1;
                } else if (fragment.woman2Matched) {
                    if (fragment.woman2Target == fragment.myManIndex) {
                        fragment.womanHeartIcons[1].setVisibility(View.VISIBLE);
                        fragment.woman2Result = 1;
                    } else if (fragment.myManIndex >= 0 && fragment.myManIndex <= 2) {
                        fragment.woman2Result = 0;
                    }
                }
                // Woman slot 1 uses 03, 01 and 02 for offsets -1, 0 and +1.
                if (fragment.woman2Target == 0) {
                    fragment.woman2Arrows[fragment.woman2Target]
                            .setBackgroundResource(fragment.woman2Result == 0 ? R.drawable.arrow_fail_girl_03
                            : R.drawable.arrow_gril_03);
                } else if (fragment.woman2Target == 1) {
                    fragment.woman2Arrows[fragment.woman2Target]
                            .setBackgroundResource(fragment.woman2Result == 0 ? R.drawable.arrow_fail_girl_01
                            : R.drawable.arrow_gril_01);
                } else if (fragment.woman2Target == 2) {
                    fragment.woman2Arrows[fragment.woman2Target]
                            .setBackgroundResource(fragment.woman2Result == 0 ? R.drawable.arrow_fail_girl_02
                            : R.drawable.arrow_gril_02);
                }
            }
            if (fragment.woman3Target != -1) {
                fragment.woman3Arrows[fragment.woman3Target].setVisibility(View.VISIBLE);
                if (fragment.woman3Matched && fragment.woman3SelfMatched) {
                    fragment.womanHeartIcons[2].setVisibility(View.VISIBLE);
                    fragment.woman3Result = 1;
                } else if (fragment.woman3Matched) {
                    if (fragment.woman3Target == fragment.myManIndex) {
                        fragment.womanHeartIcons[2].setVisibility(View.VISIBLE);
                        fragment.woman3Result = 1;
                    } else if (fragment.myManIndex >= 0 && fragment.myManIndex <= 2) {
                        fragment.woman3Result = 0;
                    }
                }
                // Woman slot 2 uses 05, 03 and 01 for offsets -2, -1 and 0.
                if (fragment.woman3Target == 0) {
                    fragment.woman3Arrows[fragment.woman3Target]
                            .setBackgroundResource(fragment.woman3Result == 0 ? R.drawable.arrow_fail_girl_05
                            : R.drawable.arrow_gril_05);
                } else if (fragment.woman3Target == 1) {
                    fragment.woman3Arrows[fragment.woman3Target]
                            .setBackgroundResource(fragment.woman3Result == 0 ? R.drawable.arrow_fail_girl_03
                            : R.drawable.arrow_gril_03);
                } else if (fragment.woman3Target == 2) {
                    fragment.woman3Arrows[fragment.woman3Target]
                            .setBackgroundResource(fragment.woman3Result == 0 ? R.drawable.arrow_fail_girl_01
                            : R.drawable.arrow_gril_01);
                }
            }

            // All six SelfMatched flags must be false. If any one is true, the match branch runs
            // instead, which loads the partner's photo and opens the "Y" dialog.
            if (!fragment.man1SelfMatched && !fragment.man2SelfMatched && !fragment.man3SelfMatched
                    && !fragment.woman1SelfMatched && !fragment.woman2SelfMatched && !fragment.woman3SelfMatched) {
                // the current user has no match
                if (fragment.resultDialog != null && fragment.resultDialog.isShowing()) {
                    fragment.resultDialog.dismiss();
                }
                if (fragment.confirmDialog != null && fragment.confirmDialog.isShowing()) {
                    fragment.confirmDialog.dismiss();
                }
                // The "N" dialog opens only when the stored REALMEETING_SEND_HEART flag is false,
                // the activity instance exists, its status is 0, and the user picked without a
                // return (dialogStage 2). A user who made no pick, stage 0, gets no dialog.
                if (!PreferenceUtil.getBoolean(fragment.getActivity(), "REALMEETING_SEND_HEART")
                        && RealMeeting3to3Activity.getInstance() != null) {
                    if (RealMeeting3to3Activity.getStatus() == 0 && fragment.dialogStage == 2) {
                        fragment.resultDialog = new MeetingResultDialog(fragment.getActivity(), "N");
                        // Clearing the field on dismiss lets the isShowing checks on the next call
                        // see null instead of a closed dialog.
                        fragment.resultDialog.setOnDismissListener(dialog -> fragment.resultDialog = null);
                        fragment.resultDialog.show();
                    }
                }
            } else {
                // the current user has a match: show the partner's photo
                if (fragment.isMan) {
                    if (fragment.myManIndex == 0) {
                        if (fragment.man1PickIndex != -1) {
                            if (fragment.man1PickIndex == 0) {
                                womanPlaceholder = R.drawable.meeting_noimg_04;
                            } else if (fragment.man1PickIndex != 1) {
                                womanPlaceholder = R.drawable.meeting_noimg_06;
                            }
                            ImageView view = fragment.man1PickIndex == 0 ? fragment.womanPhotos[0]
                                    : fragment.man1PickIndex == 1 ? fragment.womanPhotos[1] : fragment.womanPhotos[2];
                            fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(),
                                    fragment.womanList.get(fragment.man1PickIndex).getMphoto()), womanPlaceholder, view);
                        }
                    } else if (fragment.myManIndex == 1) {
                        if (fragment.man2PickIndex != -1) {
                            if (fragment.man2PickIndex == 0) {
                                womanPlaceholder = R.drawable.meeting_noimg_04;
                            } else if (fragment.man2PickIndex != 1) {
                                womanPlaceholder = R.drawable.meeting_noimg_06;
                            }
                            ImageView view = fragment.man2PickIndex == 0 ? fragment.womanPhotos[0]
                                    : fragment.man2PickIndex == 1 ? fragment.womanPhotos[1] : fragment.womanPhotos[2];
                            fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(),
                                    fragment.womanList.get(fragment.man2PickIndex).getMphoto()), womanPlaceholder, view);
                        }
                    } else if (fragment.myManIndex == 2 && fragment.man3PickIndex != -1) {
                        if (fragment.man3PickIndex == 0) {
                            womanPlaceholder = R.drawable.meeting_noimg_04;
                        } else if (fragment.man3PickIndex != 1) {
                            womanPlaceholder = R.drawable.meeting_noimg_06;
                        }
                        ImageView view = fragment.man3PickIndex == 0 ? fragment.womanPhotos[0]
                                : fragment.man3PickIndex == 1 ? fragment.womanPhotos[1] : fragment.womanPhotos[2];
                        fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(),
                                fragment.womanList.get(fragment.man3PickIndex).getMphoto()), womanPlaceholder, view);
                    }
                } else if (fragment.myWomanIndex == 0) {
                    if (fragment.woman1PickIndex != -1) {
                        if (fragment.woman1PickIndex != 0) {
                            if (fragment.woman1PickIndex == 1) {
                                manPlaceholder = R.drawable.meeting_noimg_02;
                            } else {
                                manPlaceholder = R.drawable.meeting_noimg_03;
                            }
                        }
                        ImageView view = fragment.woman1PickIndex == 0 ? fragment.manPhotos[0]
                                : fragment.woman1PickIndex == 1 ? fragment.manPhotos[1] : fragment.manPhotos[2];
                        fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(),
                                fragment.manList.get(fragment.woman1PickIndex).getMphoto()), manPlaceholder, view);
                    }
                } else if (fragment.myWomanIndex == 1) {
                    if (fragment.woman2PickIndex != -1) {
                        if (fragment.woman2PickIndex != 0) {
                            if (fragment.woman2PickIndex == 1) {
                                manPlaceholder = R.drawable.meeting_noimg_02;
                            } else {
                                manPlaceholder = R.drawable.meeting_noimg_03;
                            }
                        }
                        ImageView view = fragment.woman2PickIndex == 0 ? fragment.manPhotos[0]
                                : fragment.woman2PickIndex == 1 ? fragment.manPhotos[1] : fragment.manPhotos[2];
                        fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(),
                                fragment.manList.get(fragment.woman2PickIndex).getMphoto()), manPlaceholder, view);
                    }
                } else if (fragment.myWomanIndex == 2 && fragment.woman3PickIndex != -1) {
                    if (fragment.woman3PickIndex != 0) {
                        if (fragment.woman3PickIndex == 1) {
                            manPlaceholder = R.drawable.meeting_noimg_02;
                        } else {
                            manPlaceholder = R.drawable.meeting_noimg_03;
                        }
                    }
                    ImageView view = fragment.woman3PickIndex == 0 ? fragment.manPhotos[0]
                            : fragment.woman3PickIndex == 1 ? fragment.manPhotos[1] : fragment.manPhotos[2];
                    fragment.loadPhoto(ImageUrlUtil.getPhotoUrl(fragment.getActivity(),
                            fragment.manList.get(fragment.woman3PickIndex).getMphoto()), manPlaceholder, view);
                }
                // Only the result dialog is closed on this path; confirmDialog is not touched.
                if (fragment.resultDialog != null && fragment.resultDialog.isShowing()) {
                    fragment.resultDialog.dismiss();
                }
                // The "Y" dialog needs only the activity instance with status 0. Unlike the
                // no-match path, it does not check the stored preference.
                if (RealMeeting3to3Activity.getInstance() != null) {
                    if (RealMeeting3to3Activity.getStatus() == 0) {
                        fragment.resultDialog = new MeetingResultDialog(fragment.getActivity(), "Y");
                        fragment.resultDialog.setOnDismissListener(dialog -> fragment.resultDialog = null);
                        fragment.resultDialog.show();
                        return;
                    }
                }
            }
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Restarts the countdown at seconds, cancelling any earlier timer and task first so that only
     * one timer ticks. Example: a start of 3 prints 3 immediately, then 2, 1 and 0 at one-second
     * steps, and keeps printing 0 every second until the next call. A start of 0 stops the
     * countdown and leaves the view text unchanged.
     */
    static void startCountdown(RealTimeMeetingFragment fragment, int seconds) {
        // Timer.cancel discards the old timer's scheduled work. The task is cancelled as well, and
        // both fields are cleared, so a zero start leaves them null.
        if (fragment.refreshTimer != null) {
            fragment.refreshTimer.cancel();
            fragment.refreshTimer = null;
        }
        if (fragment.refreshTask != null) {
            fragment.refreshTask.cancel();
            fragment.refreshTask = null;
        }
        fragment.remainingSeconds = seconds;
        // Zero means stop, and the cancelled timer is not replaced. A negative start still
        // schedules a timer, which prints that value each second.
        if (fragment.remainingSeconds != 0) {
            fragment.refreshTimer = new Timer();
            fragment.refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread only posts. The print and the decrement run together on the
                    // handler's thread, printing first, so the first tick shows the starting
                    // value.
                    fragment.handler.post(() -> {
                        if (fragment.countdownView != null) {
                            fragment.countdownView.setText(String.valueOf(fragment.remainingSeconds));
                        }
                        // The count stops at 0, so later ticks keep printing 0 rather than
                        // negative numbers.
                        if (fragment.remainingSeconds > 0) {
                            fragment.remainingSeconds--;
                        }
                    });
                }
            };
            // tick once per second
            fragment.refreshTimer.schedule(fragment.refreshTask, 0L, 1000L);
        }
    }
}
