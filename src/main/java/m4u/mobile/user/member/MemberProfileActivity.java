/*
 * Shows another member's profile screen. It reads the target member and the calling page from the
 * launching intent, requests the profile from the server, and fills the nickname, age and gender,
 * region, introduction, topic, photo and fourteen detail fields from the JSON reply. Server
 * replies arrive on Handler fields, which set the shared flags isFriend, canMeet, needFan and
 * needMeet and then call updateButtons to choose which of the message, add-friend and meeting
 * buttons appear. Button taps send a logged-out viewer (member number -1) to login; otherwise they
 * start a meeting request, open messaging or begin the member flow. The meeting reply can lead to
 * a purchase dialog, a confirm dialog or a success toast.
 */
package m4u.mobile.user.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.util.ArrayList;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.MemberData;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.MemberPhotoData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.main.specialmeeting.SpecialMeetingListFragment2;
import m4u.mobile.user.module.MemberActionHelper;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

/**
 * The target member is kept in member, and the viewer's number and gender in user_no and user_gen,
 * both read from preferences in onCreate. Every handler below reads these values, so they must be
 * set before any reply arrives.
 */
public class MemberProfileActivity extends BaseActivity {
    /**
     * Assigned in onCreate and set to null in onDestroy, so it refers to the most recently created
     * screen only while that screen is alive.
     */
    public static MemberProfileActivity instance;
    private ImageView photoView;
    private TextView nickView;
    private TextView infoView;
    private TextView wordView;
    private Button messageButton;
    private Button addFriendButton;
    private Button meetingButton;
    private LinearLayout talkGroupLayout;
    /**
     * Fourteen detail text views filled by detailProfileHandler. Slot i shows an entry from the
     * string array at manIds[i] or womanIds[i], chosen by the target's gender.
     */
    private TextView[] detailViews;
    private TextView regionView;
    private LinearLayout wordLayout;
    private TextView topicView;
    private ImageView backgroundView;
    private RelativeLayout backButton;
    private TextView titleView;
    private View titleLayout;
    private RelativeLayout photoGalleryButton;
    /**
     * Name of the calling page from the run_page extra, empty when the extra is absent. It is
     * passed on to the photo screens.
     */
    String runPage;
    MemberInstance member;
    /**
     * Rebuilt from the photo list of each successful profile reply. It is cleared first, so a
     * reply without photos leaves it empty and hides the gallery button.
     */
    private ArrayList<MemberPhotoData> photoList = new ArrayList<>();
    /**
     * Set to the opposite of need_fan by the profile and fan-status replies, and from is_friend by
     * the meeting replies. updateButtons shows the add-friend button only while this is false.
     */
    private boolean isFriend = false;
    /**
     * Set to the opposite of need_meet by the profile reply, from result by meetStatusHandler, and
     * to true after a successful meeting request. updateButtons shows the meeting button only
     * while this is false.
     */
    private boolean canMeet = false;
    /**
     * Numeric codes parsed from the comma list in str_profile. Each load appends to this list, and
     * detailProfileHandler reads entries 0 to 13 in order.
     */
    private ArrayList<Integer> profileCodes = new ArrayList<>();
    private boolean initialized = false;
    private boolean isLoaded = false;
    private boolean needMeet = false;
    private boolean needFan;

    /**
     * Returns null before onCreate has run and after onDestroy, so callers have to check the
     * result.
     */
    public static MemberProfileActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view work, so other screens can reach this one through getInstance
        // and the shared activity list.
        instance = this;
        arrActivity.add(this);

        setContentView(R.layout.activity_member_profile);

        topicView = findViewById(R.id.tvTopic);

