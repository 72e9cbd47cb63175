/*
 * Draws a live meeting board of six seats, three for men and three for women, from two lists of
 * member entries and four arrays of seat views. refreshViews first calls parseMemberIds, then
 * compares the user's number with the choice fields and stores 1 or -1 under the preference key
 * REALMEETING_CHOICE_IDX. The step-2 branches later in the same call read that key back. The
 * altMode flag sets which side the user sits on. On the user's own side only the user's seat shows
 * a photo, while seats on the opposite side reveal photos according to the step value and the
 * stored flag. Every seat is addressed by a fixed index from 0 to 2, so both lists and all four
 * view arrays must hold at least three entries.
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
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

/**
 * Entry i of manList drives manStatusTexts[i] and manPhotos[i], and entry i of womanList drives
 * womanLabels[i] and womanPhotos[i]. All four view arrays must already be filled before
 * refreshViews runs, because it indexes them without any checks.
 */
public final class RealTimeMeetingFragment extends BaseFragment {
    /**
     * Man-side seat data. refreshViews reads positions 0, 1 and 2 with ArrayList.get and no size
     * check, so a list with fewer than three entries throws IndexOutOfBoundsException.
     */
    ArrayList<RealTimeManData> manList = new ArrayList<>();
    /**
     * Woman-side seat data, read at the same three fixed positions as manList and shown in the
     * woman view arrays at matching indices.
     */
    ArrayList<RealTimeWoManData> womanList = new ArrayList<>();
    /**
     * choice0, choice1 and choice2 are the first group of member numbers that the flag test
     * matches against user_no, and each starts at -1. When user_no equals one of them, its paired
     * value (manChoice1, manChoice2 or manChoice3 in that order) is checked against choice7,
     * choice10 and choice11.
     */
    private int choice0 = -1;
    private int choice1 = -1;
    private int choice2 = -1;
    /**
     * Paired with choice0, choice1 and choice2 in that order. A clause only counts when user_no
     * matches the choice field it is paired with, so manChoice2 is ignored unless user_no equals
     * choice1.
     */
    private int manChoice1 = -1;
    private int manChoice2 = -1;
    private int manChoice3 = -1;
    /**
     * choice4, choice5 and choice6 are paired with choice7, choice10 and choice11 in that order.
     * For example, when user_no equals choice10, choice5 is tested against choice0, choice1 and
     * choice2.
     */
    private int choice4 = -1;
    private int choice5 = -1;
    private int choice6 = -1;
    private int choice7 = -1;
    /**
     * Together with choice7, choice10 and choice11 form the second group of three numbers that the
     * flag test matches against user_no. Their paired values are checked against the first group.
     */
    private int choice10 = -1;
    private int choice11 = -1;
    /**
     * When true, the user is looked for among the man seats, and the woman seats are revealed by
     * step. When false, the two sides swap these roles. Both branches of refreshViews follow the
     * same layout with the lists exchanged.
     */
    boolean altMode;
    /**
     * Status text for each man seat. It is either passed to setSeatState with true as the first
     * argument or set to INVISIBLE.
     */
    private TextView[] manStatusTexts;
    /**
     * Photo view for each man seat. Empty or hidden seats get background placeholders
     * meeting_noimg_01 to 03, and revealed seats get an image through loadImage with the same
     * placeholder passed alongside.
     */
    private ImageView[] manPhotos;
    /**
     * Label for each woman seat. It is either passed to setSeatState with false as the first
     * argument or set to INVISIBLE.
     */
    private TextView[] womanLabels;
    /**
     * Photo view for each woman seat, with placeholders meeting_noimg_04 to 06 in seat order.
     */
    ImageView[] womanPhotos;
    final Handler handler = new Handler();

