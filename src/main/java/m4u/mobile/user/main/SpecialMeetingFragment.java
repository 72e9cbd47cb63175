/*
 * Runs a meeting screen with four tabs that swap child fragments into one container, plus a middle
 * button that opens another page instead of a tab. onCreateView builds the four sub-fragments and
 * wires the buttons. It then opens tab 1 if MainActivity.isMeetingPush is set, or tab 0 otherwise.
 * onResume asks the server for member info, and the reply fills memberPhotoFlag and memberType,
 * which the middle button and openPushMeeting read. The shown tab is kept in the static
 * currentTab, which switchTab and refreshTabs read. updateTabButtons only repaints the buttons,
 * while showTab attaches or reloads a fragment and records the index.
 */
package m4u.mobile.user.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingListFragment;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingListFragment2;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingPhoneFragment;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingTabFragment;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.util.AppUtils;

import org.json.JSONObject;

public final class SpecialMeetingFragment extends BaseFragment {
    /**
     * Index 0 to 3 of the sub-fragment last passed to showTab. Being static, it survives view
     * recreation and is shared by every instance, so a new view can skip a tap on a tab that an
     * old view recorded.
     */
    private static int currentTab;
    /**
     * Holds -1 when no push meeting is pending; openPushMeeting calls the server only when this is
     * above zero.
     */
    public static int pushMeetingId = -1;
    public static String pushSender;
    public static boolean pendingPush = false;
    /**
     * Set on each onCreateView, so getInstance returns the most recently created view's fragment,
     * or null before any view exists.
     */
    private static SpecialMeetingFragment instance;
    private View rootView;
    private ImageButton tab01Button;
    private ImageButton tab02Button;
    private ImageButton tab03Button;
    private ImageButton tab04Button;
    private ImageButton tab05Button;
    private SpecialMeetingTabFragment allMeetingFragment;
    private SpecialMeetingListFragment todayMeetingFragment;
    private SpecialMeetingListFragment2 popularMeetingFragment;
    private SpecialMeetingPhoneFragment myMeetingFragment;
    /**
     * Stays empty until the member-info reply arrives, so a middle-button tap before then ends in
     * the error-message dialog branch.
     */
    private String memberPhotoFlag = "";
    /**
     * Defaults to 0 until the reply sets it, and 0 counts as a value of 1 or less both in the
     * middle button and in openPushMeeting.
     */
    private int memberType;
    /**
     * Handles the reply to requestMemInfo. On success it copies mem_isphoto and mem_type when they
     * are present; on failure it shows errmsg in a dialog. A JSON exception, such as a missing
     * mem_info object, is printed and stops the update, and fields already set keep their values.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with no object is ignored, and both fields keep their previous values.
            if (msg.obj != null) {
                JSONObject data = (JSONObject) msg.obj;
                try {
                    if (data.getBoolean("result")) {
                        JSONObject mem_info = data.getJSONObject("mem_info");
                        if (!data.isNull("mem_info") && !mem_info.isNull("mem_isphoto")) {
                            memberPhotoFlag = mem_info.getString("mem_isphoto");
                        }
                        if (!mem_info.isNull("mem_type")) {
                            memberType = mem_info.getInt("mem_type");
                        }
                    } else {
                        if (!data.isNull("errmsg")) {
                            CommonAlertDialog dialog = new CommonAlertDialog(SpecialMeetingFragment.this.getActivity(), false, false);
                            dialog.setContent(data.getString("errmsg"));
                            dialog.show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    public static SpecialMeetingFragment getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        try {
            // Login state comes from preferences, and every button listener below checks user_no >
            // 0, sending logged-out users to the login page.
            user_gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(getActivity(), "MEM_NO");
            rootView = inflater.inflate(R.layout.fragment_special_meeting, container, false);
            View tabLayout = rootView.findViewById(R.id.RLayoutForSpecialTab);
            tab01Button = (ImageButton) tabLayout.findViewById(R.id.btnCallTab01);
            tab02Button = (ImageButton) tabLayout.findViewById(R.id.btnCallTab02);
            tab03Button = (ImageButton) rootView.findViewById(R.id.btnCallTab03);
            tab04Button = (ImageButton) tabLayout.findViewById(R.id.btnCallTab04);
            tab05Button = (ImageButton) tabLayout.findViewById(R.id.btnCallTab05);
            // New sub-fragments are built each time the view is created, replacing those held by
            // the previous view.
            allMeetingFragment = new SpecialMeetingTabFragment();
            todayMeetingFragment = new SpecialMeetingListFragment();
            popularMeetingFragment = new SpecialMeetingListFragment2();
            myMeetingFragment = new SpecialMeetingPhoneFragment();
            // Tapping the tab that is already current does nothing; only a different index
            // repaints the buttons and swaps the fragment.
            tab01Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user_no > 0) {
                        if (SpecialMeetingFragment.currentTab != 0) {
                            updateTabButtons(0);
                            showTab(0);
                        }
                    } else{
                        nextActionPageController.goLogin();
                    }
                }
            });
            tab02Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user_no > 0) {
                        if (SpecialMeetingFragment.currentTab != 1) {
                            updateTabButtons(1);
                            showTab(1);
                        }
                    } else
                        nextActionPageController.goLogin();
                }
            });
            tab03Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user_no > 0) {
                        String errMessage = "";
                        // The stored menu type picks the error text: -1 or 1500 give
                        // dialog_msg_103, 1501 gives dialog_msg_107, and any other value leaves
                        // the message empty.
                        int type = PrefUtil.getInt(SpecialMeetingFragment.this.getActivity(), "type_special_menu");
                        switch (type) {
                            case -1:
                            case 1500:
                                errMessage = getResources().getString(R.string.dialog_msg_103);
                                break;
                            case 1501:
                                errMessage = getResources().getString(R.string.dialog_msg_107);
                                break;
                        }
                        // Only flag "A" opens the page. It first stores 1501 as the menu type,
                        // then passes isWomanMeeting as memberType <= 1, so type 1 gives true and
                        // type 2 gives false.
                        boolean isPhotoAvailable = memberPhotoFlag.equals("A");
                        if (isPhotoAvailable) {
                            PrefUtil.putInt(SpecialMeetingFragment.this.getActivity(), "type_special_menu", 1501);
                            boolean isWomanMeeting = false;
                            if (memberType <= 1) {
                                isWomanMeeting = true;
                            } else {
                                isWomanMeeting = false;
                            }
                            nextActionPageController.goTodayDate(isWomanMeeting);
                        } else if (memberPhotoFlag.equals("W")) {
                            CommonAlertDialog dialog = new CommonAlertDialog(SpecialMeetingFragment.this.getActivity(), false, false);
                            dialog.setContent(SpecialMeetingFragment.this.getResources().getString(R.string.dialog_msg_104));
                            dialog.show();
                        } else {
                            // Any other flag, including the empty default, shows the chosen
                            // message. The profile page opens only if the user confirmed before
                            // the dialog was dismissed.
                            final CommonAlertDialog alert = new CommonAlertDialog(SpecialMeetingFragment.this.getActivity(), true, false);
                            alert.setContent(errMessage);
                            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (alert.isOk()) {
                                        nextActionPageController.goMyProfile();
                                    }
                                }
                            });
                            alert.show();
                        }
                    } else
                        nextActionPageController.goLogin();
                }
            });
            tab04Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user_no > 0) {
                        if (SpecialMeetingFragment.currentTab != 2) {
                            updateTabButtons(2);
                            showTab(2);
                        }
                    } else
                        nextActionPageController.goLogin();
                }
            });
            tab05Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user_no > 0) {
                        if (SpecialMeetingFragment.currentTab != 3) {
                            updateTabButtons(3);
                            showTab(3);
                        }
                    } else
                        nextActionPageController.goLogin();
                }
            });
            // The push flag is consumed here, so only the first view created after a push opens
            // tab 1; later views open tab 0.
            if (MainActivity.isMeetingPush) {
                updateTabButtons(1);
                showTab(1);
                MainActivity.isMeetingPush = false;
            } else {
                updateTabButtons(0);
                showTab(0);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Runs outside the try block, so notification 7791 is cancelled even when setup failed.
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(7791);
        return rootView;
    }

    /**
     * Drops the stored sender,id pair and resets the id to -1; pushSender keeps its last value.
     */
    public static void clearPushInfo(Context context) {
        PrefUtil.putString(context, "PUSH_MEETING_RECV", null);
        pushMeetingId = -1;
    }