        // Viewer's gender and member number from preferences. Throughout this screen, a number of
        // -1 is treated as logged out.
        user_gen = PrefUtil.getString(this, "MEM_GEN");
        user_no = PrefUtil.getInt(this, "MEM_NO");
        backgroundView = findViewById(R.id.ivProfileBg);
        detailViews = new TextView[]{
                findViewById(R.id.tvDetailProfile01), findViewById(R.id.tvDetailProfile02), findViewById(R.id.tvDetailProfile03),
                findViewById(R.id.tvDetailProfile04), findViewById(R.id.tvDetailProfile05), findViewById(R.id.tvDetailProfile06),
                findViewById(R.id.tvDetailProfile07), findViewById(R.id.tvDetailProfile08), findViewById(R.id.tvDetailProfile09),
                findViewById(R.id.tvDetailProfile10), findViewById(R.id.tvDetailProfile11), findViewById(R.id.tvDetailProfile12),
                findViewById(R.id.tvDetailProfile13), findViewById(R.id.tvDetailProfile14)};
        talkGroupLayout = findViewById(R.id.LLayoutForTalkGroup);
        meetingButton = findViewById(R.id.btnMeetingSend);
        addFriendButton = findViewById(R.id.btnAddFriend);
        messageButton = findViewById(R.id.btnMessageViewGo);
        photoGalleryButton = findViewById(R.id.btnPhotoGallery);
        wordView = findViewById(R.id.tvWord);
        infoView = findViewById(R.id.tvInfo);
        nickView = findViewById(R.id.tvNick);
        photoView = findViewById(R.id.ivPhoto);
        regionView = findViewById(R.id.tvRegion);
        wordLayout = findViewById(R.id.LLayoutForWordGroup);

