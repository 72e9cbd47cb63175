/*
 * Builds a member's "my page" screen: a profile header, activity counters, grade and coin rows,
 * and a list of settings switches. onCreateView inflates the layout once and caches it in
 * rootView, so later calls reuse the same views and only bind listeners again. onResume and the
 * swipe refresh both ask ServerApi for the member profile and the home summary, and Handler fields
 * fill the views when the replies arrive. Settings are mirrored in PrefUtil under keys such as
 * "AUTO_GREETING", "MEM_AUTO_JOIN" and "MESSAGE_ALARM". The auto-greeting and auto-join toggles
 * wait for the server reply before storing anything, while video-chat blind, screen-off and the
 * alarm buttons store their value at once.
 */
package m4u.mobile.user.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.controller.GlideLoadImageController;
import m4u.mobile.user.data.MemberData;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.dialog.CreateIdPwdDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;
import m4u.mobile.user.payment.MembershipPaymentHelper;
import m4u.mobile.user.util.CommonUtils;

import org.json.JSONObject;

/**
 * From BaseFragment it uses user_no, user_gen, requestManager, nextActionPageController,
 * errorDialog and isCheckDiapauseOrLeave. All server replies come back through the Handler fields
 * declared below, so view updates run in handleMessage rather than in the methods that start the
 * requests.
 */
public final class MyPageFragment extends BaseFragment {
    /**
     * Set to this on every onCreateView call and never cleared here, so getInstance returns null
     * until the first view is created and afterwards returns the last fragment that built a view.
     */
    private static MyPageFragment sInstance = null;

    public static MyPageFragment getInstance() {
        return sInstance;
    }

    private LinearLayout videoChatBlindLayout;
    private LinearLayout videoChatBlindButton;
    private ImageView videoChatBlindSwitch;


    private LinearLayout videoHistoryLayout;
    private RelativeLayout photoLayout;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout regularGroupLayout;

    /**
     * Stays null until memberInfoHandler parses a successful profile reply. onCreateView reads it
     * to refill the header when it returns a cached view.
     */
    private MemberData memberData = null;

    private ImageView photoImage;
    private RelativeLayout userInfoGroup;
    private LinearLayout userInfoButton;
    private ImageView genderImage;
    private LinearLayout specialLayout;
    private TextView nickText;
    private TextView infoText;
    private LinearLayout recentVisitorButton;
    private ImageView newMsgIcon;
    private LinearLayout newMsgButton;
    private ImageView unconfirmedIcon;
    private LinearLayout unconfirmedMeetingButton;
    private ImageView visitNewIcon;
    private LinearLayout meetingLayout;
    private LinearLayout statsGroup;
    private LinearLayout groupMeetingButton;
    private LinearLayout myFriendButton;
    private TextView recommendNewText;
    private LinearLayout recommendFriendButton;
    private LinearLayout blockListButton;
    private LinearLayout coinGroup;
    private LinearLayout memberGradeButton;
    private RelativeLayout gradeBgLayout;
    private TextView regularText;
    private LinearLayout specialButton;
    private LinearLayout myItemButton;
    private LinearLayout itemBuyButton;
    private TextView coinText;
    private LinearLayout coinListButton;
    private LinearLayout noUserGroup;
    private LinearLayout idPwdButton;
    private TextView idPwdCreateText;
    private ImageView autoJoinSwitch;
    private LinearLayout autoJoinButton;
    private Button pushAlarm0Button;
    private Button pushAlarm1Button;
    private Button pushAlarm2Button;
    private ImageView autoGreetingSwitch;
    private LinearLayout autoGreetingButton;
    private ImageView screenOffSwitch;
    private LinearLayout screenOffButton;
    private LinearLayout serviceCenterButton;
    private TextView versionText;

    private LinearLayout autoGreetingLayout;
    private LinearLayout idPwdLayout;
    private LinearLayout screenOffLayout;
    private LinearLayout pushLayout;
    private LinearLayout autoJoinLayout;

    /**
     * These three counters are written only by mainInfoHandler. Each is shown as "0" when its
     * count is zero or below.
     */
    private TextView meetingCountText;
    private TextView newMsgCountText;
    private TextView visitCountText;

    /**
     * needIdPw, isVip and hasGrade all start false and are set from the home summary in
     * mainInfoHandler. Until that reply arrives, tapping the grade or special rows opens the
     * purchase dialog, because hasGrade is still false.
     */
    private boolean needIdPw;
    private boolean isVip;
    private boolean hasGrade;

    /**
     * Holds the "Y" or "N" just sent to the server, so autoGreetingHandler knows what to store. It
     * is cleared to null after every reply, whether it succeeds, fails or throws.
     */
    private String autoGreetingFlag;
    /**
     * Holds the "Y" or "N" sent by the auto-join toggle. mainInfoHandler also overwrites it with
     * "yn_rtm_auto_daily" when that key is present. It is never cleared, so a later home reply
     * that lacks the key keeps the old value.
     */
    private String autoJoinFlag;

    private ImageView specialStatusArrow;
    private TextView specialStatusText;

    /**
     * Survives onDestroyView, so the fragment can hand back the same view tree and keep its view
     * fields valid without calling findViewById again.
     */
    private View rootView;

