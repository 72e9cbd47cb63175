package m4u.mobile.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.main.ChatListFragment;
import m4u.mobile.user.main.MeetingPlaceFragment;
import m4u.mobile.user.main.MyPageFragment;
import m4u.mobile.user.main.OppositeSexSearchFragment;
import m4u.mobile.user.main.SpecialMeetingFragment;
import m4u.mobile.user.main.VideoChatFragment;

import org.json.JSONObject;

/**
 * The main screen every login route ends at. It hosts the five tabs (0 members, 1 meeting place,
 * 2 special meeting, 3 chat list, 4 my page) and, as page 5 without a tab, the video-chat entry.
 * On start it registers the push token, schedules the meeting alarms, loads the notification
 * style and shows the tutorials; the static flags tell the tab fragments why they were opened.
 */
public class MainActivity extends BaseActivity {

    /** Page shown in the container, 0 to 5. */
    public static int currentPage = -1;

    /** Set after find-ID: MyPage shows the ID/password dialog once. */
    public static boolean forceIdPwdDialog, promptIdPwdDialog, isFindIdPw, isTabFourActive;

    /** Read and cleared by the tab fragments when they are shown. */
    public static boolean hasNewMeet, isMeetingPush, isNavigateRequested, isPicsPending, isRefreshPending,
            isSkipNextAction, isTabTouched, moveToUnconfirmedMeeting, movedFromMyPage, newMemberMoreRequested,
            tabChangeRequested;

    private static MainActivity instance;

    public SpecialMeetingFragment storyFragment;

    private final Fragment[] pages = new Fragment[6];

    private final Button[] tabButtons = new Button[5];

    private final int[] tabLabels = {R.string.main_tab_0, R.string.main_tab_1, R.string.main_tab_2,
            R.string.main_tab_3, R.string.main_tab_4};

    /** The tab to go back to from the video-chat page. */
    private int lastTab;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        arrActivity.add(this);
        setContentView(R.layout.activity_main);

        storyFragment = new SpecialMeetingFragment();
        pages[0] = new OppositeSexSearchFragment();
        pages[1] = new MeetingPlaceFragment();
        pages[2] = storyFragment;
        pages[3] = new ChatListFragment();
        pages[4] = new MyPageFragment();
        pages[5] = new VideoChatFragment();

