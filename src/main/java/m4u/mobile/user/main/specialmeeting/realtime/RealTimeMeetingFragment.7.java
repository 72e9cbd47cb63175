/*
 * Draws a three-against-three meeting board: three men's and three women's photo slots, an arrow
 * from each person to their pick, heart icons where a pick succeeds, and a result dialog
 * afterwards. refreshArrows reads the arrow target fields, the picked and matched flags and the
 * two phase values to choose each arrow's success or failure drawable and to show hearts. It then
 * shows an "N" result dialog when nobody is matched, or loads the matched person's photo and shows
 * a "Y" dialog. resetSeats and the two avatar resets put the board back to its empty look. All
 * methods share state only through instance fields, and every view array must be assigned before
 * any of them runs.
 */
package m4u.mobile.user.main.specialmeeting.realtime;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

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
import m4u.mobile.user.util.CommonUtils;

public final class RealTimeMeetingFragment extends BaseFragment {
    /**
     * One heart per man, index 0 to 2 by seat; refreshArrows makes a heart visible when that man's
     * pick succeeds, and resetSeats hides them all.
     */
    private ImageView[] manHeartIcons;
    private ImageView[] womanHeartIcons;
    /**
     * Chooses which side's matched photo refreshArrows loads on a match: true loads a woman's
     * photo, false loads a man's.
     */
    boolean altMode;
    /**
     * Picked flags pair with the matched flags below: picked and matched counts as success at
     * once, while picked alone falls back to comparing the arrow target with the current phase.
     */
    private boolean man2Picked;
    private boolean man3Picked;
    private boolean woman1Picked;
    private boolean woman2Picked;
    private boolean woman3Picked;
    /**
     * Result per person, 1 for success and 0 for failure, used only to pick the normal or fail
     * arrow drawable; when the person is not picked it keeps its earlier value, or the default 0.
     */
    private int man1Result;
    private int man2Result;
    private int man3Result;
    private int woman1Result;
    private int woman2Result;
    private int woman3Result;
    private boolean man1Picked;
    /**
     * resetSeats writes a zero time here through CommonUtils.formatMinutesSeconds.
     */
    TextView countdownView;
    private LinearLayout contentLayout;
    private TextView emptyMessageView;
    private TextView hintText;
    /**
     * Man photo slots 0 to 2; each slot has its own placeholder, meeting_noimg_01 to 03, used by
     * resetMaleAvatars and refreshArrows.
     */
    private ImageView[] manPhotos;
    ImageView[] womanPhotos;
    private ImageView[] maleBadges;
    private ImageView[] femaleBadges;
    private TextView[] manStatusTexts;
    private TextView[] womanLabels;
    /**
     * Arrow arrays start null and are dereferenced without a check by refreshArrows and
     * resetSeats, so they must be assigned before either runs; each is indexed by its matching
     * target field below.
     */
    private ImageView[] firstWomanArrows = null;
    private ImageView[] girlArrows2 = null;
    private ImageView[] girlArrows3 = null;
    private ImageView[] firstManArrows = null;
    private ImageView[] manArrows2 = null;
    private ImageView[] manArrows3 = null;
    /**
     * Indexed directly by the matchedManIndex fields, so it must hold more entries than the
     * largest index in use or get throws.
     */
    ArrayList<RealTimeManData> manList = new ArrayList<>();
    ArrayList<RealTimeWoManData> womanList = new ArrayList<>();
    /**
     * Selection fields that the code shown only sets back to -1 in resetSeats, where -1 means
     * nothing chosen.
     */
    private int choice0 = -1;
    private int choice1 = -1;
    private int choice2 = -1;
    private int manChoice1 = -1;
    private int manChoice2 = -1;
    private int manChoice3 = -1;
    private int choice4 = -1;
    private int choice5 = -1;
    private int choice6 = -1;
    private int choice7 = -1;
    private int choice10 = -1;
    private int choice11 = -1;
    /**
     * Made with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the fragment.
     */
    final Handler handler = new Handler();
    /**
     * -1 means no arrow; 0 to 2 picks which element of firstManArrows to show and is compared with
     * manPhase to decide success.
     */
    private int firstManArrowTarget = -1;
    private int manArrowSlot2 = -1;
    private int manArrowSlot3 = -1;
    private int firstWomanArrowTarget = -1;
    private int girlArrowSlot2 = -1;
    private int girlArrowSlot3 = -1;
    /**
     * If any of these six is true, refreshArrows takes the match branch and shows a "Y" dialog;
     * only when all are false does it consider the "N" dialog.
     */
    private boolean man1Matched = false;
    private boolean man2Matched = false;
    private boolean man3Matched = false;
    private boolean woman1Matched = false;
    private boolean woman2Matched = false;
    private boolean woman3Matched = false;
    /**
     * Photo slot of the matched woman to load when womanPhase is 0, 1 or 2 in turn; -1 means
     * nothing to load for that phase.
     */
    int matchedWomanIndex0 = -1;
    int matchedWomanIndex1 = -1;
    int matchedWomanIndex2 = -1;
    int matchedManIndex0 = -1;
    int matchedManIndex1 = -1;
    int matchedManIndex2 = -1;
    /**
     * Current phase for each side, compared with that side's arrow targets; a value outside 0 to 2
     * matches no branch, so results keep their old values.
     */
    int womanPhase = -1;
    int manPhase = -1;
    /**
     * The "N" result dialog is only shown when this equals 2.
     */
    private int dialogStage = 0;
    /**
     * Kept so refreshArrows and resetSeats can dismiss a still-showing dialog before showing
     * another.
     */
    MeetingSendDialog confirmDialog = null;
    MeetingResultDialog resultDialog = null;

