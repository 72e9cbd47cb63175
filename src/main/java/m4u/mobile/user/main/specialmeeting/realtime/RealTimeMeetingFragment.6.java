/*
 * Works out and draws the result of a round in which three men and three women each pick one
 * person from the other side. reset() calls parseMemberIds, clears the per-round flags and then
 * runs six blocks of nearly the same shape, one per seat. Each block records which seat was
 * picked, whether that pick was returned, and whether user_no sits in that seat. A second pass
 * inside one try block reads those flags to choose arrow drawables, heart visibility, the user's
 * own photo and the partner photo, and ends by showing a "Y" or "N" MeetingResultDialog. The order
 * matters because the two passes share state: women's blocks set manPhase and men's blocks set
 * matchSide, and the arrows of the opposite side read these values.
 */
package m4u.mobile.user.main.specialmeeting.realtime;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.RealTimeManData;
import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.dialog.MeetingResultDialog;
import m4u.mobile.user.dialog.MeetingSendDialog;
import m4u.mobile.user.main.specialmeeting.RealMeeting3to3Activity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

/**
 * All round state is kept in instance fields, so reset() can run again for a new result. Each call
 * overwrites the seat flags and arrow targets, but dialogStage and the two dialog references carry
 * over from the previous call unless a branch reassigns them.
 */
public final class RealTimeMeetingFragment extends BaseFragment
{
    /**
     * Heart icons, one per man seat in seat order 0..2. reset() only ever makes them visible and
     * never hides them, so a heart shown by an earlier call stays on screen.
     */
    private ImageView[] manHearts;
    /**
     * Heart icons for the three woman seats, indexed and handled the same way as manHearts.
     */
    private ImageView[] womanHearts;
    private Button leftButton;
    private Button rightButton;
    /**
     * Chooses which branch loads the user's own photo. In the mutual-pick branch it also decides
     * whether the partner is looked up among the women (true) or the men (false).
     */
    boolean isMan;
    /**
     * Set by reset() when the woman chosen by man 2 picked man 2 back. It turns on the heart
     * checks for man 2's arrow.
     */
    private boolean isLoading;
    /**
     * Set by reset() when the woman chosen by man 3 picked man 3 back. It turns on the heart
     * checks for man 3's arrow.
     */
    private boolean isPaused;
    /**
     * Set when the man chosen by woman 1 picked choice7 back; the same role for woman 1 that
     * firstPairMatched has for man 1.
     */
    private boolean firstWomanPaired;
    /**
     * Mutual-pick flag for woman 2. It is set when the man she chose picked choice10.
     */
    private boolean girl2Ready;
    /**
     * Mutual-pick flag for woman 3. It is set when the man she chose picked choice11.
     */
    private boolean girl3Ready;
    /**
     * Colour state for man 1's arrow. 0 selects the fail drawable and any other value the success
     * drawable. It becomes 1 for the user's own seat or when a heart is shown.
     */
    private int firstManHeartState;
    /**
     * The same colour state for man 2's arrow: 0 means fail, nonzero means success.
     */
    private int man2Result;
    /**
     * The same colour state for man 3's arrow: 0 means fail, nonzero means success.
     */
    private int man3Result;
    /**
     * Colour state for woman 1's arrow. 2 marks the user's own seat and 1 is assigned when the
     * heart is shown. The drawable choice only tests for 0, so 1 and 2 both give the success
     * arrow.
     */
    private int firstWomanHeartState;
    /**
     * Colour state for woman 2's arrow, with the same 0 / 1 / 2 meaning as firstWomanHeartState.
     */
    private int fifthSelection;
    /**
     * Colour state for woman 3's arrow, with the same 0 / 1 / 2 meaning as firstWomanHeartState.
     */
    private int girl3Result;
    /**
     * Set when the woman chosen by man 1 picked choice0 back.
     */
    private boolean firstPairMatched;
    TextView infoText;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private TextView dateText;
    private TextView emptyMessageView;
    private TextView hintText;
    private View contentView;
    /**
     * Photo slots in the same seat order as manList, so one index selects both the data row and
     * the view.
     */
    private ImageView[] manPhotos;
    /**
     * Woman photo slots, in the same seat order as womanList.
     */
    ImageView[] womanPhotos;
    /**
     * Badge shown on the user's own seat when that seat made no pick (its pick is -1 or 0).
     */
    private ImageView[] maleBadges;
    private ImageView[] femaleBadges;
    /**
     * In the no-pick branch the status text is filled with common_text_68 but its view is set
     * INVISIBLE.
     */
    private TextView[] manStatusTexts;
    private TextView[] womanStatusTexts;
    /**
     * One arrow array per picking seat, indexed by the target seat on the opposite side. Only the
     * element at the picked index is ever made visible or given a background.
     */
    private ImageView[] firstWomanArrows = null;
    private ImageView[] secondWomanArrows = null;
    private ImageView[] thirdWomanArrows = null;
    private ImageView[] firstManArrows = null;
    private ImageView[] secondManArrows = null;
    private ImageView[] thirdManArrows = null;
    /**
     * reset() reads entries 0, 1 and 2. With fewer than three entries the get throws inside the
     * try block, and no arrow, heart or dialog is handled in that call.
     */
    ArrayList<RealTimeManData> manList = new ArrayList<>();
    /**
     * Read the same way as manList: entries 0..2 are expected, and they match the womanPhotos
     * slots.
     */
    ArrayList<RealTimeWoManData> womanList = new ArrayList<>();
    /**
     * choice0..choice2 hold the member numbers of men seats 1 to 3. They are compared with user_no
     * to find the user's seat and with the women's picks.
     */
    private int choice0 = -1;
    private int choice1 = -1;
    private int choice2 = -1;
    /**
     * The member number each man picked. -1 or 0 is treated as no pick, and anything else is
     * matched against choice7, choice10 and choice11.
     */
    private int manChoice1 = -1;
    private int manChoice2 = -1;
    private int manChoice3 = -1;
    /**
     * choice4..choice6 are the member numbers picked by women 1 to 3. They are matched against
     * choice0..choice2, the men's numbers.
     */
    private int choice4 = -1;
    private int choice5 = -1;
    private int choice6 = -1;
    /**
     * Member number of woman seat 1; compared with user_no and with the men's picks.
     */
    private int choice7 = -1;
    /**
     * Member numbers of woman seats 2 and 3, used the same way as choice7.
     */
    private int choice10 = -1;
    private int choice11 = -1;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * fragment.
     */
    final Handler handler = new Handler();
    /**
     * Index 0..2 of the woman picked by man 1, or -1 when his pick matched no woman. It selects
     * which firstManArrows element is shown and which drawable it gets.
     */
    private int firstManArrowTarget = -1;
    /**
     * Arrow target indexes for men 2 and 3, with the same meaning: 0..2 for a matched pick, -1 for
     * none.
     */
    private int manArrowSlot2 = -1;
    private int manArrowSlot3 = -1;
    /**
     * Arrow target indexes for women 1..3: the index of the man each picked, or -1.
     */
    private int firstWomanArrowTarget = -1;
    private int girlArrowSlot2 = -1;
    private int girlArrowSlot3 = -1;
    /**
     * True only when the user is man 1 and man 1's pick was returned. If any of the six flags from
     * here to girlSelfPaired3 is true, reset() takes the mutual-pick branch and shows the "Y"
     * dialog.
     */
    private boolean firstManIsMe = false;
    /**
     * The same role for man 2: the user is man 2 and his pick was returned.
     */
    private boolean man2Done = false;
    /**
     * Despite the name, this is set when the user is man 3 and man 3's pick was returned.
     */
    private boolean girl1Done = false;
    /**
     * The user is woman 1 and her pick was returned.
     */
    private boolean firstWomanIsMe = false;
    /**
     * Set when the user is woman 2 and her pick was returned.
     */
    private boolean girl3Done = false;
    /**
     * Set when the user is woman 3 and her pick was returned.
     */
    private boolean girlSelfPaired3 = false;
    /**
     * Holds the same index as firstManArrowTarget. The final branch uses it to find which woman's
     * photo to load when the user is man 1.
     */
    int firstManPickIndex = -1;
    /**
     * Partner indexes for men 2 and 3, used in the final branch when matchSide is 1 or 2.
     */
    int manResultSlot2 = -1;
    int manResultSlot3 = -1;
    /**
     * Partner indexes for women 1..3, read through manPhase in the final branch to load the chosen
     * man's photo.
     */
    int firstWomanPickIndex = -1;
    int girlResultSlot2 = -1;
    int girlResultSlot3 = -1;
    /**
     * The user's seat index 0..2 when the user is a man whose pick matched a woman, otherwise -1.
     * The women's heart checks compare it with their target, so a woman's heart appears only when
     * she chose the user.
     */
    int matchSide = -1;
    /**
     * The user's seat index 0..2 when the user is a woman whose pick matched a man, otherwise -1.
     * The men's heart checks read it.
     */
    int manPhase = -1;
    /**
     * Not cleared at the start of reset(). If user_no matches no seat, or the user's seat block
     * assigns nothing, the value from the previous call is used to decide the "N" dialog.
     */
    private int dialogStage = 0;
    /**
     * In shown code, reset() only dismisses this dialog, and only in the branch where the user is
     * in no mutual pair.
     */
    MeetingSendDialog sendDialog = null;
    /**
     * Each time a result is shown, the old dialog is dismissed if showing and replaced by a new
     * instance, so at most one is tracked.
     */
    MeetingResultDialog resultDialog = null;

