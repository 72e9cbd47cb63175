/*
 * Shows one chat conversation with another member and lets the user send text, greetings and
 * meeting requests. onCreate takes the other member and room index from the launching Intent, or
 * from the static pending fields when a push opened the screen. initViews then wires the list and
 * buttons, and loadMessages starts fetching history. Server replies arrive on the Handler fields.
 * Those handlers add rows to the adapter, update roomIdx, hasMore and isBlocked, and open dialogs.
 * A text send runs through sendMessage, ServerApi.sendMsg, sendHandler, appendSentMessage and
 * addMessage, and the new row is also pushed into ChatListFragment. initViews must run before
 * loadMessages, because loadMessages writes to the adapter it creates.
 */
package m4u.mobile.user.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.adapter.MessageListAdapter;
import m4u.mobile.user.anim.SlideBannerAnimator;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.base.BaseApplication;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.MessageData;
import m4u.mobile.user.data.MessageViewData;
import m4u.mobile.user.data.MessageViewRespons;
import m4u.mobile.user.dialog.ChatProfileDialog;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.ConfirmDialog;
import m4u.mobile.user.dialog.MemberSearchDialog;
import m4u.mobile.user.dialog.SearchMemberDialog;
import m4u.mobile.user.dialog.TutorialSearchMemberDialog;
import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.main.ChatListFragment;
import m4u.mobile.user.member.MemberProfileActivity;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.LogHelper;

import org.json.JSONObject;

public class MessageViewActivity extends BaseActivity implements MessageListAdapter.MessageListener {

    /**
     * Set in onCreate. onDestroy clears it only while it still points at the activity being
     * destroyed, so a newer chat screen keeps its reference when an older one goes away.
     */
    public static MessageViewActivity instance;
    /**
     * These pending values are read in onCreate only when
     * FirebaseMessagingService.messageViewOpened is true. That flag is then reset, so each set of
     * pending values is used by one activity only.
     */
    public static int pendingMsgIdx;
    public static int pendingRoomIdx;
    public static MemberInstance pendingMember;
    /**
     * Static photo flag that is copied into the adapter's photoType, into a member built from
     * scratch, and into every locally added row and chat-list entry.
     */
    public static String defaultPhotoFlag;
    public static String pendingPageType;

    public static MessageViewActivity getInstance() {
        return instance;
    }

    MessageListAdapter adapter;
    EditText sendText;
    ListView listView;

    private Button sendBtn;
    private TextView titleText;
    private RelativeLayout btnBack;
    private RelativeLayout btnBlock;
    LinearLayout statusGradeLayout;
    RelativeLayout btnGreeting;
    RelativeLayout btnMeetingSend;
    private String tutorialType;

    private boolean isPush;
    private MessageData messageData;
    private String dstNick;
    private String dstPhoto;
    /**
     * Copied from dstMember in onCreate and sent as the receiver in every load and send request;
     * onCreate finishes the screen when it is zero or negative.
     */
    int dstNo;
    private String dstGender;
    private String dstArea;
    private int dstAge;
    String fromSend;
    /**
     * -1 means no chat room is known yet, and initViews then hides the block button. Replies from
     * the load, send, greeting and meeting requests overwrite it (chat_idx or info_no).
     */
    int roomIdx = -1;
    /**
     * Room index from the last successful text send. appendSentMessage adopts it only when roomIdx
     * is still -1 at that point.
     */
    private int newInfoNo = -1;
    /**
     * The text handed to the last sendMsg call, so the reply shows what was actually sent.
     */
    private String lastSentText;
    private boolean isFan;
    private String pageType;
    /**
     * Push or page index reported with the statistics calls and passed to the payment dialog;
     * resetMsgIdx sets it to -1 after the first local send.
     */
    public int msgIdx;
    /**
     * Returns 0 when dstMember is null, which is the case after onDestroy has cleared it.
     */
    public final int getDstNo() {
        return this.dstMember != null ? this.dstMember.getDst_no() : 0;
    }

    /**
     * Passed to the adapter constructor; rows are later added through adapter.items.
     */
    private ArrayList<MessageViewData> messages = new ArrayList<MessageViewData>();
    /**
     * Set by loadHandler when a page brings 20 or more rows. The scroll listener clears it before
     * it schedules the next page, so one top-of-list scroll queues at most one request.
     */
    boolean hasMore = false;
    /**
     * Set from the is_del flag in loadHandler. While it is true, both send methods show the block
     * message and offer to delete the room instead of sending.
     */
    boolean isBlocked;
    /**
     * Server text shown with the block dialog; null makes the send methods fall back to the
     * dialog_msg_54 string.
     */
    String blockErrorMsg;
    private boolean ready = false;
    private SlideBannerAnimator blinkAnimator = null;
    /**
     * Main-thread handler used for the delayed keyboard and scroll runnables.
     */
    private Handler uiHandler = new Handler();
    private MemberInstance dstMember;
    private View titleLayout;
    private ImageView pushIcon;
    /**
     * Set to 0 before a greeting and to 1 before a meeting request is sent.
     */
    int actionType;