        Intent intent = getIntent();
        // Both extras are optional. If reading them throws, the trace is printed and member stays
        // null, which skips the profile load below and leaves the title empty.
        try {
            if (intent.hasExtra("run_page")) {
                runPage = intent.getExtras().getString("run_page");
            } else {
                runPage = "";
            }
            if (intent.hasExtra("dst_data_member")) {
                member = (MemberInstance) intent.getExtras().get("dst_data_member");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        titleLayout = findViewById(R.id.RLayoutForTitle);
        titleView = titleLayout.findViewById(R.id.tvTitle);
        backButton = titleLayout.findViewById(R.id.btnBack);

        // title is a resource template that fillDay combines with the target's nickname. name
        // stays empty when no member came with the intent.
        String title = getResources().getString(R.string.top_title_23), name = "";
        // The topic block stays hidden until a reply carries a non-empty topic.
        talkGroupLayout.setVisibility(View.GONE);
        AppUtils.setBitmapResourceToView(this, R.drawable.bg_profile, backgroundView);
        if (member != null) {
            name = CommonUtils.fillDay(title, member.getDst_nick());
            // The profile is requested only when a member came with the intent; the reply is
            // handled in profileHandler.
            loadProfile();
        }
        titleView.setText(name);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Hidden until a profile reply brings at least one photo.
        photoGalleryButton.setVisibility(View.GONE);
        photoGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the photo comment screen with the whole photoList, starting at index 0,
                // but only when the status check on the pause and leave results passes.
                if (diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
                    nextActionPageController.goMemberDetailPhotoComment(member, runPage, photoList, 0);
                }
            }
        });

        meetingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A viewer number of -1 sends the user to login instead of sending the meeting
                // request.
                if (user_no.intValue() == -1) {
                    nextActionPageController.goLogin();
                    return;
                }
                if (diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
                    sendMeetingRequest();
                }
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user_no.intValue() == -1) {
                    nextActionPageController.goLogin();
                    return;
                }
                // Opens messaging for the target with empty text and -1 as the last argument.
                // Unlike the other buttons, this path makes no status check.
                nextActionPageController.goMessageView(member, "", -1);
            }
        });
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user_no.intValue() == -1) {
                    nextActionPageController.goLogin();
                    return;
                }
                if (diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
                    // Both genders are passed as booleans, true for M, for the viewer and the
                    // target. This requires user_gen and the target's gender to be non-null.
                    MemberActionHelper.startMemberFlow(
                            MemberProfileActivity.this, user_no, member.getDst_no(),
                            user_gen.equals("M"), member.getDst_gen().equals("M"), null);
                }
            }
        });

        // Set only after every view and listener above is in place.
        initialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null so that getInstance stops returning a destroyed screen.
        instance = null;
    }

    public final void loadProfile() {
        // Requests the target's profile with true as the last argument; the reply is delivered to
        // profileHandler.
        dst_profile(this.profileHandler, this.member, true);
    }

    private void reloadProfile() {
        loadProfile();
    }

    /**
     * Handles the profile reply passed in msg.obj as a JSONObject. The need flags are read before
     * result is checked, so canMeet and isFriend are set even on a failed reply. On success,
     * member data comes from the nested mem object when present, or else from the top level of the
     * reply. A MemberInstance is created if none was passed in.
     */
    private Handler profileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject data = (JSONObject) msg.obj;

                // A missing or null need_fan counts as false. The viewer is then treated as a
                // friend unless the server says otherwise.
                if (!data.isNull("need_fan")) {
                    needFan = data.getBoolean("need_fan");
                } else {
                    needFan = false;
                }
                if (!data.isNull("need_meet")) {
                    needMeet = data.getBoolean("need_meet");
                } else {
                    needMeet = false;
                }

                // Example: need_meet true gives canMeet false, which updateButtons turns into a
                // visible meeting button.
                if (needMeet) {
                    canMeet = false;
                } else {
                    canMeet = true;
                }

                if (needFan) {
                    isFriend = false;
                } else {
                    isFriend = true;
                }

                if (data.getBoolean("result")) {
                    MemberData m;
                    if (!data.isNull("mem")) {
                        JSONObject j = data.getJSONObject("mem");
                        m = new Gson().fromJson(j.toString(), MemberData.class);
                    } else {
                        m = new Gson().fromJson(data.toString(), MemberData.class);
                    }
                    if (m != null) {
                        if (member == null) {
                            member = new MemberInstance();
                        }
                        member.setDst_gen(m.getMem_gen());
                        // The number from the intent is overwritten only when the reply carries a
                        // number.
                        if (m.getMem_no() != null) {
                            member.setDst_no(m.getMem_no());
                        }
                        member.setDst_area(m.getMem_addr());
                        member.setDst_age(m.getMem_age());
                        member.setDst_nick(m.getMem_nick());
                        member.setMphoto(m.getMem_mphoto());
                        member.setStrIsPhoto(m.getMem_mphoto());
                        member.setStrIsPhoto(m.getMem_isphoto());
                        nickView.setText(member.getDst_nick());
                        // Builds text such as /25, then the age suffix resource, then / and the
                        // gender label. F picks join_text_02, and any other value picks
                        // join_text_01. A null gender throws here and ends the handler through the
                        // catch.
                        infoView.setText("/" + member.getDst_age() + getResources().getString(R.string.common_add_text_01) + "/" + (member.getDst_gen().equals("F") ? getResources().getString(R.string.join_text_02) : getResources().getString(R.string.join_text_01)));
                        regionView.setText(member.getDst_area());

                        // 자기소개 입력한 내용이 없을시 기본 소개 문장으로
                        String myIntro = getResources().getString(R.string.common_text_introduce_msg_01);
                        // With no introduction written, a sentence is built only when the area is
                        // non-null and the age is not -1; otherwise wordView keeps its layout
                        // text. The template receives the first space-separated word of the area,
                        // the age as text and the gender label. For example, an area of Seoul
                        // Gangnam passes Seoul.
                        if (m.getMyword() != null && m.getMyword().length() > 0) {
                            wordView.setText(m.getMyword());
                        } else if (member.getDst_area() != null && member.getDst_age() != -1) {
                            String[] arrGender = new String[]{getResources().getString(R.string.join_text_01), getResources().getString(R.string.join_text_02)};
                            String strGender = member.getDst_gen() != null && member.getDst_gen().equals("F") ? arrGender[1] : arrGender[0];
                            myIntro = CommonUtils.fillTemplate3(myIntro, member.getDst_area().split(" ")[0], member.getDst_age() + "", strGender);
                            wordView.setText(myIntro);
                        }

                        if (m.getMytopic() != null && m.getMytopic().length() > 0) {
                            talkGroupLayout.setVisibility(View.VISIBLE);
                            topicView.setText(m.getMytopic());
                        } else {
                            talkGroupLayout.setVisibility(View.GONE);
                        }

                        // Loads a rounded photo through the shared request manager, using the
                        // no-image drawable for both the placeholder and the error image.
                        GlideLoadImageController.loadRquestGlideRoundCorner(
                                MemberProfileActivity.this, member.getMphoto(), member.getStrIsPhoto(),
                                R.drawable.profile_no_img, R.drawable.profile_no_img,
                                requestManager, photoView, 20, 40, 0);

                        // Tapping the photo opens the photo detail screen, but only when the
                        // status check passes.
                        photoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
                                    nextActionPageController.goMemberDetailPhoto(member, runPage);
                                }
                            }
                        });
                        // The buttons are refreshed after this reply has set both flags above.
                        updateButtons();

                        if (m.getStr_profile() != null && m.getStr_profile().length() > 0) {
                            // Example: 3,,7,x splits into four parts. The empty part is skipped
                            // and x fails to parse and is dropped, so 3 and 7 are added.
                            String[] arrCode = m.getStr_profile().split(",");
                            for (String aCode : arrCode) {
                                try {
                                    if (aCode.equals("")) {
                                        continue;
                                    }
                                    profileCodes.add(Integer.parseInt(aCode));
                                } catch (Exception e) {
                                }
                            }
                            // Filling the views is queued as message 0 rather than run inline, so
                            // it happens after this handler returns.
                            detailProfileHandler.sendEmptyMessage(0);
                        }
                    }

                    // The list is rebuilt from this reply, so repeated loads do not duplicate
                    // photos.
                    photoList.clear();
                    if (m.getPhoto_list() != null && m.getPhoto_list().size() > 0) {
                        photoList.addAll(m.getPhoto_list());
                        photoGalleryButton.setVisibility(View.VISIBLE);
                    } else {
                        photoGalleryButton.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the viewer's number from preferences and the status as a string, with false as the
     * last argument. Both success and failure are routed to fanStatusHandler.
     */
    public final void requestStatus(int status) {
        int right = PrefUtil.getInt(this, "MEM_NO");
        Handler onFail = this.fanStatusHandler;
        ServerApi.checkMyFan(this, onFail, onFail, Integer.valueOf(right), String.valueOf(status), false);
    }

    Handler detailProfileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 fills the views. Slot i uses code i halved with integer division as
            // the array index; for example, code 7 selects entry 3. With fewer than fourteen
            // codes, the lookup past the end throws, the trace is printed and the remaining slots
            // keep their text.
            if (msg.what == 0) {
                try {
                    if (member != null && profileCodes.size() > 0) {
                        for (int i = 0; i < detailViews.length; i++) {
                            TextView v = detailViews[i];
                            // M picks manIds; any other gender value picks womanIds.
                            if (member.getDst_gen().equals("M")) {
                                v.setText(getResources().getStringArray(manIds[i])[profileCodes.get(i) / 2]);
                            } else {
                                v.setText(getResources().getStringArray(womanIds[i])[profileCodes.get(i) / 2]);
                            }
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }
    };
    /**
     * Handles a friend-status reply: is_friend is used only when result is true, and otherwise the
     * viewer counts as not a friend. For a logged-in viewer it then sends exist.meeting without a
     * progress dialog, with the viewer number, target number and device id. Both outcomes go to
     * meetStatusHandler.
     */
    Handler existMeetingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject data = (JSONObject) msg.obj;
            try {
                if (data.getBoolean("result")) {
                    if (!data.isNull("is_friend")) {
                        isFriend = data.getBoolean("is_friend");
                    } else {
                        isFriend = false;
                    }
                } else {
                    isFriend = false;
                }
                Integer myNo = user_no;
                Integer dstNo = member.getDst_no();
                if (myNo != null && myNo.intValue() != -1) {
                    ApiRequest request = new ApiRequest(MemberProfileActivity.this);
                    request.showProgress = false;
                    request.addParam("mem_no", String.valueOf(myNo));
                    request.addParam("recv_no", String.valueOf(dstNo));
                    request.addParam("device_id", DeviceInfo.getDeviceId(MemberProfileActivity.this));
                    if (meetStatusHandler != null) {
                        request.resultHandler = meetStatusHandler;
                    }
                    if (meetStatusHandler != null) {
                        request.errorHandler = meetStatusHandler;
                    }
                    request.execute("exist.meeting");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * canMeet takes the result of the exist.meeting reply. The photo and its tap handler are then
     * set the same way as in profileHandler, and the buttons are refreshed.
     */
    Handler meetStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject data = (JSONObject) msg.obj;
            try {
                if (data.getBoolean("result")) {
                    canMeet = true;
                } else {
                    canMeet = false;
                }

                GlideLoadImageController.loadRquestGlideRoundCorner(
                        MemberProfileActivity.this, member.getMphoto(), member.getStrIsPhoto(),
                        R.drawable.profile_no_img, R.drawable.profile_no_img,
                        requestManager, photoView, 20, 40, 0);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
                            nextActionPageController.goMemberDetailPhoto(member, runPage);
                        }
                    }
                });
                updateButtons();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Decides visibility from login state, the viewer's pause or leave status, gender and the two
     * flags, in that order. The first two cases return early with only the message button shown.
     * Example: a logged-in viewer of the other gender, not a friend, with canMeet true, sees the
     * message and add-friend buttons.
     */
    private void updateButtons() {
        if (user_no.intValue() == -1) { // 미로그인시 버튼 표시 처리
            messageButton.setVisibility(View.VISIBLE);
            addFriendButton.setVisibility(View.GONE);
            meetingButton.setVisibility(View.GONE);
            return;
        }

        if (isCheckDiapauseOrLeave()) { // 일시정지 상태 여부처리
            messageButton.setVisibility(View.VISIBLE);
            addFriendButton.setVisibility(View.GONE);
            meetingButton.setVisibility(View.GONE);
            return;
        }

        // Equal genders hide all three buttons. This comparison requires member to be set.
        if (user_gen.equals(member.getDst_gen())) {
            messageButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
            meetingButton.setVisibility(View.GONE);
        } else {
            messageButton.setVisibility(View.VISIBLE);
            addFriendButton.setVisibility(View.GONE);
            meetingButton.setVisibility(View.GONE);
            if (!canMeet) {
                meetingButton.setVisibility(View.VISIBLE);
            } else {
                meetingButton.setVisibility(View.GONE);
            }
            if (isFriend) {
                addFriendButton.setVisibility(View.GONE);
            } else {
                addFriendButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A failed result sets needFan to true, so isFriend becomes false and the add-friend button
     * shows. Unlike updateButtons, this ignores canMeet and pause status. It shows the meeting
     * button in every case except a logged-in viewer of the same gender.
     */
    Handler fanStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject data = (JSONObject) msg.obj;
            try {
                if (data.getBoolean("result")) {
                    if (!data.isNull("need_fan")) {
                        needFan = data.getBoolean("need_fan");
                    } else {
                        needFan = false;
                    }
                } else {
                    needFan = true;
                }

                if (needFan) {
                    isFriend = false;
                } else {
                    isFriend = true;
                }

                // Gender and number are read again from preferences instead of using user_gen and
                // user_no. A logged-out viewer (-1) always falls to the else branch.
                String mem_gen = PrefUtil.getString(MemberProfileActivity.this, "MEM_GEN");

                final int MEM_NO = PrefUtil.getInt(MemberProfileActivity.this, "MEM_NO");
                if (MEM_NO != -1 && mem_gen.equals(member.getDst_gen())) {
                    messageButton.setVisibility(View.GONE);
                    addFriendButton.setVisibility(View.GONE);
                    meetingButton.setVisibility(View.GONE);
                } else {
                    messageButton.setVisibility(View.VISIBLE);
                    addFriendButton.setVisibility(View.GONE);
                    meetingButton.setVisibility(View.VISIBLE);

                    if (isFriend) {
                        addFriendButton.setVisibility(View.GONE);
                    } else {
                        addFriendButton.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Sends meeting.req with a progress dialog, the viewer and target numbers, from_method profile
     * and the device id. Nothing is sent when the stored number is -1. Success and error replies
     * both go to meetingRequestHandler.
     */
    private void sendMeetingRequest() {
        Integer myNo = PrefUtil.getInt(this, "MEM_NO");
        Integer dstNo = member.getDst_no();
        if (myNo != null && myNo.intValue() != -1) {
            ApiRequest request = new ApiRequest(this);
            request.showProgress = true;
            request.addParam("mem_no", String.valueOf(myNo));
            request.addParam("recv_no", String.valueOf(dstNo));
            request.addParam("from_method", "profile");
            request.addParam("device_id", DeviceInfo.getDeviceId(this));
            if (meetingRequestHandler != null) {
                request.resultHandler = meetingRequestHandler;
            }
            if (meetingRequestHandler != null) {
                request.errorHandler = meetingRequestHandler;
            }
            request.execute("meeting.req");
        }
    }

    /**
     * Branches on the meeting reply: a purchase prompt, a confirm dialog for a non-friend, a
     * success toast for a friend, or a flag reset with an optional server message on failure.
     */
    Handler meetingRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject data = (JSONObject) msg.obj;
            try {
                if (data.getBoolean("result")) {
                    // A successful reply with need_fam true opens the membership purchase dialog
                    // and returns without changing any flag.
                    if (!data.isNull("need_fam") && data.getBoolean("need_fam")) {
                        MembershipPaymentHelper.showPurchaseDialog(MemberProfileActivity.this, true, false, null, -1);
                        return;
                    }
                    if (!data.isNull("is_friend")) {
                        isFriend = data.getBoolean("is_friend");
                    } else {
                        isFriend = false;
                    }

                    // For a non-friend, a dialog with messages 77 and 78 is shown, and the member
                    // flow starts on dismiss only if OK was pressed.
                    if (!isFriend) {
                        final CommonAlertDialog dialog = new CommonAlertDialog(MemberProfileActivity.this, false, false);
                        dialog.setContent(getResources().getString(R.string.dialog_msg_77));
                        final String subContent = getResources().getString(R.string.dialog_msg_78);
                        // The sub text is hidden first and shown only when both the string and the
                        // view exist.
                        dialog.subContentText.setVisibility(View.GONE);
                        if (subContent != null && dialog.subContentText != null) {
                            dialog.subContentText.setVisibility(View.VISIBLE);
                            dialog.subContentText.setText(subContent);
                        }
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (dialog.isOk()) {
                                    // Number and gender are read from preferences at dismiss time,
                                    // not when the dialog was built.
                                    int myNo = PrefUtil.getInt(MemberProfileActivity.this, "MEM_NO");
                                    String myGen = PrefUtil.getString(MemberProfileActivity.this, "MEM_GEN");
                                    boolean isMan = myGen.equals("M");
                                    boolean isDstMan = member.getDst_gen().equals("M");
                                    MemberActionHelper.startMemberFlow(MemberProfileActivity.this, myNo, member.getDst_no(), isMan, isDstMan, null);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        // For a friend the meeting counts as sent: canMeet becomes true, so
                        // updateButtons hides the meeting button.
                        canMeet = true;
                        Toast toast = Toast.makeText(MemberProfileActivity.this.getApplicationContext(), "미팅신청 성공!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // hasNewMeet is raised only while the meeting list fragment has a live
                        // instance.
                        SpecialMeetingListFragment2 fragment2 = SpecialMeetingListFragment2.getInstance();
                        if (fragment2 != null) {
                            MainActivity.hasNewMeet = true;
                        }
                        updateButtons();
                    }
                } else {
                    // A failed reply resets all four flags to false. The buttons are not refreshed
                    // here, so the change shows at the next updateButtons call.
                    canMeet = false;
                    isFriend = false;
                    needMeet = false;
                    needFan = false;
                    // The server message is shown only when errmsg is present and non-empty.
                    if (!data.isNull("errmsg") && data.getString("errmsg").length() > 0) {
                        CommonAlertDialog dialog = new CommonAlertDialog(MemberProfileActivity.this, false, false);
                        dialog.setContent(data.getString("errmsg"));
                        dialog.show();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Loads the target's photo with the same rounded-corner settings as the profile reply,
     * attaches the tap handler again and refreshes the buttons. member must be set before this is
     * called.
     */
    private void loadPhoto() {
        GlideLoadImageController.loadRquestGlideRoundCorner(
                MemberProfileActivity.this, member.getMphoto(), member.getStrIsPhoto(),
                R.drawable.profile_no_img, R.drawable.profile_no_img,
                requestManager, photoView, 20, 40, 0);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (diapauseOrLeaveStatus(httpDiapauseResult, httpLeaveResult)) {
                    nextActionPageController.goMemberDetailPhoto(member, runPage);
                }
            }
        });
        updateButtons();
    }
}