    /**
     * Clears each woman slot's Glide request before nulling its bitmap, so a load still in flight
     * cannot fill the view again; then restores the placeholders meeting_noimg_04 to 06. Any
     * Throwable, such as a null array, is swallowed and the rest of the slots are left as they
     * were.
     */
    private void resetFemaleAvatars() {
        try {
            Glide.clear(womanPhotos[0]);
            Glide.clear(womanPhotos[1]);
            Glide.clear(womanPhotos[2]);
            womanPhotos[0].setImageBitmap(null);
            womanPhotos[1].setImageBitmap(null);
            womanPhotos[2].setImageBitmap(null);
            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
        } catch (Throwable e) {
        }
    }

    /**
     * Same steps as resetFemaleAvatars for the man slots, with placeholders meeting_noimg_01 to
     * 03.
     */
    private void resetMaleAvatars() {
        try {
            Glide.clear(manPhotos[0]);
            Glide.clear(manPhotos[1]);
            Glide.clear(manPhotos[2]);
            manPhotos[0].setImageBitmap(null);
            manPhotos[1].setImageBitmap(null);
            manPhotos[2].setImageBitmap(null);
            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
        } catch (Throwable e) {
        }
    }

    // An arrow counts as a match when its target equals the other side's current phase.
    private void refreshArrows() {
        // First man's arrow. Example: target 1, manPhase 1, man1Picked true and man1Matched false
        // give heart 0 shown, man1Result 1 and arrow_man_02; with manPhase 2 instead, man1Result
        // is 0 and arrow_fail_man_02 is set.
        if (firstManArrowTarget != -1) {
            firstManArrows[firstManArrowTarget].setVisibility(View.VISIBLE);
            // A confirmed match wins over the phase test, so the heart shows whatever manPhase is.
            if (man1Picked && man1Matched) {
                manHeartIcons[0].setVisibility(View.VISIBLE);
                man1Result = 1;
            } else if (man1Picked) {
                if (firstManArrowTarget == 0 && manPhase == 0) {
                    manHeartIcons[0].setVisibility(View.VISIBLE);
                    man1Result = 1;
                } else if (firstManArrowTarget == 0 && manPhase == 1) {
                    man1Result = 0;
                } else if (firstManArrowTarget == 0 && manPhase == 2) {
                    man1Result = 0;
                } else if (firstManArrowTarget == 1 && manPhase == 0) {
                    man1Result = 0;
                } else if (firstManArrowTarget == 1 && manPhase == 1) {
                    manHeartIcons[0].setVisibility(View.VISIBLE);
                    man1Result = 1;
                } else if (firstManArrowTarget == 1 && manPhase == 2) {
                    man1Result = 0;
                } else if (firstManArrowTarget == 2 && manPhase == 0) {
                    man1Result = 0;
                } else if (firstManArrowTarget == 2 && manPhase == 1) {
                    man1Result = 0;
                } else if (firstManArrowTarget == 2 && manPhase == 2) {
                    manHeartIcons[0].setVisibility(View.VISIBLE);
                    man1Result = 1;
                }
            }
            // Drawable depends on which target the arrow points at: targets 0, 1 and 2 use image
            // sets 01, 02 and 04, each in a fail or normal form chosen by man1Result.
            if (firstManArrowTarget == 0) {
                firstManArrows[firstManArrowTarget].setBackgroundResource(man1Result == 0 ? R.drawable.arrow_fail_man_01 : R.drawable.arrow_man_01);
            } else if (firstManArrowTarget == 1) {
                firstManArrows[firstManArrowTarget].setBackgroundResource(man1Result == 0 ? R.drawable.arrow_fail_man_02 : R.drawable.arrow_man_02);
            } else if (firstManArrowTarget == 2) {
                firstManArrows[firstManArrowTarget].setBackgroundResource(man1Result == 0 ? R.drawable.arrow_fail_man_04 : R.drawable.arrow_man_04);
            }
        }
        // Second man, same rule as the first; for this seat targets 0, 1 and 2 map to image sets
        // 03, 01 and 02.
        if (manArrowSlot2 != -1) {
            manArrows2[manArrowSlot2].setVisibility(View.VISIBLE);
            if (man2Picked && man2Matched) {
                manHeartIcons[1].setVisibility(View.VISIBLE);
                man2Result = 1;
            } else if (man2Picked) {
                if (manArrowSlot2 == 0 && manPhase == 0) {
                    manHeartIcons[1].setVisibility(View.VISIBLE);
                    man2Result = 1;
                } else if (manArrowSlot2 == 0 && manPhase == 1) {
                    man2Result = 0;
                } else if (manArrowSlot2 == 0 && manPhase == 2) {
                    man2Result = 0;
                } else if (manArrowSlot2 == 1 && manPhase == 0) {
                    man2Result = 0;
                } else if (manArrowSlot2 == 1 && manPhase == 1) {
                    manHeartIcons[1].setVisibility(View.VISIBLE);
                    man2Result = 1;
                } else if (manArrowSlot2 == 1 && manPhase == 2) {
                    man2Result = 0;
                } else if (manArrowSlot2 == 2 && manPhase == 0) {
                    man2Result = 0;
                } else if (manArrowSlot2 == 2 && manPhase == 1) {
                    man2Result = 0;
                } else if (manArrowSlot2 == 2 && manPhase == 2) {
                    manHeartIcons[1].setVisibility(View.VISIBLE);
                    man2Result = 1;
                }
            }
            if (manArrowSlot2 == 0) {
                manArrows2[manArrowSlot2].setBackgroundResource(man2Result == 0 ? R.drawable.arrow_fail_man_03 : R.drawable.arrow_man_03);
            } else if (manArrowSlot2 == 1) {
                manArrows2[manArrowSlot2].setBackgroundResource(man2Result == 0 ? R.drawable.arrow_fail_man_01 : R.drawable.arrow_man_01);
            } else if (manArrowSlot2 == 2) {
                manArrows2[manArrowSlot2].setBackgroundResource(man2Result == 0 ? R.drawable.arrow_fail_man_02 : R.drawable.arrow_man_02);
            }
        }
        // Third man, same rule; targets 0, 1 and 2 map to image sets 05, 03 and 01.
        if (manArrowSlot3 != -1) {
            manArrows3[manArrowSlot3].setVisibility(View.VISIBLE);
            if (man3Picked && man3Matched) {
                manHeartIcons[2].setVisibility(View.VISIBLE);
                man3Result = 1;
            } else if (man3Picked) {
                if (manArrowSlot3 == 0 && manPhase == 0) {
                    manHeartIcons[2].setVisibility(View.VISIBLE);
                    man3Result = 1;
                } else if (manArrowSlot3 == 0 && manPhase == 1) {
                    man3Result = 0;
                } else if (manArrowSlot3 == 0 && manPhase == 2) {
                    man3Result = 0;
                } else if (manArrowSlot3 == 1 && manPhase == 0) {
                    man3Result = 0;
                } else if (manArrowSlot3 == 1 && manPhase == 1) {
                    manHeartIcons[2].setVisibility(View.VISIBLE);
                    man3Result = 1;
                } else if (manArrowSlot3 == 1 && manPhase == 2) {
                    man3Result = 0;
                } else if (manArrowSlot3 == 2 && manPhase == 0) {
                    man3Result = 0;
                } else if (manArrowSlot3 == 2 && manPhase == 1) {
                    man3Result = 0;
                } else if (manArrowSlot3 == 2 && manPhase == 2) {
                    manHeartIcons[2].setVisibility(View.VISIBLE);
                    man3Result = 1;
                }
            }
            if (manArrowSlot3 == 0) {
                manArrows3[manArrowSlot3].setBackgroundResource(man3Result == 0 ? R.drawable.arrow_fail_man_05 : R.drawable.arrow_man_05);
            } else if (manArrowSlot3 == 1) {
                manArrows3[manArrowSlot3].setBackgroundResource(man3Result == 0 ? R.drawable.arrow_fail_man_03 : R.drawable.arrow_man_03);
            } else if (manArrowSlot3 == 2) {
                manArrows3[manArrowSlot3].setBackgroundResource(man3Result == 0 ? R.drawable.arrow_fail_man_01 : R.drawable.arrow_man_01);
            }
        }
        // First woman, same rule as the men but compared with womanPhase and using the girl
        // drawables 01, 02 and 04; a target of -1 skips the whole block.
        if (firstWomanArrowTarget != -1) {
            firstWomanArrows[firstWomanArrowTarget].setVisibility(View.VISIBLE);
            if (woman1Picked && woman1Matched) {
                womanHeartIcons[0].setVisibility(View.VISIBLE);
                woman1Result = 1;
            } else if (woman1Picked) {
                if (firstWomanArrowTarget == 0 && womanPhase == 0) {
                    womanHeartIcons[0].setVisibility(View.VISIBLE);
                    woman1Result = 1;
                } else if (firstWomanArrowTarget == 0 && womanPhase == 1) {
                    woman1Result = 0;
                } else if (firstWomanArrowTarget == 0 && womanPhase == 2) {
                    woman1Result = 0;
                } else if (firstWomanArrowTarget == 1 && womanPhase == 0) {
                    woman1Result = 0;
                } else if (firstWomanArrowTarget == 1 && womanPhase == 1) {
                    womanHeartIcons[0].setVisibility(View.VISIBLE);
                    woman1Result = 1;
                } else if (firstWomanArrowTarget == 1 && womanPhase == 2) {
                    woman1Result = 0;
                } else if (firstWomanArrowTarget == 2 && womanPhase == 0) {
                    woman1Result = 0;
                } else if (firstWomanArrowTarget == 2 && womanPhase == 1) {
                    woman1Result = 0;
                } else if (firstWomanArrowTarget == 2 && womanPhase == 2) {
                    womanHeartIcons[0].setVisibility(View.VISIBLE);
                    woman1Result = 1;
                }
            }
            if (firstWomanArrowTarget == 0) {
                firstWomanArrows[firstWomanArrowTarget].setBackgroundResource(woman1Result == 0 ? R.drawable.arrow_fail_girl_01 : R.drawable.arrow_gril_01);
            } else if (firstWomanArrowTarget == 1) {
                firstWomanArrows[firstWomanArrowTarget].setBackgroundResource(woman1Result == 0 ? R.drawable.arrow_fail_girl_02 : R.drawable.arrow_gril_02);
            } else if (firstWomanArrowTarget == 2) {
                firstWomanArrows[firstWomanArrowTarget].setBackgroundResource(woman1Result == 0 ? R.drawable.arrow_fail_girl_04 : R.drawable.arrow_gril_04);
            }
        }
        // Second woman; targets 0, 1 and 2 map to girl image sets 03, 01 and 02.
        if (girlArrowSlot2 != -1) {
            girlArrows2[girlArrowSlot2].setVisibility(View.VISIBLE);
            if (woman2Picked && woman2Matched) {
                womanHeartIcons[1].setVisibility(View.VISIBLE);
                woman2Result = 1;
            } else if (woman2Picked) {
                if (girlArrowSlot2 == 0 && womanPhase == 0) {
                    womanHeartIcons[1].setVisibility(View.VISIBLE);
                    woman2Result = 1;
                } else if (girlArrowSlot2 == 0 && womanPhase == 1) {
                    woman2Result = 0;
                } else if (girlArrowSlot2 == 0 && womanPhase == 2) {
                    woman2Result = 0;
                } else if (girlArrowSlot2 == 1 && womanPhase == 0) {
                    woman2Result = 0;
                } else if (girlArrowSlot2 == 1 && womanPhase == 1) {
                    womanHeartIcons[1].setVisibility(View.VISIBLE);
                    woman2Result = 1;
                } else if (girlArrowSlot2 == 1 && womanPhase == 2) {
                    woman2Result = 0;
                } else if (girlArrowSlot2 == 2 && womanPhase == 0) {
                    woman2Result = 0;
                } else if (girlArrowSlot2 == 2 && womanPhase == 1) {
                    woman2Result = 0;
                } else if (girlArrowSlot2 == 2 && womanPhase == 2) {
                    womanHeartIcons[1].setVisibility(View.VISIBLE);
                    woman2Result = 1;
                }
            }
            if (girlArrowSlot2 == 0) {
                girlArrows2[girlArrowSlot2].setBackgroundResource(woman2Result == 0 ? R.drawable.arrow_fail_girl_03 : R.drawable.arrow_gril_03);
            } else if (girlArrowSlot2 == 1) {
                girlArrows2[girlArrowSlot2].setBackgroundResource(woman2Result == 0 ? R.drawable.arrow_fail_girl_01 : R.drawable.arrow_gril_01);
            } else if (girlArrowSlot2 == 2) {
                girlArrows2[girlArrowSlot2].setBackgroundResource(woman2Result == 0 ? R.drawable.arrow_fail_girl_02 : R.drawable.arrow_gril_02);
            }
        }
        // Third woman; targets 0, 1 and 2 map to girl image sets 05, 03 and 01.
        if (girlArrowSlot3 != -1) {
            girlArrows3[girlArrowSlot3].setVisibility(View.VISIBLE);
            if (woman3Picked && woman3Matched) {
                womanHeartIcons[2].setVisibility(View.VISIBLE);
                woman3Result = 1;
            } else if (woman3Picked) {
                if (girlArrowSlot3 == 0 && womanPhase == 0) {
                    womanHeartIcons[2].setVisibility(View.VISIBLE);
                    woman3Result = 1;
                } else if (girlArrowSlot3 == 0 && womanPhase == 1) {
                    woman3Result = 0;
                } else if (girlArrowSlot3 == 0 && womanPhase == 2) {
                    woman3Result = 0;
                } else if (girlArrowSlot3 == 1 && womanPhase == 0) {
                    woman3Result = 0;
                } else if (girlArrowSlot3 == 1 && womanPhase == 1) {
                    womanHeartIcons[2].setVisibility(View.VISIBLE);
                    woman3Result = 1;
                } else if (girlArrowSlot3 == 1 && womanPhase == 2) {
                    woman3Result = 0;
                } else if (girlArrowSlot3 == 2 && womanPhase == 0) {
                    woman3Result = 0;
                } else if (girlArrowSlot3 == 2 && womanPhase == 1) {
                    woman3Result = 0;
                } else if (girlArrowSlot3 == 2 && womanPhase == 2) {
                    womanHeartIcons[2].setVisibility(View.VISIBLE);
                    woman3Result = 1;
                }
            }
            if (girlArrowSlot3 == 0) {
                girlArrows3[girlArrowSlot3].setBackgroundResource(woman3Result == 0 ? R.drawable.arrow_fail_girl_05 : R.drawable.arrow_gril_05);
            } else if (girlArrowSlot3 == 1) {
                girlArrows3[girlArrowSlot3].setBackgroundResource(woman3Result == 0 ? R.drawable.arrow_fail_girl_03 : R.drawable.arrow_gril_03);
            } else if (girlArrowSlot3 == 2) {
                girlArrows3[girlArrowSlot3].setBackgroundResource(woman3Result == 0 ? R.drawable.arrow_fail_girl_01 : R.drawable.arrow_gril_01);
            }
        }
        // This choice reads only the six matched flags, not the results worked out above, so
        // hearts lit by the phase test can still be followed by the "N" dialog.
        if (!man1Matched && !man2Matched && !man3Matched && !woman1Matched && !woman2Matched && !woman3Matched) {
            // No match at all
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            // The "N" dialog needs four things: the REALMEETING_SEND_HEART preference reads false,
            // the activity instance exists, its tab 0 is current, and dialogStage is 2. Otherwise
            // the no-match path only closes dialogs.
            if (!PrefUtil.getBoolean(getActivity(), "REALMEETING_SEND_HEART") && RealMeeting3to3Activity.getInstance() != null) {
                if (RealMeeting3to3Activity.getInstance().getCurrentTab() == 0 && dialogStage == 2) {
                    resultDialog = new MeetingResultDialog(getActivity(), "N");
                    // The dismiss listener does nothing; it only replaces any listener the dialog
                    // had before.
                    resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    resultDialog.show();
                }
            }
        } else {
            // Only the photo for the current phase is loaded; a phase outside 0 to 2, or a matched
            // index of -1, loads nothing.
            if (altMode) {
                // Show the matched woman's photo for the current phase
                int placeholder = R.drawable.meeting_noimg_06;
                if (womanPhase == 0) {
                    // Example: matchedWomanIndex0 1 selects placeholder meeting_noimg_05, view
                    // womanPhotos[1] and the photo of womanList.get(1).
                    if (matchedWomanIndex0 != -1) {
                        if (matchedWomanIndex0 == 0) {
                            placeholder = R.drawable.meeting_noimg_04;
                        } else if (matchedWomanIndex0 == 1) {
                            placeholder = R.drawable.meeting_noimg_05;
                        }
                        // Any index other than 0 or 1 lands in slot 2, but womanList.get below
                        // uses the raw index, so an index past the list end throws.
                        ImageView view = matchedWomanIndex0 == 0 ? womanPhotos[0] : matchedWomanIndex0 == 1 ? womanPhotos[1] : womanPhotos[2];
                        loadImage(ServerApi.toImageUrl(getActivity(), womanList.get(matchedWomanIndex0).getMphoto()), placeholder, view);
                    }
                } else if (womanPhase == 1) {
                    if (matchedWomanIndex1 != -1) {
                        if (matchedWomanIndex1 == 0) {
                            placeholder = R.drawable.meeting_noimg_04;
                        } else if (matchedWomanIndex1 == 1) {
                            placeholder = R.drawable.meeting_noimg_05;
                        }
                        ImageView view = matchedWomanIndex1 == 0 ? womanPhotos[0] : matchedWomanIndex1 == 1 ? womanPhotos[1] : womanPhotos[2];
                        loadImage(ServerApi.toImageUrl(getActivity(), womanList.get(matchedWomanIndex1).getMphoto()), placeholder, view);
                    }
                } else if (womanPhase == 2 && matchedWomanIndex2 != -1) {
                    if (matchedWomanIndex2 == 0) {
                        placeholder = R.drawable.meeting_noimg_04;
                    } else if (matchedWomanIndex2 == 1) {
                        placeholder = R.drawable.meeting_noimg_05;
                    }
                    ImageView view = matchedWomanIndex2 == 0 ? womanPhotos[0] : matchedWomanIndex2 == 1 ? womanPhotos[1] : womanPhotos[2];
                    loadImage(ServerApi.toImageUrl(getActivity(), womanList.get(matchedWomanIndex2).getMphoto()), placeholder, view);
                }
            } else {
                // Show the matched man's photo for the current phase
                int placeholder = R.drawable.meeting_noimg_03;
                if (manPhase == 0) {
                    if (matchedManIndex0 != -1) {
                        if (matchedManIndex0 == 0) {
                            placeholder = R.drawable.meeting_noimg_01;
                        } else if (matchedManIndex0 == 1) {
                            placeholder = R.drawable.meeting_noimg_02;
                        }
                        ImageView view = matchedManIndex0 == 0 ? manPhotos[0] : matchedManIndex0 == 1 ? manPhotos[1] : manPhotos[2];
                        loadImage(ServerApi.toImageUrl(getActivity(), manList.get(matchedManIndex0).getMphoto()), placeholder, view);
                    }
                } else if (manPhase == 1) {
                    if (matchedManIndex1 != -1) {
                        if (matchedManIndex1 == 0) {
                            placeholder = R.drawable.meeting_noimg_01;
                        } else if (matchedManIndex1 == 1) {
                            placeholder = R.drawable.meeting_noimg_02;
                        }
                        ImageView view = matchedManIndex1 == 0 ? manPhotos[0] : matchedManIndex1 == 1 ? manPhotos[1] : manPhotos[2];
                        loadImage(ServerApi.toImageUrl(getActivity(), manList.get(matchedManIndex1).getMphoto()), placeholder, view);
                    }
                } else if (manPhase == 2 && matchedManIndex2 != -1) {
                    if (matchedManIndex2 == 0) {
                        placeholder = R.drawable.meeting_noimg_01;
                    } else if (matchedManIndex2 == 1) {
                        placeholder = R.drawable.meeting_noimg_02;
                    }
                    ImageView view = matchedManIndex2 == 0 ? manPhotos[0] : matchedManIndex2 == 1 ? manPhotos[1] : manPhotos[2];
                    loadImage(ServerApi.toImageUrl(getActivity(), manList.get(matchedManIndex2).getMphoto()), placeholder, view);
                }
            }
            // Only the result dialog is closed on this path; a showing confirmDialog stays open.
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            // Unlike the "N" case, the "Y" dialog is shown on tab 0 whatever the preference or
            // dialogStage.
            if (RealMeeting3to3Activity.getInstance() != null) {
                if (RealMeeting3to3Activity.getInstance().getCurrentTab() == 0) {
                    resultDialog = new MeetingResultDialog(getActivity(), "Y");
                    resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    resultDialog.show();
                }
            }
        }
    }