    /**
     * Compares every man's pick with the women's picks, draws the arrows and hearts,
     * loads the partner photo and shows the result dialog.
     * dialogStage: 0 = no pick, 1 = mutual pick, 2 = one-sided pick.
     */
    private void reset()
    {
        // Puts the screen into its waiting state: buttons, content and date are hidden and the
        // common_text_19 message is shown. Nothing later in reset() makes these views visible
        // again.
        rightButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);
        emptyMessageView.setVisibility(View.VISIBLE);
        emptyMessageView.setText(getResources().getString(R.string.common_text_19));
        hintText.setVisibility(View.GONE);

        // Runs before any comparison. Every check below reads the choice fields as they stand
        // after this call.
        parseMemberIds();

        // Colour states go back to 0 so a success arrow from a previous round is not reused. Only
        // the user's own seat or a shown heart sets them nonzero again.
        firstManHeartState = 0;
        man2Result = 0;
        man3Result = 0;
        firstWomanHeartState = 0;
        fifthSelection = 0;
        girl3Result = 0;

        // The six mutual-pick flags are cleared, so the heart checks below only react to picks
        // returned in this round.
        firstPairMatched = false;
        isLoading = false;
        isPaused = false;
        firstWomanPaired = false;
        girl2Ready = false;
        girl3Ready = false;

        // With every target at -1, an arrow is drawn only for a seat whose pick matches a member
        // number below.
        firstManArrowTarget = -1;
        manArrowSlot2 = -1;
        manArrowSlot3 = -1;
        firstWomanArrowTarget = -1;
        girlArrowSlot2 = -1;
        girlArrowSlot3 = -1;

        // These identity flags alone choose between the "Y" and "N" dialog branches, so they must
        // start false on every call.
        firstManIsMe = false;
        man2Done = false;
        girl1Done = false;
        firstWomanIsMe = false;
        girl3Done = false;
        girlSelfPaired3 = false;
        firstManPickIndex = -1;
        manResultSlot2 = -1;
        manResultSlot3 = -1;
        firstWomanPickIndex = -1;
        girlResultSlot2 = -1;
        girlResultSlot3 = -1;
        // -1 can never equal a target of 0..2 in the heart checks, so a side with no seated picker
        // gets no heart through them.
        matchSide = -1;
        manPhase = -1;
        matchSide = -1;

        // first man
        if(manChoice1 != -1 && manChoice1 != 0)
        {
            // Man 1's pick is tested against woman 1, 2 and 3 in that order, and the first match
            // wins. A nonzero pick that matches none of them lands in the last else and leaves the
            // target -1.
            if(manChoice1 != -1 && manChoice1 == choice7)
            {
                // Example: manChoice1 == choice7 and choice4 == choice0 mean man 1 and woman 1
                // chose each other. firstPairMatched becomes true, and if user_no == choice0 then
                // firstManIsMe is true, dialogStage is 1 and matchSide is 0.
                firstManPickIndex = 0;
                if(choice4 == choice0)
                {
                    firstPairMatched = true;
                    if(user_no.intValue() == choice0)
                    {
                        firstManIsMe = true;
                        firstManHeartState = 1;
                        dialogStage = 1;
                        matchSide = 0;
                    }
                }
                else if(user_no.intValue() == choice0)
                {
                    firstManHeartState = 1;
                    matchSide = 0;
                    dialogStage = 2;
                }
                else
                {
                    // Neither mutual nor the user's own seat, so the arrow will use the fail
                    // drawable.
                    firstManHeartState = 0;
                }
                firstManArrowTarget = 0;
            }
            else if(manChoice1 != -1 && manChoice1 == choice10)
            {
                // Same steps with woman 2 as the target. The return check is choice5 (woman 2's
                // pick) against choice0.
                firstManPickIndex = 1;
                if(choice5 == choice0)
                {
                    firstPairMatched = true;
                    if(user_no.intValue() == choice0)
                    {
                        firstManIsMe = true;
                        matchSide = 0;
                        dialogStage = 1;
                        firstManHeartState = 1;
                    }
                }
                else if(user_no.intValue() == choice0)
                {
                    firstManHeartState = 1;
                    matchSide = 0;
                    dialogStage = 2;
                }
                else
                {
                    firstManHeartState = 0;
                }
                firstManArrowTarget = 1;
            }
            else if(manChoice1 != -1 && manChoice1 == choice11)
            {
                // Same steps with woman 3 as the target. The return check is choice6 against
                // choice0.
                firstManPickIndex = 2;
                if(choice6 == choice0)
                {
                    firstPairMatched = true;
                    if(user_no.intValue() == choice0)
                    {
                        firstManIsMe = true;
                        firstManHeartState = 1;
                        dialogStage = 1;
                        matchSide = 0;
                    }
                }
                else if(user_no.intValue() == choice0)
                {
                    firstManHeartState = 1;
                    matchSide = 0;
                    dialogStage = 2;
                }
                else
                {
                    firstManHeartState = 0;
                }
                firstManArrowTarget = 2;
            }
            else
            {
                firstManArrowTarget = -1;
            }
        }
        else if(user_no.intValue() == choice0)
        {
            // The user is man 1 and made no pick. The badge is shown, resetFemaleAvatars runs, and
            // dialogStage 0 keeps the "N" dialog from opening.
            maleBadges[0].setVisibility(View.VISIBLE);
            manStatusTexts[0].setVisibility(View.INVISIBLE);
            manStatusTexts[0].setText(getResources().getString(R.string.common_text_68));
            resetFemaleAvatars();
            dialogStage = 0;
        }

