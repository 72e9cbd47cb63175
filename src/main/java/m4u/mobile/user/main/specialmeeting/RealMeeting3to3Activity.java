/*
 * Hosts a screen with three tabs that swap three fragments in and out of one container. onCreate
 * reads the member's gender and number from PrefUtil and the meeting type and meeting strings from
 * the launch intent. It then wires the title-bar buttons and tab listeners, opens tab 0 and
 * cancels three notifications by fixed id. selectTab only restyles the tab headers, and showTab
 * only swaps or refreshes fragments, so callers pair them to change tabs. Both pieces read the
 * static currentTab, as do the click and touch listeners, to ignore repeat clicks and restore
 * header colors. The static instance is set in onCreate and cleared in onDestroy only when it
 * still points to the activity being destroyed, and onDestroy also resets
 * FirebaseMessagingService.realMeetingResultOpened.
 */
package m4u.mobile.user.main.specialmeeting;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.main.specialmeeting.realtime.RealTimeMeetingFragment;
import m4u.mobile.user.main.specialmeeting.realmeeting.RealMeetingSuccessFragment;
import m4u.mobile.user.main.specialmeeting.realmeeting.RealMeetingSelectFragment;
import m4u.mobile.user.module.PrefUtil;

public class RealMeeting3to3Activity extends BaseActivity {


    private View titleBar;
    private RelativeLayout fragmentContainer, closeLayout, changeLayout;
    private LinearLayout tab1Layout, tab2Layout, tab3Layout;

    private TextView titleText, tab1Text, tab2Text, tab3Text;
    private ImageView tab1Badge, tab2Badge;
    private ImageButton leftButton, rightButton;

    /**
     * Public so other classes can reach the tab 0 fragment, which is created once in onCreate and
     * reused by every showTab(0) call.
     */
    public RealTimeMeetingFragment tab1Fragment;

    private RealMeetingSuccessFragment tab2Fragment;
    private RealMeetingSelectFragment tab3Fragment;

    /**
     * Static, so the value outlives any one activity. 0, 1 and 2 map to the first, second and
     * third tab, and each onCreate sets it back to 0 through showTab(0).
     */
    private static int currentTab = 0;

    /**
     * Set in onCreate to the most recently created activity, and null until the first onCreate
     * or after that activity is destroyed.
     * The title-bar change button uses it as the Context for PrefUtil.
     */
    public static RealMeeting3to3Activity instance = null;

    /**
     * Stays false unless the intent carries MEM_TYPE; the change button passes it to goTodayDate.
     */
    private boolean memType;

    /**
     * Both strings stay null unless the intent carries send_realmeeting.
     */
    public String realMeetingData = null;
    public String realMeetingResult = null;

    /**
     * Returns null before the first onCreate and after the tracked activity is destroyed, so
     * callers must check for null.
     */
    public static RealMeeting3to3Activity getInstance() { return instance; }

    private String getRealMeetingResult() { return realMeetingResult; }
    private void setRealMeetingResult(String _realMeetingResult) { realMeetingResult = _realMeetingResult; }