    /**
     * Empties the board: hides the content, zeroes the countdown, closes dialogs, sets the
     * selection fields back to -1 and hides every badge, label, heart and arrow. Arrow targets,
     * picked and matched flags, phases, results and matched indexes are left as they are, so a
     * later refreshArrows still acts on them. Every view array must be non-null or this throws.
     */
    final void resetSeats() {
        contentLayout.setVisibility(View.GONE);
        // The empty-string join turns the formatted value into a String for setText.
        countdownView.setText("" + CommonUtils.formatMinutesSeconds(0));
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        choice0 = -1;
        choice1 = -1;
        choice2 = -1;
        manChoice1 = -1;
        manChoice2 = -1;
        manChoice3 = -1;
        choice4 = -1;
        choice5 = -1;
        choice6 = -1;
        choice7 = -1;
        choice10 = -1;
        choice11 = -1;
        // Called after the explicit dismisses above.
        dismissDialogs();
        // INVISIBLE rather than GONE keeps each view's layout space, so the seats do not move when
        // badges, hearts and arrows come back.
        for (int i = 0; i < maleBadges.length; i++) {
            maleBadges[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < femaleBadges.length; i++) {
            femaleBadges[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < manStatusTexts.length; i++) {
            manStatusTexts[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < womanLabels.length; i++) {
            womanLabels[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < manHeartIcons.length; i++) {
            manHeartIcons[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < womanHeartIcons.length; i++) {
            womanHeartIcons[i].setVisibility(View.INVISIBLE);
        }
        // Hides all three elements of every arrow array, not just the one a target field points
        // at, so no arrow from an earlier round stays on screen.
        for (int i = 0; i < firstWomanArrows.length; i++) {
            firstWomanArrows[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < girlArrows2.length; i++) {
            girlArrows2[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < girlArrows3.length; i++) {
            girlArrows3[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < firstManArrows.length; i++) {
            firstManArrows[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < manArrows2.length; i++) {
            manArrows2[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < manArrows3.length; i++) {
            manArrows3[i].setVisibility(View.INVISIBLE);
        }
    }
}