        // second man
        if(manChoice2 != -1 && manChoice2 != 0)
        {
            if(manChoice2 != -1 && manChoice2 == choice7)
            {
                // Man 2 follows man 1's structure, but the mutual flag is isLoading, the user flag
                // is man2Done and the user's matchSide is 1.
                manResultSlot2 = 0;
                if(choice4 == choice1)
                {
                    isLoading = true;
                    if(user_no.intValue() == choice1)
                    {
                        man2Done = true;
                        man2Result = 1;
                        matchSide = 1;
                        dialogStage = 1;
                    }
                }
                else if(user_no.intValue() == choice1)
                {
                    man2Result = 1;
                    matchSide = 1;
                    dialogStage = 2;
                }
                else
                {
                    man2Result = 0;
                }
                manArrowSlot2 = 0;
            }
            else if(manChoice2 != -1 && manChoice2 == choice10)
            {
                // Man 2 picked woman 2. This is mutual when choice5 equals choice1.
                manResultSlot2 = 1;
                if(choice5 == choice1)
                {
                    isLoading = true;
                    if(user_no.intValue() == choice1)
                    {
                        matchSide = 1;
                        man2Result = 1;
                        dialogStage = 1;
                        man2Done = true;
                    }
                }
                else if(user_no.intValue() == choice1)
                {
                    man2Result = 1;
                    matchSide = 1;
                    dialogStage = 2;
                }
                else
                {
                    man2Result = 0;
                }
                manArrowSlot2 = 1;
            }
            else if(manChoice2 != -1 && manChoice2 == choice11)
            {
                // Man 2 picked woman 3. This is mutual when choice6 equals choice1.
                manResultSlot2 = 2;
                if(choice6 == choice1)
                {
                    isLoading = true;
                    if(user_no.intValue() == choice1)
                    {
                        matchSide = 1;
                        man2Result = 1;
                        dialogStage = 1;
                        man2Done = true;
                    }
                }
                else if(user_no.intValue() == choice1)
                {
                    man2Result = 1;
                    matchSide = 1;
                    dialogStage = 2;
                }
                else
                {
                    man2Result = 0;
                }
                manArrowSlot2 = 2;
            }
            else
            {
                manArrowSlot2 = -1;
            }
        }
        else if(user_no.intValue() == choice1)
        {
            // The user is man 2 with no pick. The badge, text and dialogStage 0 are handled as for
            // man 1.
            maleBadges[1].setVisibility(View.VISIBLE);
            manStatusTexts[1].setVisibility(View.INVISIBLE);
            manStatusTexts[1].setText(getResources().getString(R.string.common_text_68));
            resetFemaleAvatars();
            dialogStage = 0;
        }

        // third man
        if(manChoice3 != -1 && manChoice3 != 0)
        {
            if(manChoice3 != -1 && manChoice3 == choice7)
            {
                // For man 3 the mutual flag is isPaused, the user flag is girl1Done and matchSide
                // is 2. The return check compares each woman's pick with choice2.
                manResultSlot3 = 0;
                if(choice4 == choice2)
                {
                    isPaused = true;
                    if(user_no.intValue() == choice2)
                    {
                        matchSide = 2;
                        man3Result = 1;
                        dialogStage = 1;
                        girl1Done = true;
                    }
                }
                else if(user_no.intValue() == choice2)
                {
                    matchSide = 2;
                    dialogStage = 2;
                    man3Result = 1;
                }
                else
                {
                    man3Result = 0;
                }
                manArrowSlot3 = 0;
            }
            else if(manChoice3 != -1 && manChoice3 == choice10)
            {
                // Man 3 picked woman 2. This is mutual when choice5 equals choice2.
                manResultSlot3 = 1;
                if(choice5 == choice2)
                {
                    isPaused = true;
                    if(user_no.intValue() == choice2)
                    {
                        man3Result = 1;
                        dialogStage = 1;
                        girl1Done = true;
                        matchSide = 2;
                    }
                }
                else if(user_no.intValue() == choice2)
                {
                    man3Result = 1;
                    matchSide = 2;
                    dialogStage = 2;
                }
                else
                {
                    man3Result = 0;
                }
                manArrowSlot3 = 1;
            }
            else if(manChoice3 != -1 && manChoice3 == choice11)
            {
                // Man 3 picked woman 3. This is mutual when choice6 equals choice2.
                manResultSlot3 = 2;
                if(choice6 == choice2)
                {
                    isPaused = true;
                    if(user_no.intValue() == choice2)
                    {
                        girl1Done = true;
                        matchSide = 2;
                        man3Result = 1;
                        dialogStage = 1;
                    }
                }
                else if(user_no.intValue() == choice2)
                {
                    man3Result = 1;
                    matchSide = 2;
                    dialogStage = 2;
                }
                else
                {
                    man3Result = 0;
                }
                manArrowSlot3 = 2;
            }
            else
            {
                manArrowSlot3 = -1;
            }
        }
        else if(user_no.intValue() == choice2)
        {
            // The user is man 3 with no pick. It gets the same no-pick treatment as the other men.
            maleBadges[2].setVisibility(View.VISIBLE);
            manStatusTexts[2].setVisibility(View.INVISIBLE);
            manStatusTexts[2].setText(getResources().getString(R.string.common_text_68));
            resetFemaleAvatars();
            dialogStage = 0;
        }