    @Override
    public void onCreate(Bundle a) {
        super.onCreate(a);
        instance = this;
        arrActivity.add(this);

        // -1 marks a missing own user number; the return keeps the rest of onCreate from running
        // on a finishing activity.
        if (user_no == -1) {
            Toast.makeText(this, "own id null!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_msg_view);
        Intent intent = getIntent();
        try {
            if (intent.hasExtra("intent_type_tutorial")) {
                this.tutorialType = intent.getStringExtra("intent_type_tutorial");
            }

            if (intent.hasExtra("room_idx")) {
                roomIdx = intent.getExtras().getInt("room_idx");
            }else {
                roomIdx = -1;
            }
            if (intent.hasExtra("from_send")) {
                fromSend = intent.getStringExtra("from_send");
            }
            if (intent.hasExtra("is_push")) {
                isPush = intent.getExtras().getBoolean("is_push");
            }
            if(intent.hasExtra("page_type")) {
                this.pageType = intent.getStringExtra("page_type");
            }else if(intent.hasExtra("msg_push_type")) {
                this.pageType = intent.getStringExtra("msg_push_type");
            }
            if(intent.hasExtra("msg_idx")) {
                this.msgIdx = intent.getExtras().getInt("msg_idx");
            }else if(intent.hasExtra("msg_push_idx")) {
                this.msgIdx = intent.getExtras().getInt("msg_push_idx");
            }

            // Without a dst_data extra, an empty MessageData is used, so the member checks below
            // never work on null.
            if (intent.hasExtra("dst_data")) {
                messageData = (MessageData) intent.getExtras().get("dst_data");
            }else{
                messageData = new MessageData();
            }

            if (intent.hasExtra("dst_data_member")) {
                dstMember = (MemberInstance)intent.getExtras().get("dst_data_member");
            }

            // A push-opened screen replaces the Intent values with the static pending ones and
            // resets the flag, so a later normal launch reads its own extras.
            if (FirebaseMessagingService.messageViewOpened){
                roomIdx = pendingRoomIdx;
                dstMember = pendingMember;
                this.msgIdx = pendingMsgIdx;
                this.pageType = pendingPageType;
                FirebaseMessagingService.messageViewOpened = false;
            }

            // Three cases. A member extra is used as it is. Otherwise the member inside
            // messageData is used. If neither exists, a new member is created and stored in
            // messageData.
            if(dstMember == null&&messageData.getMemberInstance() == null){
                dstMember = new MemberInstance();
                dstMember.setMphoto(dstPhoto);
                dstMember.setDst_age(dstAge);
                dstMember.setDst_gen(dstGender);
                dstMember.setDst_nick(dstNick);
                dstMember.setDst_no(dstNo);
                dstMember.setDst_area(dstArea);
                dstMember.setStrIsPhoto(defaultPhotoFlag);
                messageData.setMemberInstance(dstMember);
            }else if(dstMember == null&&messageData.getMemberInstance() != null){
                dstMember = messageData.getMemberInstance();
            }

            dstNick = dstMember.getDst_nick();
            dstPhoto = dstMember.getMphoto();
            dstAge = dstMember.getDst_age();
            dstGender = dstMember.getDst_gen();
            dstArea = dstMember.getDst_area();
            dstNo = dstMember.getDst_no();

            // The return matters here, because finish alone would let onCreate go on to initViews
            // and loadMessages.
            if (dstNo <= 0) {
                Toast.makeText(this, getResources().getString(R.string.dialog_msg_53), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        // initViews creates the adapter, and loadMessages writes adapter.page, so this order must
        // be kept.
        initViews();
        loadMessages(1);
        // Statistics event 1 is sent when the screen opens; appendSentMessage later sends event 3
        // for a local send.
        requestPushMessageSendStatistics(1, this.pageType, this.msgIdx, mem_type);
    }

    /**
     * Builds the view references and listeners and creates the adapter. It also decides whether
     * the greeting and meeting panel is shown.
     */
    private void initViews() {
        this.sendBtn = findViewById(R.id.sendBtn);
        this.sendText = findViewById(R.id.sendText);
        this.listView = findViewById(R.id.listView);
        this.pushIcon = findViewById(R.id.ivPush);

        this.titleLayout = findViewById(R.id.RLayoutForTitle);

        this.titleText = titleLayout.findViewById(R.id.tvTitle);
        this.btnBack = titleLayout.findViewById(R.id.btnBack);
        this.btnBlock = titleLayout.findViewById(R.id.btnBlock);
        this.btnGreeting = findViewById(R.id.btnGreeting);
        this.btnMeetingSend = findViewById(R.id.btnMeetingSend);
        this.statusGradeLayout = findViewById(R.id.LLayoutForStatusGradeGreeting);
        // A room index of 0 or more counts as an existing room, so 0 also shows the block button.
        boolean blockAble = roomIdx >= 0;
        if (blockAble) {
            this.btnBlock.setVisibility(View.VISIBLE);
        } else this.btnBlock.setVisibility(View.INVISIBLE);
        this.titleText.setText(dstNick);
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDelayed();
            }
        });

        this.btnBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block flow starts only when diapauseOrLeaveStatus, which receives the two
                // status handlers, returns true.
                if (diapauseOrLeaveStatus(greetingResultHandler, diapauseHandler)) {
                    final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, false);
                    dialog.setContent(getResources().getString(R.string.dialog_msg_52));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (dialog.isOk()) {
                                // The spam update replies to deleteHandler, which removes the room
                                // from the chat list and finishes the screen.
                                ServerApi.updateSpamMsg(MessageViewActivity.this, deleteHandler,
                                        deleteHandler, roomIdx, true);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        // adapter.listener lets the adapter call back into loadPage, onPhotoClick and the meeting
        // methods below.
        adapter = new MessageListAdapter(instance, messages, requestManager);
        adapter.photoType = this.defaultPhotoFlag;
        adapter.listener = this;
        listView.setAdapter(adapter);

        sendText.requestFocus();
        hideKeyboardAfter(100);
        // Deferred by 200 ms inside scrollToBottom, so it runs after the first layout pass.
        scrollToBottom();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // When the last rows are on screen, transcript mode is set to always scroll so
                // that new rows keep the list at the bottom. Otherwise it is disabled so that
                // reading older messages is not interrupted. Example: 30 rows with 10 visible and
                // first visible 20 gives 20 >= 20, so always scroll; first visible 5 disables it.
                if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount > 1) {

                    if (listView.getTranscriptMode() != ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }

                } else {
                    if (listView.getTranscriptMode() != ListView.TRANSCRIPT_MODE_DISABLED) {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    }
                }

                // Reaching the top row with more history available clears hasMore at once, because
                // onScroll fires many times. The next page, adapter.page + 1, loads after 500 ms,
                // and loadHandler sets hasMore again if that page is full.
                if (firstVisibleItem == 0 && totalItemCount > 1 && hasMore) {
                    hasMore = false;
                    Runnable loadRunnable = new Runnable() {

                        @Override
                        public void run() {
                            loadMessages(adapter.page + 1);
                        }
                    };

                    Handler handler = new Handler();
                    handler.postDelayed(loadRunnable, 500);
                }
            }
        });

        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        this.sendText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME send action triggers a send. Returning false lets the editor's
                // default handling go on.
                switch (i) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendMessage();
                        break;
                }
                return false;
            }
        });

        this.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        ready = true;

        this.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        this.blinkAnimator = new SlideBannerAnimator(this, this.pushIcon);
        // Refreshes the home screen in MainActivity, if it exists, when the chat opens; onDestroy
        // does the same when it closes.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().loadHomeIfActive();
        }

        this.btnGreeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionType = 0;
                sendGreeting();
            }
        });
        this.btnMeetingSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionType = 1;
                sendMeetingRequest();
            }
        });

        // The greeting and meeting panel is considered only for members of type 1 with gender M
        // who are not in the diapause or leave state. checkStatusVisibilityGrade answers through
        // statusHandler, which shows or hides the panel.
        if (!isCheckDiapauseOrLeave() && mem_type == 1 && user_gen != null && user_gen.equals("M")) {
            checkStatusVisibilityGrade(dstMember, statusHandler);
        }else {
            statusGradeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * INVISIBLE keeps the button's space in the title bar, so the title does not shift when the
     * button appears.
     */
    private void setBlockVisible(boolean b) {
        if (b) {
            this.btnBlock.setVisibility(View.VISIBLE);
        } else this.btnBlock.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the keyboard first and finishes 500 ms later, giving the keyboard time to close before
     * the activity goes away.
     */
    private void finishDelayed() {
        hideKeyboard();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MessageViewActivity.this.finish();
            }
        }, 500);
    }

    /**
     * Reads the same extras and pending push values as onCreate, with the same precedence. On
     * dstNo <= 0 it calls finish without returning, and any Throwable is only printed.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        try {
            if (intent.hasExtra("intent_type_tutorial")) {
                this.tutorialType = intent.getStringExtra("intent_type_tutorial");
            }

            if (intent.hasExtra("room_idx")) {
                roomIdx = intent.getExtras().getInt("room_idx");
            }else {
                roomIdx = -1;
            }
            if (intent.hasExtra("from_send")) {
                fromSend = intent.getStringExtra("from_send");
            }
            if (intent.hasExtra("is_push")) {
                isPush = intent.getExtras().getBoolean("is_push");
            }
            if(intent.hasExtra("page_type")) {
                this.pageType = intent.getStringExtra("page_type");
            }else if(intent.hasExtra("msg_push_type")) {
                this.pageType = intent.getStringExtra("msg_push_type");
            }
            if(intent.hasExtra("msg_idx")) {
                this.msgIdx = intent.getExtras().getInt("msg_idx");
            }else if(intent.hasExtra("msg_push_idx")) {
                this.msgIdx = intent.getExtras().getInt("msg_push_idx");
            }

            if (intent.hasExtra("dst_data")) {
                messageData = (MessageData) intent.getExtras().get("dst_data");
            }else{
                messageData = new MessageData();
            }

            if (intent.hasExtra("dst_data_member")) {
                dstMember = (MemberInstance)intent.getExtras().get("dst_data_member");
            }

            if (FirebaseMessagingService.messageViewOpened){
                roomIdx = pendingRoomIdx;
                dstMember = pendingMember;
                this.msgIdx = pendingMsgIdx;
                this.pageType = pendingPageType;
                FirebaseMessagingService.messageViewOpened = false;
            }

            if(dstMember == null&&messageData.getMemberInstance() == null){
                dstMember = new MemberInstance();
                dstMember.setMphoto(dstPhoto);
                dstMember.setDst_age(dstAge);
                dstMember.setDst_gen(dstGender);
                dstMember.setDst_nick(dstNick);
                dstMember.setDst_no(dstNo);
                dstMember.setDst_area(dstArea);
                dstMember.setStrIsPhoto(defaultPhotoFlag);
                messageData.setMemberInstance(dstMember);
            }else if(dstMember == null&&messageData.getMemberInstance() != null){
                dstMember = messageData.getMemberInstance();
            }

            dstNick = dstMember.getDst_nick();
            dstPhoto = dstMember.getMphoto();
            dstAge = dstMember.getDst_age();
            dstGender = dstMember.getDst_gen();
            dstArea = dstMember.getDst_area();
            dstNo = dstMember.getDst_no();

            if (dstNo <= 0) {
                Toast.makeText(this, getResources().getString(R.string.dialog_msg_53), Toast.LENGTH_SHORT).show();
                finish();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * After a successful greeting, greetingReqHandler sets isClickGreating, and any further tap
     * then only shows an error dialog. The button is disabled for 500 ms against double taps. The
     * request uses style type "1", and its reply goes to greetingReqHandler.
     */
    private void sendGreeting() {
        hideKeyboard();
        if (isClickGreating) {
            errorDialog(getString(R.string.dialog_not_message_greating));
            return;
        }

        btnGreeting.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btnGreeting.setEnabled(true);
            }
        }, 500);
        ServerApi.sendMyStyle(this,greetingReqHandler,greetingReqHandler,user_no+"",dstNo+"","1");

        // Greeting
    }

    /**
     * Same flow as sendGreeting, with isClickMeetingReq as the once-only flag, style type "2", and
     * meetingReqHandler as the reply target.
     */
    private void sendMeetingRequest() {
        hideKeyboard();
        if (isClickMeetingReq) {
            errorDialog(getString(R.string.dialog_not_message_meetting_req));
            return;
        }
        btnMeetingSend.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btnMeetingSend.setEnabled(true);
            }
        }, 500);

        ServerApi.sendMyStyle(this,meetingReqHandler,meetingReqHandler,user_no+"",dstNo+"","2");
    }

    /**
     * A non-null info_no becomes the room index before the row is added, so the row and the
     * chat-list entry carry it. A missing info_msg adds an empty row. 500 ms later, once both the
     * greeting and the meeting request have been sent, the combined notice is shown.
     */
    private void handleSendResult(JSONObject obj, String type) {
        try {
            if (!obj.isNull("info_no")) {
                roomIdx = obj.getInt("info_no");
            }
            String msg = obj.isNull("info_msg") ? "" : obj.getString("info_msg");
            appendSentMessage(msg, type);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isClickMeetingReq && isClickGreating) {
                        checkBothPending();
                    }
                }
            }, 500);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the notice that greeting and meeting request are both used; confirming it hides the
     * panel.
     */
    private void checkBothPending() {
        if (isClickMeetingReq && isClickGreating) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, false, false);
            dialog.setContent(getString(R.string.dialog_not_message_greating_meetting_req));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog2) {
                    if (dialog.isOk()) {
                        statusGradeLayout.setVisibility(View.GONE);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds a local row stamped with the device clock in yyyy-MM-dd HH:mm:ss, so it appears
     * without reloading. The row is tagged with the other member and with msg_type 1, which
     * addMessage counts apart from every other type. type is "" for plain text and "greating" or
     * "meetting" for the panel actions.
     */
    private void appendSentMessage(String msg, String type) {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateformat.format(new Date());
        MessageViewData data = new MessageViewData();
        data.setReg_date(date);
        data.setMemberInstance(dstMember);
        data.setContent(msg);
        data.setInfo_no(roomIdx);
        data.setMsg_type(1);
        // The sender nickname comes from the MEM_NICK preference, not from the server reply.
        String nick = PrefUtil.getString(instance, "MEM_NICK");
        data.setMem_nick(nick);
        data.setMem_isphoto(defaultPhotoFlag);
        data.setAdd_info(type);
        addMessage(data);
        // Event 3 is reported with the current msgIdx, which is then reset to -1, so only the
        // first send after opening carries it.
        requestPushMessageSendStatistics(3, this.pageType, this.msgIdx,mem_type);
        resetMsgIdx();

        // When the chat list exists, a read entry (yn_new N) with this text and time is upserted
        // there and also becomes this screen's messageData.
        if (ChatListFragment.getInstance() != null) {
            MessageData chatListData = new MessageData();
            chatListData.setYn_new("N");
            chatListData.setLastup_date(date);
            chatListData.setMemberInstance(dstMember);
            chatListData.setMem_isphoto(defaultPhotoFlag);
            chatListData.setStr_msg(msg);
            chatListData.setIdx(roomIdx);
            messageData = chatListData;
            ChatListFragment.getInstance().upsertMessage(chatListData);
        }

        // The block button follows the room state. Example: roomIdx -1 and newInfoNo 57 adopts 57
        // and shows the button. roomIdx 12 just shows it, and with both at -1 it is removed from
        // layout with GONE.
        if (roomIdx == -1 && newInfoNo != -1) {
            roomIdx = newInfoNo;
            btnBlock.setVisibility(View.VISIBLE);
        } else if (roomIdx != -1) {
            btnBlock.setVisibility(View.VISIBLE);
        } else {
            btnBlock.setVisibility(View.GONE);
        }
        // The text is cleared only here, for a normal send whose text is still in the box.
        if ("".equals(type) && sendText.getText().toString().trim().equals(msg)) {
            sendText.setText("");
        }
        // Cleared after the first local append, so later sends pass null for it.
        fromSend = null;
    }

    /**
     * -1 is the value sent with statistics and payment calls after the first send.
     */
    private void resetMsgIdx(){
        msgIdx =-1;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isPush) {
            if (PrefUtil.getString(instance, "GCM_MESSAGE_DATA") != null) {
                PrefUtil.putString(instance, "GCM_MESSAGE_DATA", null);
            }
            isPush = false;
        }

        // Cancels the notification whose request code belongs to the current pageType. The
        // application-wide controller is used when present, otherwise this activity's own
        // notificationController.
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (BaseApplication.getNotificationController() != null) {
            nm.cancel(BaseApplication.getNotificationController().getRequestCode(this.pageType));
        } else {
            this.cancelNotification(this.notificationController.getRequestCode(this.pageType));
        }

        // Marks this member's conversation as read in the chat list each time the screen comes to
        // the front.
        if (ChatListFragment.getInstance() != null&&dstMember!=null&& dstMember.getDst_no() != null) {
            ChatListFragment.getInstance().markMessageRead(dstMember.getDst_no());
        }
    }

    /**
     * Same notification cancel as in onResume, as a method of its own.
     */
    private void cancelPushNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (BaseApplication.getNotificationController() != null) {
            nm.cancel(BaseApplication.getNotificationController().getRequestCode(this.pageType));
        } else {
            this.cancelNotification(this.notificationController.getRequestCode(this.pageType));
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard hide is posted through uiHandler, so it is queued even though
        // super.onBackPressed has already started finishing.
        super.onBackPressed();
        hideKeyboard();
    }

    final void hideKeyboard() {
        AppUtils.hideKeyboardDelayed(this,uiHandler,sendText);
    }

    private void hideKeyboardAfter(long delay) {

        AppUtils.showKeyboardDelayed(this,uiHandler,sendText,delay);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears roomIdx and dstMember so that getDstNo returns 0 after destruction. It also refreshes
     * the home screen before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().loadHomeIfActive();
        }
        roomIdx = -1;
        dstMember = null;
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * The page number is stored on the adapter before the request, so loadHandler can tell page 1
     * (the only page whose yn_fan is read) from later ones. It requests 30 rows per page, while
     * loadHandler marks more history available at 20 or more.
     */
    final void loadMessages(int page) {
        this.adapter.page = page;
        ServerApi.requestMsgInfo(this, loadHandler,loadHandler,user_no,dstNo,page,30,true);
    }

    /**
     * Appends one row, jumps to the end, and then scans every row. b records any msg_type 1 row
     * and c any other type. With both kinds present, the push icon slides out if visible or is
     * hidden; otherwise it is made visible. Finally the read confirmation is sent for the row's
     * info_no without a reply handler.
     */
    public final void addMessage(MessageViewData data) {
        this.adapter.items.add(data);
        this.adapter.notifyDataSetChanged();
        listView.setSelectionFromTop(this.adapter.getCount(), 0);
        boolean b = false;
        boolean c = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getMsg_type() == 1) {
                b = true;
            }
            if (adapter.getItem(i).getMsg_type() != 1) {
                c = true;
            }

        }
        if (b && c) {
            if (this.pushIcon.getVisibility() == View.VISIBLE) {
                this.blinkAnimator.slideOut.setAnimationListener(this.blinkAnimator.endListener);
                this.blinkAnimator.view.startAnimation(this.blinkAnimator.slideOut);
            } else {
                this.pushIcon.setVisibility(View.GONE);
            }
        } else {
            pushIcon.setVisibility(View.VISIBLE);
        }
        scrollToBottom();
        ServerApi.confirmMsgView(this,null,data.getInfo_no());
    }


    /**
     * what 0 hides the panel and 1 shows it; other values change nothing.
     */
    Handler statusHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    statusGradeLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    statusGradeLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Passed to diapauseOrLeaveStatus. A true result updates the panel through changeUIGreeting
     * with state D, and false shows the server error. A reply without result throws and is only
     * printed.
     */
    Handler greetingResultHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                boolean isResult = result.getBoolean("result");
                if (isResult) {
                    changeUIGreeting(statusHandler,dstMember,statusGradeLayout, "D");
                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same as greetingResultHandler, but the panel is updated with state E.
     */
    Handler diapauseHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                boolean isResult = result.getBoolean("result");
                if (isResult) {
                    changeUIGreeting(statusHandler,dstMember,statusGradeLayout, "E");
                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * On success it marks the meeting request as used, adds one to the my_style_cnt preference,
     * and appends the member number to the comma list my_style_list2. Example: list 12 and member
     * 34 give 12,34, and an empty list gives 34. It then rechecks the panel and adds the reply
     * text as a meetting row.
     */
    Handler meetingReqHandler = new Handler() {
        public final void handleMessage(Message msg) {

            JSONObject result = (JSONObject) msg.obj;
            try {
                boolean b = result.getBoolean("result");

                if (b) {
                    isClickMeetingReq = true;
                    btnMeetingSend.setEnabled(true);
                    int cnt = PrefUtil.getInt(MessageViewActivity.this, "my_style_cnt");
                    PrefUtil.putInt(MessageViewActivity.this, "my_style_cnt", ++cnt);
                    cnt = PrefUtil.getInt(MessageViewActivity.this, "my_style_cnt");
                    String list = PrefUtil.getString(MessageViewActivity.this, "my_style_list2");
                    if (list != null && list.length() > 0) {
                        list += ("," + dstMember.getDst_no());
                    } else {
                        list = "" + dstMember.getDst_no();
                    }
                    PrefUtil.putString(MessageViewActivity.this, "my_style_list2", list);
                    LogHelper.logInfo("cnt : " + cnt + "," + list);
                    checkStatusVisibilityGrade(dstMember,statusHandler);

                    handleSendResult(result, "meetting");
                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Mirrors meetingReqHandler for greetings. It sets isClickGreating, uses the my_style_list1
     * list, and adds a greating row.
     */
    Handler greetingReqHandler = new Handler() {
        public final void handleMessage(Message msg) {

            JSONObject result = (JSONObject) msg.obj;
            try {
                boolean b = result.getBoolean("result");

                if (b) {
                    isClickGreating = true;
                    btnGreeting.setEnabled(true);
                    int cnt = PrefUtil.getInt(MessageViewActivity.this, "my_style_cnt");
                    PrefUtil.putInt(MessageViewActivity.this, "my_style_cnt", ++cnt);
                    cnt = PrefUtil.getInt(MessageViewActivity.this, "my_style_cnt");
                    String list = PrefUtil.getString(MessageViewActivity.this, "my_style_list1");
                    if (list != null && list.length() > 0) {
                        list += ("," + dstMember.getDst_no());
                    } else {
                        list = "" + dstMember.getDst_no();
                    }
                    PrefUtil.putString(MessageViewActivity.this, "my_style_list1", list);
                    LogHelper.logInfo("cnt 1: " + cnt + "," + list);
                    checkStatusVisibilityGrade(dstMember,statusHandler);
                    handleSendResult(result, "greating");
                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles one history page. A null reply is ignored. A hidden room shows the block dialog and
     * returns before the input gets focus. Each returned row is inserted at index 0, so server
     * order a, b, c ends up as c, b, a above the rows already shown. Example: a 25-row page sets
     * hasMore and then selects position 25, the row that was at the top before, so the view stays
     * where the user was.
     */
    private Handler loadHandler = new Handler() {
        public final void handleMessage(Message msg) {

            if(msg.obj != null ){

                JSONObject result = (JSONObject) msg.obj;
                try {
                    boolean b = result.getBoolean("result");

                    if (b) {

                        // yn_fan is taken only from the first page; later pages leave isFan as it
                        // is.
                        if(adapter.page == 1&&!result.isNull("yn_fan")) {
                            isFan = result.getString("yn_fan").equals("Y");
                        }

                        if(!result.isNull("chat_idx")){
                            roomIdx = result.getInt("chat_idx");
                        }
                        // Confirming the dialog deletes the room when its index is positive;
                        // otherwise it only closes the screen.
                        if(!result.isNull("is_del") && result.getBoolean("is_del")){
                            //被隱藏
                            isBlocked = true;
                            String errMsg = null;
                            if(!result.isNull("errmsg") && result.getString("errmsg").length() > 0){
                                blockErrorMsg = result.getString("errmsg");
                                errMsg = result.getString("errmsg");
                            }else{
                                blockErrorMsg = null;
                                errMsg = getResources().getString(R.string.dialog_msg_54);
                            }

                            final CommonAlertDialog dialog = new CommonAlertDialog(instance,true,false);
                            dialog.setContent(errMsg);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if(dialog.isOk()){
                                        if(roomIdx > 0)
                                            deleteChatRoom(roomIdx);
                                        else
                                            finish();
                                    }
                                }
                            });

                            dialog.show();
                            return;

                        }else {
                            isBlocked = false;

                            if (!result.isNull("list")) {

                                Gson gson = new Gson();
                                // The whole reply object is mapped onto MessageViewRespons, and
                                // only its list is used.
                                MessageViewRespons ldata = gson.fromJson(result.toString(), MessageViewRespons.class);

                                if (ldata != null) {

                                    if (ldata.getList() != null && ldata.getList().size() > 0) {

                                        for (int i = 0; i < ldata.getList().size(); i++) {
                                            MessageViewData item = ldata.getList().get(i);
                                            adapter.items.add(0, item);
                                            adapter.items.get(0).setMemberInstance(dstMember);
                                            adapter.notifyDataSetChanged();
                                        }
                                        if (ldata.getList().size() >= 20) {
                                            hasMore = true;
                                        } else {
                                            hasMore = false;
                                        }
                                    } else {
                                        hasMore = false;
                                    }
                                    listView.setSelectionFromTop(ldata.getList().size(), 0);
                                    updatePushVisibility();
                                } else {

                                    hasMore = false;
                                    updatePushVisibility();
                                }
                            } else {

                                hasMore = false;
                                updatePushVisibility();
                            }
                        }
                    } else {

                        // A failed reply with errmsg shows it and stops paging; a failure without
                        // errmsg changes nothing.
                        if (!result.isNull("errmsg")) {

                            isBlocked = false;
                            hasMore = false;

                            final CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
                            dialog.setContent(result.getString("errmsg"));
                            dialog.show();
                        }
                    }
                    sendText.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * After a delete or spam update, the matching entry is removed from the chat list when the
     * room index is known, and the home screen is refreshed. Once the reply parses, the screen
     * hides the keyboard and finishes after 500 ms, whether result is true or false.
     */
    Handler deleteHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                boolean b = result.getBoolean("result");
                if (b) {
                    if (ChatListFragment.getInstance() != null) {
                        int idx = roomIdx;
                        if(idx!=-1) {
                            try {
                                ChatListFragment f = ChatListFragment.getInstance();
                                // The loop stops right after removeMessage, so the list is not
                                // iterated any further after it has been changed.
                                for (MessageData data0 : f.adapter.messages) {
                                    if (data0.getIdx() == idx) {
                                        f.adapter.removeMessage(data0);
                                        break;
                                    }
                                }
                                if (MainActivity.getInstance() != null) {
                                    MainActivity.getInstance().loadHomeIfActive();
                                }
                            }catch (Throwable e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                hideKeyboard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Checks in order. need_fam opens payment. need_fan offers to add the member as a friend, with
     * the reply going to fanHandler. A true result adds the row only when
     * requestSusPiciousUserCheck passes. Any other failure shows errmsg, and caution_type D also
     * clears data and logs out.
     */
    Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {
                if(!result.isNull("need_fam")
                        && result.getBoolean("need_fam")) {
                    hideKeyboard();
                    goPayment();
                    return;
                }
                if(!result.isNull("need_fan")
                        && result.getBoolean("need_fan")) {
                    hideKeyboard();
                    final CommonAlertDialog dialog = new CommonAlertDialog(instance,false,false);
                    dialog.setContent(getResources().getString(R.string.dialog_msg_88));
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if(dialog.isOk()) {
                                ServerApi.addFriend(MessageViewActivity.this, fanHandler,fanHandler,user_no,dstMember.getDst_no(),null,true);
                            }
                        }
                    });
                    dialog.show();

                    return;
                }
                if (result.getBoolean("result")) {
                    if(requestSusPiciousUserCheck(result, 3)) {

                        // info_no is read both as an int and as a parsed string. newInfoNo keeps
                        // it for appendSentMessage.
                        newInfoNo = result.getInt("info_no");
                        roomIdx = Integer.parseInt(result.getString("info_no"));
                        // Adds the text captured when the request went out, trimmed, with an empty
                        // type. Example: typed " hi " adds hi, and because the box still trims to
                        // hi, appendSentMessage empties it.
                        appendSentMessage(lastSentText.trim(), "");
                        // auto_fan in the reply shows an extra notice after the message has been
                        // added.
                        if(!result.isNull("auto_fan") && result.getBoolean("auto_fan")) {
                            final CommonAlertDialog dialog = new CommonAlertDialog(instance,false,false);
                            dialog.setContent(getResources().getString(R.string.dialog_msg_87));
                            dialog.show();
                        }
                        hideKeyboardAfter(100);
                        scrollToBottom();
                    }

                } else if(!result.isNull("errmsg") && result.getString("errmsg").length() > 0) {

                    hideKeyboard();
                    if (!result.isNull("caution_type") && result.getString("caution_type").equals("D")) {

                        // For caution_type D, local data is cleared before the dialog. Closing the
                        // dialog, by dismiss or by cancel, leads to logoutAndGoLogin.
                        clearData();

                        final CommonAlertDialog dialog = new CommonAlertDialog(instance, false, false);
                        dialog.setContent(result.getString("errmsg"));
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                logoutAndGoLogin();
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                logoutAndGoLogin();
                            }
                        });
                        dialog.show();
                        return;
                    }

                    errorDialog(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reply to the friend request. need_fam opens payment. need_coin shows errmsg with an offer to
     * buy coins, and shows nothing when errmsg is empty. On success an open profile screen reloads
     * this member's status and a confirm dialog appears.
     */
    private Handler fanHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            JSONObject result = (JSONObject) msg.obj;
            try {

                if(!result.isNull("need_fam")
                        && result.getBoolean("need_fam")) {
                    goPayment();
                    return;
                }

                if(!result.isNull("need_coin")
                        && result.getBoolean("need_coin")) {
                    if(!result.isNull("errmsg") && result.getString("errmsg").length() > 0){
                        final CommonAlertDialog dialog = new CommonAlertDialog(instance, true, false);
                        dialog.setContent(result.getString("errmsg"));

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if(dialog.isOk()){
                                    nextActionPageController.goPaymentCoin();
                                }
                            }
                        });
                        dialog.show();
                    }
                    return;
                }

                boolean b = result.getBoolean("result");

                if (b) {
                    if(MemberProfileActivity.getInstance() != null){
                        MemberProfileActivity.getInstance().requestStatus(dstMember.getDst_no().intValue());
                    }
                    final ConfirmDialog dialog = new ConfirmDialog(instance, false);

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialog.isOk();
                        }
                    });
                    dialog.show();
                } else {
                    errorDialog(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes an open profile screen, opens login through the page controller, and finishes this
     * chat.
     */
    private void logoutAndGoLogin() {

        if(MemberProfileActivity.getInstance() != null){
            MemberProfileActivity.getInstance().finish();
        }

        nextActionPageController.goLogin();
        finish();
    }

    /**
     * Passes the current pageType and msgIdx to the purchase dialog; after a local send, msgIdx is
     * -1.
     */
    private void goPayment() {

        MembershipPaymentHelper.showPurchaseDialog(instance,false,false,pageType,msgIdx);

    }

    /**
     * Runs after 200 ms so the list has laid out new rows. setSelection moves to the last row,
     * then setSelectionFromTop with the count moves to the very end.
     */
    private void scrollToBottom() {
        Runnable scrollRunnable = new Runnable() {
            public void run() {
                listView.setSelection(adapter.getCount() - 1);
                listView.setSelectionFromTop(adapter.getCount(), 0);
            }
        };
        uiHandler.postDelayed(scrollRunnable, 200);
    }

    @Override
    public final void loadPage(final int page) {

        if (hasMore) {

            if (listView.getTranscriptMode() != ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
            Runnable loadRunnable = new Runnable() {
                @Override
                public void run() {
                    loadMessages(page);
                }
            };

            Handler handler = new Handler();
            handler.postDelayed(loadRunnable, 500);
        } else {
            if (listView.getTranscriptMode() != ListView.TRANSCRIPT_MODE_DISABLED) {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            }
        }
    }

    @Override
    public final void onPhotoClick(MemberInstance instance) {
        hideKeyboard();
        final ChatProfileDialog dialog = new ChatProfileDialog(this.instance,instance,requestManager,this.defaultPhotoFlag);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(dialog.isOk()) {
                    dialog.getnType();
                }
            }
        });
        dialog.show();
    }

    /**
     * Same two-kind scan as addMessage, used after a history load. It hides or shows the push icon
     * directly, without the slide animation.
     */
    private void updatePushVisibility() {

        boolean b = false;
        boolean c = false;

        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getMsg_type() == 1) {
                b = true;
            }

            if (adapter.getItem(i).getMsg_type() != 1) {
                c = true;
            }
        }

        if (b && c) {
            this.pushIcon.setVisibility(View.GONE);
        } else {
            this.pushIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays the same slide-out animation with its end listener that addMessage uses when the icon
     * is visible.
     */
    private void startBlinkAnimation() {
        this.blinkAnimator.slideOut.setAnimationListener(this.blinkAnimator.endListener);
        this.blinkAnimator.view.startAnimation(this.blinkAnimator.slideOut);
    }


    @Override
    public final void onMeetingClick() {
        if (diapauseOrLeaveStatus(greetingResultHandler, diapauseHandler)) {

            if (MemberProfileActivity.getInstance() != null) {
                MemberProfileActivity.getInstance().finish();
            }
            if (TutorialSearchMemberDialog.getInstance() != null) {
                TutorialSearchMemberDialog.getInstance().dismiss();
            }
            if (SearchMemberDialog.getInstance() != null) {
                SearchMemberDialog.getInstance().dismiss();
            }
            if (MainActivity.getInstance() != null) {
                MainActivity mainActivity = MainActivity.getInstance();
                mainActivity.updateTabIcons(2);
                mainActivity.showTabFragment(2);
                new Handler().postDelayed(new MainActivity.CheckVoiceAllowRunnable(mainActivity), 500);
            }
            if (MemberSearchDialog.getInstance() != null) {
                MemberSearchDialog.getInstance().resumeImageLoading();
            }

            finish();
        }
    }

    @Override
    public final void onOwnMeetingClick() {
        if (diapauseOrLeaveStatus(greetingResultHandler, diapauseHandler)) {

            if (MemberProfileActivity.getInstance() != null) {
                MemberProfileActivity.getInstance().finish();
            }

            if (TutorialSearchMemberDialog.getInstance() != null) {
                TutorialSearchMemberDialog.getInstance().dismiss();
            }

            if (SearchMemberDialog.getInstance() != null) {
                SearchMemberDialog.getInstance().dismiss();
            }

            if (MemberSearchDialog.getInstance() != null) {
                MemberSearchDialog.getInstance().resumeImageLoading();
            }

            if (MainActivity.getInstance() != null) {
                MainActivity mainActivity = MainActivity.getInstance();
                mainActivity.updateTabIcons(2);
                mainActivity.showTabFragment(2);
                new Handler().postDelayed(new MainActivity.TabSwitchRunnable(mainActivity), 500);
            }
            finish();
        }
    }


    /**
     * Same steps as sendMessage. A blocked room shows the block message with the offer to delete
     * it. Otherwise non-empty text is captured in lastSentText and sent, with the reply going to
     * sendHandler.
     */
    private void sendMessageChecked() {
        if (diapauseOrLeaveStatus(greetingResultHandler, diapauseHandler)) {

            if(isBlocked) {
                String errMsg = blockErrorMsg != null ? blockErrorMsg : getResources().getString(R.string.dialog_msg_54);
                final CommonAlertDialog dialog = new CommonAlertDialog(instance,true,false);
                dialog.setContent(errMsg);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if(dialog.isOk()) {
                            deleteChatRoom(roomIdx);
                        }
                    }
                });
                dialog.show();
            }else {

                // The check is on the raw text, so only a completely empty box is skipped.
                if (sendText.getText().toString() != null && !sendText.getText().toString().equals("")) {
                    hideKeyboardAfter(500);
                    lastSentText = sendText.getText().toString();
                    ServerApi.sendMsg(MessageViewActivity.this, sendHandler,sendHandler,user_no,dstNo,sendText.getText().toString(),fromSend,device_id,true);
                }
            }
        }
    }


    /**
     * Deletes the room on the server. deleteHandler removes it from the chat list and finishes the
     * screen.
     */
    public final void deleteChatRoom(int chatIdx){
        ServerApi.deleteMsg(MessageViewActivity.this,deleteHandler,deleteHandler,chatIdx,true);
    }


    /**
     * Entry point for both the send button and the IME send action. It sends nothing unless
     * diapauseOrLeaveStatus returns true.
     */
    private void sendMessage() {
        if (diapauseOrLeaveStatus(greetingResultHandler, diapauseHandler)) {
            if(isBlocked) {
                String errMsg = blockErrorMsg != null ? blockErrorMsg : getResources().getString(R.string.dialog_msg_54);
                final CommonAlertDialog dialog = new CommonAlertDialog(instance,true,false);
                dialog.setContent(errMsg);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if(dialog.isOk()) {
                            deleteChatRoom(roomIdx);
                        }
                    }
                });
                dialog.show();
            }else {

                if (sendText.getText().toString() != null && !sendText.getText().toString().equals("")) {
                    hideKeyboardAfter(500);
                    // fromSend is passed with the request; appendSentMessage sets it to null after
                    // the first local append.
                    lastSentText = sendText.getText().toString();
                    ServerApi.sendMsg(MessageViewActivity.this, sendHandler,sendHandler,user_no,dstNo,sendText.getText().toString(),fromSend,device_id,true);
                }
            }
        }
    }
}