        int[] ids = {R.id.main_tab_0, R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4};
        for (int i = 0; i < ids.length; i++) {
            final int tab = i;
            tabButtons[i] = (Button) findViewById(ids[i]);
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTab(tab, null);
                }
            });
        }

        Intent intent = getIntent();
        if (intent.getBooleanExtra("TYPE_INTENT_FIND_ID_PW", false)) {
            isFindIdPw = true;
            forceIdPwdDialog = true;
            isTabFourActive = true;
        }
        changeTab(isTabFourActive ? 4 : startTab(intent.getStringExtra("TYPE_INTENT_START_URL")), null);
        if (intent.getBooleanExtra("push_request", false)) {
            handleTabRequest(intent.getIntExtra("request_code", 0), intent.getStringExtra("pageStr"));
        }
        startUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseMessagingService.showPending(this);
        loadHomeIfActive();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** The back key leaves the video-chat page first; on a tab it must be pressed twice to exit. */
    @Override
    public void onBackPressed() {
        if (currentPage == 5) {
            changeTab(lastTab, null);
        } else if (!mIsBackKeyPressed) {
            mIsBackKeyPressed = true;
            Toast.makeText(this, R.string.main_back_again, Toast.LENGTH_SHORT).show();
            startTimer();
        } else {
            super.onBackPressed();
        }
    }

    /** A start page from land.page names a tab by its number; anything else starts on tab 0. */
    private static int startTab(String movePage) {
        try {
            int tab = Integer.parseInt(movePage);
            return tab >= 0 && tab <= 4 ? tab : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Member work of the main screen: push token, meeting alarms, notification style, then the
     * search tutorial, the new-member intro for men and the group-meeting popup for women.
     */
    private void startUp() {
        if (user_no > 0) {
            GCMRegist();
        }
        // its answer schedules the meeting alarms
        getNotificationConfig();
        goTutorialSearchMember(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 1: the tutorial is shown; 0: it was closed unfinished; 2: it was not needed.
                if (msg.what != 1) {
                    goStepIntroduceUser(new Handler());
                    getGroupMeetingDialog();
                }
            }
        });
    }

    public void changeTab(int tab, String pageStr) {
        if (newMemberMoreRequested && tab == 0) {
            // "More" in the chat list opens the new-member list of tab 0.
            newMemberMoreRequested = false;
            tabChangeRequested = false;
            isRefreshPending = true;
            isNavigateRequested = true;
        }
        if (moveToUnconfirmedMeeting && tab == 2) {
            // "Unconfirmed meetings" in my page opens the received requests, as a meeting push does.
            moveToUnconfirmedMeeting = false;
            isMeetingPush = true;
        }
        updateTabIcons(tab);
        showTabFragment(tab);
    }

    /**
     * Entry from a push or a notification: counts the push (BaseRootActivity.pushEvent) and opens
     * the tab the flags set by the caller ask for: the member lists when a list must be
     * refreshed, the special meeting when a meeting push came, the meeting place otherwise.
     */
    public void handleTabRequest(int requestCode, String pushCode) {
        pushEvent(requestCode, pushCode);
        // the tab fragments read the flags when they build their view; one already shown takes them here
        if (isRefreshPending) {
            changeTab(0, pushCode);
            if (pages[0].getView() != null) {
                ((OppositeSexSearchFragment) pages[0]).restoreTab();
            }
        } else if (isMeetingPush) {
            changeTab(2, pushCode);
            if (storyFragment.getView() != null) {
                isMeetingPush = false;
                storyFragment.switchTab(1);
            }
        } else if (isNavigateRequested) {
            changeTab(1, pushCode);
        }
    }

    public void updateTabIcons(int tab) {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(i == tab);
        }
    }

    public void showTabFragment(int page) {
        if (page == currentPage && pages[page].isAdded()) {
            return;
        }
        if (currentPage >= 0 && currentPage < 5) {
            lastTab = currentPage;
        }
        currentPage = page;
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, pages[page])
                .commitAllowingStateLoss();
    }

    /** Opens the video-chat entry; callers have checked the member is neither dormant nor leaving. */
    public void handleDiapauseStatus() {
        updateTabIcons(5);
        showTabFragment(5);
    }

    /** The add tile of the member list: the member adds a photo in the profile editor. */
    public void openAddMenu() {
        nextActionPageController.goMyProfile();
    }

    /** Back from a dormancy screen: the meeting place tab. */
    public void resumeMeetTab() {
        changeTab(1, null);
    }

    /** Back from a dormancy screen after the member's state changed: reload it and start again. */
    public void resumeMeetTabWithStartup() {
        getUserInfo();
        resumeMeetTab();
        startUp();
    }

    /** Reloads the dashboard counters (myhome) shown on the meeting and chat tabs, and the greeting quota (getMyStyle). */
    public void loadHomeIfActive() {
        if (!isFinishing() && user_no != null && user_no > 0) {
            loadMyHomeApi(homeHandler);
        }
    }

    private final Handler homeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jo = (JSONObject) msg.obj;
                if (jo.getBoolean("result")) {
                    JSONObject info = jo.getJSONObject("info");
                    getMyStyle(info);
                    showCount(2, R.string.main_tab_2_count, info.getInt("meet_cnt"));
                    showCount(3, R.string.main_tab_3_count, info.getInt("msg_cnt"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void showCount(int tab, int format, int count) {
        tabButtons[tab].setText(count > 0 ? getString(format, count) : getString(tabLabels[tab]));
    }

    /** After a received meeting is opened from a chat: the received requests of the special meeting. */
    public static class CheckVoiceAllowRunnable implements Runnable {
        private final MainActivity mainActivity;

        public CheckVoiceAllowRunnable(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void run() {
            mainActivity.storyFragment.switchTab(1);
        }
    }

    /** After an own meeting request is opened from a chat: the sent requests of the special meeting. */
    public static class TabSwitchRunnable implements Runnable {
        private final MainActivity mainActivity;

        public TabSwitchRunnable(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void run() {
            mainActivity.storyFragment.switchTab(2);
        }
    }
}