    @Override
    public void onDestroyView() {
        // The cached view is detached from its old container so that onCreateView can return it
        // again. Android throws an IllegalStateException when a view that still has a parent is
        // added to another container.
        super.onDestroyView();
        if (rootView != null) {
            new StringBuilder("onDestroyView:").append(rootView).append(" destory is Ok");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sInstance = this;
        try {
            // Gender and member number are read again from preferences on every view creation.
            // user_no decides whether the screen loads data or shows the signed-out state, and
            // user_gen drives updateMenuVisibility.
            user_gen = PrefUtil.getString(this.getActivity(), "MEM_GEN");
            user_no = PrefUtil.getInt(this.getActivity(), "MEM_NO");
            // Inflation, view lookup, refresh setup and the first profile request happen once per
            // cached rootView. The listener and switch setup after this block runs on every
            // onCreateView call.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_setting_new, container, false);
                videoChatBlindLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForVideoChatBlind);
                videoChatBlindButton = (LinearLayout) rootView.findViewById(R.id.btnVideoChatBlind);
                videoChatBlindSwitch = (ImageView) rootView.findViewById(R.id.ivSettingOn04);
                videoHistoryLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForVideoChatHistory);
                photoLayout = (RelativeLayout) rootView.findViewById(R.id.RLayoutForPhoto);
                refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swype_layout);
                regularGroupLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForGroupRegular);
                photoImage = (ImageView) rootView.findViewById(R.id.ivPhoto);
                userInfoGroup = (RelativeLayout) rootView.findViewById(R.id.group2);
                userInfoButton = (LinearLayout) rootView.findViewById(R.id.btnGroupUserInfo);
                genderImage = (ImageView) rootView.findViewById(R.id.ivGen);
                specialLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForSpecial);
                nickText = (TextView) rootView.findViewById(R.id.tvNick);
                infoText = (TextView) rootView.findViewById(R.id.tvInfo);
                recentVisitorButton = (LinearLayout) rootView.findViewById(R.id.btnRecentVisitor);
                newMsgIcon = (ImageView) rootView.findViewById(R.id.ivNewMsgNew);
                newMsgButton = (LinearLayout) rootView.findViewById(R.id.btnNewMsg);
                unconfirmedIcon = (ImageView) rootView.findViewById(R.id.ivUnconfirmedNew);
                unconfirmedMeetingButton = (LinearLayout) rootView.findViewById(R.id.btnUnconfirmedMeeting);
                visitNewIcon = (ImageView) rootView.findViewById(R.id.ivVisitNew);
                meetingLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForMeeting);
                statsGroup = (LinearLayout) rootView.findViewById(R.id.group3);
                groupMeetingButton = (LinearLayout) rootView.findViewById(R.id.btnGroupMeeting);
                myFriendButton = (LinearLayout) rootView.findViewById(R.id.btnMyFriend);
                recommendNewText = (TextView) rootView.findViewById(R.id.tvRecommendNew);
                recommendFriendButton = (LinearLayout) rootView.findViewById(R.id.btnRecommendFriend);
                blockListButton = (LinearLayout) rootView.findViewById(R.id.btnBlockList);
                coinGroup = (LinearLayout) rootView.findViewById(R.id.group4);
                memberGradeButton = (LinearLayout) rootView.findViewById(R.id.btnMemberGrade);
                gradeBgLayout = (RelativeLayout) rootView.findViewById(R.id.RLayoutForGradeBg);
                regularText = (TextView) rootView.findViewById(R.id.tvRegular);
                specialButton = (LinearLayout) rootView.findViewById(R.id.btnSpecial);
                myItemButton = (LinearLayout) rootView.findViewById(R.id.btnMyItem);
                itemBuyButton = (LinearLayout) rootView.findViewById(R.id.btnItemBuy);
                coinText = (TextView) rootView.findViewById(R.id.tvCoin);
                coinListButton = (LinearLayout) rootView.findViewById(R.id.btnCoinList);
                noUserGroup = (LinearLayout) rootView.findViewById(R.id.group5);
                idPwdCreateText = (TextView) rootView.findViewById(R.id.tvCreateIdPWd);
                idPwdButton = (LinearLayout) rootView.findViewById(R.id.btnIdPwdSetting);
                autoJoinSwitch = (ImageView) rootView.findViewById(R.id.ivSettingOn01);
                autoJoinButton = (LinearLayout) rootView.findViewById(R.id.btnAutoJoin);
                pushAlarm2Button = (Button) rootView.findViewById(R.id.push3);
                pushAlarm1Button = (Button) rootView.findViewById(R.id.push2);
                pushAlarm0Button = (Button) rootView.findViewById(R.id.push1);
                autoGreetingSwitch = (ImageView) rootView.findViewById(R.id.ivSettingOn02);
                autoGreetingButton = (LinearLayout) rootView.findViewById(R.id.btnAutoGreeting);
                screenOffSwitch = (ImageView) rootView.findViewById(R.id.ivSettingOn03);
                screenOffButton = (LinearLayout) rootView.findViewById(R.id.btnScreenOffAlarm);
                serviceCenterButton = (LinearLayout) rootView.findViewById(R.id.btnServiceCenter);
                versionText = (TextView) rootView.findViewById(R.id.tvVersion);
                autoGreetingLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForAutoGreeting);
                idPwdLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForIdPwdModify);
                screenOffLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForScreenOff);
                pushLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForPush);
                autoJoinLayout = (LinearLayout) rootView.findViewById(R.id.LLayoutForAutoJoin);
                meetingCountText = (TextView) rootView.findViewById(R.id.tvMeetingCnt);
                newMsgCountText = (TextView) rootView.findViewById(R.id.tvNewMsgCnt);
                visitCountText = (TextView) rootView.findViewById(R.id.tvVisitCnt);
                specialStatusArrow = (ImageView) rootView.findViewById(R.id.ivSpecialStatusArrow);
                specialStatusText = (TextView) rootView.findViewById(R.id.tvSpecialStatus);
                // The same colour is passed four times, so every step of the refresh spinner
                // animation uses one colour.
                refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
                refreshLayout.setOnRefreshListener(refreshListener);
                // This is the only call that passes true for isNeedSynMemInfo. onResume and the
                // swipe refresh pass false.
                requestMemberInfo(true);
            }

            // Only true when the view is reused after an earlier profile reply. This path writes
            // age first and joins it to the address with a comma, while memberInfoHandler writes
            // the address first and joins with a space.
            if (memberData != null) {
                nickText.setText(memberData.getMem_nick() != null ? memberData.getMem_nick() : "");
                String addr = memberData.getMem_addr() != null ? memberData.getMem_addr() : "";
                String age = "";
                // A negative age is shown as zero. For example, an age of -1 becomes "0" followed
                // by the common_add_text_01 string.
                if (memberData.getMem_age() >= 0) {
                    age = memberData.getMem_age() + getResources().getString(R.string.common_add_text_01);
                } else {
                    age = "" + 0 + getResources().getString(R.string.common_add_text_01);
                }
                infoText.setText(age + "," + addr);
                // Only the exact value "F" selects the girl icon. A null gender or any other value
                // shows the man icon.
                genderImage.setBackgroundResource(memberData.getMem_gen() != null && memberData.getMem_gen().equals("F") ? R.drawable.ic_gender_girl : R.drawable.ic_gender_man);
                GlideLoadImageController.loadRquestGlide(getActivity(), memberData.getMem_mphoto(), memberData.getMem_isphoto(), R.drawable.noimg_05, R.drawable.noimg_05, (RequestManager) requestManager, photoImage, -1);
            }

            /**
             화상 채팅 참여 이력
             */
            videoHistoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextActionPageController.goVideoHistroyList();
                }
            });

            /**
             화상 채팅 초대 차단 설정
             */
            if (!PrefUtil.getBooleanDefaultFalse(getActivity(), "VIDEO_CHAT_BLIND")) {
                videoChatBlindSwitch.setBackgroundResource(R.drawable.swich_btn);
            } else {
                videoChatBlindSwitch.setBackgroundResource(R.drawable.swich_btn_on);
            }
            videoChatBlindLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleVideoChatBlind();
                }
            });

            photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMyProfile();

                }
            });

            // The photo and the info row do the same thing: both call openMyProfile.
            userInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMyProfile();
                }
            });

            // The visitor row calls openVerification, which goes to goWhoAu.
            recentVisitorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVerification();
                }
            });
            // The message and unconfirmed-meeting rows switch MainActivity tabs through static
            // helpers instead of using nextActionPageController.
            newMsgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openNewMessage();
                }
            });
            unconfirmedMeetingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUnconfirmedMeeting();
                }
            });
            myFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextActionPageController.goMyFriend();
                }
            });
            recommendFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextActionPageController.goRecommendFriend();
                }
            });

            /**
             차단친구 리스트 이동
             */
            blockListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextActionPageController.goMessageBlockList();
                }
            });
            groupMeetingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextActionPageController.goGroupMeeting();
                }
            });
            // The row only acts while hasGrade is false. For a member with a grade, the click does
            // nothing.
            memberGradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!hasGrade) {
                        MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, false, null, -1);
                    }
                }
            });



            // There are three outcomes. With no grade, the purchase dialog opens. With a grade but
            // no VIP status, it goes to goSpecialMember(false). For a VIP it does nothing, and
            // mainInfoHandler also disables the button in that case.
            specialButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!hasGrade) {
                        MembershipPaymentHelper.showPurchaseDialog(getActivity(), false, false, null, -1);
                    } else if (!isVip) {
                        nextActionPageController.goSpecialMember(false);
                    }
                }
            });

            myItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextActionPageController.goMyItem();
                }
            });

            itemBuyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextActionPageController.goItemBuy();
                }
            });

            coinListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextActionPageController.goCoinList();
                }
            });

            idPwdButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The dialog gets the current needIdPw. The label switches to
                    // setting_memu_title_11 only when the dialog reports both isOk() and saved.
                    // The dialogs in mainInfoHandler instead check the MEM_ID preference.
                    final CreateIdPwdDialog dialog = new CreateIdPwdDialog(getActivity(), needIdPw);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface arg0) {
                            if (dialog.isOk() && dialog.saved) {
                                needIdPw = false;
                                idPwdCreateText.setText(getResources().getString(R.string.setting_memu_title_11));
                            }
                        }
                    });
                    dialog.show();
                }
            });

            // This first visibility is replaced in onResume. When user_no is positive,
            // updateMenuVisibility sets the same layout again from user_gen.
            if (PrefUtil.getString(getActivity(), "MEM_GEN").equals("F")) {
                autoJoinLayout.setVisibility(View.VISIBLE);
            } else {
                autoJoinLayout.setVisibility(View.GONE);
            }
            // The tap does not change the switch image. It sends the opposite of the stored
            // MEM_AUTO_JOIN value, which defaults to false, so the first tap asks for "Y".
            // autoJoinHandler stores the new value and repaints the switch only after a successful
            // reply.
            autoJoinButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!PrefUtil.getBooleanDefaultFalse(getActivity(), "MEM_AUTO_JOIN")) {
                        autoJoinFlag = "Y";
                        ServerApi.setRtmAutoJoinDaily(getActivity(), autoJoinHandler, autoJoinHandler, PrefUtil.getInt(getActivity(), "MEM_NO"), autoJoinFlag);
                        return;
                    }
                    autoJoinFlag = "N";
                    ServerApi.setRtmAutoJoinDaily(getActivity(), autoJoinHandler, autoJoinHandler, PrefUtil.getInt(getActivity(), "MEM_NO"), autoJoinFlag);
                }
            });

            // The three buttons store alarm mode 0, 1 or 2 locally, with no server call.
            // updateAlarmButtons then highlights the button that matches.
            pushAlarm0Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PrefUtil.putInt(getActivity(), "MESSAGE_ALARM", 0);
                    updateAlarmButtons();
                }
            });
            pushAlarm1Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PrefUtil.putInt(getActivity(), "MESSAGE_ALARM", 1);
                    updateAlarmButtons();
                }
            });
            pushAlarm2Button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PrefUtil.putInt(getActivity(), "MESSAGE_ALARM", 2);
                    updateAlarmButtons();
                }
            });

            // AUTO_GREETING is read with a default of true, unlike VIDEO_CHAT_BLIND. With no
            // stored value, the switch shows on.
            if (!PrefUtil.getBooleanDefaultTrue(getActivity(), "AUTO_GREETING")) {
                autoGreetingSwitch.setBackgroundResource(R.drawable.swich_btn);
            } else {
                autoGreetingSwitch.setBackgroundResource(R.drawable.swich_btn_on);
            }
            // Works the same way as the auto-join toggle. It requests the opposite of the stored
            // value and leaves the stored value and the image to autoGreetingHandler.
            autoGreetingButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!PrefUtil.getBooleanDefaultTrue(getActivity(), "AUTO_GREETING")) {
                        autoGreetingFlag = "Y";
                        ServerApi.modifyConfigDongchinAuto(getActivity(), autoGreetingHandler, autoGreetingHandler, PrefUtil.getInt(getActivity(), "MEM_NO"), autoGreetingFlag, false);
                        return;
                    }
                    autoGreetingFlag = "N";
                    ServerApi.modifyConfigDongchinAuto(getActivity(), autoGreetingHandler, autoGreetingHandler, PrefUtil.getInt(getActivity(), "MEM_NO"), autoGreetingFlag, false);
                }
            });

            // Screen-off is handled entirely on the device. The image and the preference are
            // updated together in the click, and nothing is sent to the server.
            if (PrefUtil.getBooleanDefaultTrue(getActivity(), "MESSAGE_OFF_SCREEN")) {
                screenOffSwitch.setBackgroundResource(R.drawable.swich_btn_on);
            } else {
                screenOffSwitch.setBackgroundResource(R.drawable.swich_btn);
            }
            screenOffButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (PrefUtil.getBooleanDefaultTrue(getActivity(), "MESSAGE_OFF_SCREEN")) {
                        screenOffSwitch.setBackgroundResource(R.drawable.swich_btn);
                        PrefUtil.putBoolean(getActivity(), "MESSAGE_OFF_SCREEN", false);
                        return;
                    }
                    screenOffSwitch.setBackgroundResource(R.drawable.swich_btn_on);
                    PrefUtil.putBoolean(getActivity(), "MESSAGE_OFF_SCREEN", true);
                }
            });
            serviceCenterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    nextActionPageController.goServiceCenter();
                }
            });
            versionText.setText(CommonUtils.getAppVersionName(getActivity()));
        } catch (Throwable e3) {
            e3.printStackTrace();
        }
        return rootView;
    }

    /**
     * Success needs no work, because toggleVideoChatBlind has already changed the image and the
     * preference. A false "result" goes to errorDialog. A reply whose obj is not a JSONObject, or
     * has no "result", is only logged.
     */
    private Handler videoBlindHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (((JSONObject) msg.obj).getBoolean("result")) {
                } else {
                    errorDialog(msg);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    private void toggleVideoChatBlind(){
        // The toggle is applied before the server answers: the image and preference change
        // whatever the reply. It is read through getBooleanDefaultFalse and written through putBoolean
        // under the same key.
        boolean videoChatBlind = PrefUtil.getBooleanDefaultFalse(getActivity(), "VIDEO_CHAT_BLIND");
        // Example: a stored false sends "Y", shows the on image and then stores true. A stored
        // true sends "N", shows the off image and stores false.
        String blindFlag = "N";
        if (!videoChatBlind) {
            videoChatBlindSwitch.setBackgroundResource(R.drawable.swich_btn_on);
            blindFlag = "Y";
        } else {
            videoChatBlindSwitch.setBackgroundResource(R.drawable.swich_btn);
        }
        ServerApi.requestVideoChatConfigUpdate(getActivity(), videoBlindHandler, null, user_no, blindFlag);
        videoChatBlind = !videoChatBlind;
        PrefUtil.putBoolean(getActivity(), "VIDEO_CHAT_BLIND", videoChatBlind);
    }

    /**
     * Runs the same sequence as onResume, except that requestMemberInfo is called without the
     * rootView check. The spinner is stopped after a fixed 1000 ms, whether or not the server
     * replies have arrived.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestMemberInfo(false);
            if (user_no <= 0) {
                clearUserView();
            } else {
                loadMainInfo();
            }
            updateAlarmButtons();
            updateMenuVisibility();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * Only a successful reply changes anything. It stores whether autoJoinFlag is "Y" and then
     * reads the preference back to pick the image, so the switch always matches what was stored. A
     * false "result" shows errorDialog and leaves the switch as it was.
     */
    private Handler autoJoinHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (((JSONObject) msg.obj).getBoolean("result")) {
                    PrefUtil.putBoolean(getActivity(), "MEM_AUTO_JOIN", autoJoinFlag.equals("Y"));
                    if (!PrefUtil.getBooleanDefaultFalse(getActivity(), "MEM_AUTO_JOIN")) {
                        autoJoinSwitch.setBackgroundResource(R.drawable.swich_btn);
                        return;
                    }
                    autoJoinSwitch.setBackgroundResource(R.drawable.swich_btn_on);
                    return;
                }
                errorDialog(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * On success the stored value and the switch follow autoGreetingFlag. If the flag is null,
     * neither changes. On a false "result" only the flag is cleared, with no dialog, so the switch
     * keeps its previous state.
     */
    private Handler autoGreetingHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (((JSONObject) msg.obj).getBoolean("result")) {
                    if (autoGreetingFlag != null && autoGreetingFlag.equals("Y")) {
                        PrefUtil.putBoolean(getActivity(), "AUTO_GREETING", true);
                        autoGreetingSwitch.setBackgroundResource(R.drawable.swich_btn_on);
                    } else if (autoGreetingFlag != null && autoGreetingFlag.equals("N")) {
                        PrefUtil.putBoolean(getActivity(), "AUTO_GREETING", false);
                        autoGreetingSwitch.setBackgroundResource(R.drawable.swich_btn);
                    }
                    autoGreetingFlag = null;
                    return;
                }
                autoGreetingFlag = null;
            } catch (Exception e) {
                e.printStackTrace();
                autoGreetingFlag = null;
            }
        }
    };

    /**
     * Both static MainActivity flags are set before changeTab(2, null) is called.
     * MainActivity.getInstance() must be non-null when this runs.
     */
    private static void openUnconfirmedMeeting() {
        MainActivity.moveToUnconfirmedMeeting = true;
        MainActivity.movedFromMyPage = true;
        MainActivity.getInstance().changeTab(2, null);
    }

    /**
     * Sets movedFromMyPage and then switches MainActivity to tab index 3. Unlike
     * openUnconfirmedMeeting, it leaves moveToUnconfirmedMeeting unchanged.
     */
    private static void openNewMessage() {
        MainActivity.movedFromMyPage = true;
        MainActivity.getInstance().changeTab(3, null);
    }

    private void openMyProfile() {
        nextActionPageController.goMyProfile();
    }

    private void openVerification() {
        nextActionPageController.goWhoAu();
    }

    /**
     * A successful reply is parsed from its "mem" object when that is present and not null.
     * Otherwise the whole reply object is mapped onto MemberData. A false "result" changes
     * nothing, and parse errors are only logged.
     */
    private Handler memberInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                JSONObject jo = (JSONObject) msg.obj;
                if (jo.getBoolean("result")) {
                    if (!jo.isNull("mem")) {
                        // Gson copies JSON fields into MemberData fields with the same names. The
                        // result is kept in memberData so that a later onCreateView can reuse it.
                        memberData = (MemberData) new Gson().fromJson(jo.getJSONObject("mem").toString(), MemberData.class);
                    } else {
                        memberData = (MemberData) new Gson().fromJson(jo.toString(), MemberData.class);
                    }
                    if (memberData != null) {
                        nickText.setText(memberData.getMem_nick() != null ? memberData.getMem_nick() : "");
                        String addr = memberData.getMem_addr() != null ? memberData.getMem_addr() : "";
                        String age = "";
                        if (memberData.getMem_age() >= 0) {
                            age = memberData.getMem_age() + getResources().getString(R.string.common_add_text_01);
                        } else {
                            age = "" + 0 + getResources().getString(R.string.common_add_text_01);
                        }
                        // Writes the address, a space, then the age. For example, an age of 25
                        // gives the address, a space, "25" and the common_add_text_01 suffix.
                        infoText.setText(addr + " " + age);
                        genderImage.setBackgroundResource(memberData.getMem_gen() != null && memberData.getMem_gen().equals("F") ? R.drawable.ic_gender_girl : R.drawable.ic_gender_man);
                        GlideLoadImageController.loadRquestGlide(getActivity(), memberData.getMem_mphoto(), memberData.getMem_isphoto(), R.drawable.noimg_05, R.drawable.noimg_05, (RequestManager) requestManager, photoImage, -1);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    };

    /**
     * No request is sent when isCheckDiapauseOrLeave() returns true, so memberData and the header
     * keep their last values. memberInfoHandler is passed in both handler slots, so every reply
     * goes through the same code.
     */
    public void requestMemberInfo(boolean isNeedSynMemInfo) {
        if (!isCheckDiapauseOrLeave()) {
            ServerApi.requestOwnProfile(getActivity(), memberInfoHandler, memberInfoHandler, user_no, isNeedSynMemInfo);
        }
    }

    /**
     * All three buttons are first reset to their selector background and text colour, then the one
     * matching MESSAGE_ALARM is highlighted. Example: a stored 1 gives push2 the
     * set_list_btn_02_on background and white text. A value outside 0 to 2 leaves all three
     * unhighlighted.
     */
    private void updateAlarmButtons() {
        try {
            pushAlarm0Button.setBackgroundResource(R.drawable.set_list_btn_01_selector);
            pushAlarm1Button.setBackgroundResource(R.drawable.set_list_btn_02_selector);
            pushAlarm2Button.setBackgroundResource(R.drawable.set_list_btn_03_selector);
            pushAlarm0Button.setTextColor(getResources().getColorStateList(R.color.button_selector));
            pushAlarm1Button.setTextColor(getResources().getColorStateList(R.color.button_selector));
            pushAlarm2Button.setTextColor(getResources().getColorStateList(R.color.button_selector));
            switch (PrefUtil.getInt(getActivity(), "MESSAGE_ALARM")) {
                case 0:
                    pushAlarm0Button.setBackgroundResource(R.drawable.set_list_btn_01_on);
                    pushAlarm0Button.setTextColor(getResources().getColorStateList(R.color.color_ffffff));
                    return;
                case 1:
                    pushAlarm1Button.setBackgroundResource(R.drawable.set_list_btn_02_on);
                    pushAlarm1Button.setTextColor(getResources().getColorStateList(R.color.color_ffffff));
                    break;
                case 2:
                    pushAlarm2Button.setBackgroundResource(R.drawable.set_list_btn_03_on);
                    pushAlarm2Button.setTextColor(getResources().getColorStateList(R.color.color_ffffff));
                    return;
                default:
                    return;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void refreshIfMainPage() {
        // Reloads only while MainActivity.currentPage is 4.
        if (MainActivity.currentPage == 4) {
            loadMainInfo();
        }
    }

    /**
     * Used when user_no is 0 or below. It asks MainActivity to clear its data, hides the member
     * sections and shows only noUserGroup. MainActivity.getInstance() must be non-null; otherwise
     * the failure is caught and logged.
     */
    private void clearUserView() {
        try {
            MainActivity.getInstance().clearData();
            userInfoGroup.setVisibility(View.GONE);
            statsGroup.setVisibility(View.GONE);
            coinGroup.setVisibility(View.GONE);
            noUserGroup.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * All four groups are hidden before the request, and mainInfoHandler shows them only on a
     * successful reply. When isCheckDiapauseOrLeave() returns true, no request is sent and the
     * groups stay hidden.
     */
    public void loadMainInfo() {
        try {
            userInfoGroup.setVisibility(View.GONE);
            statsGroup.setVisibility(View.GONE);
            coinGroup.setVisibility(View.GONE);
            noUserGroup.setVisibility(View.GONE);
            if (!isCheckDiapauseOrLeave()) {
                ServerApi.requestMyHome(getActivity(), mainInfoHandler, mainInfoHandler, user_no, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null msg.obj is ignored. On success it shows the sections, fills the counters, grade, VIP
     * state, coins and the two synced switches, then handles the id/password prompt. Each getInt
     * throws when its key is missing, which skips every update after that point into the catch.
     */
    private Handler mainInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            final CreateIdPwdDialog dialog;
            if (msg.obj != null) {
                JSONObject jo = (JSONObject) msg.obj;
                try {
                    if (jo.getBoolean("result")) {
                        userInfoGroup.setVisibility(View.VISIBLE);
                        statsGroup.setVisibility(View.VISIBLE);
                        coinGroup.setVisibility(View.VISIBLE);
                        // noUserGroup is made visible here as well, so after a successful reply it
                        // shows together with the member sections.
                        noUserGroup.setVisibility(View.VISIBLE);
                        JSONObject info = jo.getJSONObject("info");
                        int visitCnt = info.getInt("visit_cnt");
                        int msgCnt = info.getInt("msg_cnt");
                        int meetCnt = info.getInt("meet_cnt");
                        int fanCnt = info.getInt("fan_cnt");
                        // The reply_cnt value is thrown away, but reading it still sends a reply
                        // without that key into the catch.
                        info.getInt("reply_cnt");
                        int coinCnt = info.getInt("mem_coin");
                        String autoGreetingTmp = null;
                        if (!info.isNull("dongchin_auto")) {
                            autoGreetingTmp = info.getString("dongchin_auto");
                        }
                        // A missing or null "dongchin_auto", or any value other than "Y", stores
                        // false. The read just below returns the value written here, so the
                        // default of true does not take effect.
                        boolean z = autoGreetingTmp != null && autoGreetingTmp.equals("Y");
                        PrefUtil.putBoolean(getActivity(), "AUTO_GREETING", z);
                        if (!PrefUtil.getBooleanDefaultTrue(getActivity(), "AUTO_GREETING")) {
                            autoGreetingSwitch.setBackgroundResource(R.drawable.swich_btn);
                        } else {
                            autoGreetingSwitch.setBackgroundResource(R.drawable.swich_btn_on);
                        }
                        // autoJoinFlag is replaced only when the key is present. Otherwise it
                        // keeps the last value from a toggle or an earlier reply, and that value
                        // is what gets stored.
                        if (!info.isNull("yn_rtm_auto_daily")) {
                            autoJoinFlag = info.getString("yn_rtm_auto_daily");
                        }
                        z = autoJoinFlag != null && autoJoinFlag.equals("Y");
                        PrefUtil.putBoolean(getActivity(), "MEM_AUTO_JOIN", z);
                        if (!PrefUtil.getBooleanDefaultFalse(getActivity(), "MEM_AUTO_JOIN")) {
                            autoJoinSwitch.setBackgroundResource(R.drawable.swich_btn);
                        } else {
                            autoJoinSwitch.setBackgroundResource(R.drawable.swich_btn_on);
                        }
                        // Only an "is_vip" of exactly 1 counts as VIP. Any other number clears
                        // isVip.
                        int memType = info.getInt("mem_type");
                        if (info.getInt("is_vip") == 1) {
                            isVip = true;
                        } else {
                            isVip = false;
                        }
                        // Each counter follows the same rule. A positive count is shown together
                        // with its new icon, and zero or below is shown as "0" with the icon
                        // hidden. The fan count is made INVISIBLE rather than GONE, so it keeps
                        // its space in the layout.
                        if (visitCnt > 0) {
                            visitCountText.setText("" + CommonUtils.formatThousands(visitCnt));
                            visitCountText.setVisibility(View.VISIBLE);
                            visitNewIcon.setVisibility(View.VISIBLE);
                        } else {
                            visitCountText.setText("" + CommonUtils.formatThousands(0));
                            visitCountText.setVisibility(View.VISIBLE);
                            visitNewIcon.setVisibility(View.GONE);
                        }
                        if (msgCnt > 0) {
                            newMsgCountText.setText("" + CommonUtils.formatThousands(msgCnt));
                            newMsgCountText.setVisibility(View.VISIBLE);
                            newMsgIcon.setVisibility(View.VISIBLE);
                        } else {
                            newMsgCountText.setText("" + CommonUtils.formatThousands(0));
                            newMsgCountText.setVisibility(View.VISIBLE);
                            newMsgIcon.setVisibility(View.GONE);
                        }
                        if (meetCnt > 0) {
                            meetingCountText.setText("" + CommonUtils.formatThousands(meetCnt));
                            meetingCountText.setVisibility(View.VISIBLE);
                            unconfirmedIcon.setVisibility(View.VISIBLE);
                        } else {
                            meetingCountText.setText("" + CommonUtils.formatThousands(0));
                            meetingCountText.setVisibility(View.VISIBLE);
                            unconfirmedIcon.setVisibility(View.GONE);
                        }
                        if (fanCnt > 0) {
                            recommendNewText.setText("" + CommonUtils.formatThousands(fanCnt));
                            recommendNewText.setVisibility(View.VISIBLE);
                        } else {
                            recommendNewText.setText("" + CommonUtils.formatThousands(0));
                            recommendNewText.setVisibility(View.INVISIBLE);
                        }
                        // Visibility depends on MEM_GEN. specialLayout stays visible only for "M".
                        // Any other value shows groupMeetingButton. For "M", myFriendButton is
                        // made visible, but it is never hidden here for other values.
                        specialLayout.setVisibility(View.VISIBLE);
                        myItemButton.setVisibility(View.VISIBLE);
                        coinListButton.setVisibility(View.VISIBLE);
                        groupMeetingButton.setVisibility(View.GONE);
                        if (!PrefUtil.getString(getActivity(), "MEM_GEN").equals("M")) {
                            specialLayout.setVisibility(View.GONE);
                        }
                        if (!PrefUtil.getString(getActivity(), "MEM_GEN").equals("M")) {
                            groupMeetingButton.setVisibility(View.VISIBLE);
                        } else {
                            myFriendButton.setVisibility(View.VISIBLE);
                        }
                        // Example: a mem_type of 2 sets hasGrade true, shows regularGroupLayout
                        // and uses setting_bg_1. A mem_type of 1 or 0 clears hasGrade, hides that
                        // layout and uses setting_bg_only.
                        if (memType > 1) {
                            regularText.setText(getResources().getString(R.string.setting_common_text_01));
                            regularGroupLayout.setVisibility(View.VISIBLE);
                            gradeBgLayout.setBackgroundResource(R.drawable.setting_bg_1);
                            hasGrade = true;
                        } else {
                            regularText.setText(getResources().getString(R.string.setting_common_text_02));
                            regularGroupLayout.setVisibility(View.GONE);
                            gradeBgLayout.setBackgroundResource(R.drawable.setting_bg_only);
                            hasGrade = false;
                        }
                        // Disabling the button for a VIP stops its click listener from firing. The
                        // status text replaces the arrow.
                        if (isVip) {
                            specialButton.setEnabled(false);
                            specialStatusArrow.setVisibility(View.GONE);
                            specialStatusText.setVisibility(View.VISIBLE);
                        } else {
                            specialButton.setEnabled(true);
                            specialStatusArrow.setVisibility(View.VISIBLE);
                            specialStatusText.setVisibility(View.GONE);
                        }
                        // The coin label is an opening bracket, the formatted count, the
                        // common_add_text_10 suffix and a closing bracket.
                        coinText.setText("(" + CommonUtils.formatThousands(coinCnt) + getResources().getString(R.string.common_add_text_10) + ")");
                        // When "need_idpw" is missing or null, needIdPw keeps its earlier value.
                        if (!info.isNull("need_idpw")) {
                            needIdPw = info.getBoolean("need_idpw");
                        }
                        // forceIdPwdDialog shows the dialog whatever needIdPw is, and it is
                        // cleared right after, so the forced dialog appears once per set. The
                        // label is set only when the dialog is dismissed with isOk(). An empty or
                        // missing MEM_ID gives setting_memu_title_10; otherwise needIdPw is
                        // cleared and setting_memu_title_11 is shown.
                        if (MainActivity.forceIdPwdDialog) {
                            dialog = new CreateIdPwdDialog(getActivity(), needIdPw);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface arg0) {
                                    if (dialog.isOk()) {
                                        if (PrefUtil.getString(getActivity(), "MEM_ID") == null || PrefUtil.getString(getActivity(), "MEM_ID").length() <= 0) {
                                            idPwdCreateText.setText(getResources().getString(R.string.setting_memu_title_10));
                                        } else {
                                            needIdPw = false;
                                            idPwdCreateText.setText(getResources().getString(R.string.setting_memu_title_11));
                                        }
                                    }
                                }
                            });
                            dialog.show();
                            MainActivity.forceIdPwdDialog = false;
                            return;
                        } else if (!needIdPw) {
                            idPwdCreateText.setText(getResources().getString(R.string.setting_memu_title_11));
                            return;
                        } else {
                            // An id and password are still needed, so the label reads
                            // setting_memu_title_10. If MainActivity.promptIdPwdDialog is set, the
                            // dialog is also shown. That flag is not reset here, so each
                            // successful reply in this state shows the dialog again.
                            idPwdCreateText.setText(getResources().getString(R.string.setting_memu_title_10));
                            if (MainActivity.promptIdPwdDialog) {
                                dialog = new CreateIdPwdDialog(getActivity(), needIdPw);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    public void onDismiss(DialogInterface arg0) {
                                        if (dialog.isOk()) {
                                            if (!(PrefUtil.getString(getActivity(), "MEM_ID") == null || PrefUtil.getString(getActivity(), "MEM_ID").length() <= 0)) {
                                                needIdPw = false;
                                                idPwdCreateText.setText(getResources().getString(R.string.setting_memu_title_11));
                                                return;
                                            }
                                            idPwdCreateText.setText(getResources().getString(R.string.setting_memu_title_10));
                                        }
                                    }
                                });
                                dialog.show();
                                return;
                            }
                            return;
                        }
                    } else if (!jo.isNull("errmsg")) {
                        CommonAlertDialog dialog2 = new CommonAlertDialog(getActivity(), false, false);
                        dialog2.setContent(jo.getString("errmsg"));
                        dialog2.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void onResume() {
        super.onResume();
        // The profile request is sent only when a view exists, because memberInfoHandler writes
        // straight into the header views.
        if (rootView != null) {
            requestMemberInfo(false);
        }
        // A user_no of 0 or below is the signed-out case and shows the empty state. Any positive
        // number reloads the home summary.
        if (user_no <= 0) {
            clearUserView();
        } else {
            loadMainInfo();
        }
        updateAlarmButtons();
        updateMenuVisibility();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A user_no of 0 or below hides the four settings rows and leaves meetingLayout and
     * autoJoinLayout unchanged. Otherwise the rows are shown, and a user_gen of "F" hides
     * meetingLayout and shows autoJoinLayout, while any other value does the reverse.
     */
    private void updateMenuVisibility() {
        try {
            if (user_no <= 0) {
                pushLayout.setVisibility(View.GONE);
                screenOffLayout.setVisibility(View.GONE);
                idPwdLayout.setVisibility(View.GONE);
                autoGreetingLayout.setVisibility(View.GONE);
                return;
            }
            pushLayout.setVisibility(View.VISIBLE);
            screenOffLayout.setVisibility(View.VISIBLE);
            idPwdLayout.setVisibility(View.VISIBLE);
            autoGreetingLayout.setVisibility(View.VISIBLE);
            if (user_gen.equals("F")) {
                meetingLayout.setVisibility(View.GONE);
                autoJoinLayout.setVisibility(View.VISIBLE);
                return;
            }
            meetingLayout.setVisibility(View.VISIBLE);
            autoJoinLayout.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
