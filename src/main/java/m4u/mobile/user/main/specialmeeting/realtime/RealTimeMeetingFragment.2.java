/*
 * Builds and resets a three-by-three meeting board with three male slots and three female slots,
 * each having a photo, status text, cancel badge, success icon and three selection arrows.
 * onCreateView inflates the layout once and caches it, along with every looked-up view, in fields.
 * On every call it then hides all markers, restores the placeholder photos and sets altMode from
 * the stored gender string. parseMemberIds turns the member and destination numbers held in
 * manList and womanList into int fields. messageHandler reacts to a JSON reply posted as a
 * Message, routing it to a membership purchase dialog, a coin payment prompt or errorDialog.
 */
package m4u.mobile.user.main.specialmeeting.realtime;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.main.specialmeeting.RealMeeting3to3Activity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.payment.MembershipPaymentHelper;

import org.json.JSONObject;

/**
 * Exposed through a static instance so other code can reach the current board through getInstance.
 */
public final class RealTimeMeetingFragment extends BaseFragment {

    /**
     * Assigned in onCreateView, so it refers to the fragment whose view was created most recently
     * and stays null until the first onCreateView call.
     */
    private static RealTimeMeetingFragment instance;
    private View rootView;
    /**
     * Inflated root of the fragment, kept after the view is destroyed so that a recreated view
     * reuses the same tree and lookups instead of inflating again.
     */
    private View contentView;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private TextView titleView;
    private TextView dateText;
    private TextView hintText;
    private TextView emptyMessageView;
    private View currentContainer;
    private View overlayView;
    private View bottomView;
    private TextView meetMsgText;
    private Button rightButton;
    private Button leftButton;

    TextView countdownView;
    TimerTask refreshTask;
    TimerTask countdownTask;

    /**
     * Each arrow array holds three images found in onCreateView, with index 0..2 matching the
     * layout ids ending _1.._3. All of them stay null until the first inflation.
     */
    private ImageView[] firstWomanArrows = null;
    private ImageView[] girlArrows2 = null;
    private ImageView[] girlArrows3 = null;
    private ImageView[] firstManArrows = null;
    private ImageView[] groupBSlotsB = null;
    private ImageView[] groupBSlotsC = null;

    /**
     * Per-slot views for the male row, where index 0..2 maps to layout ids 01..03. The woman
     * arrays below use the same indexing.
     */
    private RelativeLayout[] manSlots;
    private ImageView[] manPhotos;
    private ImageView[] maleBadges;
    private ImageView[] manHeartIcons;
    private TextView[] manStatusTexts;
    private RelativeLayout[] womanSlots;
    ImageView[] womanPhotos;
    private ImageView[] femaleBadges;
    private ImageView[] bottomPhotos;
    private TextView[] womanLabels;

    /**
     * Must hold at least three entries before parseMemberIds runs, since that method reads indexes
     * 0, 1 and 2 directly.
     */
    ArrayList<RealTimeManData> manList = new ArrayList<>();
    ArrayList<RealTimeWoManData> womanList = new ArrayList<>();

    /**
     * Numeric ids filled by parseMemberIds, where -1 means nothing has been parsed yet. choice0..2
     * hold manList mem_no, choice7/10/11 hold womanList mem_no, manChoice1..3 hold manList dst_no
     * and choice4..6 hold womanList dst_no.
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
     * Raw meeting data and result strings, read only once, when the view is first inflated.
     */
    private String realMeetingInfo = null;
    private String realMeetingResult = null;

    /**
     * java.util.Timer runs its tasks on a background thread, so any view change made from
     * refreshTask or countdownTask has to be posted through a Handler on the main thread.
     */
    Timer countdownTimer = new Timer();

    int countdownSeconds;

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the fragment.
     */
    final Handler handler = new Handler();

    public static RealTimeMeetingFragment getInstance() {
        return instance;
    }