    private String getRealMeetingData() { return realMeetingData; }
    private void setRealMeetingData(String _realMeetingData) { realMeetingData = _realMeetingData; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so the listeners created below can use it as this activity's Context.
        instance = this;
        arrActivity.add(this);
        setContentView(R.layout.activity_3to3_meeting);

        user_gen = PrefUtil.getString(this, "MEM_GEN");
        user_no = PrefUtil.getInt(this,"MEM_NO");

        // 인텐트로 전달된 값 처리
        Intent intent = getIntent();

        // hasExtra is checked first, so getExtras() is non-null inside each branch.
        if(intent.hasExtra("MEM_TYPE")) {
            memType = intent.getExtras().getBoolean("MEM_TYPE");
        }
        if(intent.hasExtra("send_realmeeting")) {
            realMeetingData = intent.getExtras().getString("send_realmeeting");
            // The result is read only when send_realmeeting is present; if the result extra is
            // missing, getString gives null.
            realMeetingResult = intent.getExtras().getString("send_realmeeting_result");
        }
        setRealMeetingData(realMeetingData);
        setRealMeetingResult(realMeetingResult);

        fragmentContainer = (RelativeLayout) findViewById(R.id.containerFor3to3Fragment);

        tab3Layout = (LinearLayout) findViewById(R.id.btnTabMenu03);
        tab2Badge = (ImageView) findViewById(R.id.ivNew02);
        tab3Text = (TextView) findViewById(R.id.tvTab03);
        tab2Layout = (LinearLayout) findViewById(R.id.btnTabMenu02);
        tab1Badge = (ImageView) findViewById(R.id.ivNew01);
        tab2Text = (TextView) findViewById(R.id.tvTab02);
        tab1Layout = (LinearLayout) findViewById(R.id.btnTabMenu01);
        tab1Text = (TextView) findViewById(R.id.tvTab01);

        // 타이틀 바 초기화 및 설정
        titleBar = findViewById(R.id.LLayoutForTitleBar);

        // Each fragment is built once per activity. showTab later uses isAdded to choose between
        // replacing the container and resuming the fragment already shown.
        tab1Fragment = new RealTimeMeetingFragment();

        tab2Fragment = new RealMeetingSuccessFragment();
        tab3Fragment = new RealMeetingSelectFragment();


        // 타이틀 바의 요소들 초기화 및 설정
        titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
        closeLayout = (RelativeLayout) titleBar.findViewById(R.id.btnClose);
        changeLayout = (RelativeLayout) titleBar.findViewById(R.id.btnChange);

        titleText.setText(getResources().getString(R.string.top_title_07));
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the fixed value 1500 under type_special_menu, then finishes this screen
                // after handing memType to goTodayDate.
                PrefUtil.putInt(instance, "type_special_menu", 1500);
                nextActionPageController.goTodayDate(memType);
                finish();
            }
        });

        // 탭 레이아웃의 요소들 초기화 및 설정
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the tab already shown does nothing, so the fragment is not replaced or
                // resumed again.
                if (currentTab != 0) {
                    selectTab(0);
                    showTab(0);
                }
            }
        });

        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 1) {
                    selectTab(1);
                    showTab(1);
                }
            }
        });

        tab3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab != 2) {
                    selectTab(2);
                    showTab(2);
                }
            }
        });

        // The shared touch listener returns false, so the click listeners above still receive the
        // tap after it recolors the text.
        tab1Layout.setOnTouchListener(tabTouchListener);
        tab2Layout.setOnTouchListener(tabTouchListener);
        tab3Layout.setOnTouchListener(tabTouchListener);

        // Starts on tab 0: selectTab highlights its header and showTab puts tab1Fragment into the
        // container.
        selectTab(0);
        showTab(0);

        ( (NotificationManager) getSystemService(NOTIFICATION_SERVICE) ).cancel(7795);
        ( (NotificationManager) getSystemService(NOTIFICATION_SERVICE) ).cancel(7796);
        ( (NotificationManager) getSystemService(NOTIFICATION_SERVICE) ).cancel(200);

    }

    @Override
    public void onDestroy() {
        // Resets the messaging flag before the instance check, so it is reset even when a newer
        // activity already owns instance.
        FirebaseMessagingService.realMeetingResultOpened = false;
        // When a newer activity has replaced instance, this check keeps that newer reference from
        // being cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** 메시징 서비스의 플래그를 해제하는 메서드.*/
    private static void resetMessagingFlag(){

        // Static, so it works without an activity; it makes the same assignment as the first step
        // of onDestroy.
        FirebaseMessagingService.realMeetingResultOpened = false;

    }

    /**
     * 메뉴 탭의 항목을 선택하여 각 탭을 구분짓는 메서드.
     *
     * @param tabNumber 선택할 탭 번호
     */
    public final void selectTab(int tabNumber) {
        // All three tabs are reset to gray text and the selector background before one is
        // highlighted, so at most one tab looks selected. A tabNumber outside 0 to 2 leaves all
        // three unselected; for example, selectTab(1) turns only tab 2 pink with the on
        // background.
        tab1Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
        tab2Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
        tab3Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));

        tab1Layout.setBackgroundResource(R.drawable.sub_tab_01_selector);
        tab2Layout.setBackgroundResource(R.drawable.sub_tab_01_selector);
        tab3Layout.setBackgroundResource(R.drawable.sub_tab_01_selector);

        switch (tabNumber) {
            case 0:
                tab1Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                tab1Layout.setBackgroundResource(R.drawable.sub_tab_01_on);
                break;

            case 1:
                tab2Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                tab2Layout.setBackgroundResource(R.drawable.sub_tab_01_on);
                break;

            case 2:
                tab3Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                tab3Layout.setBackgroundResource(R.drawable.sub_tab_01_on);
                break;
        }
    }

    /**
     * ACTION_DOWN turns the pressed tab's text pink right away. Every other action (up, move,
     * cancel and others) sets the text pink only if that tab is currentTab, otherwise gray. For
     * example, pressing tab 3 while currentTab is 0 turns it pink on down and back to gray on up.
     * The click listener then runs selectTab(2), which turns it pink again.
     */
    View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if(v.getId()== R.id.btnTabMenu01){
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    tab1Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    if(currentTab==0){
                        tab1Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab1Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
                else if(event.getAction()==MotionEvent.ACTION_MOVE){
                    if(currentTab==0){
                        tab1Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab1Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
                else if(event.getAction()==MotionEvent.ACTION_CANCEL){
                    if(currentTab==0){
                        tab1Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab1Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
                else{
                    if(currentTab==0){
                        tab1Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab1Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
            }
            else if(v.getId()== R.id.btnTabMenu02){
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    tab2Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    if(currentTab==1){
                        tab2Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab2Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
                else if(event.getAction()==MotionEvent.ACTION_MOVE){
                    if(currentTab==1){
                        tab2Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab2Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
                else if(event.getAction()==MotionEvent.ACTION_CANCEL){
                    if(currentTab==1){
                        tab2Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab2Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
                else{
                    if(currentTab==1){
                        tab2Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab2Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
            }
            else if(v.getId()== R.id.btnTabMenu03){
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    tab3Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                }
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    if(currentTab==2){
                        tab3Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab3Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
                else if(event.getAction()==MotionEvent.ACTION_MOVE){
                    if(currentTab==2){
                        tab3Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab3Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
                else if(event.getAction()==MotionEvent.ACTION_CANCEL){
                    if(currentTab==2){
                        tab3Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab3Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
                else{
                    if(currentTab==2){
                        tab3Text.setTextColor(getResources().getColorStateList(R.color.color_ff7185));
                    }
                    else{
                        tab3Text.setTextColor(getResources().getColorStateList(R.color.color_4c4c4c));
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's normal press handling and
            // its click listener still run.
            return false;
        }
    };

    /** 탭 버튼을 눌렀을 때, 탭 전환을 시키는 메서드.*/
    public final void showTab(int tabNumber) {
        // A transaction is started on every call but committed only when the chosen fragment is
        // not yet added; otherwise it is dropped.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (tabNumber) {
            case 0:
                // When the fragment is not added, it replaces whatever the container holds.
                // commitAllowingStateLoss lets the commit go ahead even after the activity state
                // has been saved, instead of throwing. When the fragment is already shown, its
                // onResume is called directly so it can reload without a transaction.
                if(!tab1Fragment.isAdded()) {
                    // runOnUiThread runs selectTab at once when called on the UI thread and posts
                    // it otherwise, so the header matches the fragment either way.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectTab(0);
                        }
                    });
                    transaction.replace(R.id.containerFor3to3Fragment, tab1Fragment);
                    transaction.commitAllowingStateLoss();
                    currentTab = 0;
                }
                else{
                    tab1Fragment.onResume();
                }
                // currentTab is set in both branches, so it tracks the tab even when the fragment
                // was only resumed.
                currentTab = 0;
                break;

            case 1:
                if(!tab2Fragment.isAdded()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectTab(1);
                        }
                    });
                    transaction.replace(R.id.containerFor3to3Fragment, tab2Fragment);
                    transaction.commitAllowingStateLoss();
                    currentTab = 1;
                }
                else{
                    tab2Fragment.onResume();
                }
                currentTab = 1;
                break;

            case 2:
                if(!tab3Fragment.isAdded()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectTab(2);
                        }
                    });
                    transaction.replace(R.id.containerFor3to3Fragment, tab3Fragment);
                    transaction.commitAllowingStateLoss();
                    currentTab = 2;
                }
                else{
                    tab3Fragment.onResume();
                }
                currentTab = 2;
                break;

        }

    }

    /** 현재 선택한 탭을 가져오기 위한 메서드.*/
    public static int getCurrentTab() {
        // Returns the last tab shown by any instance, because currentTab is static.
        return currentTab;
    }


    /** 두 번째 탭으로 전환하는 메서드.*/
    private void selectSecondTab(){
        // Goes through the same two steps as a tab click, without the check on currentTab.
        selectTab(1);
        showTab(1);
    }

    /** 1번 탭의 데이터를 초기화 시킬 때, 사용되는 메서드.*/
    private void refreshTab1Data() {
        // The fragment calls go through RealTimeMeetingFragment.getInstance() and run in order:
        // refresh, then clearLists, then requestRoomList.
        if (tab1Fragment != null) {
            RealTimeMeetingFragment.getInstance().refresh();
            RealTimeMeetingFragment.getInstance().clearLists();
            RealTimeMeetingFragment.getInstance().requestRoomList();
        }
    }

    /** 백 버튼이 클릭되었을 때 처리되는 메서드.*/
    @Override
    public void onBackPressed() {
        // When the fragment instance exists, its dialogs are dismissed first, and the activity
        // finishes 500 ms later through a Handler tied to the calling thread's looper.
        // super.onBackPressed is not called in this branch, so the finish comes only from the
        // delayed call.
        if (RealTimeMeetingFragment.getInstance() != null) {
            RealTimeMeetingFragment.getInstance().dismissDialogs();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RealMeeting3to3Activity.this.finish();
                }
            }, 500);
        } else {
            // With no fragment instance, the default back handling runs at once.
            super.onBackPressed();
        }
    }
}