    /**
     * Reads the stored value as "sender,id": for "m1,42", pushSender becomes "m1" and
     * pushMeetingId becomes 42. A value without a comma leaves the static fields as they were, and
     * a non-numeric id throws from Integer.valueOf out of this method.
     */
    public void openPushMeeting(int level) {
        String temp = PrefUtil.getString(getActivity(), "PUSH_MEETING_RECV");
        if (temp != null && temp.length() > 0 &&
                temp.indexOf(",") >= 0) {
            String[] ResultSplit = temp.split(",");
            pushSender = ResultSplit[0];
            pushMeetingId = Integer.valueOf(ResultSplit[1]);
        }
        // Sender "m1" goes to statMsgCount, and any other non-null sender goes to checkPushSend.
        // Both pass level and memberType, and memberType is still 0 if no member-info reply has
        // arrived.
        if (AppUtils.isWithinPushWindow(getActivity(), pushMeetingId, pushSender)) {
            if (pushMeetingId > 0) {
                if (pushSender != null && pushSender.equals("m1"))
                    ServerApi.statMsgCount(getActivity(), pushMeetingId, pushSender, level, memberType);
                else if (pushSender != null) {
                    ServerApi.checkPushSend(getActivity(), pushMeetingId, pushSender, level, memberType);
                }
            }
        }
    }