        // first woman
        if(choice4 != -1 && choice4 != 0)
        {
            // Woman 1's pick is matched against men 1..3 in order. It is mutual when that man's
            // pick equals choice7, and the user's fields here are firstWomanIsMe and manPhase 0.
            if(choice4 != -1 && choice4 == choice0)
            {
                firstWomanPickIndex = 0;
                if(manChoice1 == choice7)
                {
                    firstWomanPaired = true;
                    if(user_no.intValue() == choice7)
                    {
                        firstWomanIsMe = true;
                        // 2 marks the user's own woman seat; the own-photo step assigns 2 again
                        // for woman 1.
                        firstWomanHeartState = 2;
                        manPhase = 0;
                        dialogStage = 1;
                    }
                }
                else if(user_no.intValue() == choice7)
                {
                    // One-sided pick by a woman who is the user. manPhase is still set, so the
                    // men's heart checks know her seat, and dialogStage 2 allows the "N" dialog.
                    firstWomanHeartState = 2;
                    manPhase = 0;
                    dialogStage = 2;
                }
                else
                {
                    firstWomanHeartState = 0;
                }
                firstWomanArrowTarget = 0;
            }
            else if(choice4 != -1 && choice4 == choice1)
            {
                firstWomanPickIndex = 1;
                if(manChoice2 == choice7)
                {
                    firstWomanPaired = true;
                    if(user_no.intValue() == choice7)
                    {
                        firstWomanIsMe = true;
                        manPhase = 0;
                        firstWomanHeartState = 2;
                        dialogStage = 1;
                    }
                }
                else if(user_no.intValue() == choice7)
                {
                    firstWomanHeartState = 2;
                    manPhase = 0;
                    dialogStage = 2;
                }
                else
                {
                    firstWomanHeartState = 0;
                }
                firstWomanArrowTarget = 1;
            }
            else if(choice4 != -1 && choice4 == choice2)
            {
                firstWomanPickIndex = 2;
                if(manChoice3 == choice7)
                {
                    firstWomanPaired = true;
                    if(user_no.intValue() == choice7)
                    {
                        firstWomanIsMe = true;
                        manPhase = 0;
                        dialogStage = 1;
                        firstWomanHeartState = 2;
                    }
                }
                else if(user_no.intValue() == choice7)
                {
                    firstWomanHeartState = 2;
                    manPhase = 0;
                    dialogStage = 2;
                }
                else
                {
                    firstWomanHeartState = 0;
                }
                firstWomanArrowTarget = 2;
            }
            else
            {
                firstWomanArrowTarget = -1;
            }
        }
        else if(user_no.intValue() == choice7)
        {
            // The user is woman 1 with no pick. resetMaleAvatars is called here, which mirrors the
            // men's use of resetFemaleAvatars.
            femaleBadges[0].setVisibility(View.VISIBLE);
            this.womanStatusTexts[0].setVisibility(View.INVISIBLE);
            this.womanStatusTexts[0].setText(getResources().getString(R.string.common_text_68));
            resetMaleAvatars();
            dialogStage = 0;
        }

        // second woman
        if(choice5 != -1 && choice5 != 0)
        {
            if(choice5 != -1 && choice5 == choice0)
            {
                // Woman 2 uses girl2Ready as the mutual flag, girl3Done as the user flag,
                // fifthSelection as the colour state and manPhase 1.
                girlResultSlot2 = 0;
                if(manChoice1 == choice10)
                {
                    girl2Ready = true;
                    if(user_no.intValue() == choice10)
                    {
                        girl3Done = true;
                        manPhase = 1;
                        dialogStage = 1;
                        fifthSelection = 2;
                    }
                }
                else if(user_no.intValue() == choice10)
                {
                    fifthSelection = 2;
                    manPhase = 1;
                    dialogStage = 2;
                }
                else
                {
                    fifthSelection = 0;
                }
                girlArrowSlot2 = 0;
            }
            else if(choice5 != -1 && choice5 == choice1)
            {
                // Woman 2 picked man 2. This is mutual when manChoice2 equals choice10.
                girlResultSlot2 = 1;
                if(manChoice2 == choice10)
                {
                    girl2Ready = true;
                    if(user_no.intValue() == choice10)
                    {
                        girl3Done = true;
                        manPhase = 1;
                        dialogStage = 1;
                        fifthSelection = 2;
                    }
                }
                else if(user_no.intValue() == choice10)
                {
                    fifthSelection = 2;
                    manPhase = 1;
                    dialogStage = 2;
                }
                else
                {
                    fifthSelection = 0;
                }
                girlArrowSlot2 = 1;
            }
            else if(choice5 != -1 && choice5 == choice2)
            {
                // Woman 2 picked man 3. This is mutual when manChoice3 equals choice10.
                girlResultSlot2 = 2;
                if(manChoice3 == choice10)
                {
                    girl2Ready = true;
                    if(user_no.intValue() == choice10)
                    {
                        girl3Done = true;
                        manPhase = 1;
                        dialogStage = 1;
                        fifthSelection = 2;
                    }
                }
                else if(user_no.intValue() == choice10)
                {
                    fifthSelection = 2;
                    manPhase = 1;
                    dialogStage = 2;
                }
                else
                {
                    fifthSelection = 0;
                }
                girlArrowSlot2 = 2;
            }
            else
            {
                girlArrowSlot2 = -1;
            }
        }
        else if(user_no.intValue() == choice10)
        {
            // The user is woman 2 with no pick.
            femaleBadges[1].setVisibility(View.VISIBLE);
            this.womanStatusTexts[1].setVisibility(View.INVISIBLE);
            this.womanStatusTexts[1].setText(getResources().getString(R.string.common_text_68));
            resetMaleAvatars();
            dialogStage = 0;
        }

        // third woman
        if(choice6 != -1 && choice6 != 0)
        {
            if(choice6 != -1 && choice6 == choice0)
            {
                // Woman 3 uses girl3Ready as the mutual flag, girlSelfPaired3 as the user flag,
                // girl3Result as the colour state and manPhase 2.
                girlResultSlot3 = 0;
                if(manChoice1 == choice11)
                {
                    girl3Ready = true;
                    if(user_no.intValue() == choice11)
                    {
                        girlSelfPaired3 = true;
                        manPhase = 2;
                        girl3Result = 2;
                        dialogStage = 1;
                    }
                }
                else if(user_no.intValue() == choice11)
                {
                    girl3Result = 2;
                    dialogStage = 2;
                    manPhase = 2;
                }
                else
                {
                    girl3Result = 0;
                }
                girlArrowSlot3 = 0;
            }
            else if(choice6 != -1 && choice6 == choice1)
            {
                // Woman 3 picked man 2. This is mutual when manChoice2 equals choice11.
                girlResultSlot3 = 1;
                if(manChoice2 == choice11)
                {
                    girl3Ready = true;
                    if(user_no.intValue() == choice11)
                    {
                        manPhase = 2;
                        dialogStage = 1;
                        girl3Result = 2;
                        girlSelfPaired3 = true;
                    }
                }
                else if(user_no.intValue() == choice11)
                {
                    girl3Result = 2;
                    dialogStage = 2;
                    manPhase = 2;
                }
                else
                {
                    girl3Result = 0;
                }
                girlArrowSlot3 = 1;
            }
            else if(choice6 != -1 && choice6 == choice2)
            {
                // Woman 3 picked man 3. This is mutual when manChoice3 equals choice11.
                girlResultSlot3 = 2;
                if(manChoice3 == choice11)
                {
                    girl3Ready = true;
                    if(user_no.intValue() == choice11)
                    {
                        manPhase = 2;
                        dialogStage = 1;
                        girlSelfPaired3 = true;
                        girl3Result = 2;
                    }
                }
                else if(user_no.intValue() == choice11)
                {
                    girl3Result = 2;
                    dialogStage = 2;
                    manPhase = 2;
                }
                else
                {
                    girl3Result = 0;
                }
                girlArrowSlot3 = 2;
            }
            else
            {
                girlArrowSlot3 = -1;
            }
        }
        else if(user_no.intValue() == choice11)
        {
            // The user is woman 3 with no pick.
            femaleBadges[2].setVisibility(View.VISIBLE);
            this.womanStatusTexts[2].setVisibility(View.INVISIBLE);
            this.womanStatusTexts[2].setText(getResources().getString(R.string.common_text_68));
            resetMaleAvatars();
            dialogStage = 0;
        }

