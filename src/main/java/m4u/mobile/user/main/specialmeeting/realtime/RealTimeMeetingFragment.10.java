/*
 * Fills a real-time meeting screen of three male and three female slots, each with a photo view
 * and a status label, from manList and womanList. The single static entry point first has
 * updateChoiceState refresh the choice fields. It then decides from those fields whether the
 * user's pick was returned, and writes 1 or -1 to the REALMEETING_CHOICE_IDX preference. Slot
 * drawing reads that preference back, so the write must come before it. altMode picks which list
 * is searched for the slot whose mem_no equals user_no; the other side's photos are revealed or
 * held back by step and by the stored value.
 */
package m4u.mobile.user.main.specialmeeting.realtime;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.RealTimeManData;
import m4u.mobile.user.data.RealTimeWoManData;
import m4u.mobile.user.module.PhotoUrlUtil;
import m4u.mobile.user.module.PrefUtil;

/**
 * Holds the view arrays, slot lists and choice numbers that updateMeetingView reads through a
 * passed-in instance. Every list and array is indexed 0 to 2, so each needs at least three entries
 * before that method runs.
 */
public final class RealTimeMeetingFragment extends BaseFragment {

    private View rootView;

    /**
     * updateMeetingView calls get(0), get(1) and get(2) on this without checks, so fewer than
     * three entries throws IndexOutOfBoundsException.
     */
    ArrayList<RealTimeManData> manList = new ArrayList<RealTimeManData>();
    /**
     * Same three-entry requirement as manList; entries are read by slot position, not by member
     * number.
     */
    ArrayList<RealTimeWoManData> womanList = new ArrayList<RealTimeWoManData>();

    /**
     * Male photo views 0 to 2; an empty slot gets meeting_noimg_01, 02 or 03, the same drawable
     * passed to loadPhoto as fallback for that slot.
     */
    private ImageView[] manPhotos;
    /**
     * Hidden on the user's own slot and after step 1; otherwise set through setStatusText with the
     * first flag true.
     */
    private TextView[] manStatusTexts;
    /**
     * Female photo views 0 to 2, paired with meeting_noimg_04, 05 and 06 in the same way as the
     * male views.
     */
    ImageView[] womanPhotos;
    /**
     * Female counterparts of manStatusTexts, passed to setStatusText with the first flag false.
     */
    private TextView[] womanLabels;

    /**
     * Compared with user_no in the first nine clauses of the match test; all start at -1, and
     * updateMeetingView calls updateChoiceState just before reading them.
     */
    private int choice0 = -1,choice1 = -1,choice2 = -1;
    /**
     * Paired by position with the line above: manChoice1 goes with choice0, manChoice2 with
     * choice1, manChoice3 with choice2, and each must equal choice7, choice10 or choice11 to
     * count.
     */
    private int manChoice1 = -1,manChoice2 = -1, manChoice3 = -1;
    /**
     * In the last nine clauses choice4 pairs with choice7, choice5 with choice10 and choice6 with
     * choice11, and the paired value must equal choice0, choice1 or choice2.
     */
    private int choice4 = -1,choice5 = -1,choice6 = -1,choice7 = -1;
    /**
     * choice10 and choice11 join choice7 as the second group of three that user_no or a paired
     * pick is checked against.
     */
    private int choice10 = -1, choice11 = -1;

    /**
     * When true the user's own slot is searched in manList and the women are the side being
     * revealed; when false the roles swap. Starts false.
     */
    boolean altMode=false;

    final Handler handler = new Handler();