    /**
     * True only when the stored gender string equals "M", and recomputed on every onCreateView
     * call.
     */
    boolean altMode;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view from its old parent is what lets onCreateView return it again.
        // A View that still has a parent cannot be added to a new container, and addView would
        // throw IllegalStateException.
        if (contentView != null) {
            new StringBuilder("onDestroyView:").append(contentView).append(" destory is Ok");
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) viewGroup.removeView(contentView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Publishes this fragment through getInstance before anything below can throw, so the
        // static reference is set even when the try block fails.
        instance = this;
        try {
            // user_gen and user_no are read on every call, so a changed preference is picked up
            // whenever the view is recreated.
            user_gen = PrefUtil.getString2(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt2(getActivity(), "MEM_NO");
            // Inflation and all findViewById lookups happen only for the first view. Later calls
            // go straight to the reset loops and reuse the cached arrays.
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.fragment_realmeetting_current, container, false);

                // Values from RealMeeting3to3Activity.getInstance13() take priority. The
                // preference copies are used only when the corresponding field there is null.
                realMeetingInfo = RealMeeting3to3Activity.getInstance13().realMeetingData;
                realMeetingResult = RealMeeting3to3Activity.getInstance13().realMeetingResult;

                // The preference is read twice here, once for the null test and once for the value
                // itself.
                if (realMeetingInfo == null && PrefUtil.getString2(getActivity(), "GCM_REAL_MEETING") != null) {
                    realMeetingInfo = PrefUtil.getString2(getActivity(), "GCM_REAL_MEETING");
                }

                if (realMeetingResult == null && PrefUtil.getString2(getActivity(), "GCM_REAL_MEETING_RESULT") != null) {
                    realMeetingResult = PrefUtil.getString2(getActivity(), "GCM_REAL_MEETING_RESULT");
                }

                scrollView = (ScrollView) contentView.findViewById(R.id.scrollVIew);
                meetMsgText = (TextView) contentView.findViewById(R.id.tvRealMeetMsg02);

                currentContainer = contentView.findViewById(R.id.containerForCurrent);

                contentLayout = (LinearLayout) contentView.findViewById(R.id.LLayoutForTime);
                countdownView = (TextView) contentView.findViewById(R.id.tvTime);

                // Header texts are looked up under LLayoutForMsg, while slot views are looked up
                // under containerForCurrent and its man_group and woman_group children. Ids
                // therefore only need to be unique inside those subtrees.
                rootView = contentView.findViewById(R.id.LLayoutForMsg);
                titleView = (TextView) contentView.findViewById(R.id.tvRoomInfo);
                dateText = (TextView) rootView.findViewById(R.id.tvRealMeetDate);
                emptyMessageView = (TextView) rootView.findViewById(R.id.topMsg01);
                hintText = (TextView) rootView.findViewById(R.id.topMsg02);

                overlayView = currentContainer.findViewById(R.id.man_group);
                bottomView = currentContainer.findViewById(R.id.woman_group);

                rightButton = (Button) currentContainer.findViewById(R.id.btnJoin);
                leftButton = (Button) currentContainer.findViewById(R.id.btnRefresh);

                firstWomanArrows = new ImageView[3];
                firstWomanArrows[0] = (ImageView) currentContainer.findViewById(R.id.woman_select01_1);
                firstWomanArrows[1] = (ImageView) currentContainer.findViewById(R.id.woman_select01_2);
                firstWomanArrows[2] = (ImageView) currentContainer.findViewById(R.id.woman_select01_3);

                girlArrows2 = new ImageView[3];
                girlArrows2[0] = (ImageView) currentContainer.findViewById(R.id.woman_select02_1);
                girlArrows2[1] = (ImageView) currentContainer.findViewById(R.id.woman_select02_2);
                girlArrows2[2] = (ImageView) currentContainer.findViewById(R.id.woman_select02_3);

                girlArrows3 = new ImageView[3];
                girlArrows3[0] = (ImageView) currentContainer.findViewById(R.id.woman_select03_1);
                girlArrows3[1] = (ImageView) currentContainer.findViewById(R.id.woman_select03_2);
                girlArrows3[2] = (ImageView) currentContainer.findViewById(R.id.woman_select03_3);

                firstManArrows = new ImageView[3];
                firstManArrows[0] = (ImageView) currentContainer.findViewById(R.id.man_select01_1);
                firstManArrows[1] = (ImageView) currentContainer.findViewById(R.id.man_select01_2);
                firstManArrows[2] = (ImageView) currentContainer.findViewById(R.id.man_select01_3);

                groupBSlotsB = new ImageView[3];
                groupBSlotsB[0] = (ImageView) currentContainer.findViewById(R.id.man_select02_1);
                groupBSlotsB[1] = (ImageView) currentContainer.findViewById(R.id.man_select02_2);
                groupBSlotsB[2] = (ImageView) currentContainer.findViewById(R.id.man_select02_3);

                groupBSlotsC = new ImageView[3];
                groupBSlotsC[0] = (ImageView) currentContainer.findViewById(R.id.man_select03_1);
                groupBSlotsC[1] = (ImageView) currentContainer.findViewById(R.id.man_select03_2);
                groupBSlotsC[2] = (ImageView) currentContainer.findViewById(R.id.man_select03_3);

                manSlots = new RelativeLayout[3];
                manSlots[0] = (RelativeLayout) overlayView.findViewById(R.id.RLayoutForMeetingMan01);
                manSlots[1] = (RelativeLayout) overlayView.findViewById(R.id.RLayoutForMeetingMan02);
                manSlots[2] = (RelativeLayout) overlayView.findViewById(R.id.RLayoutForMeetingMan03);

                womanSlots = new RelativeLayout[3];
                womanSlots[0] = (RelativeLayout) bottomView.findViewById(R.id.RLayoutForMeetingWoMan01);
                womanSlots[1] = (RelativeLayout) bottomView.findViewById(R.id.RLayoutForMeetingWoMan02);
                womanSlots[2] = (RelativeLayout) bottomView.findViewById(R.id.RLayoutForMeetingWoMan03);

                manPhotos = new ImageView[3];
                manPhotos[0] = (ImageView) overlayView.findViewById(R.id.ivMeetingMan01);
                manPhotos[1] = (ImageView) overlayView.findViewById(R.id.ivMeetingMan02);
                manPhotos[2] = (ImageView) overlayView.findViewById(R.id.ivMeetingMan03);

                womanPhotos = new ImageView[3];
                womanPhotos[0] = (ImageView) bottomView.findViewById(R.id.ivMeetingWoMan01);
                womanPhotos[1] = (ImageView) bottomView.findViewById(R.id.ivMeetingWoMan02);
                womanPhotos[2] = (ImageView) bottomView.findViewById(R.id.ivMeetingWoMan03);

                maleBadges = new ImageView[3];
                maleBadges[0] = (ImageView) overlayView.findViewById(R.id.ivMeetingManChoiceCancel01);
                maleBadges[1] = (ImageView) overlayView.findViewById(R.id.ivMeetingManChoiceCancel02);
                maleBadges[2] = (ImageView) overlayView.findViewById(R.id.ivMeetingManChoiceCancel03);

                femaleBadges = new ImageView[3];
                femaleBadges[0] = (ImageView) bottomView.findViewById(R.id.ivMeetingWoManChoiceCancel01);
                femaleBadges[1] = (ImageView) bottomView.findViewById(R.id.ivMeetingWoManChoiceCancel02);
                femaleBadges[2] = (ImageView) bottomView.findViewById(R.id.ivMeetingWoManChoiceCancel03);

                manStatusTexts = new TextView[3];
                manStatusTexts[0] = (TextView) overlayView.findViewById(R.id.tvMeetingManStatus01);
                manStatusTexts[1] = (TextView) overlayView.findViewById(R.id.tvMeetingManStatus02);
                manStatusTexts[2] = (TextView) overlayView.findViewById(R.id.tvMeetingManStatus03);

                womanLabels = new TextView[3];
                womanLabels[0] = (TextView) bottomView.findViewById(R.id.tvMeetingWoManStatus01);
                womanLabels[1] = (TextView) bottomView.findViewById(R.id.tvMeetingWoManStatus02);
                womanLabels[2] = (TextView) bottomView.findViewById(R.id.tvMeetingWoManStatus03);

                manHeartIcons = new ImageView[3];
                manHeartIcons[0] = (ImageView) overlayView.findViewById(R.id.ivMeetingManSuccess01);
                manHeartIcons[1] = (ImageView) overlayView.findViewById(R.id.ivMeetingManSuccess02);
                manHeartIcons[2] = (ImageView) overlayView.findViewById(R.id.ivMeetingManSuccess03);

                bottomPhotos = new ImageView[3];
                bottomPhotos[0] = (ImageView) bottomView.findViewById(R.id.ivMeetingWoManSuccess01);
                bottomPhotos[1] = (ImageView) bottomView.findViewById(R.id.ivMeetingWoManSuccess02);
                bottomPhotos[2] = (ImageView) bottomView.findViewById(R.id.ivMeetingWoManSuccess03);

            }

            // The reset runs on every call, whether the view is new or cached, so a recreated view
            // always starts with every arrow, badge, status text and success icon hidden.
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

            for (int i = 0; i < groupBSlotsB.length; i++) {
                groupBSlotsB[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < groupBSlotsC.length; i++) {
                groupBSlotsC[i].setVisibility(View.INVISIBLE);
            }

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

            for (int i = 0; i < bottomPhotos.length; i++) {
                bottomPhotos[i].setVisibility(View.INVISIBLE);
            }

            // Each slot gets its own placeholder drawable, 01–03 for men and 04–06 for women,
            // replacing any photo shown before.
            manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
            manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
            manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
            womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
            womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
            womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);

            if (user_gen != null && user_gen.equals("M")) {
                altMode = true;
            } else {
                altMode = false;
            }

        } catch (Throwable e) {
            // Any failure here is only printed, including a ClassCastException or
            // NullPointerException from a view lookup. contentView is still returned, and it is
            // null if inflation itself failed.
            e.printStackTrace();
        }
        return contentView;
    }

    /**
     * Reads index 0..2 of both lists, so a list with fewer than three entries throws
     * IndexOutOfBoundsException. A field is written only when its string is non-null and
     * non-empty; otherwise it keeps its previous value, which is -1 only if it was never set. For
     * example, mem_no "1234" in manList.get(0) sets choice0 to 1234, while "" leaves choice0
     * unchanged. Integer.valueOf throws NumberFormatException on non-numeric text, and this method
     * does not catch it.
     */
    private void parseMemberIds() {


        if (manList.get(0).getMem_no() != null && manList.get(0).getMem_no().length() > 0) {
            choice0 = Integer.valueOf(manList.get(0).getMem_no());
        }
        if (manList.get(1).getMem_no() != null && manList.get(1).getMem_no().length() > 0) {
            choice1 = Integer.valueOf(manList.get(1).getMem_no());
        }
        if (manList.get(2).getMem_no() != null && manList.get(2).getMem_no().length() > 0) {
            choice2 = Integer.valueOf(manList.get(2).getMem_no());
        }

        if (womanList.get(0).getMem_no() != null && womanList.get(0).getMem_no().length() > 0) {
            choice7 = Integer.valueOf(womanList.get(0).getMem_no());
        }
        if (womanList.get(1).getMem_no() != null && womanList.get(1).getMem_no().length() > 0) {
            choice10 = Integer.valueOf(womanList.get(1).getMem_no());
        }
        if (womanList.get(2).getMem_no() != null && womanList.get(2).getMem_no().length() > 0) {
            choice11 = Integer.valueOf(womanList.get(2).getMem_no());
        }

        if (manList.get(0).getDst_no() != null && manList.get(0).getDst_no().length() > 0) {
            manChoice1 = Integer.valueOf(manList.get(0).getDst_no());
        }
        if (manList.get(1).getDst_no() != null && manList.get(1).getDst_no().length() > 0) {
            manChoice2 = Integer.valueOf(manList.get(1).getDst_no());
        }
        if (manList.get(2).getDst_no() != null && manList.get(2).getDst_no().length() > 0) {
            manChoice3 = Integer.valueOf(manList.get(2).getDst_no());
        }

        if (womanList.get(0).getDst_no() != null && womanList.get(0).getDst_no().length() > 0) {
            choice4 = Integer.valueOf(womanList.get(0).getDst_no());
        }
        if (womanList.get(1).getDst_no() != null && womanList.get(1).getDst_no().length() > 0) {
            choice5 = Integer.valueOf(womanList.get(1).getDst_no());
        }
        if (womanList.get(2).getDst_no() != null && womanList.get(2).getDst_no().length() > 0) {
            choice6 = Integer.valueOf(womanList.get(2).getDst_no());
        }

        // After the ids are parsed, the success icons are hidden and the placeholder photos
        // restored, matching the reset in onCreateView. Arrows, badges and status texts are left
        // as they are.
        for (int i = 0; i < manHeartIcons.length; i++) {
            manHeartIcons[i].setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < bottomPhotos.length; i++) {
            bottomPhotos[i].setVisibility(View.INVISIBLE);
        }

        manPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_01);
        manPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_02);
        manPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_03);
        womanPhotos[0].setBackgroundResource(R.drawable.meeting_noimg_04);
        womanPhotos[1].setBackgroundResource(R.drawable.meeting_noimg_05);
        womanPhotos[2].setBackgroundResource(R.drawable.meeting_noimg_06);
    }

    /**
     * Expects msg.obj to be a JSONObject. Any other type throws ClassCastException, which the
     * catch below only prints.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = (JSONObject) msg.obj;

                // The checks run in a fixed order: need_fam, then need_coin, then result. The
                // first one that applies ends handling, so a reply with need_fam true never
                // reaches the result check.
                if (!jsonObject.isNull("need_fam") && jsonObject.getBoolean("need_fam")) {
                    MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null,-1);
                    return;
                }

                // When coins are needed but errmsg is absent or empty, nothing is shown and the
                // method still returns.
                if (!jsonObject.isNull("need_coin") && jsonObject.getBoolean("need_coin")) {

                    if (!jsonObject.isNull("errmsg") && jsonObject.getString("errmsg").length() > 0) {
                        final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), true, false);
                        alertDialog.setContent(jsonObject.getString("errmsg"));
                        // goPaymentCoin runs only if the dialog reports isOk on dismissal. Closing
                        // it any other way does nothing.
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (alertDialog.isOk()) {
                                    nextActionPageController.goPaymentCoin();
                                }
                            }
                        });
                        alertDialog.show();
                    }
                    return;
                }

                // 결과값
                if (jsonObject.getBoolean("result")) {
                    // Reached only when result is true. A reply without a result key makes
                    // getBoolean throw JSONException, which the catch below handles.
                    PrefUtil.putBoolean(getActivity(), "REALMEETING_SEND_HEART", true);

                    // Even on success, a non-empty errmsg sends the whole message to errorDialog
                    // after the preference has been written.
                    if (!jsonObject.isNull("errmsg") && jsonObject.getString("errmsg").length() > 0) {
                        errorDialog(msg);
                    }
                } else {

                    if (!jsonObject.isNull("need_fam") && jsonObject.getBoolean("need_fam")) {
                        MembershipPaymentHelper.showPurchaseDialog(getActivity(), true, false, null,-1);
                        return;
                    }

                    if (!jsonObject.isNull("need_coin") && jsonObject.getBoolean("need_coin")) {

                        if (!jsonObject.isNull("errmsg") && jsonObject.getString("errmsg").length() > 0) {
                            final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity(), true, false);
                            alertDialog.setContent(jsonObject.getString("errmsg"));
                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (alertDialog.isOk()) {
                                        nextActionPageController.goPaymentCoin();
                                    }
                                }
                            });
                            alertDialog.show();
                        }
                        return;
                    }

                    // A false result without need_fam or need_coin always reaches errorDialog,
                    // whether or not errmsg is present.
                    errorDialog(msg);
                }

            } catch (Exception e) {
                // JSON and casting errors are printed, and the message is dropped without any
                // dialog.
                e.printStackTrace();
            }
        }
    };

}