    /**
     * Redraws all six seats for step, which the branches expect to be 1, 2 or 3. For any other
     * value, an occupied opposite-side seat that has a photo name is left untouched, while empty
     * seats are still reset. The flag is written before any seat block runs because the step-2
     * branches read it back within this same call.
     */
    private void refreshViews(int step) {
        // Called first so that anything it sets in the choice fields is in place before the flag
        // test below reads them.
        parseMemberIds();

        // Stores 1 when the user's pick points at a participant on the other side, else -1
        if ((user_no.intValue() == choice0 && manChoice1 == choice7) || (user_no.intValue() == choice0 && manChoice1 == choice10) || (user_no.intValue() == choice0 && manChoice1 == choice11) ||
                (user_no.intValue() == choice1 && manChoice2 == choice7) || (user_no.intValue() == choice1 && manChoice2 == choice10) || (user_no.intValue() == choice1 && manChoice2 == choice11) ||
                (user_no.intValue() == choice2 && manChoice3 == choice7) || (user_no.intValue() == choice2 && manChoice3 == choice10) || (user_no.intValue() == choice2 && manChoice3 == choice11) ||
                (user_no.intValue() == choice7 && choice4 == choice0) || (user_no.intValue() == choice7 && choice4 == choice1) || (user_no.intValue() == choice7 && choice4 == choice2) ||
                (user_no.intValue() == choice10 && choice5 == choice0) || (user_no.intValue() == choice10 && choice5 == choice1) || (user_no.intValue() == choice10 && choice5 == choice2) ||
                (user_no.intValue() == choice11 && choice6 == choice0) || (user_no.intValue() == choice11 && choice6 == choice1) || (user_no.intValue() == choice11 && choice6 == choice2)) {
            // Example: with user_no 500, choice0 500, manChoice1 700 and choice10 700, the clause
            // pairing choice0 with choice10 holds, so 1 is stored. If user_no equals none of
            // choice0 to choice2, choice7, choice10 or choice11, every clause fails, because each
            // one starts with that comparison.
            PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", 1);
        } else {
            // With -1, the step-2 branches load every occupied opposite-side photo rather than
            // only the one named by the dst_no of the user's seat.
            PrefUtil.putInt(getActivity(), "REALMEETING_CHOICE_IDX", -1);
        }

        // These are fixed slots. A seat with a null or empty mem_no is treated as empty by the
        // blocks below, whatever its other fields hold.
        RealTimeManData man1 = manList.get(0);
        RealTimeManData man2 = manList.get(1);
        RealTimeManData man3 = manList.get(2);

        // Same fixed slots for the woman side. The lists are read once here, so every seat block
        // below sees the same entries.
        RealTimeWoManData woman1 = womanList.get(0);
        RealTimeWoManData woman2 = womanList.get(1);
        RealTimeWoManData woman3 = womanList.get(2);

        // Man side is the user's side in this branch. Only the man seat holding user_no loads a
        // photo, and the woman seats follow the step-and-flag reveal rules.
        if(altMode) {
            // A seat counts as occupied only with a non-empty mem_no. parseInt then requires that
            // value to be numeric and throws NumberFormatException otherwise.
            if(man1.getMem_no() != null && man1.getMem_no().length() > 0) {
                // user_no is unboxed for this comparison. On the user's own seat the status text
                // is hidden, and the photo loads only when mphoto is non-empty; otherwise the
                // photo view is left as it was.
                if(Integer.parseInt(man1.getMem_no()) == user_no) {
                    manStatusTexts[0].setVisibility(View.INVISIBLE);
                    if(man1.getMphoto() != null && man1.getMphoto().length() > 0) {
                        loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                    }
                } else {
                    // Another member's seat on the user's side shows as occupied only in step 1
                    // and is hidden in every later step. Its photo is never loaded in this branch.
                    if(step == 1) setSeatState(manStatusTexts[0], true, true);
                    else manStatusTexts[0].setVisibility(View.INVISIBLE);
                }
            } else {
                // Empty seat: it gets its placeholder background, and setSeatState is called with
                // false as the second argument. This happens in every step, so a seat that empties
                // out is redrawn as empty straight away.
                manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                setSeatState(manStatusTexts[0], true, false);
            }

            // Man seat 2 repeats the seat-1 rules with index 1 and placeholder meeting_noimg_02.
            if(man2.getMem_no() != null && man2.getMem_no().length() > 0) {
                if(Integer.parseInt(man2.getMem_no()) == user_no) {
                    manStatusTexts[1].setVisibility(View.INVISIBLE);
                    if(man2.getMphoto() != null && man2.getMphoto().length() > 0) {
                        loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                    }
                } else {
                    if(step == 1) setSeatState(manStatusTexts[1], true, true);
                    else manStatusTexts[1].setVisibility(View.INVISIBLE);
                }
            } else {
                manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                setSeatState(manStatusTexts[1], true, false);
            }

            // Man seat 3 repeats the same rules with index 2 and placeholder meeting_noimg_03.
            // After this block, all three own-side seats are drawn.
            if(man3.getMem_no() != null && man3.getMem_no().length() > 0) {
                if(Integer.parseInt(man3.getMem_no()) == user_no) {
                    manStatusTexts[2].setVisibility(View.INVISIBLE);
                    if(man3.getMphoto() != null && man3.getMphoto().length() > 0) {
                        loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                    }
                } else {
                    if(step == 1) setSeatState(manStatusTexts[2], true, true);
                    else manStatusTexts[2].setVisibility(View.INVISIBLE);
                }
            } else {
                manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
                setSeatState(manStatusTexts[2], true, false);
            }

            // Opposite side. A woman seat goes into the step logic only with both a mem_no and a
            // photo name; a seat with a mem_no but no photo name falls to the simpler else branch
            // further down.
            if(woman1.getMem_no() != null && woman1.getMem_no().length() > 0) {
                if(woman1.getMphoto() != null && woman1.getMphoto().length() > 0) {
                    // Step 1 marks every occupied opposite seat as occupied without loading any
                    // photo.
                    if(step == 1) {
                        setSeatState(womanLabels[0], false, true);
                    } else if(step == 2) {
                        // Step 2 hides the label first. With the flag at -1, each occupied woman
                        // seat loads its own photo, so all three can end up revealed.
                        womanLabels[0].setVisibility(View.INVISIBLE);
                        if(PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                        } else {
                            // Flag at 1: all three woman photo backgrounds are set to their
                            // placeholders, and then only the woman named by the user's own seat
                            // is loaded. Example: if the user sits in man2 with dst_no "42",
                            // woman1 loads only when her mem_no is also "42". Both values are
                            // compared with String.equals, so they must match character for
                            // character.
                            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                            // The else-if chain stops at the first man seat whose mem_no parses to
                            // user_no and whose dst_no equals this woman's mem_no. If no seat
                            // matches, this woman keeps the placeholder just set.
                            if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                            } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                            } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                            }
                        }
                    } else if(step == 3) {
                        // Step 3 skips the flag check and always applies the reset-then-reveal
                        // rule that step 2 uses for flag 1. Only the woman picked from the user's
                        // seat is shown, whatever flag value was stored.
                        womanLabels[0].setVisibility(View.INVISIBLE);
                        womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                        womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                        womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                        if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                        } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                        } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                        }
                    }
                } else {
                    // Occupied but with no photo name: shown as occupied in step 1 and hidden in
                    // steps 2 and 3. No image is ever loaded for it.
                    if(step == 1) setSeatState(womanLabels[0], false, true);
                    else womanLabels[0].setVisibility(View.INVISIBLE);
                }
            } else {
                // Empty woman seat: placeholder meeting_noimg_04, marked empty with false for both
                // setSeatState flags, in every step.
                womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                setSeatState(womanLabels[0], false, false);
            }

            // Woman seat 2 repeats the seat-1 logic with index 1 and placeholder meeting_noimg_05.
            // The dst_no values of the man seats are matched against woman2's mem_no.
            if(woman2.getMem_no() != null && woman2.getMem_no().length() > 0) {
                if(woman2.getMphoto() != null && woman2.getMphoto().length() > 0) {
                    if(step == 1) {
                        setSeatState(womanLabels[1], false, true);
                    } else if(step == 2) {
                        womanLabels[1].setVisibility(View.INVISIBLE);
                        if(PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                        } else {
                            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                            if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                            } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                            } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                            }
                        }
                    } else if(step == 3) {
                        womanLabels[1].setVisibility(View.INVISIBLE);
                        womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                        womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                        womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                        if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                        } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                        } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                        }
                    }
                } else {
                    if(step == 1) setSeatState(womanLabels[1], false, true);
                    else womanLabels[1].setVisibility(View.INVISIBLE);
                }
            } else {
                womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                setSeatState(womanLabels[1], false, false);
            }

            // Woman seat 3 repeats the same logic with index 2 and placeholder meeting_noimg_06,
            // matching the man seats' dst_no against woman3's mem_no.
            if(woman3.getMem_no() != null && woman3.getMem_no().length() > 0) {
                if(woman3.getMphoto() != null && woman3.getMphoto().length() > 0) {
                    if(step == 1) {
                        setSeatState(womanLabels[2], false, true);
                    } else if(step == 2) {
                        womanLabels[2].setVisibility(View.INVISIBLE);
                        if(PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                        } else {
                            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                            if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                            } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                            } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                            }
                        }
                    } else if(step == 3) {
                        womanLabels[2].setVisibility(View.INVISIBLE);
                        womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                        womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                        womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

                        if(man1.getMem_no() != null && user_no.equals(Integer.valueOf(man1.getMem_no())) && man1.getDst_no().equals(woman3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                        } else if(man2.getMem_no() != null && user_no.equals(Integer.valueOf(man2.getMem_no())) && man2.getDst_no().equals(woman3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                        } else if(man3.getMem_no() != null && user_no.equals(Integer.valueOf(man3.getMem_no())) && man3.getDst_no().equals(woman3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                        }
                    }
                } else {
                    if(step == 1) setSeatState(womanLabels[2], false, true);
                    else womanLabels[2].setVisibility(View.INVISIBLE);
                }
            } else {
                womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
                setSeatState(womanLabels[2], false, false);
            }

        } else {
            // Mirror branch, with the user on the woman side. The woman seats follow the own-side
            // rules, and the man seats follow the step reveal, with the women's dst_no matched
            // against the men's mem_no.
            if(woman1.getMem_no() != null && woman1.getMem_no().length() > 0) {
                // The user's own woman seat hides its label and loads the user's photo when mphoto
                // is non-empty. As on the man side, parseInt needs a numeric mem_no here.
                if(Integer.parseInt(woman1.getMem_no()) == user_no) {
                    womanLabels[0].setVisibility(View.INVISIBLE);
                    if(woman1.getMphoto() != null && woman1.getMphoto().length() > 0) {
                        loadImage(ServerApi.toImageUrl(getActivity(), woman1.getMphoto()), R.drawable.meeting_noimg_04, womanPhotos[0]);
                    }
                } else {
                    // Another woman on the user's side is marked occupied only in step 1; her
                    // photo is never loaded in this branch.
                    if(step == 1) setSeatState(womanLabels[0], false, true);
                    else womanLabels[0].setVisibility(View.INVISIBLE);
                }
            } else {
                // Empty own-side seat: placeholder meeting_noimg_04, marked empty in every step.
                womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
                setSeatState(womanLabels[0], false, false);
            }

            if(woman2.getMem_no() != null && woman2.getMem_no().length() > 0) {
                if(Integer.parseInt(woman2.getMem_no()) == user_no) {
                    womanLabels[1].setVisibility(View.INVISIBLE);
                    if(woman2.getMphoto() != null && woman2.getMphoto().length() > 0) {
                        loadImage(ServerApi.toImageUrl(getActivity(), woman2.getMphoto()), R.drawable.meeting_noimg_05, womanPhotos[1]);
                    }
                } else {
                    if(step == 1) setSeatState(womanLabels[1], false, true);
                    else womanLabels[1].setVisibility(View.INVISIBLE);
                }
            } else {
                womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
                setSeatState(womanLabels[1], false, false);
            }

            // Woman seat 3 uses the same own-side rules as seats 1 and 2, except for how its photo
            // is loaded.
            if(woman3.getMem_no() != null && woman3.getMem_no().length() > 0) {
                if(Integer.parseInt(woman3.getMem_no()) == user_no) {
                    womanLabels[2].setVisibility(View.INVISIBLE);
                    if(woman3.getMphoto() != null && woman3.getMphoto().length() > 0) {
                        // Only this seat hands loadImage to View.post, so the load runs on the UI
                        // thread after the messages already queued, instead of inside this call as
                        // for the other seats. The Runnable reads woman3 and womanPhotos at that
                        // later moment.
                        womanPhotos[2].post(new Runnable(){
                            @Override
                            public void run() {
                                loadImage(ServerApi.toImageUrl(getActivity(), woman3.getMphoto()), R.drawable.meeting_noimg_06, womanPhotos[2]);
                            }
                        });
                    }
                } else {
                    if(step == 1) setSeatState(womanLabels[2], false, true);
                    else womanLabels[2].setVisibility(View.INVISIBLE);
                }
            } else {
                womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
                setSeatState(womanLabels[2], false, false);
            }

            // Man seats are the opposite side in this branch. They use the same step-and-flag
            // reveal as the woman seats in the altMode branch, with placeholders meeting_noimg_01
            // to 03.
            if(man1.getMem_no() != null && man1.getMem_no().length() > 0) {
                if(man1.getMphoto() != null && man1.getMphoto().length() > 0) {
                    if(step == 1) {
                        setSeatState(manStatusTexts[0], true, true);
                    } else if(step == 2) {
                        manStatusTexts[0].setVisibility(View.INVISIBLE);
                        // Step 2 with the flag at -1: each occupied man seat that has a photo name
                        // loads it, so all three can be revealed.
                        if(PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                        } else {
                            // Flag at 1: all three man placeholders are reset, and then man1 loads
                            // only when the woman seat holding user_no has a dst_no equal to
                            // man1's mem_no, compared as text.
                            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                            // The first woman seat whose mem_no parses to user_no and whose dst_no
                            // names man1 triggers the load; the remaining tests are skipped once
                            // one branch matches.
                            if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                            } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                            } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man1.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                            }
                        }
                    } else if(step == 3) {
                        // Step 3 always applies the reset-then-reveal rule, ignoring the flag, so
                        // only the man picked from the user's seat is shown.
                        manStatusTexts[0].setVisibility(View.INVISIBLE);
                        manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                        manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                        manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                        if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                        } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                        } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man1.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man1.getMphoto()), R.drawable.meeting_noimg_01, manPhotos[0]);
                        }
                    }
                } else {
                    // Man with a mem_no but no photo name: shown as occupied in step 1, hidden
                    // afterwards, and never loaded.
                    if(step == 1) setSeatState(manStatusTexts[0], true, true);
                    else manStatusTexts[0].setVisibility(View.INVISIBLE);
                }
            } else {
                // Empty man seat: placeholder meeting_noimg_01, marked empty with true and false
                // passed to setSeatState, in every step.
                manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                setSeatState(manStatusTexts[0], true, false);
            }

            // Man seat 2 repeats the man-1 reveal logic with index 1, placeholder
            // meeting_noimg_02, and the women's dst_no matched against man2's mem_no.
            if(man2.getMem_no() != null && man2.getMem_no().length() > 0) {
                if(man2.getMphoto() != null && man2.getMphoto().length() > 0) {
                    if(step == 1) {
                        setSeatState(manStatusTexts[1], true, true);
                    } else if(step == 2) {
                        manStatusTexts[1].setVisibility(View.INVISIBLE);
                        if(PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                        } else {
                            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                            if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                            } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                            } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man2.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                            }
                        }
                    } else if(step == 3) {
                        manStatusTexts[1].setVisibility(View.INVISIBLE);
                        manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                        manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                        manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                        if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                        } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                        } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man2.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man2.getMphoto()), R.drawable.meeting_noimg_02, manPhotos[1]);
                        }
                    }
                } else {
                    if(step == 1) setSeatState(manStatusTexts[1], true, true);
                    else manStatusTexts[1].setVisibility(View.INVISIBLE);
                }
            } else {
                manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                setSeatState(manStatusTexts[1], true, false);
            }

            // Man seat 3 repeats the reveal logic with index 2 and placeholder meeting_noimg_03.
            // This is the last seat drawn in the non-altMode branch.
            if(man3.getMem_no() != null && man3.getMem_no().length() > 0) {
                if(man3.getMphoto() != null && man3.getMphoto().length() > 0) {
                    if(step == 1) {
                        setSeatState(manStatusTexts[2], true, true);
                    } else if(step == 2) {
                        manStatusTexts[2].setVisibility(View.INVISIBLE);
                        if(PrefUtil.getInt2(getActivity(), "REALMEETING_CHOICE_IDX") == -1) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                        } else {
                            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                            if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                            } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                            } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man3.getMem_no())) {
                                loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                            }
                        }
                    } else if(step == 3) {
                        manStatusTexts[2].setVisibility(View.INVISIBLE);
                        manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
                        manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
                        manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);

                        if(woman1.getMem_no() != null && user_no.equals(Integer.valueOf(woman1.getMem_no())) && woman1.getDst_no().equals(man3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                        } else if(woman2.getMem_no() != null && user_no.equals(Integer.valueOf(woman2.getMem_no())) && woman2.getDst_no().equals(man3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                        } else if(woman3.getMem_no() != null && user_no.equals(Integer.valueOf(woman3.getMem_no())) && woman3.getDst_no().equals(man3.getMem_no())) {
                            loadImage(ServerApi.toImageUrl(getActivity(), man3.getMphoto()), R.drawable.meeting_noimg_03, manPhotos[2]);
                        }
                    }
                } else {
                    if(step == 1) setSeatState(manStatusTexts[2], true, true);
                    else manStatusTexts[2].setVisibility(View.INVISIBLE);
                }
            } else {
                // Last empty-seat case. Once this runs, all six seats have been set for this step
                // and the method returns without further view changes.
                manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
                setSeatState(manStatusTexts[2], true, false);
            }
        }
    }

}