    /**
     * A new index repaints and swaps. Repeating index 1 makes the today list reset and reload, and
     * repeating any other index does nothing.
     */
    public void switchTab(int index) {
        if (currentTab != index) {
            updateTabButtons(index);
            showTab(index);
        } else if (currentTab == 1 && todayMeetingFragment != null) {
            todayMeetingFragment.resetAndReload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Member info is requested again on every resume, so photo and type changes made on other
        // pages are picked up when the user returns.
        ServerApi.requestMemInfo(getActivity(), responseHandler, responseHandler, user_no, false, false);
    }

    @Override
    public void onDestroyView() {
        // Detaches the inflated view from its container when the view is destroyed.
        super.onDestroyView();
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    /**
     * While MainActivity.currentPage is 2, only the current tab is reset and reloaded from page 1.
     * Otherwise all four fragments are reset without loading, each in its own try so that one
     * failure does not skip the rest.
     */
    public void refreshTabs() {
        if (MainActivity.currentPage == 2) {
            try {
                if (currentTab == 0) {
                    allMeetingFragment.resetState();
                    allMeetingFragment.loadPage(1);
                }
                if (currentTab == 1) {
                    todayMeetingFragment.resetState();
                    todayMeetingFragment.loadPage(1);
                }
                if (currentTab == 2) {
                    popularMeetingFragment.resetPaging();
                    popularMeetingFragment.loadPage(1);
                }
                if (currentTab == 3) {
                    myMeetingFragment.resetPaging();
                    myMeetingFragment.loadPage(1);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                allMeetingFragment.resetState();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            try {
                todayMeetingFragment.resetState();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            try {
                popularMeetingFragment.resetPaging();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            try {
                myMeetingFragment.resetPaging();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Resets the four tab buttons to their selector backgrounds, then marks the button for the
     * index as on. An index outside 0 to 3 leaves all four unmarked, and the middle button is
     * never touched.
     */
    private void updateTabButtons(int index) {
        try {
            tab01Button.setBackgroundResource(R.drawable.bottom_tab_01_selector);
            tab02Button.setBackgroundResource(R.drawable.bottom_tab_02_selector);
            tab04Button.setBackgroundResource(R.drawable.bottom_tab_04_selector);
            tab05Button.setBackgroundResource(R.drawable.bottom_tab_05_selector);
            switch (index) {
                case 0:
                    tab01Button.setBackgroundResource(R.drawable.bottom_tab_01_on);
                    break;
                case 1:
                    tab02Button.setBackgroundResource(R.drawable.bottom_tab_02_on);
                    break;
                case 2:
                    tab04Button.setBackgroundResource(R.drawable.bottom_tab_04_on);
                    break;
                case 3:
                    tab05Button.setBackgroundResource(R.drawable.bottom_tab_05_on);
                    break;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A fragment not yet added replaces the container's content. One that is already added is
     * asked to reload: reloadOrNotify for indexes 0 and 1, reloadData for 2 and 3. An unknown
     * index leaves currentTab unchanged, and a null activity throws into the catch.
     */
    public void showTab(int index) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            switch (index) {
                case 0:
                    if (!allMeetingFragment.isAdded()) {
                        // The repaint is routed through runOnUiThread, so the button backgrounds
                        // are changed on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTabButtons(0);
                            }
                        });
                        transaction.replace(R.id.containerForSubFragment, allMeetingFragment);
                        // commitAllowingStateLoss does not throw when called after the host saved
                        // its state, though the replacement may then be lost on restore.
                        transaction.commitAllowingStateLoss();
                        currentTab = 0;
                    } else {
                        allMeetingFragment.reloadOrNotify();
                    }
                    currentTab = 0;
                    break;
                case 1:
                    if (!todayMeetingFragment.isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTabButtons(1);
                            }
                        });
                        transaction.replace(R.id.containerForSubFragment, todayMeetingFragment);
                        transaction.commitAllowingStateLoss();
                        currentTab = 1;
                    } else {
                        todayMeetingFragment.reloadOrNotify();
                    }
                    currentTab = 1;
                    break;
                case 2:
                    if (!popularMeetingFragment.isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTabButtons(2);
                            }
                        });
                        transaction.replace(R.id.containerForSubFragment, popularMeetingFragment);
                        transaction.commitAllowingStateLoss();
                        currentTab = 2;
                    } else {
                        popularMeetingFragment.reloadData();
                    }
                    currentTab = 2;
                    break;
                case 3:
                    if (!myMeetingFragment.isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTabButtons(3);
                            }
                        });
                        transaction.replace(R.id.containerForSubFragment, myMeetingFragment);
                        transaction.commitAllowingStateLoss();
                        currentTab = 3;
                    } else {
                        myMeetingFragment.reloadData();
                    }
                    currentTab = 3;
                    break;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