        // Everything that draws runs inside this block. Any Throwable, such as a short list or a
        // missing view array, is printed, and reset() returns with whatever was already drawn.
        try
        {
            // All six get calls run before any drawing. If either list has fewer than three
            // entries, no arrow, heart or dialog is handled.
            RealTimeManData firstMan = manList.get(0);
            RealTimeManData secondMan = manList.get(1);
            RealTimeManData thirdMan = manList.get(2);
            RealTimeWoManData firstWoman = womanList.get(0);
            RealTimeWoManData secondWoman = womanList.get(1);
            RealTimeWoManData thirdWoman = womanList.get(2);
            boolean man = isMan;
            // The men's placeholder starts at the seat-1 image and changes only in the female
            // partner branch. Every branch below assigns womanPlaceholder before its first read.
            int manPlaceholder = R.drawable.meeting_noimg_01;
            int womanPlaceholder;

            // own photo
            if(man)
            {
                // For a male user, his seat's colour state is forced to 1 whether or not his pick
                // was returned. His own photo then goes into his slot with a placeholder for that
                // seat.
                if(user_no.intValue() == choice0)
                {
                    firstManHeartState = 1;
                    try
                    {
                        loadPhoto(ServerApi.getPhotoUrl(getActivity(), firstMan.getMphoto()),
                                R.drawable.meeting_noimg_01, manPhotos[0]);
                    }
                    catch(Throwable e)
                    {
                        // A failed photo load is only printed, so drawing continues with the
                        // arrows.
                        e.printStackTrace();
                    }
                }
                else if(user_no.intValue() == choice1)
                {
                    man2Result = 1;
                    try
                    {
                        loadPhoto(ServerApi.getPhotoUrl(getActivity(), secondMan.getMphoto()),
                                R.drawable.meeting_noimg_02, manPhotos[1]);
                    }
                    catch(Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
                else if(user_no.intValue() == choice2)
                {
                    man3Result = 1;
                    try
                    {
                        loadPhoto(ServerApi.getPhotoUrl(getActivity(), thirdMan.getMphoto()),
                                R.drawable.meeting_noimg_03, manPhotos[2]);
                    }
                    catch(Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
                // For a male user this is noimg_05, which later stays the placeholder when his
                // partner is woman 2.
                womanPlaceholder = R.drawable.meeting_noimg_05;
            }
            else if(user_no.intValue() != choice7)
            {
                // For a female user, woman 1 is handled by the final else, woman 2 here and woman
                // 3 in the nested branch. A user_no that matches no woman seat loads no photo.
                if(user_no.intValue() == choice10)
                {
                    // Woman 2's own-seat colour state becomes 2, which will give her arrow the
                    // success drawable.
                    fifthSelection = 2;
                    womanPlaceholder = R.drawable.meeting_noimg_05;
                    try
                    {
                        String url = ServerApi.getPhotoUrl(getActivity(), secondWoman.getMphoto());
                        ImageView view = womanPhotos[1];
                        womanPlaceholder = R.drawable.meeting_noimg_05;
                        loadPhoto(url, R.drawable.meeting_noimg_05, view);
                    }
                    catch(Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    womanPlaceholder = R.drawable.meeting_noimg_05;
                    if(user_no.intValue() == choice11)
                    {
                        // Woman 3's own-seat colour state becomes 2 before her photo loads.
                        girl3Result = 2;
                        try
                        {
                            loadPhoto(ServerApi.getPhotoUrl(getActivity(), thirdWoman.getMphoto()),
                                    R.drawable.meeting_noimg_06, womanPhotos[2]);
                        }
                        catch(Throwable e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                // The user is woman 1. Her state is set to 2 and her photo goes into
                // womanPhotos[0] with the noimg_04 placeholder.
                firstWomanHeartState = 2;
                try
                {
                    loadPhoto(ServerApi.getPhotoUrl(getActivity(), firstWoman.getMphoto()),
                            R.drawable.meeting_noimg_04, womanPhotos[0]);
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
                womanPlaceholder = R.drawable.meeting_noimg_05;
            }

            // men's arrows
            int arrowTarget = this.firstManArrowTarget;
            // Used only for man 3's success arrow when he picked woman 3.
            int manArrowRes = R.drawable.arrow_man_01;
            // Man 1's arrow is shown only when his pick matched a woman, and the target index
            // chooses the arrow view.
            if(arrowTarget != -1)
            {
                firstManArrows[this.firstManArrowTarget].setVisibility(View.VISIBLE);
                // The user is man 1 and his pick was returned, so the heart always shows.
                if(firstPairMatched && firstManIsMe)
                {
                    manHearts[0].setVisibility(View.VISIBLE);
                    firstManHeartState = 1;
                }
                else if(firstPairMatched)
                {
                    // A mutual pair that does not include man 1 as the user. The heart shows only
                    // when the target equals manPhase, meaning the user is the woman he picked.
                    // Example: target 1 and manPhase 1 (the user is woman 2) give a heart and
                    // state 1.
                    if(this.firstManArrowTarget == 0 && manPhase == 0)
                    {
                        manHearts[0].setVisibility(View.VISIBLE);
                        firstManHeartState = 1;
                    }
                    else if(this.firstManArrowTarget == 0 && manPhase == 1)
                    {
                        firstManHeartState = 0;
                    }
                    else if(this.firstManArrowTarget == 0 && manPhase == 2)
                    {
                        firstManHeartState = 0;
                    }
                    else if(this.firstManArrowTarget == 1 && manPhase == 0)
                    {
                        firstManHeartState = 0;
                    }
                    else if(this.firstManArrowTarget == 1 && manPhase == 1)
                    {
                        manHearts[0].setVisibility(View.VISIBLE);
                        firstManHeartState = 1;
                    }
                    else if(this.firstManArrowTarget == 1 && manPhase == 2)
                    {
                        firstManHeartState = 0;
                    }
                    else if(this.firstManArrowTarget == 2 && manPhase == 0)
                    {
                        firstManHeartState = 0;
                    }
                    else if(this.firstManArrowTarget == 2 && manPhase == 1)
                    {
                        firstManHeartState = 0;
                    }
                    else if(this.firstManArrowTarget == 2 && manPhase == 2)
                    {
                        manHearts[0].setVisibility(View.VISIBLE);
                        firstManHeartState = 1;
                    }
                }
                // Drawable by target: 0 uses _01, 1 uses _02 and 2 uses _04, with the fail variant
                // when the state is 0. A non-mutual arrow keeps its earlier state: 1 for the
                // user's own seat, otherwise 0.
                if(this.firstManArrowTarget == 0)
                {
                    firstManArrows[this.firstManArrowTarget]
                            .setBackgroundResource(firstManHeartState == 0 ? R.drawable.arrow_fail_man_01
                            : R.drawable.arrow_man_01);
                }
                else if(this.firstManArrowTarget == 1)
                {
                    firstManArrows[this.firstManArrowTarget]
                            .setBackgroundResource(firstManHeartState == 0 ? R.drawable.arrow_fail_man_02
                            : R.drawable.arrow_man_02);
                }
                else if(this.firstManArrowTarget == 2)
                {
                    firstManArrows[this.firstManArrowTarget]
                            .setBackgroundResource(firstManHeartState == 0 ? R.drawable.arrow_fail_man_04
                            : R.drawable.arrow_man_04);
                }
            }
            // Man 2's arrow follows the same checks, using isLoading and man2Done.
            if(manArrowSlot2 != -1)
            {
                secondManArrows[manArrowSlot2].setVisibility(View.VISIBLE);
                // The user is man 2 and the pick was returned, so the heart always shows.
                if(isLoading && man2Done)
                {
                    manHearts[1].setVisibility(View.VISIBLE);
                    man2Result = 1;
                }
                else if(isLoading)
                {
                    // The heart shows only when man 2's target equals manPhase, so the user must
                    // be the woman he chose.
                    if(manArrowSlot2 == 0 && manPhase == 0)
                    {
                        manHearts[1].setVisibility(View.VISIBLE);
                        man2Result = 1;
                    }
                    else if(manArrowSlot2 == 0 && manPhase == 1)
                    {
                        man2Result = 0;
                    }
                    else if(manArrowSlot2 == 0 && manPhase == 2)
                    {
                        man2Result = 0;
                    }
                    else if(manArrowSlot2 == 1 && manPhase == 0)
                    {
                        man2Result = 0;
                    }
                    else if(manArrowSlot2 == 1 && manPhase == 1)
                    {
                        manHearts[1].setVisibility(View.VISIBLE);
                        man2Result = 1;
                    }
                    else if(manArrowSlot2 == 1 && manPhase == 2)
                    {
                        man2Result = 0;
                    }
                    else if(manArrowSlot2 == 2 && manPhase == 0)
                    {
                        man2Result = 0;
                    }
                    else if(manArrowSlot2 == 2 && manPhase == 1)
                    {
                        man2Result = 0;
                    }
                    else if(manArrowSlot2 == 2 && manPhase == 2)
                    {
                        manHearts[1].setVisibility(View.VISIBLE);
                        man2Result = 1;
                    }
                }
                // Man 2's drawables are shifted: target 0 uses _03, 1 uses _01 and 2 uses _02.
                if(manArrowSlot2 == 0)
                {
                    secondManArrows[manArrowSlot2].setBackgroundResource(man2Result == 0 ? R.drawable.arrow_fail_man_03
                            : R.drawable.arrow_man_03);
                }
                else if(manArrowSlot2 == 1)
                {
                    secondManArrows[manArrowSlot2].setBackgroundResource(man2Result == 0 ? R.drawable.arrow_fail_man_01
                            : R.drawable.arrow_man_01);
                }
                else if(manArrowSlot2 == 2)
                {
                    secondManArrows[manArrowSlot2].setBackgroundResource(man2Result == 0 ? R.drawable.arrow_fail_man_02
                            : R.drawable.arrow_man_02);
                }
            }
            // Man 3's arrow follows the same checks, using isPaused and girl1Done.
            if(manArrowSlot3 != -1)
            {
                thirdManArrows[manArrowSlot3].setVisibility(View.VISIBLE);
                if(isPaused && girl1Done)
                {
                    manHearts[2].setVisibility(View.VISIBLE);
                    man3Result = 1;
                }
                else if(isPaused)
                {
                    // The heart shows only when man 3's target equals manPhase.
                    if(manArrowSlot3 == 0 && manPhase == 0)
                    {
                        manHearts[2].setVisibility(View.VISIBLE);
                        man3Result = 1;
                    }
                    else if(manArrowSlot3 == 0 && manPhase == 1)
                    {
                        man3Result = 0;
                    }
                    else if(manArrowSlot3 == 0 && manPhase == 2)
                    {
                        man3Result = 0;
                    }
                    else if(manArrowSlot3 == 1 && manPhase == 0)
                    {
                        man3Result = 0;
                    }
                    else if(manArrowSlot3 == 1 && manPhase == 1)
                    {
                        manHearts[2].setVisibility(View.VISIBLE);
                        man3Result = 1;
                    }
                    else if(manArrowSlot3 == 1 && manPhase == 2)
                    {
                        man3Result = 0;
                    }
                    else if(manArrowSlot3 == 2 && manPhase == 0)
                    {
                        man3Result = 0;
                    }
                    else if(manArrowSlot3 == 2 && manPhase == 1)
                    {
                        man3Result = 0;
                    }
                    else if(manArrowSlot3 == 2 && manPhase == 2)
                    {
                        manHearts[2].setVisibility(View.VISIBLE);
                        man3Result = 1;
                    }
                }
                // Man 3's drawables: target 0 uses _05, 1 uses _03 and 2 uses _01, taken from
                // manArrowRes.
                if(manArrowSlot3 == 0)
                {
                    thirdManArrows[manArrowSlot3].setBackgroundResource(man3Result == 0 ? R.drawable.arrow_fail_man_05
                            : R.drawable.arrow_man_05);
                }
                else if(manArrowSlot3 == 1)
                {
                    thirdManArrows[manArrowSlot3].setBackgroundResource(man3Result == 0 ? R.drawable.arrow_fail_man_03
                            : R.drawable.arrow_man_03);
                }
                else if(manArrowSlot3 == 2)
                {
                    thirdManArrows[manArrowSlot3].setBackgroundResource(man3Result == 0 ? R.drawable.arrow_fail_man_01 : manArrowRes);
                }
            }

            // women's arrows
            if(firstWomanArrowTarget != -1)
            {
                // Woman 1's arrow mirrors the men's logic, but the heart checks compare her target
                // with matchSide, the user's man seat.
                firstWomanArrows[firstWomanArrowTarget].setVisibility(View.VISIBLE);
                // The user is woman 1 and her pick was returned.
                if(firstWomanPaired && firstWomanIsMe)
                {
                    womanHearts[0].setVisibility(View.VISIBLE);
                    firstWomanHeartState = 1;
                }
                else if(firstWomanPaired)
                {
                    // Example: the user is man 2 (matchSide 1), and woman 1 and man 2 picked each
                    // other. The target is 1, firstWomanPaired is true, and 1 == matchSide, so the
                    // heart shows and the state becomes 1.
                    if(firstWomanArrowTarget == 0 && matchSide == 0)
                    {
                        womanHearts[0].setVisibility(View.VISIBLE);
                        firstWomanHeartState = 1;
                    }
                    else if(firstWomanArrowTarget == 0 && matchSide == 1)
                    {
                        firstWomanHeartState = 0;
                    }
                    else if(firstWomanArrowTarget == 0 && matchSide == 2)
                    {
                        firstWomanHeartState = 0;
                    }
                    else if(firstWomanArrowTarget == 1 && matchSide == 0)
                    {
                        firstWomanHeartState = 0;
                    }
                    else if(firstWomanArrowTarget == 1 && matchSide == 1)
                    {
                        womanHearts[0].setVisibility(View.VISIBLE);
                        firstWomanHeartState = 1;
                    }
                    else if(firstWomanArrowTarget == 1 && matchSide == 2)
                    {
                        firstWomanHeartState = 0;
                    }
                    else if(firstWomanArrowTarget == 2 && matchSide == 0)
                    {
                        firstWomanHeartState = 0;
                    }
                    else if(firstWomanArrowTarget == 2 && matchSide == 1)
                    {
                        firstWomanHeartState = 0;
                    }
                    else if(firstWomanArrowTarget == 2 && matchSide == 2)
                    {
                        womanHearts[0].setVisibility(View.VISIBLE);
                        firstWomanHeartState = 1;
                    }
                }
                // Drawable by target: 0 uses _01, 1 uses _02 and 2 uses _04. Both 1 and 2 count as
                // success, because only 0 selects the fail image.
                if(firstWomanArrowTarget == 0)
                {
                    firstWomanArrows[firstWomanArrowTarget].setBackgroundResource(firstWomanHeartState == 0 ? R.drawable.arrow_fail_girl_01
                            : R.drawable.arrow_gril_01);
                }
                else if(firstWomanArrowTarget == 1)
                {
                    firstWomanArrows[firstWomanArrowTarget].setBackgroundResource(firstWomanHeartState == 0 ? R.drawable.arrow_fail_girl_02
                            : R.drawable.arrow_gril_02);
                }
                else if(firstWomanArrowTarget == 2)
                {
                    firstWomanArrows[firstWomanArrowTarget].setBackgroundResource(firstWomanHeartState == 0 ? R.drawable.arrow_fail_girl_04
                            : R.drawable.arrow_gril_04);
                }
            }
            if(girlArrowSlot2 != -1)
            {
                // Woman 2's arrow follows the same checks, using girl2Ready and girl3Done.
                secondWomanArrows[girlArrowSlot2].setVisibility(View.VISIBLE);
                if(girl2Ready && girl3Done)
                {
                    womanHearts[1].setVisibility(View.VISIBLE);
                    fifthSelection = 1;
                }
                else if(girl2Ready)
                {
                    // The heart shows only when woman 2's target equals matchSide.
                    if(girlArrowSlot2 == 0 && matchSide == 0)
                    {
                        womanHearts[1].setVisibility(View.VISIBLE);
                        fifthSelection = 1;
                    }
                    else if(girlArrowSlot2 == 0 && matchSide == 1)
                    {
                        fifthSelection = 0;
                    }
                    else if(girlArrowSlot2 == 0 && matchSide == 2)
                    {
                        fifthSelection = 0;
                    }
                    else if(girlArrowSlot2 == 1 && matchSide == 0)
                    {
                        fifthSelection = 0;
                    }
                    else if(girlArrowSlot2 == 1 && matchSide == 1)
                    {
                        womanHearts[1].setVisibility(View.VISIBLE);
                        fifthSelection = 1;
                    }
                    else if(girlArrowSlot2 == 1 && matchSide == 2)
                    {
                        fifthSelection = 0;
                    }
                    else if(girlArrowSlot2 == 2 && matchSide == 0)
                    {
                        fifthSelection = 0;
                    }
                    else if(girlArrowSlot2 == 2 && matchSide == 1)
                    {
                        fifthSelection = 0;
                    }
                    else if(girlArrowSlot2 == 2 && matchSide == 2)
                    {
                        womanHearts[1].setVisibility(View.VISIBLE);
                        fifthSelection = 1;
                    }
                }
                // Woman 2's drawables: target 0 uses _03, 1 uses _01 and 2 uses _02.
                if(girlArrowSlot2 == 0)
                {
                    secondWomanArrows[girlArrowSlot2].setBackgroundResource(fifthSelection == 0 ? R.drawable.arrow_fail_girl_03
                            : R.drawable.arrow_gril_03);
                }
                else if(girlArrowSlot2 == 1)
                {
                    secondWomanArrows[girlArrowSlot2].setBackgroundResource(fifthSelection == 0 ? R.drawable.arrow_fail_girl_01
                            : R.drawable.arrow_gril_01);
                }
                else if(girlArrowSlot2 == 2)
                {
                    secondWomanArrows[girlArrowSlot2].setBackgroundResource(fifthSelection == 0 ? R.drawable.arrow_fail_girl_02
                            : R.drawable.arrow_gril_02);
                }
            }
            if(girlArrowSlot3 != -1)
            {
                // Woman 3's arrow follows the same checks, using girl3Ready and girlSelfPaired3.
                thirdWomanArrows[girlArrowSlot3].setVisibility(View.VISIBLE);
                if(girl3Ready && girlSelfPaired3)
                {
                    womanHearts[2].setVisibility(View.VISIBLE);
                    girl3Result = 1;
                }
                else if(girl3Ready)
                {
                    // The heart shows only when woman 3's target equals matchSide.
                    if(girlArrowSlot3 == 0 && matchSide == 0)
                    {
                        womanHearts[2].setVisibility(View.VISIBLE);
                        girl3Result = 1;
                    }
                    else if(girlArrowSlot3 == 0 && matchSide == 1)
                    {
                        girl3Result = 0;
                    }
                    else if(girlArrowSlot3 == 0 && matchSide == 2)
                    {
                        girl3Result = 0;
                    }
                    else if(girlArrowSlot3 == 1 && matchSide == 0)
                    {
                        girl3Result = 0;
                    }
                    else if(girlArrowSlot3 == 1 && matchSide == 1)
                    {
                        womanHearts[2].setVisibility(View.VISIBLE);
                        girl3Result = 1;
                    }
                    else if(girlArrowSlot3 == 1 && matchSide == 2)
                    {
                        girl3Result = 0;
                    }
                    else if(girlArrowSlot3 == 2 && matchSide == 0)
                    {
                        girl3Result = 0;
                    }
                    else if(girlArrowSlot3 == 2 && matchSide == 1)
                    {
                        girl3Result = 0;
                    }
                    else if(girlArrowSlot3 == 2 && matchSide == 2)
                    {
                        womanHearts[2].setVisibility(View.VISIBLE);
                        girl3Result = 1;
                    }
                }
                // Woman 3's drawables: target 0 uses _05, 1 uses _03 and 2 uses _01.
                if(girlArrowSlot3 == 0)
                {
                    thirdWomanArrows[girlArrowSlot3].setBackgroundResource(girl3Result == 0 ? R.drawable.arrow_fail_girl_05
                            : R.drawable.arrow_gril_05);
                }
                else if(girlArrowSlot3 == 1)
                {
                    thirdWomanArrows[girlArrowSlot3].setBackgroundResource(girl3Result == 0 ? R.drawable.arrow_fail_girl_03
                            : R.drawable.arrow_gril_03);
                }
                else if(girlArrowSlot3 == 2)
                {
                    thirdWomanArrows[girlArrowSlot3].setBackgroundResource(girl3Result == 0 ? R.drawable.arrow_fail_girl_01
                            : R.drawable.arrow_gril_01);
                }
            }

            // result dialog
            if(!firstManIsMe && !man2Done && !girl1Done && !firstWomanIsMe && !girl3Done && !girlSelfPaired3)
            {
                // This branch runs when the user is in no mutual pair, and also when user_no
                // matches no seat. Both dialogs are dismissed first so an old result does not stay
                // on screen.
                if(resultDialog != null && resultDialog.isShowing())
                {
                    resultDialog.dismiss();
                }
                if(sendDialog != null && sendDialog.isShowing())
                {
                    sendDialog.dismiss();
                }
                // The "N" dialog opens only when all four conditions hold: the
                // REALMEETING_SEND_HEART preference is false, the activity instance exists, its
                // state is 0, and dialogStage is 2 (the user's pick was one-sided).
                if(!PrefUtil.getBoolean(getActivity(), "REALMEETING_SEND_HEART") && RealMeeting3to3Activity.getInstance() != null)
                {
                    RealMeeting3to3Activity.getInstance();
                    if(RealMeeting3to3Activity.getState() == 0 && dialogStage == 2)
                    {
                        resultDialog = new MeetingResultDialog(getActivity(), "N");
                        // The dismiss listener is empty, so closing the dialog changes no state
                        // here.
                        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                            }
                        });
                        resultDialog.show();
                    }
                }
            }
            else
            {
                // show the matched partner's photo
                if(isMan)
                {
                    // Male user in a mutual pair. matchSide gives his seat, and that seat's
                    // partner index gives both the womanList entry and the photo slot to fill.
                    if(matchSide == 0)
                    {
                        if(firstManPickIndex != -1)
                        {
                            // Placeholder by partner index: 0 uses noimg_04, 1 keeps noimg_05 from
                            // the own-photo step, and 2 uses noimg_06.
                            if(firstManPickIndex == 0)
                            {
                                womanPlaceholder = R.drawable.meeting_noimg_04;
                            }
                            else if(firstManPickIndex != 1)
                            {
                                womanPlaceholder = R.drawable.meeting_noimg_06;
                            }
                            ImageView view = firstManPickIndex == 0 ? womanPhotos[0] : firstManPickIndex == 1 ? womanPhotos[1] : womanPhotos[2];
                            loadPhoto(ServerApi.getPhotoUrl(getActivity(), womanList.get(firstManPickIndex).getMphoto()), womanPlaceholder, view);
                        }
                    }
                    else if(matchSide == 1)
                    {
                        if(manResultSlot2 != -1)
                        {
                            // Same placeholder rule, using man 2's partner index.
                            if(manResultSlot2 == 0)
                            {
                                womanPlaceholder = R.drawable.meeting_noimg_04;
                            }
                            else if(manResultSlot2 != 1)
                            {
                                womanPlaceholder = R.drawable.meeting_noimg_06;
                            }
                            ImageView view = manResultSlot2 == 0 ? womanPhotos[0] : manResultSlot2 == 1 ? womanPhotos[1] : womanPhotos[2];
                            loadPhoto(ServerApi.getPhotoUrl(getActivity(), womanList.get(manResultSlot2).getMphoto()), womanPlaceholder, view);
                        }
                    }
                    else if(matchSide == 2 && manResultSlot3 != -1)
                    {
                        // Same placeholder rule, using man 3's partner index.
                        if(manResultSlot3 == 0)
                        {
                            womanPlaceholder = R.drawable.meeting_noimg_04;
                        }
                        else if(manResultSlot3 != 1)
                        {
                            womanPlaceholder = R.drawable.meeting_noimg_06;
                        }
                        ImageView view = manResultSlot3 == 0 ? womanPhotos[0] : manResultSlot3 == 1 ? womanPhotos[1] : womanPhotos[2];
                        loadPhoto(ServerApi.getPhotoUrl(getActivity(), womanList.get(manResultSlot3).getMphoto()), womanPlaceholder, view);
                    }
                }
                else if(manPhase == 0)
                {
                    // Female user in a mutual pair. manPhase gives her seat, and the partner index
                    // selects the manList entry and photo slot. The placeholder stays noimg_01 for
                    // index 0, and becomes 02 for 1 and 03 for 2.
                    if(firstWomanPickIndex != -1)
                    {
                        if(firstWomanPickIndex != 0)
                        {
                            if(firstWomanPickIndex == 1)
                            {
                                manPlaceholder = R.drawable.meeting_noimg_02;
                            }
                            else
                            {
                                manPlaceholder = R.drawable.meeting_noimg_03;
                            }
                        }
                        ImageView view = firstWomanPickIndex == 0 ? manPhotos[0] : firstWomanPickIndex == 1 ? manPhotos[1] : manPhotos[2];
                        loadPhoto(ServerApi.getPhotoUrl(getActivity(), manList.get(firstWomanPickIndex).getMphoto()), manPlaceholder, view);
                    }
                }
                else if(manPhase == 1)
                {
                    // Woman 2's partner: same lookup, using girlResultSlot2.
                    if(girlResultSlot2 != -1)
                    {
                        if(girlResultSlot2 != 0)
                        {
                            if(girlResultSlot2 == 1)
                            {
                                manPlaceholder = R.drawable.meeting_noimg_02;
                            }
                            else
                            {
                                manPlaceholder = R.drawable.meeting_noimg_03;
                            }
                        }
                        ImageView view = girlResultSlot2 == 0 ? manPhotos[0] : girlResultSlot2 == 1 ? manPhotos[1] : manPhotos[2];
                        loadPhoto(ServerApi.getPhotoUrl(getActivity(), manList.get(girlResultSlot2).getMphoto()), manPlaceholder, view);
                    }
                }
                else if(manPhase == 2 && girlResultSlot3 != -1)
                {
                    // Woman 3's partner: same lookup, using girlResultSlot3.
                    if(girlResultSlot3 != 0)
                    {
                        if(girlResultSlot3 == 1)
                        {
                            manPlaceholder = R.drawable.meeting_noimg_02;
                        }
                        else
                        {
                            manPlaceholder = R.drawable.meeting_noimg_03;
                        }
                    }
                    ImageView view = girlResultSlot3 == 0 ? manPhotos[0] : girlResultSlot3 == 1 ? manPhotos[1] : manPhotos[2];
                    loadPhoto(ServerApi.getPhotoUrl(getActivity(), manList.get(girlResultSlot3).getMphoto()), manPlaceholder, view);
                }
                // Only the result dialog is dismissed here. sendDialog is left as it is in the
                // mutual branch.
                if(resultDialog != null && resultDialog.isShowing())
                {
                    resultDialog.dismiss();
                }
                // The "Y" dialog is shown only when the activity instance exists and its state is
                // 0. With any other state the partner photo still loads, but no dialog appears.
                if(RealMeeting3to3Activity.getInstance() != null)
                {
                    RealMeeting3to3Activity.getInstance();
                    if(RealMeeting3to3Activity.getState() == 0)
                    {
                        resultDialog = new MeetingResultDialog(getActivity(), "Y");
                        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                            }
                        });
                        resultDialog.show();
                        return;
                    }
                }
            }
            // Both branches end here, so nothing after the try block runs on success.
            return;
        }
        catch(Throwable e)
        {
            // Catching Throwable also swallows Errors. The stack trace is printed and no dialog is
            // shown.
            e.printStackTrace();
            return;
        }
    }

}