    // Refreshes the photos and status labels of both sides for the given meeting step (1, 2 or 3).
    static void updateMeetingView(RealTimeMeetingFragment fragment, int step) {
        // Must run first: the match test below reads the choice fields straight away, and the step
        // 2 drawing depends on its outcome through the stored preference.
        fragment.updateChoiceState();
        // Unboxed once for the match test; the slot code below compares fragment.user_no again, by
        // intValue() or by equals against Integer.valueOf(mem_no).
        int userNo = fragment.user_no.intValue();
        // A pair matched when the user's choice points at someone who chose the user back.
        if (userNo == fragment.choice0 && fragment.manChoice1 == fragment.choice7
                || userNo == fragment.choice0 && fragment.manChoice1 == fragment.choice10
                || userNo == fragment.choice0 && fragment.manChoice1 == fragment.choice11
                || userNo == fragment.choice1 && fragment.manChoice2 == fragment.choice7
                || userNo == fragment.choice1 && fragment.manChoice2 == fragment.choice10
                || userNo == fragment.choice1 && fragment.manChoice2 == fragment.choice11
                || userNo == fragment.choice2 && fragment.manChoice3 == fragment.choice7
                || userNo == fragment.choice2 && fragment.manChoice3 == fragment.choice10
                || userNo == fragment.choice2 && fragment.manChoice3 == fragment.choice11
                || userNo == fragment.choice7 && fragment.choice4 == fragment.choice0
                || userNo == fragment.choice7 && fragment.choice4 == fragment.choice1
                || userNo == fragment.choice7 && fragment.choice4 == fragment.choice2
                || userNo == fragment.choice10 && fragment.choice5 == fragment.choice0
                || userNo == fragment.choice10 && fragment.choice5 == fragment.choice1
                || userNo == fragment.choice10 && fragment.choice5 == fragment.choice2
                || userNo == fragment.choice11 && fragment.choice6 == fragment.choice0
                || userNo == fragment.choice11 && fragment.choice6 == fragment.choice1
                || userNo == fragment.choice11 && fragment.choice6 == fragment.choice2) {
            // Stored as 1 when any of the eighteen clauses holds. Example: user_no 15, choice0 15,
            // manChoice1 22 and choice10 22 satisfy the second clause, so the value becomes 1 and
            // step 2 then shows only the chosen photo.
            PrefUtil.putInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX", 1);
        } else {
            // Any other combination stores -1, including every choice field still at -1 while
            // user_no is not -1, since each clause starts by comparing user_no with one of them.
            PrefUtil.putInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX", -1);
        }

        // Declared final; woman2 must be, since the Runnable posted further down reads it after
        // this method returns.
        final RealTimeManData man0 = fragment.manList.get(0);
        final RealTimeManData man1 = fragment.manList.get(1);
        final RealTimeManData man2 = fragment.manList.get(2);
        final RealTimeWoManData woman0 = fragment.womanList.get(0);
        final RealTimeWoManData woman1 = fragment.womanList.get(1);
        final RealTimeWoManData woman2 = fragment.womanList.get(2);

        // This branch ends in a return, so exactly one of the two layouts runs per call.
        if (fragment.altMode) {
            // the user sits on the man side
            if (man0.getMem_no() != null && man0.getMem_no().length() > 0) {
                // mem_no must be numeric, as parseInt throws NumberFormatException otherwise; a
                // match marks this as the user's own slot.
                if (Integer.parseInt(man0.getMem_no()) == fragment.user_no.intValue()) {
                    // The own slot never shows a label, and its photo loads only when mphoto is
                    // non-empty; with an empty mphoto this call leaves the view as it was.
                    fragment.manStatusTexts[0].setVisibility(View.INVISIBLE);
                    if (man0.getMphoto() != null && man0.getMphoto().length() > 0) {
                        fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), man0.getMphoto()),
                                R.drawable.meeting_noimg_01, fragment.manPhotos[0]);
                    }
                } else if (step == 1) {
                    // Another occupied male slot: during step 1 the label is shown with both flags
                    // true; at any other step it is hidden, and this slot's photo is never loaded
                    // in this mode.
                    fragment.setStatusText(fragment.manStatusTexts[0], true, true);
                } else {
                    fragment.manStatusTexts[0].setVisibility(View.INVISIBLE);
                }
            } else {
                // Empty slot, meaning null or empty mem_no: placeholder background and the label
                // with its second flag false, at every step.
                fragment.manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                fragment.setStatusText(fragment.manStatusTexts[0], true, false);
            }
            // Same three-way rule for male slot 1, with placeholder meeting_noimg_02.
            if (man1.getMem_no() != null && man1.getMem_no().length() > 0) {
                if (Integer.parseInt(man1.getMem_no()) == fragment.user_no.intValue()) {
                    fragment.manStatusTexts[1].setVisibility(View.INVISIBLE);
                    if (man1.getMphoto() != null && man1.getMphoto().length() > 0) {
                        fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), man1.getMphoto()),
                                R.drawable.meeting_noimg_02, fragment.manPhotos[1]);
                    }
                } else if (step == 1) {
                    fragment.setStatusText(fragment.manStatusTexts[1], true, true);
                } else {
                    fragment.manStatusTexts[1].setVisibility(View.INVISIBLE);
                }
            } else {
                fragment.manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                fragment.setStatusText(fragment.manStatusTexts[1], true, false);
            }
            // Same rule for male slot 2, with placeholder meeting_noimg_03.
            if (man2.getMem_no() != null && man2.getMem_no().length() > 0) {
                if (Integer.parseInt(man2.getMem_no()) == fragment.user_no.intValue()) {
                    fragment.manStatusTexts[2].setVisibility(View.INVISIBLE);
                    if (man2.getMphoto() != null && man2.getMphoto().length() > 0) {
                        fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), man2.getMphoto()),
                                R.drawable.meeting_noimg_03, fragment.manPhotos[2]);
                    }
                } else if (step == 1) {
                    fragment.setStatusText(fragment.manStatusTexts[2], true, true);
                } else {
                    fragment.manStatusTexts[2].setVisibility(View.INVISIBLE);
                }
            } else {
                fragment.manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
                fragment.setStatusText(fragment.manStatusTexts[2], true, false);
            }

            // An occupied woman slot whose mphoto is empty only has its label handled below; no
            // photo is ever loaded for it.
            if (woman0.getMem_no() != null && woman0.getMem_no().length() > 0) {
                if (woman0.getMphoto() != null && woman0.getMphoto().length() > 0) {
                    // Step 1 keeps every opposite photo hidden behind its label.
                    if (step == 1) {
                        fragment.setStatusText(fragment.womanLabels[0], false, true);
                    } else if (step == 2 || step == 3) {
                        fragment.womanLabels[0].setVisibility(View.INVISIBLE);
                        // Step 2 with a stored -1 reveals this photo. Step 3, or step 2 after a
                        // stored 1, goes to the else branch. Steps other than 1, 2 or 3 leave both
                        // the label and the photo untouched.
                        if (step == 2 && PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), woman0.getMphoto()),
                                    R.drawable.meeting_noimg_04, fragment.womanPhotos[0]);
                        } else {
                            // All three woman views get their placeholders before the one chosen
                            // photo is loaded; this repeats for each occupied woman slot that
                            // reaches this branch.
                            fragment.womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                            fragment.womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                            fragment.womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
                            // only the woman the user chose is shown
                            if (man0.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(man0.getMem_no()))
                                    && man0.getDst_no().equals(woman0.getMem_no())
                                    || man1.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(man1.getMem_no()))
                                    && man1.getDst_no().equals(woman0.getMem_no())
                                    || man2.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(man2.getMem_no()))
                                    && man2.getDst_no().equals(woman0.getMem_no())) {
                                // Loads only when some male slot whose mem_no equals user_no has
                                // dst_no equal to this woman's mem_no. Example: man1 mem_no "15"
                                // with user_no 15 and man1 dst_no "40" with woman0 mem_no "40"
                                // loads woman0's photo.
                                fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), woman0.getMphoto()),
                                        R.drawable.meeting_noimg_04, fragment.womanPhotos[0]);
                            }
                        }
                    }
                } else if (step == 1) {
                    // Occupied but without a photo: label during step 1, hidden at every other
                    // step.
                    fragment.setStatusText(fragment.womanLabels[0], false, true);
                } else {
                    fragment.womanLabels[0].setVisibility(View.INVISIBLE);
                }
            } else {
                // Empty woman slot: placeholder meeting_noimg_04 and the label with its second
                // flag false.
                fragment.womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                fragment.setStatusText(fragment.womanLabels[0], false, false);
            }
            // Same step rules for woman slot 1, checked against each male slot's dst_no.
            if (woman1.getMem_no() != null && woman1.getMem_no().length() > 0) {
                if (woman1.getMphoto() != null && woman1.getMphoto().length() > 0) {
                    if (step == 1) {
                        fragment.setStatusText(fragment.womanLabels[1], false, true);
                    } else if (step == 2 || step == 3) {
                        fragment.womanLabels[1].setVisibility(View.INVISIBLE);
                        if (step == 2 && PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), woman1.getMphoto()),
                                    R.drawable.meeting_noimg_05, fragment.womanPhotos[1]);
                        } else {
                            fragment.womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                            fragment.womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                            fragment.womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
                            if (man0.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(man0.getMem_no()))
                                    && man0.getDst_no().equals(woman1.getMem_no())
                                    || man1.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(man1.getMem_no()))
                                    && man1.getDst_no().equals(woman1.getMem_no())
                                    || man2.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(man2.getMem_no()))
                                    && man2.getDst_no().equals(woman1.getMem_no())) {
                                fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), woman1.getMphoto()),
                                        R.drawable.meeting_noimg_05, fragment.womanPhotos[1]);
                            }
                        }
                    }
                } else if (step == 1) {
                    fragment.setStatusText(fragment.womanLabels[1], false, true);
                } else {
                    fragment.womanLabels[1].setVisibility(View.INVISIBLE);
                }
            } else {
                fragment.womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                fragment.setStatusText(fragment.womanLabels[1], false, false);
            }
            // Same step rules for woman slot 2, with placeholder meeting_noimg_06.
            if (woman2.getMem_no() != null && woman2.getMem_no().length() > 0) {
                if (woman2.getMphoto() != null && woman2.getMphoto().length() > 0) {
                    if (step == 1) {
                        fragment.setStatusText(fragment.womanLabels[2], false, true);
                    } else if (step == 2 || step == 3) {
                        fragment.womanLabels[2].setVisibility(View.INVISIBLE);
                        if (step == 2 && PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), woman2.getMphoto()),
                                    R.drawable.meeting_noimg_06, fragment.womanPhotos[2]);
                        } else {
                            fragment.womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                            fragment.womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                            fragment.womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
                            if (man0.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(man0.getMem_no()))
                                    && man0.getDst_no().equals(woman2.getMem_no())
                                    || man1.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(man1.getMem_no()))
                                    && man1.getDst_no().equals(woman2.getMem_no())
                                    || man2.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(man2.getMem_no()))
                                    && man2.getDst_no().equals(woman2.getMem_no())) {
                                fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), woman2.getMphoto()),
                                        R.drawable.meeting_noimg_06, fragment.womanPhotos[2]);
                            }
                        }
                    }
                } else if (step == 1) {
                    fragment.setStatusText(fragment.womanLabels[2], false, true);
                } else {
                    fragment.womanLabels[2].setVisibility(View.INVISIBLE);
                }
            } else {
                fragment.womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
                fragment.setStatusText(fragment.womanLabels[2], false, false);
            }
            // Skips the layout below, which would otherwise redraw every slot with the roles
            // reversed.
            return;
        }

        // the user sits on the woman side
        if (woman0.getMem_no() != null && woman0.getMem_no().length() > 0) {
            // Roles swap from here on: womanList is searched for the user's slot, with the same
            // numeric requirement on mem_no.
            if (Integer.parseInt(woman0.getMem_no()) == fragment.user_no.intValue()) {
                fragment.womanLabels[0].setVisibility(View.INVISIBLE);
                if (woman0.getMphoto() != null && woman0.getMphoto().length() > 0) {
                    fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), woman0.getMphoto()),
                            R.drawable.meeting_noimg_04, fragment.womanPhotos[0]);
                }
            } else if (step == 1) {
                // Other occupied woman slots show their label only during step 1 and are never
                // given a photo in this layout.
                fragment.setStatusText(fragment.womanLabels[0], false, true);
            } else {
                fragment.womanLabels[0].setVisibility(View.INVISIBLE);
            }
        } else {
            // Empty woman slot gets its placeholder and the label with its second flag false.
            fragment.womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
            fragment.setStatusText(fragment.womanLabels[0], false, false);
        }
        if (woman1.getMem_no() != null && woman1.getMem_no().length() > 0) {
            if (Integer.parseInt(woman1.getMem_no()) == fragment.user_no.intValue()) {
                fragment.womanLabels[1].setVisibility(View.INVISIBLE);
                if (woman1.getMphoto() != null && woman1.getMphoto().length() > 0) {
                    fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), woman1.getMphoto()),
                            R.drawable.meeting_noimg_05, fragment.womanPhotos[1]);
                }
            } else if (step == 1) {
                fragment.setStatusText(fragment.womanLabels[1], false, true);
            } else {
                fragment.womanLabels[1].setVisibility(View.INVISIBLE);
            }
        } else {
            fragment.womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
            fragment.setStatusText(fragment.womanLabels[1], false, false);
        }
        if (woman2.getMem_no() != null && woman2.getMem_no().length() > 0) {
            if (Integer.parseInt(woman2.getMem_no()) == fragment.user_no.intValue()) {
                fragment.womanLabels[2].setVisibility(View.INVISIBLE);
                if (woman2.getMphoto() != null && woman2.getMphoto().length() > 0) {
                    // Only this slot's load is queued with View.post instead of running inline, so
                    // it runs in a later pass of the UI thread's message loop, after the rest of
                    // this call.
                    fragment.womanPhotos[2].post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), woman2.getMphoto()),
                                    R.drawable.meeting_noimg_06, fragment.womanPhotos[2]);
                        }
                    });
                }
            } else if (step == 1) {
                fragment.setStatusText(fragment.womanLabels[2], false, true);
            } else {
                fragment.womanLabels[2].setVisibility(View.INVISIBLE);
            }
        } else {
            fragment.womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
            fragment.setStatusText(fragment.womanLabels[2], false, false);
        }

        // The men are the side being revealed here; the step rules match the woman blocks of the
        // altMode branch, with placeholders 01 to 03.
        if (man0.getMem_no() != null && man0.getMem_no().length() > 0) {
            if (man0.getMphoto() != null && man0.getMphoto().length() > 0) {
                if (step == 1) {
                    fragment.setStatusText(fragment.manStatusTexts[0], true, true);
                } else if (step == 2 || step == 3) {
                    fragment.manStatusTexts[0].setVisibility(View.INVISIBLE);
                    // Step 2 with a stored -1 shows this man's photo; step 3, or step 2 after a
                    // stored 1, takes the branch that reveals only the chosen man.
                    if (step == 2 && PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                        fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), man0.getMphoto()),
                                R.drawable.meeting_noimg_01, fragment.manPhotos[0]);
                    } else {
                        // All three male views get placeholders again for each occupied male slot
                        // that reaches this branch.
                        fragment.manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                        fragment.manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                        fragment.manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
                        // only the man the user chose is shown
                        if (woman0.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(woman0.getMem_no()))
                                && woman0.getDst_no().equals(man0.getMem_no())
                                || woman1.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(woman1.getMem_no()))
                                && woman1.getDst_no().equals(man0.getMem_no())
                                || woman2.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(woman2.getMem_no()))
                                && woman2.getDst_no().equals(man0.getMem_no())) {
                            // Loads when a woman slot whose mem_no equals user_no has dst_no equal
                            // to man0's mem_no. Example: woman2 mem_no "15" with user_no 15 and
                            // dst_no "7" with man0 mem_no "7".
                            fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), man0.getMphoto()),
                                    R.drawable.meeting_noimg_01, fragment.manPhotos[0]);
                        }
                    }
                }
            } else if (step == 1) {
                // Occupied male slot without a photo: label during step 1, hidden otherwise.
                fragment.setStatusText(fragment.manStatusTexts[0], true, true);
            } else {
                fragment.manStatusTexts[0].setVisibility(View.INVISIBLE);
            }
        } else {
            // Empty male slot: placeholder meeting_noimg_01 and the label with its second flag
            // false.
            fragment.manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
            fragment.setStatusText(fragment.manStatusTexts[0], true, false);
        }
        // Same rules for male slot 1, checked against each woman slot's dst_no.
        if (man1.getMem_no() != null && man1.getMem_no().length() > 0) {
            if (man1.getMphoto() != null && man1.getMphoto().length() > 0) {
                if (step == 1) {
                    fragment.setStatusText(fragment.manStatusTexts[1], true, true);
                } else if (step == 2 || step == 3) {
                    fragment.manStatusTexts[1].setVisibility(View.INVISIBLE);
                    if (step == 2 && PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                        fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), man1.getMphoto()),
                                R.drawable.meeting_noimg_02, fragment.manPhotos[1]);
                    } else {
                        fragment.manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                        fragment.manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                        fragment.manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
                        if (woman0.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(woman0.getMem_no()))
                                && woman0.getDst_no().equals(man1.getMem_no())
                                || woman1.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(woman1.getMem_no()))
                                && woman1.getDst_no().equals(man1.getMem_no())
                                || woman2.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(woman2.getMem_no()))
                                && woman2.getDst_no().equals(man1.getMem_no())) {
                            fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), man1.getMphoto()),
                                    R.drawable.meeting_noimg_02, fragment.manPhotos[1]);
                        }
                    }
                }
            } else if (step == 1) {
                fragment.setStatusText(fragment.manStatusTexts[1], true, true);
            } else {
                fragment.manStatusTexts[1].setVisibility(View.INVISIBLE);
            }
        } else {
            fragment.manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
            fragment.setStatusText(fragment.manStatusTexts[1], true, false);
        }
        // Same rules for male slot 2; the stored preference is not cleared here, so it stays until
        // the next call overwrites it.
        if (man2.getMem_no() != null && man2.getMem_no().length() > 0) {
            if (man2.getMphoto() != null && man2.getMphoto().length() > 0) {
                if (step == 1) {
                    fragment.setStatusText(fragment.manStatusTexts[2], true, true);
                } else if (step == 2 || step == 3) {
                    fragment.manStatusTexts[2].setVisibility(View.INVISIBLE);
                    if (step == 2 && PrefUtil.getInt(fragment.getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                        fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), man2.getMphoto()),
                                R.drawable.meeting_noimg_03, fragment.manPhotos[2]);
                    } else {
                        fragment.manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                        fragment.manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                        fragment.manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
                        if (woman0.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(woman0.getMem_no()))
                                && woman0.getDst_no().equals(man2.getMem_no())
                                || woman1.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(woman1.getMem_no()))
                                && woman1.getDst_no().equals(man2.getMem_no())
                                || woman2.getMem_no() != null && fragment.user_no.equals(Integer.valueOf(woman2.getMem_no()))
                                && woman2.getDst_no().equals(man2.getMem_no())) {
                            fragment.loadPhoto(PhotoUrlUtil.getPhotoUrl(fragment.getActivity(), man2.getMphoto()),
                                    R.drawable.meeting_noimg_03, fragment.manPhotos[2]);
                        }
                    }
                }
            } else if (step == 1) {
                fragment.setStatusText(fragment.manStatusTexts[2], true, true);
            } else {
                fragment.manStatusTexts[2].setVisibility(View.INVISIBLE);
            }
        } else {
            fragment.manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
            // Last empty-slot case; no value is returned, and all output is the view changes plus
            // the preference written at the top.
            fragment.setStatusText(fragment.manStatusTexts[2], true, false);
        }
    }

}
