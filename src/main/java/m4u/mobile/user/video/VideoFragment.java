/*
 * Drives one page of a random video chat through three screens: searching for a match, a ready
 * screen where both sides confirm, and a conversation over WebRTC or over a downloaded clip.
 * setMode stores the mode and initModeView redraws the page for it. Handler fields run the timed
 * work: matching attempts, CUser fallbacks, the pass timer, the 30-second connect wait and the
 * exit countdown. Matching paths end in setOpponentConfirm and setConfirm, which connect once both
 * confirm flags are set. Most state lives on the VideoActivity singleton, and onCreateView
 * registers only position 0 with it.
 */
package m4u.mobile.user.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCStatsReportCallback;
import com.quickblox.videochat.webrtc.exception.QBRTCException;
import com.quickblox.videochat.webrtc.stats.QBRTCStatsReport;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import tordalix.app.ads.AdController;
import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import m4u.mobile.user.R;
import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.base.BaseFragment;
import m4u.mobile.user.data.MemberData;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.payment.PaymentRegularActivity;
import m4u.mobile.user.payment.PaymentVideoChatUseDialog;
import m4u.mobile.user.video.adapter.VideoChatAdapter;
import m4u.mobile.user.video.data.AppData;
import m4u.mobile.user.video.data.VideoChatMessage;
import m4u.mobile.user.video.dialog.VideoPassedDialog;
import m4u.mobile.user.video.server.MasterServerMsgType;
import m4u.mobile.user.video.server.MasterSocket;
import m4u.mobile.user.video.server.MasterSocketLikeAPI;
import m4u.mobile.user.video.server.masterdata.ResponseRoot;
import m4u.mobile.user.video.server.masterdata.TargetUserResponse;
import m4u.mobile.user.video.task.FileDownloader;
import m4u.mobile.user.video.util.VideoAPI;
import m4u.mobile.user.video.util.VideoUtil;
import m4u.mobile.user.video.widget.CameraPreview;
import m4u.mobile.user.video.widget.CircleView;
import m4u.mobile.user.video.widget.CustomVideoView;
import m4u.mobile.user.video.widget.QBRTCSurfaceView;
import m4u.mobile.user.video.widget.ResizingListView;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;
import org.webrtc.VideoRenderer;

public class VideoFragment extends BaseFragment implements QBRTCSessionConnectionCallbacks, QBRTCStatsReportCallback, Serializable
{
    /**
     * Only the last branch of randomMatchStartHadler reads this, where a roll below it skips real
     * matching and goes straight to a CUser. The 20 is a default that onCreateView replaces from
     * the server config for the user's sex code.
     */
    private int C_USER_MATCH = 20;                            // 랜덤매칭 에서 상대유저가 AI일 확률
    /**
     * Percent chance of the video CUser kind over the plain one. It is read when a CUser is chosen
     * at once, and again when picking which fallback handler to queue after a real-match start.
     * onCreateView also replaces it.
     */
    private int C_VIDEO_USER_MATCH = 30;                      // 랜덤매칭 에서 상대유저가 AI일때 영상과 사진이 들어가는 상대유저 일 확률
    public final static int FIRST_WAIT_TIME = 2000;           // 랜덤매칭 시도 딜레이 시간
    /**
     * Total wait in ms for a failed CUser request. The failure screen appears after this minus
     * CUSER_WAIT_TIME, e.g. 20000 − 5000 = 15000 ms.
     */
    public final static int CUSER_WAIT_TOTAL_TIME = 20000;    // 랜덤매칭 시도 20초 대기 시간
    /**
     * Static, so every VideoFragment shares it. A successful real-match start sets it to 3000–7000
     * ms. It is 0 before that, which makes the failure delay the full 20000 ms.
     */
    public static int CUSER_WAIT_TIME;                        // 상대유저를 기다리는 시간
    /**
     * Request code for both payment screens. onActivityResult matches it to re-enable btnRight
     * and, on RESULT_OK, restart matching.
     */
    public final static int PURCHASE_RESPONSE = 101;          // 재구매 동의 결과
    /**
     * Position value for a page outside a live call. onCreateView hides the searching widgets for
     * it, and most VideoActivity calls are skipped when position equals it.
     */
    public final static int RING_ACTIVITY_MODE = -1;          // 링 액티비티 모드
    /**
     * Values of mode, applied through setMode and initModeView. The usual order is
     * CONNECTING_MODE, then CONNECTING_READY_MODE, then CONVERSATION_MODE. DESTORY only stops the
     * clip and paging.
     */
    public final static int CONNECTING_MODE = 0;              // 매칭 연결 모드
    public final static int CONNECTING_READY_MODE = 1;        // 매칭 연결 준비 모드(컨펌)
    public final static int CONVERSATION_MODE = 2;            // 화상채팅 모드
    public final static int DESTORY = 3;                      // 화상채팅 종료

    /**
     * Only position 0 attaches to VideoActivity in onCreateView and starts matching in
     * startService.
     */
    private int position = 0;                                 // 포지션 값이 0 이면 채팅 시작
    /**
     * The asynchronous handlers read this to drop stale results, such as the delayed CUser
     * request, which runs only while still CONNECTING_MODE. Write it through setMode so the screen
     * follows.
     */
    public int mode = CONNECTING_MODE;                        // 화면 모드

    // EVENT
    private int backCount = 3;                                // 종료시 카운트
    private int slideCount = 0;                               // 슬라이딩 카운트
    private boolean isSwipeVisible = false;             // 첫화면 설명 유무

    // VIEW
    private FrameLayout videoContainer;                       // 상대방 비디오 뷰 컨테이너
    private FrameLayout cameraContainer;                      // 내 비디오 뷰 컨테이너
    private RelativeLayout myProfileContainer;                // 내 프로필 이미지 컨테이너
    private ImageView ivProfile;                              // 내 프로필 이미지
    private LinearLayout adContainer;                         // 광고 컨테이너 뷰
    /**
     * Created in onCreateView. setupBannerAd attaches a banner into adContainer on the ready
     * screen.
     */
    AdController hAD;                                         // 광고

    /**
     * Last visible window height seen by possiblyResizeChildOfContent. Starting at 0 makes the
     * first layout pass always run the resize logic.
     */
    private int usableHeightPrevious;                         // 키보드 활성화
    /**
     * The R.id.content frame whose height shrinks while the keyboard is up.
     */
    private View mChildOfContent;                             // 키보드 활성화

    /**
     * False while the opponent or the clip fills the large area and our view is small; true after
     * a swap. changeView, blurView, the chat tab and the keyboard handler all branch on it.
     */
    private boolean isViewChange = false;                     // 화상채팅 화면 변경

    /**
     * Set when a CUser request fails. btnRight restarts matching in CONNECTING_MODE only while
     * this is true.
     */
    private boolean isTimeOut = false;                        // 화상채팅 타임 아웃
    private boolean isCUserConfirm = false;                   // CUser(봇) 매칭 컨펌 여부
    /**
     * True only for a video CUser match. It makes chat a local echo, makes exits use closeActivity
     * instead of a hang-up, and connects through setVideoView instead of a WebRTC call.
     */
    public boolean isCVideoUserConfirm = false;               // 영상 CUser(봇) 매칭 여부
    /**
     * Set by setOpponentConfirm code 1 and cleared by code 2. Both confirm flags are reset on
     * entering either matching mode, and connecting starts only once both are true.
     */
    public boolean isOpponentConfirm = false;                 // 상대방이 버튼 눌렀을때
    /**
     * Set only after the server accepts our confirm code 1 in the second branch of setConfirm.
     * Cleared when code 2 withdraws it.
     */
    public boolean isMyConfirm = false;                       // 내가 버튼 눌렀을때 모드

    private boolean isKeyboardVisible = false;                // 키보드 활성화
    /**
     * Toggled by controlView. False means the next call shows the full control set.
     */
    private boolean isControlVisible = false;                 // 화상채팅 버튼 유무
    /**
     * The four toggles use 1 for on and 2 for off. blurView reads the two camera values, and
     * setVideoView resets the first three to 1.
     */
    public int videoVolume = 1;                               // 볼륨 : 1(ON), 2(OFF)
    public int videoMic = 1;                                  // 마이크 : 1(ON), 2(OFF)
    public int videoMyCamera = 1;                             // 내 카메라 : 1(ON), 2(OFF)
    public int videoOpponentCamera = 1;                       // 상대 카메라 : 1(ON), 2(OFF)
    /**
     * Set from the video CUser response. videoDownloadHandler ends the connection when it is null
     * or empty.
     */
    private String videoPath;                                 // 상대(봇) 영상 주소

    // 채팅 목록 터치 위치
    int dX = 0;
    int dY = 0;
    int mX = 0;
    int mY = 0;
    /**
     * Stays true only while the finger stays within 100 px of the down point on each axis, so
     * ACTION_UP hides the keyboard for a tap and not for a scroll.
     */
    boolean onTab = false;

    // QBRTC View
    private QBRTCSurfaceView localView;
    /**
     * Each side has two surfaces, a plain one and a Change one, placed in opposite containers.
     * changeView shows one surface of each pair. setDisconnectView nulls all four after removing
     * them.
     */
    private QBRTCSurfaceView opponentView;
    private QBRTCSurfaceView localViewChange;
    private QBRTCSurfaceView opponentViewChange;

    // XML
    // 매칭 연결 xml
    private RelativeLayout fragmentvideoConversation;
    private LinearLayout conversationControlBottomContainer, conversationControlTopContainer, conversationControlLeftContainer;       // 하단 컨테이너
    private LinearLayout conversationControlBottomBtnContainer;                                                                         // 하단 버튼 컨테이너

    private LinearLayout conversationNameContainer;                                                                                     // 이름 사진
    private LinearLayout conversationBlindContainer;                                                                                    // 블라인드 사진

    private TextView tvConversationExit, tvConversationCamera, tvConversationMic, tvConversationVolume;                                 // 하단 텍스트
    private ImageView tvConversationChat;                                                                                               // 하단 텍스트
    private LinearLayout btnConversationCamera, btnConversationMic, btnConversationVolume;                                              // 하단 버튼
    private ImageView ivConversationCamera, ivConversationMic, ivConversationVolume;                                                    // 하단 버튼 이미지
    private TextView tvConversationNation, tvConversationName;                                                                          // 상단 텍스트
    private ImageView ivConversationFlag;                                                                                               // 상단 국기
    private ImageView ivConversationLogo;                                                                                               // 상단 로고
    private ImageView btnConversationReport;                                                                                            // 신고 버튼

    private ImageView ivConversationProfile;                                                                                            // 컨버세이션 화면에서 사진

    /**
     * The large container fills the screen and the small one overlays it. Both hold the QBRTC
     * surfaces, and setDisconnectView empties both.
     */
    private RelativeLayout largeViewContainer, smallviewContainer;                                                                      // 하나 or 2개의 화면을 제어하기 위한 컨테이너
    /**
     * Tapping it calls changeView once setRemoteVideoTrack has attached the listener. Its
     * background tint marks a hidden camera in the small view.
     */
    private FrameLayout smallViewButton;                                                                                                // 작은화면 누를 수 있게 만드는 버튼
    private TextView tvSmallViewBlur;                                                                                                   // 작은 화면 블러 컨테이너
    /**
     * The layout params of mChildOfContent. possiblyResizeChildOfContent edits their height in
     * place and then calls requestLayout.
     */
    private RelativeLayout.LayoutParams frameLayoutParams;                                                                              // 키보드 활성화 시 리사이즈할 레이아웃
    private RelativeLayout largeBlur;

    // CHAT
    private LinearLayout conversationChatContainer;                                                                                     // 채팅 컨테이너
    private EditText etChat;                                                                                                            // 채팅 입력창
    private ResizingListView lvChat;                                                                                                      // 채팅 목록
    private ImageView btnChat;                                                                                                          // 채팅 입력 버튼
    private VideoChatAdapter chatAdapter;                                                                                               // 채팅 어댑터
    /**
     * chatAdapter wraps this same list, so setDisconnectView clears both. showMessage adds
     * messages only through the adapter.
     */
    private ArrayList<VideoChatMessage> chatMessageList;                                                                                // 채팅 데이터 리스트

    /**
     * The two preview bubbles show the last two chat messages, the older in 1 and the newer in 2.
     * showMessage fills them.
     */
    private FrameLayout conversationChat1Container;                                                                                     // 채팅 썸네일(미리보기) 1
    private TextView tvConversationChat1;                                                                                               // 채팅 내용 1
    private ImageView ivConversationProfile1;                                                                                           // 채팅 대화자 프로필 1

    private FrameLayout conversationChat2Container;                                                                                     // 채팅 썸네일(미리보기) 2
    private TextView tvConversationChat2;                                                                                               // 채팅 내용 2
    private ImageView ivConversationProfile2;                                                                                           // 채팅 대화자 프로필 2

    // 매칭중 xml
    private LinearLayout fragmentvideosearching;                                                                                        // 액티비티 컨테이너
    private LinearLayout btnContainer, opponentProfileContainer, opponentProfileBlindContainer;                                         // 버튼 컨테이너
    private RelativeLayout btnRight;                                                                                                    // 오른쪽 버튼 컨테이너
    private TextView tvBtnRight, btnLeft, tvNation, tvReady, tvOpponentUserReport, tvOpponentUserLike, tvMyReady;                        // 연결 버튼 텍스트
    private ImageView btnExit, ivWaiting, ivLoading, ivOpponentProfile, ivBtnRightAnim;                                                 // 연결 버튼 화살표

    /**
     * TextSwitcher builds its two TextViews from the factory set in onCreateView, so that factory
     * must be set before any setText.
     */
    private TextSwitcher tvMessage;                                                                                                     // 연결 메세지
    private LinearLayout loadingContainer;                                                                                              // 로딩 컨테이너
    private ImageView ivLoadingIcon;                                                                                                    // 로딩 이미지

    private CircularProgressBar progresscircle;
    private CircleView circleView;

    /**
     * Surface for the local camera preview on the clip screen. It is rebuilt after each container
     * swap.
     */
    public SurfaceView cameraView;

    /**
     * Sets the position before the fragment is attached, so onCreateView already sees it.
     */
    public static Fragment create(int position)
    {
        Fragment fragment = new VideoFragment();
        ((VideoFragment)fragment).setPosition(position);
        return fragment;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }

    /**
     * The only place here that redraws after a mode change. Assigning mode directly leaves the
     * screen as it was.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
        initModeView();
    }

    /**
     * Puts the match_load drawable into ivWaiting and starts it. That drawable must be an
     * AnimationDrawable, or the cast throws.
     */
    private void animMatchLoad() {
        ivWaiting.setImageResource(R.drawable.match_load);
        AnimationDrawable frameAnimation = (AnimationDrawable) ivWaiting.getDrawable();
        frameAnimation.start();
    }

    /**
     * Binds every widget, reads the CUser percentages for the user's sex code, wires all listeners
     * and shows the searching screen. For position 0 it also registers with VideoActivity and runs
     * initModeView. Matching does not start here; startService starts it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.v_fragment_video, container, false);
        // 매칭 연결
        fragmentvideoConversation = (RelativeLayout) view.findViewById(R.id.fragment_video_conversation);
        conversationControlBottomContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationControlBottomContainer);

        tvConversationExit = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationExit);
        tvConversationChat = (ImageView) fragmentvideoConversation.findViewById(R.id.tvConversationChat);

        conversationControlLeftContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationControlLeftContainer);
        // 마이크
        btnConversationMic = (LinearLayout) fragmentvideoConversation.findViewById(R.id.btnConversationMic);
        tvConversationMic = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationMic);
        ivConversationMic = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationMic);
        // 볼륨
        btnConversationVolume = (LinearLayout) fragmentvideoConversation.findViewById(R.id.btnConversationVolume);
        tvConversationVolume = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationVolume);
        ivConversationVolume = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationVolume);
        // 비디오
        btnConversationCamera = (LinearLayout) fragmentvideoConversation.findViewById(R.id.btnConversationCamera);
        tvConversationCamera = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationCamera);
        ivConversationCamera = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationCamera);

        conversationControlTopContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationControlTopContainer);
        tvConversationNation = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationNation);
        ivConversationFlag = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationFlag);
        tvConversationName = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationName);
        ivConversationProfile = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationProfile);

        largeViewContainer = (RelativeLayout) fragmentvideoConversation.findViewById(R.id.largeViewContainer);
        smallviewContainer = (RelativeLayout) fragmentvideoConversation.findViewById(R.id.smallViewContainer);
        ivConversationLogo = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationLogo);
        smallViewButton = (FrameLayout) fragmentvideoConversation.findViewById(R.id.smallViewButton);
        tvSmallViewBlur = (TextView) fragmentvideoConversation.findViewById(R.id.tvSmallViewBlur);
        largeBlur = (RelativeLayout) fragmentvideoConversation.findViewById(R.id.largeViewBlur);

        conversationChatContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.chatContainer);
        etChat = (EditText) fragmentvideoConversation.findViewById(R.id.chat_et);
        lvChat = (ResizingListView) fragmentvideoConversation.findViewById(R.id.chat_list);
        btnChat = (ImageView) fragmentvideoConversation.findViewById(R.id.chat_send);

        conversationChat1Container = (FrameLayout) fragmentvideoConversation.findViewById(R.id.conversationChat1Container);
        tvConversationChat1 = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationChat1);
        ivConversationProfile1 = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationProfile1);

        conversationChat2Container = (FrameLayout) fragmentvideoConversation.findViewById(R.id.conversationChat2Container);
        tvConversationChat2 = (TextView) fragmentvideoConversation.findViewById(R.id.tvConversationChat2);
        ivConversationProfile2 = (ImageView) fragmentvideoConversation.findViewById(R.id.ivConversationProfile2);

        conversationControlBottomBtnContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationControlBottomBtnContainer);
        videoContainer = (FrameLayout) fragmentvideoConversation.findViewById(R.id.videoContainer);
        cameraContainer = (FrameLayout) fragmentvideoConversation.findViewById(R.id.cameraContainer);

        conversationNameContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationNameContainer);
        conversationBlindContainer = (LinearLayout) fragmentvideoConversation.findViewById(R.id.conversationBlindContainer);

        btnConversationReport = (ImageView) fragmentvideoConversation.findViewById(R.id.btnConversationReport);

        loadingContainer = (LinearLayout) view.findViewById(R.id.loadingContainer);
        ivLoadingIcon = (ImageView) view.findViewById(R.id.iv_loading_icon);

        // 매칭중
        fragmentvideosearching = (LinearLayout) view.findViewById(R.id.fragment_video_searching);
        btnContainer = (LinearLayout) fragmentvideosearching.findViewById(R.id.btnContainer);
        btnRight = (RelativeLayout) fragmentvideosearching.findViewById(R.id.btnRight);
        ivBtnRightAnim = (ImageView) fragmentvideosearching.findViewById(R.id.ivBtnRightAnim);
        tvBtnRight = (TextView) fragmentvideosearching.findViewById(R.id.tvBtnRight);
        btnLeft = (TextView) fragmentvideosearching.findViewById(R.id.btnLeft);
        btnExit = (ImageView) fragmentvideosearching.findViewById(R.id.btnExit);
        myProfileContainer = (RelativeLayout) fragmentvideosearching.findViewById(R.id.myProfileContainer);
        ivProfile = (ImageView) fragmentvideosearching.findViewById(R.id.ivProfile);
        opponentProfileContainer = (LinearLayout) fragmentvideosearching.findViewById(R.id.opponentProfileContainer);
        opponentProfileBlindContainer = (LinearLayout) fragmentvideosearching.findViewById(R.id.opponentProfileBlindContainer);
        tvOpponentUserReport = (TextView) fragmentvideosearching.findViewById(R.id.tvOpponentUserReport);
        tvOpponentUserLike = (TextView) fragmentvideosearching.findViewById(R.id.tvOpponentUserLike);
        tvNation = (TextView) fragmentvideosearching.findViewById(R.id.tvNation);
        tvReady = (TextView) fragmentvideosearching.findViewById(R.id.tvReady);

        progresscircle = (CircularProgressBar) fragmentvideosearching.findViewById(R.id.progress_circle);
        circleView = (CircleView) fragmentvideosearching.findViewById(R.id.circle_view);

        ivOpponentProfile = (ImageView) fragmentvideosearching.findViewById(R.id.ivOpponentProfile);
        ivWaiting = (ImageView) fragmentvideosearching.findViewById(R.id.ivWaiting);
        ivLoading = (ImageView) fragmentvideosearching.findViewById(R.id.ivLoading);

        tvMessage = (TextSwitcher) fragmentvideosearching.findViewById(R.id.tvMessage);
        tvMyReady = (TextView) fragmentvideosearching.findViewById(R.id.tvMyReady);
        adContainer = (LinearLayout) fragmentvideosearching.findViewById(R.id.adContainer);


        // Outside a live call the searching screen has nothing to show, so its profile, status and
        // button widgets are hidden.
        if(position == RING_ACTIVITY_MODE) {
            ivWaiting.setVisibility(View.GONE);
            ivOpponentProfile.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            ivLoading.setVisibility(View.GONE);
            progresscircle.setVisibility(View.GONE);

            tvReady.setVisibility(View.GONE);
            opponentProfileContainer.setVisibility(View.GONE);
            opponentProfileBlindContainer.setVisibility(View.GONE);

            ivProfile.setVisibility(View.GONE);
            myProfileContainer.setVisibility(View.GONE);
            tvMyReady.setVisibility(View.GONE);
            tvReady.setVisibility(View.GONE);

            btnRight.setVisibility(View.GONE);
            btnLeft.setVisibility(View.GONE);
            btnExit.setVisibility(View.GONE);

        }

        hAD = new AdController(getActivity());
        // Sex code 2 reads the Woman percentages and every other code the Man ones. Only
        // randomMatchStartHadler uses the resulting pair.
        if(AppData.getInstance().getUser().getSex() == 2) {
            C_USER_MATCH = AppData.getInstance().getServerConfig().getWomanNormalBotMatchingPercent();
            C_VIDEO_USER_MATCH = AppData.getInstance().getServerConfig().getWomanVideoBotMatchingPercent();
        } else {
            C_USER_MATCH = AppData.getInstance().getServerConfig().getManBotMatchingPercent();
            C_VIDEO_USER_MATCH = AppData.getInstance().getServerConfig().getManVideoBotMatchingPercent();
        }

        isViewChange = false;
        chatMessageList = new ArrayList<>();                              //  채팅 데이터 리스트
        chatAdapter = new VideoChatAdapter(getActivity(), R.layout.v_adapter_video_chat, chatMessageList);

        // LOADING GIF 지정
        AnimationDrawable frameAnimation =
                (AnimationDrawable) ivLoading.getDrawable();
        // The loading dots and the button animation start once here. The searching case of
        // initModeView restarts the dots after swapping their image. Both drawables must be frame
        // animations, or the casts throw.
        frameAnimation.start();

        AnimationDrawable frameAnimationBtn =
                (AnimationDrawable) ivBtnRightAnim.getDrawable();
        frameAnimationBtn.start();


        // Builds the two TextViews the switcher alternates between: white 15sp text with a black
        // shadow, centred at the top. The slide animations set below run on each setText.
        tvMessage.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView t = new TextView(getActivity());
                t.setTextColor(getResources().getColor(R.color.color_ffffff));
                t.setShadowLayer(1,0,0, getResources().getColor(R.color.color_000000));
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                t.setTextSize(15);
                return t;
            }
        });
        tvMessage.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left));
        tvMessage.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right));

        // 음소거
        btnConversationVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Flips between 1 and 2. Outside ring mode it tells the opponent through
                // MasterSocket. When off, the icon drops to half alpha and the clip is muted if
                // one is playing.
                if(videoVolume == 1)
                {
                    videoVolume = 2;
                    if(position != RING_ACTIVITY_MODE)
                        MasterSocket.setVideoVolume(2, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                    ivConversationVolume.setAlpha(0.5f);
                    tvConversationVolume.setTextColor(getResources().getColor(R.color.color_50_white));
                    tvConversationVolume.setText(getString(R.string.off));

                    if(videoView != null) {
                        videoView.mute();
                    }
                }
                else if(videoVolume == 2)
                {
                    videoVolume = 1;
                    if(position != RING_ACTIVITY_MODE)
                        MasterSocket.setVideoVolume(1, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                    ivConversationVolume.setAlpha(1.0f);
                    tvConversationVolume.setTextColor(getResources().getColor(R.color.color_ffffff));
                    tvConversationVolume.setText(getString(R.string.on));

                    if(videoView != null) {
                        videoView.unmute();
                    }
                }
            }
        });

        // 마이크
        btnConversationMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Mute disables the local audio track of the current session. With no session or
                // stream manager, only the icon changes, and videoMic still flips.
                if(videoMic == 1)
                {
                    videoMic = 2;
                    if(position != RING_ACTIVITY_MODE) {
                        if (VideoActivity.getInstance().getCurrentSession() != null && VideoActivity.getInstance().getCurrentSession().getMediaStreamManager() != null) {
                            VideoActivity.getInstance().getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(false);
                        }
                    }
                    ivConversationMic.setAlpha(0.5f);
                    tvConversationMic.setTextColor(getResources().getColor(R.color.color_50_white));
                    tvConversationMic.setText(getString(R.string.off));
                }
                else if(videoMic == 2)
                {
                    videoMic = 1;
                    if(position != RING_ACTIVITY_MODE) {
                        if (VideoActivity.getInstance().getCurrentSession() != null && VideoActivity.getInstance().getCurrentSession().getMediaStreamManager() != null) {
                            VideoActivity.getInstance().getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(true);
                        }
                    }
                    ivConversationMic.setAlpha(1.0f);
                    tvConversationMic.setTextColor(getResources().getColor(R.color.color_ffffff));
                    tvConversationMic.setText(getString(R.string.on));
                }
            }
        });

        // 화면
        btnConversationCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only the opponent is told, through setVideoScreen. The local capture keeps
                // running, and blurView covers whichever view shows our camera.
                if (videoMyCamera == 1) {
                    videoMyCamera = 2;
                    if (position != RING_ACTIVITY_MODE)
                        MasterSocket.setVideoScreen(2, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                    ivConversationCamera.setAlpha(0.5f);
                    tvConversationCamera.setTextColor(getResources().getColor(R.color.color_50_white));
                    tvConversationCamera.setText(getString(R.string.off));
                } else if (videoMyCamera == 2) {
                    videoMyCamera = 1;
                    if (position != RING_ACTIVITY_MODE)
                        MasterSocket.setVideoScreen(1, VideoActivity.getInstance().getOpponentUser().getUserSeq());
                    ivConversationCamera.setAlpha(1.0f);
                    tvConversationCamera.setTextColor(getResources().getColor(R.color.color_ffffff));
                    tvConversationCamera.setText(getString(R.string.on));
                }

                blurView();

            }
        });

        // 신고하기
        btnConversationReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retentionInApp("try_video_fragment_chat_user_report", null);

                // A null or 0 isReport means the opponent is not yet reported. The report request
                // runs first, and the dialog appears only in its result handler.
                if (VideoActivity.getInstance().getOpponentUser().getIsReport() == null || VideoActivity.getInstance().getOpponentUser().getIsReport() == 0) {
                    Handler h = new Handler() {
                        public void handleMessage(Message msg) {
                            retentionInApp("video_fragment_chat_user_report_complet", null);
                            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), true, false);
                            dialog.setContent(getString(R.string.dialog_view_20));
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Every dismiss marks the user reported and bumps the count.
                                    // Only an OK answer also ends the call, with closeActivity for
                                    // a video CUser, since that path starts no session.
                                    VideoActivity.getInstance().getOpponentUser().setIsReport(1);
                                    int reportCount = VideoActivity.getInstance().getOpponentUser().getReportCount();
                                    VideoActivity.getInstance().getOpponentUser().setReportCount(reportCount+1);
                                    if(dialog.isOk()) {
                                        VideoActivity.getInstance().isOnBack = true;
                                        if(isCVideoUserConfirm) {
                                            VideoActivity.getInstance().closeActivity();
                                        } else {
                                            VideoActivity.getInstance().hangUpCurrentSession();
                                        }
                                    }
                                }
                            });
                            dialog.show();
                        }
                    };
                    VideoAPI.videochatReport(getActivity(), AppData.getInstance().getUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getAppType(), h);
                } else {
                    // A second report of the same opponent only shows this toast.
                    Toast.makeText(getActivity(), "이미 신고한 유저입니다.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Registers the global layout listener that resizes the content frame when the keyboard
        // opens or closes.
        setResizeAbleFrameLayout(view);

        lvChat.setAdapter(chatAdapter);
        lvChat.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 채팅 목록을 탭하면 키보드 숨김
        lvChat.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                // Every case returns false, so the list still scrolls and the touch is only
                // watched. Example: a down at (50, 300) and a move to (60, 450) is 150 px
                // vertically, so onTab turns false and ACTION_UP leaves the keyboard open.
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        dX = (int)event.getX();
                        dY = (int)event.getY();
                        onTab = true;
                        return false;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        mX = (int)event.getX();
                        mY = (int)event.getY();
                        onTab = true;

                        if (Math.abs(dX-mX) > 100) {
                            onTab = false;
                        }
                        if (Math.abs(dY-mY) > 100) {
                            onTab = false;
                        }

                        return false;
                    }
                    case MotionEvent.ACTION_UP: {
                        if(onTab) {
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
                        }
                        return false;
                    }
                }

                return false;
            }
        });

        // 채팅 버튼
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btnChat is enabled only while etChat holds text (see afterTextChanged), so this
                // normally sends a non-empty string.
                sendChatMessage(etChat.getText().toString());
            }
        });

        // 채팅중 타이핑 쳤는지 확인
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().length() > 0) {
                    btnChat.setEnabled(true);
                    btnChat.setImageResource(R.drawable.icon_send_on);
                } else {
                    btnChat.setEnabled(false);
                    btnChat.setImageResource(R.drawable.icon_send);
                }
            }
        });


        // 채팅창 하단 탭
        tvConversationChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the controls for the chat panel and hides the small overlay surfaces so
                // they don't cover the list. For a clip match, the small container is the camera
                // one unless swapped, and that small one is hidden.
                conversationControlBottomContainer.setVisibility(View.GONE);
                conversationControlLeftContainer.setVisibility(View.GONE);
                conversationControlTopContainer.setVisibility(View.GONE);
                conversationChatContainer.setVisibility(View.VISIBLE);

                if(localView != null)
                    localView.setVisibility(View.GONE);
                if(opponentViewChange != null)
                    opponentViewChange.setVisibility(View.GONE);
                if(isCVideoUserConfirm) {
                    if(isViewChange) {
                        videoContainer.setVisibility(View.GONE);
                    } else {
                        cameraContainer.setVisibility(View.GONE);
                    }
                }
                etChat.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the keyboard open. The resulting drop in visible height is what
                // possiblyResizeChildOfContent uses to keep the chat panel up.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        // 종료
        tvConversationExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A tap while the countdown runs (backCount below 3) cancels it; otherwise the tap
                // starts it. Trace: messages show 3, 2 and 1 a second apart, and the third brings
                // backCount to 0, so the call ends about two seconds after the tap.
                if(backCount < 3)
                {
                    backCount = 3;
                    tvConversationExit.setBackgroundResource(R.drawable.btn_exit);
                    // Clearing the label and restoring the exit background undoes the countdown
                    // display.
                    tvConversationExit.setText("");
                    backpressHandler.removeMessages(0);
                }
                else
                {
                    backpressHandler.sendEmptyMessage(0);
                }

            }
        });

        // 백버튼
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                backPressed();
            }
        });

        // 매칭 재시도 / 수락 버튼
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                retentionInApp("video_fragment_chat_matching_try", null);
                // In CONNECTING_MODE the button acts only after a failed CUser request set
                // isTimeOut. It then redraws the searching screen and sends the matching message
                // at once, not after FIRST_WAIT_TIME.
                if(mode == CONNECTING_MODE)
                {
                    if(isTimeOut)
                    {
                        setMode(CONNECTING_MODE);
                        randomMatchStartHadler.sendEmptyMessage(0);
                        isTimeOut = false;
                        if("tonighthero".equals("somenight")) {
                            progresscircle.setVisibility(View.GONE);
                            ivWaiting.setVisibility(View.VISIBLE);
                            animMatchLoad();
                        } else {
                            progresscircle.setVisibility(View.VISIBLE);
                        }
                        circleView.setVisibility(View.GONE);
                    }
                }
                else if(mode == CONNECTING_READY_MODE)
                {
                    // On the ready screen the same button confirms or withdraws, depending on the
                    // confirm flags (see setConfirm).
                    setConfirm();
                }
            }
        });

        // PASS 버튼
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                retentionInApp("video_fragment_chat_matching_pass", null);
                MasterSocketLikeAPI api;
                // Code 3 on RANDOM_MATCHING_CONFIRM is what PASS sends. Once it is acknowledged,
                // the page returns to searching and matches again after FIRST_WAIT_TIME. A socket
                // error closes the activity instead.
                api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CONFIRM, 3, VideoActivity.getInstance().getOpponentUser().getUserSeq().intValue());
                api.setResultHandler(new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        // Socket results can arrive after the user left, so each handler checks
                        // the activity first.
                        if(getActivity() == null || getActivity().isFinishing()) return;
                        setMode(CONNECTING_MODE);
                        autoRandomMatchStart();
                        isTimeOut = false;
                    }
                });
                api.setErrorHandler(new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if(getActivity() == null || getActivity().isFinishing()) return;
                        VideoActivity.getInstance().closeActivity();
                    }
                });
            }
        });

        fragmentvideosearching.setVisibility(View.VISIBLE);

        // 상대방 Confirm 열때 Confirm 하지 않도록
        isOpponentConfirm = false;
        isMyConfirm = false;
        // 대화 화면 초기화
        setDisconnectView();

        // 상대방 유저
        if("tonighthero".equals("somenight")) {
            String gen = PrefUtil.getString(getActivity(), "MEM_GEN");
            if(gen != null && gen.equals("F")){
                ivOpponentProfile.setImageResource(R.drawable.blind_m);
            } else {
                ivOpponentProfile.setImageResource(R.drawable.blind_w);
            }
        } else {
            ivOpponentProfile.setImageResource(R.drawable.noimg1_trans);
        }
        // 내유저
        // 연결중
        tvMessage.setText(getString(R.string.video_searching));
        opponentProfileContainer.setVisibility(View.GONE);
        opponentProfileBlindContainer.setVisibility(View.GONE);
        ivProfile.setVisibility(View.GONE);
        myProfileContainer.setVisibility(View.GONE);
        tvMyReady.setVisibility(View.GONE);
        // 상대방 연결
        tvReady.setVisibility(View.GONE);

        // 오른쪽 버튼 배경색 변경
        btnRight.setEnabled(true);
        btnRight.setBackgroundResource(R.drawable.btn_video_09);
        ivBtnRightAnim.setVisibility(View.VISIBLE);

        // 오른쪽 버튼 텍스트 변경
        tvBtnRight.setText(getString(R.string.video_ing));

        if("tonighthero".equals("somenight")) {
            tvBtnRight.setText(getString(R.string.video_somenight_ing));
            tvBtnRight.setTextColor(getResources().getColor(R.color.color_ffffff));
            btnLeft.setBackgroundResource(R.drawable.btn_5);
            btnLeft.setTextColor(getResources().getColor(R.color.color_point_enable));
            progresscircle.setVisibility(View.GONE);
            ivWaiting.setVisibility(View.VISIBLE);
            animMatchLoad();

        } else {
            // btnLeft (PASS) stays hidden while searching; the ready screen makes it visible.
            btnLeft.setVisibility(View.GONE);
        }

        // Only the first page attaches to VideoActivity: it receives back presses through
        // videoActivityListener and becomes the fragment the activity calls back. An exception
        // here is only logged, which leaves the page unregistered.
        if(position == 0) {
            try {
                VideoActivity.getInstance().setVideoActivityListener(videoActivityListener);
                VideoActivity.getInstance().setThisFragment(this);
                initModeView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        retentionInApp("video_fragment_view", null);
        return view;
    }

    /**
     * Clears the queued matching, fallback, pass and connect-wait messages. These Handlers are
     * fields, so without this they could still fire against a view that is gone.
     */
    @Override
    public void onDestroyView() {
        randomMatchStartHadler.removeMessages(0);
        CuserMatchStartHadler.removeMessages(0);
        CVideouserMatchStartHadler.removeMessages(0);
        waitingHandler.removeMessages(0);
        CUserPass.removeMessages(0);
        super.onDestroyView();
    }


    /**
     * Starts matching for position 0 only, after FIRST_WAIT_TIME (2000 ms).
     */
    public void startService()
    {
        if(position == 0){
            autoRandomMatchStart();
        }
    }

    /**
     * Redraws for the current mode and cancels timers that belong to other modes. It returns at
     * once when the fragment is not added, because views and resources are not usable then.
     */
    private void initModeView()
    {
        if(!isAdded()) return;

        switch (mode) {
            case CONNECTING_MODE:
                // Leaving a matched state drops the pass timer, the connect wait and the video
                // fallback. randomMatchStartHadler and CuserMatchStartHadler are kept, so a
                // matching cycle already queued goes on.
                waitingHandler.removeMessages(0);
                CUserPass.removeMessages(0);
                CVideouserMatchStartHadler.removeMessages(0);
                fragmentvideosearching.setVisibility(View.VISIBLE);

                // 컨펌 초기화
                isOpponentConfirm = false;
                isMyConfirm = false;

                // 대화 화면 초기화
                setDisconnectView();
                // Paging and the camera blur are off while searching. setLocalVideoTrack and
                // setVideoView turn paging back on.
                VideoActivity.getInstance().setPagingEnabled(false);
                VideoActivity.getInstance().setCameraBlur(false);
                if(adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
                ivWaiting.setVisibility(View.VISIBLE);
                // 상대방 유저
                ivOpponentProfile.setVisibility(View.GONE);
                // 내유저
                // 연결중
                tvMessage.setText(MyApplication.getInstance().getString(R.string.video_searching));
                opponentProfileContainer.setVisibility(View.GONE);
                opponentProfileBlindContainer.setVisibility(View.GONE);
                ivProfile.setVisibility(View.GONE);
                myProfileContainer.setVisibility(View.GONE);
                tvMyReady.setVisibility(View.GONE);
                // 상대방 연결
                tvReady.setVisibility(View.GONE);

                // 오른쪽 버튼 배경색 변경
                btnRight.setEnabled(true);
                btnRight.setBackgroundResource(R.drawable.btn_video_09);
                ivBtnRightAnim.setVisibility(View.VISIBLE);

                // 오른쪽 버튼 텍스트 변경
                if("tonighthero".equals("somenight")) {
                    tvBtnRight.setText(getString(R.string.video_somenight_ing));
                    tvBtnRight.setTextColor(getResources().getColor(R.color.color_ffffff));
                    progresscircle.setVisibility(View.GONE);
                    ivWaiting.setVisibility(View.VISIBLE);
                    animMatchLoad();
                    btnLeft.setBackgroundResource(R.drawable.btn_5);
                    btnLeft.setTextColor(getResources().getColor(R.color.color_point_enable));
                } else {
                    tvBtnRight.setText(getString(R.string.video_ing));
                }

                // PASS 버튼 GONE
                btnLeft.setVisibility(View.GONE);
                ivLoading.setImageResource(R.drawable.dot_loading_anim);
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) ivLoading.getDrawable();
                frameAnimation.start();

                // 비디오View 초기화
                clearVideoView();
                break;

            // Entering the ready screen stops every matching timer, so no second match can arrive.
            // The flags are cleared so an earlier confirm doesn't carry over.
            case CONNECTING_READY_MODE:

                // 컨펌 초기화
                isOpponentConfirm = false;
                isMyConfirm = false;

                randomMatchStartHadler.removeMessages(0);
                CuserMatchStartHadler.removeMessages(0);
                CUserPass.removeMessages(0);
                CVideouserMatchStartHadler.removeMessages(0);

                // Only sex code 1 gets the ready screen drawn here and the pass timer queued. For
                // other codes this case only clears flags and timers.
                if(AppData.getInstance().getUser().getSex() == 1) {
                    // CONFIRM 하지 않아서 상대 유저에게 실행되는 함수(특수)

                    int timeSecond = (int) (Math.random() * 20) + 10;

                    // (int)(random*20)+10 gives 10 to 29 seconds before CUserPass shows the passed
                    // dialog. A CUser path may queue another pass message of its own;
                    // removeMessages(0) drops both.
                    CUserPass.sendEmptyMessageDelayed(0, timeSecond * 1000);
                    progresscircle.setVisibility(View.GONE);
                    circleView.setVisibility(View.VISIBLE);
                    circleView.setAngle(360f);
                    circleView.requestLayout();
                    setupBannerAd();
                    VideoActivity.getInstance().setCameraBlur(true);
                    ivWaiting.setVisibility(View.GONE);
                    if("tonighthero".equals("somenight")) {
                        String gen = PrefUtil.getString(getActivity(), "MEM_GEN");
                        if(gen != null && gen.equals("F")){
                            ivOpponentProfile.setImageResource(R.drawable.blind_m);
                        } else {
                            ivOpponentProfile.setImageResource(R.drawable.blind_w);
                        }
                    } else {
                        ivOpponentProfile.setImageResource(R.drawable.noimg1_trans);
                    }
                    ivOpponentProfile.setVisibility(View.VISIBLE);
                    // 상대방 유저
                    if (VideoActivity.getInstance().getOpponentUser().isBlind()) {
                        opponentProfileContainer.setVisibility(View.GONE);
                        opponentProfileBlindContainer.setVisibility(View.VISIBLE);
                    } else {
                        // A blind opponent shows only the blind container. Otherwise the circular
                        // photo appears, with a sex-based placeholder on load error, plus name,
                        // area and age.
                        Glide.with(getActivity())
                                .load(VideoActivity.getInstance().getOpponentUser().getProfileImage())
                                .error(VideoUtil.getNoimg1(getActivity(), VideoActivity.getInstance().getOpponentUser().getSex()))
                                .bitmapTransform(new CropCircleTransformation(getActivity()))
                                .into(ivOpponentProfile);
                        tvNation.setText(VideoActivity.getInstance().getOpponentUser().getName());
                        tvOpponentUserLike.setText(VideoActivity.getInstance().getOpponentUser().getArea());
                        Calendar now = Calendar.getInstance();
                        // Age counts the birth year as 1. Example: a birth year 25 years before
                        // the current one shows 26세.
                        int age = now.get(Calendar.YEAR) - VideoActivity.getInstance().getOpponentUser().getBirth() + 1;
                        tvOpponentUserReport.setText(age + "세");
                        opponentProfileContainer.setVisibility(View.VISIBLE);
                    }
                    // Our own photo always loads here, cropped to a circle.
                    Glide.with(getActivity())
                            .load(AppData.getInstance().getUser().getProfileImage())
                            .error(VideoUtil.getNoimg1(getActivity(), AppData.getInstance().getUser().getSex()))
                            .bitmapTransform(new CropCircleTransformation(getActivity()))
                            .into(ivProfile);
                    ivProfile.setVisibility(View.VISIBLE);
                    myProfileContainer.setVisibility(View.VISIBLE);

                    // 매칭 성공
                    tvMessage.setText(getString(R.string.video_search_success));

                    // 오른쪽 버튼 배경색 변경
                    btnRight.setEnabled(true);
                    btnRight.setBackgroundResource(R.drawable.btn_video_09);
                    ivBtnRightAnim.setVisibility(View.GONE);

                    // 오른쪽 버튼 텍스트 변경

                    tvBtnRight.setText(getString(R.string.video_chat_start));

                    // PASS 버튼 VISIBLE
                    btnLeft.setVisibility(View.VISIBLE);

                    if("tonighthero".equals("somenight")) {
                        ivWaiting.setImageResource(R.drawable.match_load);
                        ivWaiting.clearAnimation();
                        ivWaiting.setVisibility(View.GONE);
                        btnLeft.setBackgroundResource(R.drawable.btn_5);
                        btnLeft.setTextColor(getResources().getColor(R.color.color_point_enable));
                    }

                    // The dots stop on a still image while waiting for the confirms.
                    ivLoading.clearAnimation();
                    ivLoading.setImageResource(R.drawable.dot_loading_3);

                }
                break;

            // Outside ring mode this fills the header with the opponent's name, and with the flag
            // and nation name from the nation code. It shows either the blind header or the photo
            // header. Hiding the searching layer last reveals the conversation layer.
            case CONVERSATION_MODE:
                if(adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
                if(position != RING_ACTIVITY_MODE) {
                    tvConversationName.setText(VideoActivity.getInstance().getOpponentUser().getName());
                    ivConversationFlag.setImageResource(VideoUtil.getNationFlag(getActivity(), VideoActivity.getInstance().getOpponentUser().getNationCode()));
                    tvConversationNation.setText(VideoUtil.getNationName(getActivity(), VideoActivity.getInstance().getOpponentUser().getNationCode()));

                    if (VideoActivity.getInstance().getOpponentUser().isBlind()) {
                        if("tonighthero".equals("somenight")) {
                            String gen = PrefUtil.getString(getActivity(), "MEM_GEN");
                            if(gen != null && gen.equals("F")){
                                ivOpponentProfile.setImageResource(R.drawable.blind_m);
                            } else {
                                ivOpponentProfile.setImageResource(R.drawable.blind_w);
                            }
                        } else {
                            ivOpponentProfile.setImageResource(R.drawable.noimg1_trans);
                        }
                        conversationBlindContainer.setVisibility(View.VISIBLE);
                        conversationNameContainer.setVisibility(View.GONE);
                    } else {
                        Glide.with(getActivity())
                                .load(VideoActivity.getInstance().getOpponentUser().getProfileImage())
                                .error(VideoUtil.getNoimg1(getActivity(), VideoActivity.getInstance().getOpponentUser().getSex()))
                                .bitmapTransform(new CropCircleTransformation(getActivity()))
                                .into(ivConversationProfile);
                        conversationBlindContainer.setVisibility(View.GONE);
                        conversationNameContainer.setVisibility(View.VISIBLE);
                    }

                    fragmentvideosearching.setVisibility(View.GONE);
                }
                break;

            // Only stops the clip, when one exists, and turns paging off.
            case DESTORY:
                if (videoView != null)
                {
                    videoView.stopPlayback();
                    VideoActivity.getInstance().setPagingEnabled(false);
                }
                break;
        }
    }

    /**
     * One matching attempt. It clears pending pass and video fallback messages and both CUser
     * flags, then picks a path. Sex code 2 always asks the master server for a real match. Sex
     * code 1 with user level 1 goes straight to a video CUser. Every other user rolls against
     * C_USER_MATCH to choose real matching or a CUser.
     */
    public Handler randomMatchStartHadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CUserPass.removeMessages(0);
            CVideouserMatchStartHadler.removeMessages(0);
            // Cleared at every attempt, so a new match starts as neither CUser kind.
            isCUserConfirm = false;
            isCVideoUserConfirm = false;
            // VideoActivity can be gone once the activity closed; nothing is sent then.
            if(VideoActivity.getInstance() == null) return;
            if(AppData.getInstance().getUser().getSex() == 2){
                MasterSocketLikeAPI api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_START);
                api.setResultHandler(new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if(getActivity() == null || getActivity().isFinishing()) return;

                        // Only status 1 counts. Any other status leaves the screen searching with
                        // nothing queued.
                        ResponseRoot root = (ResponseRoot)msg.obj;
                        if(root.getStatus() == 1){
                            // isMatchingStart tells backPressed that a cancel must be sent before
                            // closing.
                            VideoActivity.getInstance().isMatchingStart = true;
                            if(mode == CONNECTING_MODE) {
                                // While searching, the start request repeats every 5000 ms. The
                                // mode check ends the loop once a match changes the mode.
                                randomMatchStartHadler.sendEmptyMessageDelayed(0, 5000);
                            }
                        }
                    }
                });
                api.setErrorHandler(new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if(getActivity() == null || getActivity().isFinishing()) return;
                        // A socket error here ends the activity with finish, where the other paths
                        // use closeActivity.
                        VideoActivity.getInstance().finish();
                    }
                });
            } else if(AppData.getInstance().getUser().getSex() == 1 && AppData.getInstance().getUser().getUserLevel() != null && AppData.getInstance().getUser().getUserLevel() == 1) {
                // 남성 레벨 1 회원일 경우 CUser 매칭을 우선함.
                requestVideoCUser();


            } else {

                // The cast gives 0–99. Values at or above C_USER_MATCH take the real-user
                // path. The rest go straight to a bot.
                if((int) (Math.random() * 100) >= C_USER_MATCH) {
                    // 실제유저 매칭
                    MasterSocketLikeAPI api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_START);
                    // Result of the real-match start for users who passed the first roll.
                    api.setResultHandler(new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg)
                        {
                            if(getActivity() == null || getActivity().isFinishing()) return;

                            ResponseRoot root = (ResponseRoot)msg.obj;
                            if(root.getStatus() == 1){
                                VideoActivity.getInstance().isMatchingStart = true;
                                if(VideoActivity.getInstance() == null) return;
                                // A second roll picks the fallback in case no real user arrives:
                                // below C_VIDEO_USER_MATCH queues the video CUser handler,
                                // otherwise the plain one. Example with 30: rolls 0–29 pick video
                                // and 30–99 plain.
                                if((int)(Math.random() * 100) < C_VIDEO_USER_MATCH) {
                                    CVideouserMatchStartHadler.removeMessages(0);
                                    // (int)(random*5)+3 is 3 to 7, so the fallback fires 3000 to
                                    // 7000 ms later, unless entering the ready screen removes it
                                    // first.
                                    CUSER_WAIT_TIME = (((int) (Math.random() * 5)) + 3) * 1000;
                                    CVideouserMatchStartHadler.sendEmptyMessageDelayed(0, CUSER_WAIT_TIME);
                                } else {
                                    CuserMatchStartHadler.removeMessages(0);
                                    CUSER_WAIT_TIME = (((int) (Math.random() * 5)) + 3) * 1000;
                                    CuserMatchStartHadler.sendEmptyMessageDelayed(0, CUSER_WAIT_TIME);
                                }
                            }

                        }
                    });
                    api.setErrorHandler(new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg) {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            VideoActivity.getInstance().closeActivity();
                        }
                    });
                } else {

                    // Direct CUser path: no real matching was started, so nothing needs cancelling
                    // before the CUser request.
                    if((int)(Math.random() * 100) < C_VIDEO_USER_MATCH) {
                        // 봇 동영상
                        requestVideoCUser();
                    } else {
                        // 봇 일반
                        requestCuser();
                    }
                }

            }
        }
    };


    /**
     * Fallback when no real user matched in time. It cancels the real matching on the master
     * server and waits 3000 ms. It then requests a plain CUser only if the mode is still
     * CONNECTING_MODE, so a real match that arrived during the wait wins.
     */
    public Handler CuserMatchStartHadler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            if(VideoActivity.getInstance() == null) return;
            MasterSocketLikeAPI api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CANCEL);
            api.setResultHandler(new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if(getActivity() == null || getActivity().isFinishing()) return;

                    // 3초 (매칭 시도 연결까지 로딩 3초)
                    (new Handler()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(mode != VideoFragment.CONNECTING_MODE){
                                return;
                            }
                            requestCuser();
                        }
                    }, 3000);
                }
            });
            api.setErrorHandler(new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if(getActivity() == null || getActivity().isFinishing()) return;
                    VideoActivity.getInstance().closeActivity();
                }
            });
        }
    };


    /**
     * Same as CuserMatchStartHadler, but it ends in requestVideoCUser.
     */
    public Handler CVideouserMatchStartHadler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(VideoActivity.getInstance() == null) return;
            MasterSocketLikeAPI api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CANCEL);
            api.setResultHandler(new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if(getActivity() == null || getActivity().isFinishing()) return;

                    // 3초 (매칭 시도 연결까지 로딩 3초)
                    (new Handler()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(mode != VideoFragment.CONNECTING_MODE) return;
                            requestVideoCUser();
                        }
                    }, 3000);
                }
            });
            api.setErrorHandler(new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if(getActivity() == null || getActivity().isFinishing()) return;
                    VideoActivity.getInstance().closeActivity();
                }
            });
        }
    };

    /**
     * Runs when a pass timer expires. It clears the CUser flags and, if still on the ready screen,
     * shows the passed dialog. OK there opens the message view for this opponent. Any other
     * dismiss returns to searching and matches again.
     */
    private Handler CUserPass = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            isCVideoUserConfirm = false;
            isCUserConfirm = false;
            if(getActivity() == null || getActivity().isFinishing()) return;

        if(mode == CONNECTING_READY_MODE) {
            // One dialog is kept and reused. Its dismiss listener is replaced each time, and show
            // is skipped if it is already up, so repeated pass messages don't stack dialogs.
            if (passedDialog == null) {
                passedDialog = new VideoPassedDialog(getActivity());
            }

            passedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (passedDialog.isOk()) {
                        showMessageView();
                    } else {
                        setMode(CONNECTING_MODE);
                        autoRandomMatchStart();
                        isTimeOut = false;
                    }


                }
            });

            // A blind opponent puts the dialog into its blind mode before it shows.
            if(VideoActivity.getInstance().opponentsUser.isBlind()) {
                passedDialog.setBlideMode();
            }

            if (!passedDialog.isShowing()) {
                passedDialog.show();
            }
        }
        }
    };

    /**
     * Queues one matching attempt after FIRST_WAIT_TIME (2000 ms) and clears isTimeOut. The
     * spinner replaces the full circle drawn by the ready and failure screens.
     */
    public void autoRandomMatchStart()
    {
        randomMatchStartHadler.sendEmptyMessageDelayed(0, FIRST_WAIT_TIME);
        isTimeOut = false;
        if("tonighthero".equals("somenight")) {
            progresscircle.setVisibility(View.GONE);
            ivWaiting.setVisibility(View.VISIBLE);
            animMatchLoad();
        } else {
            progresscircle.setVisibility(View.VISIBLE);
        }
        circleView.setVisibility(View.GONE);
    }

    /**
     * Handles the return from either payment screen. btnRight is re-enabled in every case. On
     * RESULT_OK matching restarts, unless the passed dialog is showing, because its own dismiss
     * decides what follows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PURCHASE_RESPONSE)
        {
            btnRight.setEnabled(true);
            // 구매 동의 성공시
            if(resultCode == Activity.RESULT_OK)
            {
                if(passedDialog == null || !passedDialog.isShowing())
                {
                    setMode(CONNECTING_MODE);
                    autoRandomMatchStart();
                    isTimeOut = false;
                }
            }
        }

    }

    /**
     * Asks the master server for a video CUser. Status 1 sets the opponent and clip path, shows
     * the ready screen, marks the match as video, and schedules the opponent confirm after 1 to 3
     * s and a pass after 20 to 59 s. Status 3 shows the failure screen after CUSER_WAIT_TOTAL_TIME
     * minus CUSER_WAIT_TIME. Any error closes the activity.
     */
    public void requestVideoCUser()
    {
        MasterSocketLikeAPI api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO);
        api.setResultHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (getActivity() == null || getActivity().isFinishing()) return;

                // 정상 매칭 시킨 경우 상대정보 받아오는 API
                VideoActivity.getInstance().isMatchingStart = false;
                final TargetUserResponse response = (TargetUserResponse) msg.obj;
                // The response changes views, so it is handled on the UI thread. isMatchingStart
                // was cleared just before, so a later back press sends no matching cancel.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.getStatus() == 1)
                        {
                            VideoActivity.getInstance().opponentsUser = response.getTargetUser();
                            if (response.getIsBlind() == 1)
                                VideoActivity.getInstance().opponentsUser.setBlind(true);
                            videoPath = response.getVideoSrc();
                            // The ready-mode reset leaves isCVideoUserConfirm alone, so setting it
                            // after setMode holds. It stays true until the next matching start or
                            // pass clears it.
                            setMode(CONNECTING_READY_MODE);

                            // 1 to 3 seconds. The delayed handler then calls setOpponentConfirm(1)
                            // as the other side's confirm; setOpponentConfirm ignores it once the
                            // mode has left the ready screen.
                            int CUser_time = (int) (Math.random() * 3) + 1;
                            isCVideoUserConfirm = true;
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if(getActivity() == null || getActivity().isFinishing()) return;
                                    setOpponentConfirm(1);
                                }
                            }.sendEmptyMessageDelayed(0, CUser_time * 1000);

                            // (int)(random*40)+20 gives 20 to 59 seconds for this pass message.
                            // With sex code 1 the ready screen has already queued one of 10 to 29
                            // s, and the earlier of the two fires first.
                            int timeSecond = (int) (Math.random() * 40) + 20;

                            CUserPass.sendEmptyMessageDelayed(0, timeSecond * 1000);
                        } else if (response.getStatus() == 3) {
                            (new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (getActivity() == null || getActivity().isFinishing()) return;
                                    VideoActivity.getInstance().opponentsUser = null;
                                    setMode(CONNECTING_MODE);
                                    // setMode has just set CONNECTING_MODE, so this check passes.
                                    // The rest turns the searching screen into the failure screen:
                                    // a retry label, a full circle, and isTimeOut set so btnRight
                                    // can retry.
                                    if (mode == CONNECTING_MODE) {
                                        tvMessage.setText(getString(R.string.video_search_fail));
                                        isTimeOut = true;
                                        // 오른쪽 버튼 배경색 변경
                                        btnRight.setBackgroundResource(R.drawable.btn_video_09);
                                        ivBtnRightAnim.setVisibility(View.GONE);
                                        if("tonighthero".equals("somenight")) {
                                            tvBtnRight.setTextColor(getResources().getColor(R.color.color_ffffff));
                                            tvBtnRight.setText(getString(R.string.video_somenight_retry));
                                            ivWaiting.setBackgroundResource(R.drawable.ing);
                                            ivWaiting.setVisibility(View.VISIBLE);
                                            ivWaiting.clearAnimation();
                                            ivWaiting.setImageResource(R.drawable.match_load);
                                        } else {
                                            tvBtnRight.setText(getString(R.string.video_retry));
                                        }

                                        progresscircle.setVisibility(View.GONE);
                                        circleView.setVisibility(View.VISIBLE);
                                        circleView.setAngle(360f);
                                        circleView.requestLayout();
                                        ivLoading.clearAnimation();
                                        ivLoading.setImageResource(R.drawable.dot_loading_3);
                                    }
                                }
                            }).sendEmptyMessageDelayed(0, CUSER_WAIT_TOTAL_TIME - CUSER_WAIT_TIME);
                        }
                    }
                });

            }
        });
        api.setErrorHandler(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                VideoActivity.getInstance().closeActivity();
            }
        });
    }

    /**
     * Asks the master server for a plain CUser. On status 1 it shows the ready screen and queues
     * CUserPass after a delay drawn in two stages; no opponent confirm is scheduled on this path.
     * Status 2 shows the failure screen after CUSER_WAIT_TOTAL_TIME minus CUSER_WAIT_TIME. An
     * error closes the activity.
     */
    public void requestCuser() {
        // (CUser)매칭 요청
        MasterSocketLikeAPI api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_REQUEST_C);
        api.setResultHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null || getActivity().isFinishing()) return;

                // 정상 매칭 시킨 경우 상대정보 받아오는 API
                VideoActivity.getInstance().isMatchingStart = false;
                final TargetUserResponse response = (TargetUserResponse) msg.obj;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.getStatus() == 1) {
                            VideoActivity.getInstance().opponentsUser = response.getTargetUser();
                            if (response.getIsBlind() == 1)
                                VideoActivity.getInstance().opponentsUser.setBlind(true);
                            setMode(CONNECTING_READY_MODE);
                            int timeSecond = 0;
                            // A first roll of 1–10 picks a band: 1–5 (half the rolls) gives 1–5 s,
                            // 6–8 gives 5–9 s, and 9–10 gives 10–14 s. Example: a roll of 7 and
                            // then an inner draw of 2 gives 7 s.
                            int CUser_time = (int) (Math.random() * 10) + 1;
                            if (CUser_time <= 5) {
                                timeSecond = (int) (Math.random() * 5) + 1;
                            } else if (CUser_time > 5 && CUser_time < 9) {
                                timeSecond = (int) (Math.random() * 5) + 5;
                            } else {
                                timeSecond = (int) (Math.random() * 5) + 10;
                            }
                            isCUserConfirm = false;
                            CUserPass.sendEmptyMessageDelayed(0, timeSecond * 1000);
                        } else if (response.getStatus() == 2) {
                            (new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (getActivity() == null || getActivity().isFinishing()) return;
                                    VideoActivity.getInstance().opponentsUser = null;
                                    setMode(CONNECTING_MODE);
                                    if (mode == CONNECTING_MODE) {
                                        tvMessage.setText(getString(R.string.video_search_fail));
                                        isTimeOut = true;
                                        // 오른쪽 버튼 배경색 변경
                                        btnRight.setBackgroundResource(R.drawable.btn_video_09);
                                        ivBtnRightAnim.setVisibility(View.GONE);

                                        if("tonighthero".equals("somenight")) {
                                            tvBtnRight.setText(getString(R.string.video_somenight_retry));
                                            tvBtnRight.setTextColor(getResources().getColor(R.color.color_ffffff));
                                            ivWaiting.setBackgroundResource(R.drawable.ing);
                                            ivWaiting.setVisibility(View.VISIBLE);
                                            ivWaiting.clearAnimation();
                                            ivWaiting.setImageResource(R.drawable.match_load);
                                        } else {
                                            tvBtnRight.setText(getString(R.string.video_retry));
                                        }

                                        progresscircle.setVisibility(View.GONE);
                                        circleView.setVisibility(View.VISIBLE);
                                        circleView.setAngle(360f);
                                        circleView.requestLayout();
                                        ivLoading.clearAnimation();
                                        ivLoading.setImageResource(R.drawable.dot_loading_3);
                                    }
                                }
                            }).sendEmptyMessageDelayed(0, CUSER_WAIT_TOTAL_TIME - CUSER_WAIT_TIME);
                        }
                    }
                });
            }
        });
        api.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                VideoActivity.getInstance().closeActivity();
            }
        });
    }

    /**
     * Applies a confirm code from the other side, only on the ready screen. Code 1 marks the
     * opponent confirmed and connects if we already confirmed. Code 2 withdraws it. Code 3 shows
     * the passed dialog as CUserPass does. The video CUser path calls this itself with 1.
     */
    public void setOpponentConfirm(int code)
    {
        if(mode != VideoFragment.CONNECTING_READY_MODE) return;
        if(code == 1)
        {
            isOpponentConfirm = true;
            if(AppData.getInstance().getUser().getSex() == 1) {
                tvReady.setVisibility(View.VISIBLE);
                Animation animTranslate = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bounce);
                tvReady.startAnimation(animTranslate);
            }

            tvMessage.setText(getString(R.string.video_start));
            if(isMyConfirm)
            {
                // CUser 무조건 연결
                if(isCVideoUserConfirm) {
                    // Clip match: no call is placed. The pass timer is dropped and our camera is
                    // turned off on the activity side. After 5 to 9 s, setVideoView plays the
                    // downloaded clip.
                    CUserPass.removeMessages(0);
                    btnRight.setEnabled(false);
                    visibleLoading();
                    VideoActivity.getInstance().localCameraOff();
                    int delayTime = (int) (Math.random() * 5) + 5;
                    new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg)
                        {
                            if(getActivity() == null || getActivity().isFinishing()) return;
                            setVideoView();
                        }
                    }.sendEmptyMessageDelayed(0, delayTime * 1000);
                }
                else
                {
                    btnRight.setEnabled(false);
                    visibleLoading();
                    // Of two users with different qKeys, exactly one has the smaller key, so only
                    // that side starts the call. The 20 * 1500 = 30000 ms wait then calls
                    // onConnectedFail unless the page returns to searching first.
                    if(AppData.getInstance().getUser().getqKey() < VideoActivity.getInstance().getOpponentUser().getqKey()) {
                        VideoActivity.getInstance().sessionStartCall();
                    }
                    waitingHandler.sendEmptyMessageDelayed(0, 20 * 1500);
                }
            }
        }
        else if(code == 2)
        {
            isOpponentConfirm = false;
            // Withdrawal keeps the match; the status line goes back to match success.
            tvReady.setVisibility(View.GONE);
            tvMessage.setText(getString(R.string.video_search_success));
        }
        else if(code == 3)
        {
            if(passedDialog == null)
            {
                passedDialog = new VideoPassedDialog(getActivity());
            }
            passedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if(passedDialog.isOk()) {
                        showMessageView();
                    } else {
                        setMode(CONNECTING_MODE);
                        autoRandomMatchStart();
                        isTimeOut = false;
                    }



                }
            });

            if(VideoActivity.getInstance().opponentsUser.isBlind()) {
                passedDialog.setBlideMode();
            }

            if (!passedDialog.isShowing()) {
                passedDialog.show();
            }
        }
    }

    /**
     * Handles the ready screen's main button in three cases: the opponent already confirmed,
     * neither side confirmed, or only we confirmed. The first two ask acceptConfirm before sending
     * confirm code 1, and its status decides between going on, a missing-member toast and the
     * payment screens. The third sends code 2 to withdraw our confirm.
     */
    public void setConfirm()
    {


        if(isOpponentConfirm)
        {

            // Disabled so the request can't be sent twice. onActivityResult re-enables it after a
            // payment screen.
            btnRight.setEnabled(false);
            VideoAPI.acceptConfirm(getActivity(), AppData.getInstance().getUser().getUserSeq(), new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    JSONObject response = (JSONObject)msg.obj;
                    try
                    {
                        // Status 1 lets the confirm go to the master server. 3 and 4 open
                        // requestPayment, 5 opens requestPaymentCoin, and any other status does
                        // nothing.
                        if(response.getInt("status") == 1)
                        {
                            MasterSocketLikeAPI api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CONFIRM, 1, VideoActivity.getInstance().getOpponentUser().getUserSeq().intValue());
                            api.setResultHandler(new Handler()
                            {
                                @Override
                                public void handleMessage(Message msg)
                                {
                                    if(getActivity() == null || getActivity().isFinishing()) return;
                                    ResponseRoot root = (ResponseRoot)msg.obj;
                                    if(root.getStatus() == 1)
                                    {
                                        if(AppData.getInstance().getUser().getSex() == 1) {
                                            tvMyReady.setVisibility(View.VISIBLE);
                                            Animation animTranslate = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bounce);
                                            tvMyReady.startAnimation(animTranslate);
                                        }

                                        btnRight.setBackgroundResource(R.drawable.btn_5);
                                        ivBtnRightAnim.setVisibility(View.GONE);
                                        tvBtnRight.setText(getString(R.string.video_chat_cancel));

                                        if("tonighthero".equals("somenight")) {
                                            tvBtnRight.setTextColor(getResources().getColor(R.color.font_point_color));
                                            btnLeft.setBackgroundResource(R.drawable.btn_video_09);
                                            btnLeft.setTextColor(getResources().getColor(R.color.color_ffffff));
                                        }

                                        tvMessage.setText(getString(R.string.video_wait));
                                        // CUser 무조건 연결
                                        if(isCVideoUserConfirm) {
                                            CUserPass.removeMessages(0);
                                            visibleLoading();
                                            VideoActivity.getInstance().localCameraOff();
                                            int delayTime = (int) (Math.random() * 5) + 5;
                                            new Handler()
                                            {
                                                @Override
                                                public void handleMessage(Message msg)
                                                {
                                                    if(getActivity() == null || getActivity().isFinishing()) return;
                                                    setVideoView();
                                                }
                                            }.sendEmptyMessageDelayed(0, delayTime * 1000);
                                        } else {
                                            visibleLoading();
                                            if(AppData.getInstance().getUser().getqKey() < VideoActivity.getInstance().getOpponentUser().getqKey())
                                                VideoActivity.getInstance().sessionStartCall();
                                            waitingHandler.sendEmptyMessageDelayed(0, 20 * 1500);
                                        }
                                    }
                                }
                            });
                            api.setErrorHandler(new Handler()
                            {
                                @Override
                                public void handleMessage(Message msg)
                                {
                                    VideoActivity.getInstance().closeActivity();
                                }
                            });

                        } else if (response.getInt("status") == 2) {

                            Toast.makeText(getActivity(), "존재하지 않는 회원입니다.", Toast.LENGTH_SHORT).show();
                        } else if(response.getInt("status") == 3) {

                            requestPayment();
                        } else if(response.getInt("status") == 4) {

                            requestPayment();
                        } else if(response.getInt("status") == 5) {
                            requestPaymentCoin();
                        }
                    }
                    catch (Exception ex)
                    {
                        // JSON errors, including a missing status key, are only logged.
                        ex.printStackTrace();
                    }
                }
            });
        }
        else if(!isMyConfirm)
        {

            // Neither side has confirmed yet, so btnRight stays enabled during this request.
            VideoAPI.acceptConfirm(getActivity(), AppData.getInstance().getUser().getUserSeq(), new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    JSONObject response = (JSONObject)msg.obj;
                    try
                    {
                        if(response.getInt("status") == 1)
                        {
                            MasterSocketLikeAPI api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CONFIRM, 1, VideoActivity.getInstance().getOpponentUser().getUserSeq().intValue());
                            api.setResultHandler(new Handler()
                            {
                                @Override
                                public void handleMessage(Message msg)
                                {
                                    if(getActivity() == null || getActivity().isFinishing()) return;
                                    ResponseRoot root = (ResponseRoot)msg.obj;
                                    if(root.getStatus() == 1)
                                    {
                                        // Our confirm is recorded only now. A later
                                        // setOpponentConfirm(1) then starts the connect.
                                        isMyConfirm = true;
                                        if(AppData.getInstance().getUser().getSex() == 1) {
                                            tvMyReady.setVisibility(View.VISIBLE);
                                            Animation animTranslate = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bounce);
                                            tvMyReady.startAnimation(animTranslate);
                                        }
                                        btnRight.setBackgroundResource(R.drawable.btn_5);
                                        ivBtnRightAnim.setVisibility(View.GONE);
                                        tvBtnRight.setText(getString(R.string.video_chat_cancel));

                                        if("tonighthero".equals("somenight")) {
                                            btnLeft.setBackgroundResource(R.drawable.btn_video_09);
                                            btnLeft.setTextColor(getResources().getColor(R.color.color_ffffff));
                                            tvBtnRight.setTextColor(getResources().getColor(R.color.font_point_color));
                                        }

                                        tvMessage.setText(getString(R.string.video_wait));
                                        // 상대방 Confirm
                                        if(isOpponentConfirm)
                                        {
                                            // The opponent confirmed while our request was in
                                            // flight, so this side starts connecting here.
                                            visibleLoading();
                                            if(isCVideoUserConfirm) {
                                                CUserPass.removeMessages(0);
                                                VideoActivity.getInstance().localCameraOff();
                                                int delayTime = (int) (Math.random() * 5) + 5;
                                                new Handler()
                                                {
                                                    @Override
                                                    public void handleMessage(Message msg)
                                                    {
                                                        if(getActivity() == null || getActivity().isFinishing()) return;
                                                        setVideoView();
                                                    }
                                                }.sendEmptyMessageDelayed(0, delayTime * 1000);
                                            } else {
                                                if(AppData.getInstance().getUser().getqKey() < VideoActivity.getInstance().getOpponentUser().getqKey())
                                                    VideoActivity.getInstance().sessionStartCall();
                                                waitingHandler.sendEmptyMessageDelayed(0, 20 * 1500);
                                            }
                                        }
                                    }
                                }
                            });
                            api.setErrorHandler(new Handler()
                            {
                                @Override
                                public void handleMessage(Message msg)
                                {
                                    VideoActivity.getInstance().closeActivity();
                                }
                            });

                        } else if (response.getInt("status") == 2) {

                            Toast.makeText(getActivity(), "존재하지 않는 회원입니다.", Toast.LENGTH_SHORT).show();
                        } else if(response.getInt("status") == 3) {

                            requestPayment();
                        } else if(response.getInt("status") == 4) {
                            requestPayment();
                        } else if(response.getInt("status") == 5) {
                            requestPaymentCoin();
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
        else
        {

            // Code 2 withdraws our confirm. On success the button returns to the start label and
            // the message to match success.
            MasterSocketLikeAPI api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CONFIRM, 2, VideoActivity.getInstance().getOpponentUser().getUserSeq().intValue());
            api.setResultHandler(new Handler()
            {

                @Override
                public void handleMessage(Message msg)
                {
                    if(getActivity() == null || getActivity().isFinishing()) return;
                    isMyConfirm = false;
                    tvMyReady.setVisibility(View.GONE);
                    btnRight.setBackgroundResource(R.drawable.btn_video_09);
                    ivBtnRightAnim.setVisibility(View.GONE);
                    tvBtnRight.setText(getString(R.string.video_chat_start));

                    if("tonighthero".equals("somenight")) {
                        tvBtnRight.setTextColor(getResources().getColor(R.color.color_ffffff));
                        btnLeft.setBackgroundResource(R.drawable.btn_5);
                        btnLeft.setTextColor(getResources().getColor(R.color.color_point_enable));
                    }

                    tvMessage.setText(getString(R.string.video_search_success));
                }
            });
            api.setErrorHandler(new Handler()
            {

                @Override
                public void handleMessage(Message msg)
                {
                    if(getActivity() == null || getActivity().isFinishing()) return;
                    VideoActivity.getInstance().closeActivity();
                }
            });
        }

    }

    /**
     * Also drops the pending pass message, so the passed dialog can't interrupt a connect in
     * progress.
     */
    public void visibleLoading()
    {
        CUserPass.removeMessages(0);
        loadingContainer.setVisibility(View.VISIBLE);
    }

    public void goneLoading()
    {
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Swaps which surface of each pair is visible, so the local and remote feeds trade the large
     * and small areas, then redraws the blur for the new layout. It needs all four surfaces from
     * setLocalVideoTrack and setRemoteVideoTrack.
     */
    private void changeView()
    {
        if(isViewChange)
        {
            isViewChange = false;
            localView.setVisibility(View.VISIBLE);
            localViewChange.setVisibility(View.GONE);
            opponentView.setVisibility(View.VISIBLE);
            opponentViewChange.setVisibility(View.GONE);
        }
        else
        {
            isViewChange = true;
            localView.setVisibility(View.GONE);
            localViewChange.setVisibility(View.VISIBLE);
            opponentView.setVisibility(View.GONE);
            opponentViewChange.setVisibility(View.VISIBLE);
        }
        blurView();
    }

    /**
     * Blurs a view whose camera is off. Not swapped, the large view is the opponent (largeBlur
     * follows videoOpponentCamera) and the small one is us (tvSmallViewBlur and the tinted button
     * follow videoMyCamera). Swapped, the roles reverse. Example: swapped, opponent camera 2 and
     * ours 1 gives a blurred small view and a clear large one. Values other than 1 or 2 leave the
     * views unchanged.
     */
    private void blurView() {

            if(isViewChange) {
                if (videoMyCamera == 1) {
                    if (videoOpponentCamera == 1) {
                        smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                        tvSmallViewBlur.setVisibility(View.GONE);
                        largeBlur.setVisibility(View.GONE);
                    } else if (videoOpponentCamera == 2) {
                        smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_95_transparent));
                        tvSmallViewBlur.setVisibility(View.VISIBLE);
                        largeBlur.setVisibility(View.GONE);
                    }
                } else if (videoMyCamera == 2) {
                    if (videoOpponentCamera == 1) {
                        smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                        tvSmallViewBlur.setVisibility(View.GONE);
                        largeBlur.setVisibility(View.VISIBLE);
                    } else if (videoOpponentCamera == 2) {
                        smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_95_transparent));
                        tvSmallViewBlur.setVisibility(View.VISIBLE);
                        largeBlur.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (videoMyCamera == 1) {
                    if (videoOpponentCamera == 1) {
                        smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                        tvSmallViewBlur.setVisibility(View.GONE);
                        largeBlur.setVisibility(View.GONE);
                    } else if (videoOpponentCamera == 2) {
                        smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                        tvSmallViewBlur.setVisibility(View.GONE);
                        largeBlur.setVisibility(View.VISIBLE);
                    }
                } else if (videoMyCamera == 2) {
                    if (videoOpponentCamera == 1) {
                        smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_95_transparent));
                        tvSmallViewBlur.setVisibility(View.VISIBLE);
                        largeBlur.setVisibility(View.GONE);
                    } else if (videoOpponentCamera == 2) {
                        smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_95_transparent));
                        tvSmallViewBlur.setVisibility(View.VISIBLE);
                        largeBlur.setVisibility(View.VISIBLE);
                    }
                }

            }

    }

    /**
     * Toggles between the full controls and a minimal state that keeps only the bottom bar and
     * shows the logo. setRemoteVideoTrack and setVideoView clear the flag first, so their call
     * shows the full set.
     */
    private void controlView() {

        if(isControlVisible)
        {
            isControlVisible = false;
            conversationControlBottomContainer.setVisibility(View.VISIBLE);
            conversationControlBottomBtnContainer.setVisibility(View.GONE);
            conversationControlLeftContainer.setVisibility(View.GONE);
            conversationControlTopContainer.setVisibility(View.GONE);
            ivConversationLogo.setVisibility(View.VISIBLE);
        }
        else
        {
            isControlVisible = true;
            conversationControlBottomContainer.setVisibility(View.VISIBLE);
            conversationControlBottomBtnContainer.setVisibility(View.VISIBLE);
            conversationControlLeftContainer.setVisibility(View.VISIBLE);
            conversationControlTopContainer.setVisibility(View.VISIBLE);
            ivConversationLogo.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the conversation layer to empty. It hides the keyboard; clears chat and previews;
     * hides controls, blur and video containers; and removes the QBRTC surfaces, nulling their
     * fields so the next track setup builds new ones. Any exception is logged and the remaining
     * steps are skipped.
     */
    public void setDisconnectView() {
        try {
            InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);


            isViewChange = false;

            chatMessageList.clear();
            chatAdapter.clear();

            goneLoading();

            // The four surfaces are hidden only when all exist. The removal below goes by
            // container children instead.
            if(localView != null && localViewChange!= null && opponentView != null && opponentViewChange != null)
            {
                localView.setVisibility(View.GONE);
                localViewChange.setVisibility(View.GONE);
                opponentView.setVisibility(View.GONE);
                opponentViewChange.setVisibility(View.GONE);
            }

            conversationControlTopContainer.setVisibility(View.GONE);
            conversationControlBottomContainer.setVisibility(View.GONE);
            conversationControlLeftContainer.setVisibility(View.GONE);
            conversationChatContainer.setVisibility(View.GONE);
            ivConversationLogo.setVisibility(View.GONE);

            conversationChat1Container.setVisibility(View.GONE);
            conversationChat2Container.setVisibility(View.GONE);

            smallViewButton.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            tvSmallViewBlur.setVisibility(View.GONE);
            largeBlur.setVisibility(View.GONE);

            videoContainer.setVisibility(View.GONE);
            cameraContainer.setVisibility(View.GONE);

            // Nulling follows removal, so code that checks these fields for null, such as the chat
            // tab and the keyboard handler, skips the removed surfaces.
            if(largeViewContainer.getChildCount() > 0)
            {
                largeViewContainer.removeAllViews();
                opponentView = null;
                opponentViewChange = null;
            }

            if(smallviewContainer.getChildCount() > 0)
            {
                smallviewContainer.removeAllViews();
                localView = null;
                localViewChange = null;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the two local surfaces: localView in the small container as a media overlay, and
     * localViewChange in the large container, hidden until changeView. Outside ring mode both
     * render VideoActivity's myTrack and paging is enabled. Call it after setDisconnectView has
     * emptied the containers.
     */
    public void setLocalVideoTrack()
    {

        // One params object serves both surfaces, and each fills its container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        localView = new QBRTCSurfaceView(getActivity());
        localView.setLayoutParams(params);
        // Overlay z-order draws the small surface above the large one, which is also a
        // SurfaceView.
        localView.setZOrderMediaOverlay(true);

        localViewChange = new QBRTCSurfaceView(getActivity());
        localViewChange.setLayoutParams(params);
        localViewChange.setZOrderMediaOverlay(false);

        smallviewContainer.addView(localView);
        largeViewContainer.addView(localViewChange);
        localView.setVisibility(View.VISIBLE);
        localViewChange.setVisibility(View.GONE);

        // Tapping the large local view, shown after a swap, toggles the controls just as the large
        // remote view does.
        localViewChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlView();
            }
        });

        if(position != RING_ACTIVITY_MODE) {
            VideoActivity.getInstance().myTrack.addRenderer(new VideoRenderer(localView));
            VideoActivity.getInstance().myTrack.addRenderer(new VideoRenderer(localViewChange));
            VideoActivity.getInstance().setPagingEnabled(true);
        }
    }

    /**
     * Mirror of setLocalVideoTrack for the remote track: opponentView fills the large container
     * and opponentViewChange the small one. It then ends the connecting state: loading hidden,
     * full controls shown, back and swipe flags cleared on the activity, and the match reported
     * with the activity's matching sequence.
     */
    public void setRemoteVideoTrack()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        opponentView = new QBRTCSurfaceView(getActivity());
        opponentView.setLayoutParams(params);
        opponentView.setZOrderMediaOverlay(false);

        opponentViewChange = new QBRTCSurfaceView(getActivity());
        opponentViewChange.setLayoutParams(params);
        opponentViewChange.setZOrderMediaOverlay(true);

        largeViewContainer.addView(opponentView);
        smallviewContainer.addView(opponentViewChange);
        opponentView.setVisibility(View.VISIBLE);
        opponentViewChange.setVisibility(View.GONE);

        // Swapping becomes possible only from here on, once both pairs of surfaces exist.
        smallViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeView();
            }
        });

        opponentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlView();
            }
        });

        if(position != RING_ACTIVITY_MODE) {
            VideoActivity.getInstance().remoteTrack.addRenderer(new VideoRenderer(opponentView));
            VideoActivity.getInstance().remoteTrack.addRenderer(new VideoRenderer(opponentViewChange));
        }

        isViewChange = false;

        goneLoading();

        // Clearing the flag first makes controlView show the full control set.
        isControlVisible = false;
        controlView();
        if(position != RING_ACTIVITY_MODE) {
            VideoActivity.getInstance().isOnBack = false;
            VideoActivity.getInstance().isSwipe = false;
        }

        if (position == 0 && !isSwipeVisible) {
            isSwipeVisible = true;
            slideCount = 0;

        }

        // Reports the live match, using the activity's matching sequence where the clip path
        // passes 0.
        VideoAPI.videoChatMatching(getActivity(), AppData.getInstance().getUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getAppType(), VideoActivity.getInstance().videoChatMatchingSeq);
    }

    /**
     * Records the opponent's camera state from outside (1 on, 2 off) and redraws the blur.
     */
    public void setCameraBlur(int camera) {
        videoOpponentCamera = camera;
        blurView();
    }

    // 키보드를 눌렀을때 리사이즈 하는 함수
    private void setResizeAbleFrameLayout(View view) {
        mChildOfContent = (FrameLayout) view.findViewById(R.id.content);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        // The cast requires the frame's parent in the layout to be a RelativeLayout.
        frameLayoutParams = (RelativeLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
    }

    /**
     * Runs only when the visible height changed. A drop of more than a quarter of the root height
     * counts as the keyboard: in conversation mode the chat panel replaces the controls, and the
     * frame shrinks to the visible height. Example: root 2000 px and visible 1200 px give a
     * difference of 800 > 500, so the height becomes 1200. Otherwise the controls return and the
     * frame takes the full root height.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            mChildOfContent.setVisibility(View.VISIBLE);
            // The quarter threshold keeps smaller changes, such as system bars, from counting as a
            // keyboard.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {

                isKeyboardVisible = true;

                if (mode == CONVERSATION_MODE) {
                    conversationControlBottomContainer.setVisibility(View.GONE);
                    conversationControlLeftContainer.setVisibility(View.GONE);
                    conversationControlTopContainer.setVisibility(View.GONE);
                    conversationChatContainer.setVisibility(View.VISIBLE);

                    if(localView != null)
                        localView.setVisibility(View.GONE);
                    if(opponentViewChange != null)
                        opponentViewChange.setVisibility(View.GONE);
                    if(isCVideoUserConfirm) {
                        if(isViewChange) {
                            videoContainer.setVisibility(View.GONE);
                        } else {
                            cameraContainer.setVisibility(View.GONE);
                        }
                    }

                }

                frameLayoutParams.height = usableHeightSansKeyboard
                        - heightDifference;
            } else {
                isKeyboardVisible = false;

                if (mode == CONVERSATION_MODE) {
                    conversationControlBottomContainer.setVisibility(View.VISIBLE);
                    conversationControlLeftContainer.setVisibility(View.VISIBLE);
                    conversationChatContainer.setVisibility(View.GONE);

                    if(localView != null)
                        localView.setVisibility(View.VISIBLE);
                    if(opponentViewChange != null)
                        opponentViewChange.setVisibility(View.VISIBLE);

                    videoContainer.setVisibility(View.VISIBLE);
                    cameraContainer.setVisibility(View.VISIBLE);

                    // The top bar returns 500 ms later, and only if still in conversation mode.
                    if(getActivity() == null || getActivity().isFinishing()) return;
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            (new Handler()).postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(mode == CONVERSATION_MODE)
                                    conversationControlTopContainer.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                        }
                    });
                }

                frameLayoutParams.height = usableHeightSansKeyboard;
            }

            // Recording the height after the change stops the next layout pass from repeating this
            // work.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Height of the window area left visible, from getWindowVisibleDisplayFrame; it shrinks while
     * the keyboard is shown.
     */
    private int computeUsableHeight() {
        Rect rc = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(rc);
        return (rc.bottom - rc.top);

    }


    // VIDEO ACTIVITY와 연결하고 FRAGMENT에서 글 나오게 하는 함수
    public void showMessage(final QBChatMessage qbMessage) {
        // Our own messages are those whose sender equals our qKey. Others get the opponent as
        // their user, except in ring mode, where no user is set.
        if(chatAdapter != null) {
            VideoChatMessage videoChatMessage = new VideoChatMessage();
            videoChatMessage.setQbChatMessage(qbMessage);

            if(qbMessage.getSenderId() != null && qbMessage.getSenderId().intValue() == AppData.getInstance().getUser().getqKey().intValue()) {
                videoChatMessage.setUser(AppData.getInstance().getUser());
            } else if(position != RING_ACTIVITY_MODE){
                videoChatMessage.setUser(VideoActivity.getInstance().getOpponentUser());
            }

            chatAdapter.add(videoChatMessage);
            // Scrolls the list to the newest row.
            lvChat.setSelection(chatAdapter.getCount() - 1);

            try {
                // The previews show the last two messages. With one message, bubble 1 holds it and
                // bubble 2 hides. With three, bubble 1 holds the second and bubble 2 the third.
                // Any exception while filling them is logged.
                if(chatAdapter.getCount() == 1)
                {
                    conversationChat1Container.setVisibility(View.VISIBLE);
                    tvConversationChat1.setText(qbMessage.getBody());

                    // MSG TYPE
                    if(qbMessage.getSenderId() != null && qbMessage.getSenderId().intValue() == AppData.getInstance().getUser().getqKey().intValue()) {
                        conversationChat1Container.setBackgroundResource(R.drawable.text_list_me);
                        tvConversationChat1.setTextColor(getResources().getColor(R.color.color_222222));
                    } else {
                        conversationChat1Container.setBackgroundResource(R.drawable.text_list_you);
                        tvConversationChat1.setTextColor(getResources().getColor(R.color.color_ffffff));
                    }
                    // PROFILE IMAGE
                    if(chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().isBlind()) {
                        if("tonighthero".equals("somenight")) {
                            String gen = PrefUtil.getString(getActivity(), "MEM_GEN");
                            if(gen != null && gen.equals("F")){
                                ivConversationProfile1.setImageResource(R.drawable.blind_m);
                            } else {
                                ivConversationProfile1.setImageResource(R.drawable.blind_w);
                            }
                        } else {
                            ivConversationProfile1.setImageResource(R.drawable.noimg1_trans);
                        }
                    } else {
                        Glide.with(getActivity())
                                .load(chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().getProfileImage())
                                .error(VideoUtil.getNoimg1(getActivity(), chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().getSex()))
                                .bitmapTransform(new CropCircleTransformation(getActivity()))
                                .into(ivConversationProfile1);
                    }
                    conversationChat2Container.setVisibility(View.GONE);
                }
                else if(chatAdapter.getCount() > 1)
                {
                    conversationChat1Container.setVisibility(View.VISIBLE);
                    tvConversationChat1.setText(chatAdapter.getItem(chatAdapter.getCount() - 2).getQbChatMessage().getBody());
                    // MSG TYPE 1
                    if(chatAdapter.getItem(chatAdapter.getCount() - 2).getQbChatMessage().getSenderId() != null && chatAdapter.getItem(chatAdapter.getCount() - 2).getQbChatMessage().getSenderId().intValue() == AppData.getInstance().getUser().getqKey().intValue()) {
                        conversationChat1Container.setBackgroundResource(R.drawable.text_list_me);
                        tvConversationChat1.setTextColor(getResources().getColor(R.color.color_222222));
                    } else {
                        conversationChat1Container.setBackgroundResource(R.drawable.text_list_you);
                        tvConversationChat1.setTextColor(getResources().getColor(R.color.color_ffffff));
                    }
                    // PROFILE IMAGE 1
                    if(chatAdapter.getItem(chatAdapter.getCount() - 2).getUser().isBlind()) {
                        if("tonighthero".equals("somenight")) {
                            String gen = PrefUtil.getString(getActivity(), "MEM_GEN");
                            if(gen != null && gen.equals("F")){
                                ivConversationProfile1.setImageResource(R.drawable.blind_m);
                            } else {
                                ivConversationProfile1.setImageResource(R.drawable.blind_w);
                            }
                        } else {
                            ivConversationProfile1.setImageResource(R.drawable.noimg1_trans);
                        }
                    } else {
                        Glide.with(getActivity())
                                .load(chatAdapter.getItem(chatAdapter.getCount() - 2).getUser().getProfileImage())
                                .error(VideoUtil.getNoimg1(getActivity(), chatAdapter.getItem(chatAdapter.getCount() - 2).getUser().getSex()))
                                .bitmapTransform(new CropCircleTransformation(getActivity()))
                                .into(ivConversationProfile1);
                    }
                    conversationChat2Container.setVisibility(View.VISIBLE);
                    tvConversationChat2.setText(chatAdapter.getItem(chatAdapter.getCount() - 1).getQbChatMessage().getBody());

                    // MSG TYPE 2
                    if(chatAdapter.getItem(chatAdapter.getCount() - 1).getQbChatMessage().getSenderId() != null && chatAdapter.getItem(chatAdapter.getCount() - 1).getQbChatMessage().getSenderId().intValue() == AppData.getInstance().getUser().getqKey().intValue()) {
                        conversationChat2Container.setBackgroundResource(R.drawable.text_list_me);
                        tvConversationChat2.setTextColor(getResources().getColor(R.color.color_222222));
                    } else {
                        conversationChat2Container.setBackgroundResource(R.drawable.text_list_you);
                        tvConversationChat2.setTextColor(getResources().getColor(R.color.color_ffffff));
                    }

                    // PROFILE IMAGE 2
                    if(chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().isBlind()) {
                        if("tonighthero".equals("somenight")) {
                            String gen = PrefUtil.getString(getActivity(), "MEM_GEN");
                            if(gen != null && gen.equals("F")){
                                ivConversationProfile2.setImageResource(R.drawable.blind_m);
                            } else {
                                ivConversationProfile2.setImageResource(R.drawable.blind_w);
                            }
                        } else {
                            ivConversationProfile2.setImageResource(R.drawable.noimg1_trans);
                        }
                    } else {
                        Glide.with(getActivity())
                                .load(chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().getProfileImage())
                                .error(VideoUtil.getNoimg1(getActivity(), chatAdapter.getItem(chatAdapter.getCount() - 1).getUser().getSex()))
                                .bitmapTransform(new CropCircleTransformation(getActivity()))
                                .into(ivConversationProfile2);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the message with our qKey as sender, the send time in epoch seconds and
     * save_to_history set to "1". For a clip match it is only shown locally. Otherwise it goes
     * through the activity's private chat first, and is shown and cleared only if sending didn't
     * throw.
     */
    private void sendChatMessage(String text) {
        QBChatMessage chatMessage = new QBChatMessage();
        chatMessage.setSenderId(AppData.getInstance().getUser().getqKey());
        chatMessage.setBody(text);
        long time = System.currentTimeMillis() / 1000;
        chatMessage.setProperty("save_to_history", "1");
        chatMessage.setDateSent(time);
        // A clip match has no chat partner, so the message is echoed locally and the input
        // cleared.
        if(isCVideoUserConfirm) {
            showMessage(chatMessage);
            etChat.setText("");
            return;
        }
        try {
            if(position != RING_ACTIVITY_MODE)
                VideoActivity.getInstance().privateChat.sendMessage(chatMessage);

            showMessage(chatMessage);

            etChat.setText("");
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    /**
     * One countdown step: shows the current count on a red circle and decrements it. It then
     * either reschedules itself in 1000 ms or, at 0, ends the call, with closeActivity for a clip
     * match and a hang-up otherwise. In ring mode it stops at 0 without ending anything.
     */
    private Handler backpressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvConversationExit.setBackgroundResource(R.drawable.red_circle);
            tvConversationExit.setText(String.valueOf(backCount));

            backCount--;

            if(backCount <= 0) {
                if(position == RING_ACTIVITY_MODE) return;
                if(isCVideoUserConfirm)
                {
                    VideoActivity.getInstance().closeActivity();
                } else {
                    VideoActivity.getInstance().isOnBack = true;
                    VideoActivity.getInstance().hangUpCurrentSession();
                }
            } else {
                backpressHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Fires 30000 ms after a connect attempt and reports the connection as failed to
     * VideoActivity.
     */
    public Handler waitingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            // 연결 대기 시간 초과 시 연결 실패 처리
            if(position != RING_ACTIVITY_MODE) {
                VideoActivity.getInstance().onConnectedFail();
            }
        }
    };

    /**
     * Back handling by mode. In conversation it asks through the activity's exit dialog. On the
     * ready screen it sends pass code 3 and closes whatever the result. While searching it cancels
     * a started real matching before closing.
     */
    private void backPressed() {
        if(mode == CONVERSATION_MODE)
        {
            if(position == RING_ACTIVITY_MODE) return;
            // The dialog is kept on VideoActivity, and the dismiss listener reads isOk from that
            // same field.
            VideoActivity.getInstance().exitDialog = new CommonAlertDialog(getActivity(), true, false);
            VideoActivity.getInstance().exitDialog.setContent(getString(R.string.video_9));
            VideoActivity.getInstance().exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if(VideoActivity.getInstance().exitDialog.isOk()){
                        VideoActivity.getInstance().isOnBack = true;
                        if(isCVideoUserConfirm)
                        {
                            VideoActivity.getInstance().closeActivity();
                        } else {
                            VideoActivity.getInstance().hangUpCurrentSession();
                        }
                    }
                }
            });


            VideoActivity.getInstance().exitDialog.show();
        }
        else if(mode == CONNECTING_READY_MODE)
        {
            // Closing follows both the result and the error, so the opponent is told about the
            // pass when the socket allows it.
            MasterSocketLikeAPI api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CONFIRM, 3, VideoActivity.getInstance().getOpponentUser().getUserSeq().intValue());
            api.setResultHandler(new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if(getActivity() == null || getActivity().isFinishing()) return;
                    VideoActivity.getInstance().closeActivity();
                }
            });
            api.setErrorHandler(new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if(getActivity() == null || getActivity().isFinishing()) return;
                    VideoActivity.getInstance().closeActivity();
                }
            });
        }
        else
        {
            // 미매칭 상대 매칭중에 비디오채팅 끄는 버튼

            if(VideoActivity.getInstance() == null) return;
            // isMatchingStart is set when a real-match start succeeds and cleared when a CUser
            // response arrives. Only while it is set does the server need a cancel.
            if(VideoActivity.getInstance().isMatchingStart) {
                // 매칭 취소
                MasterSocketLikeAPI api = new MasterSocketLikeAPI(getActivity(), MasterServerMsgType.RANDOM_MATCHING_CANCEL);
                api.setResultHandler(new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if(getActivity() == null || getActivity().isFinishing()) return;
                        VideoActivity.getInstance().closeActivity();
                    }
                });
                api.setErrorHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if(getActivity() == null || getActivity().isFinishing()) return;
                        VideoActivity.getInstance().closeActivity();
                    }
                });
            } else {
                VideoActivity.getInstance().closeActivity();

            }

        }
    }

    /**
     * Routes the activity's back press into backPressed.
     */
    VideoActivity.VideoActivityListener videoActivityListener = new VideoActivity.VideoActivityListener() {
        @Override
        public void onBackPressed() {
            backPressed();
        }
    };

    /**
     * Player for the clip match. setVideoView creates it; clearVideoView removes it when the page
     * returns to searching.
     */
    private CustomVideoView videoView;

    /**
     * Builds the clip conversation without any call. It enters conversation mode, resets the
     * toggles to on, places the clip full screen and a 90×120 dp camera box at the bottom left,
     * reports the match with sequence 0 and starts the download. Tapping either box swaps their
     * sizes or toggles the controls.
     */
    private void setVideoView() {
        videoContainer.setVisibility(View.VISIBLE);
        cameraContainer.setVisibility(View.VISIBLE);
        // The clip listeners check for CALL_STATE 3 before ending the connection on failure or
        // completion.
        VideoActivity.CALL_STATE = 3;

        setMode(CONVERSATION_MODE);

        VideoActivity.getInstance().setPagingEnabled(true);

        isViewChange = false;

        goneLoading();

        isControlVisible = false;
        controlView();
        if(position != RING_ACTIVITY_MODE) {
            VideoActivity.getInstance().isOnBack = false;
            VideoActivity.getInstance().isSwipe = false;
        }

            RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.setLayoutParams(frameLayoutParams);

            // The small box: 90×120 dp, 20 dp from the left and bottom edges.
            RelativeLayout.LayoutParams cameraLayoutParams = new RelativeLayout.LayoutParams(VideoUtil.dpToPx(90), VideoUtil.dpToPx(120));
            cameraLayoutParams.setMargins(VideoUtil.dpToPx(20), 0, 0, VideoUtil.dpToPx(20));
            cameraLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cameraContainer.setLayoutParams(cameraLayoutParams);

            cameraContainer.bringToFront();
            cameraContainer.invalidate();

            // The old preview is removed here. A new one is built 500 ms later, once layout has
            // measured the box, because CameraPreview takes the container's measured width and
            // height.
            cameraContainer.removeAllViews();

            videoMyCamera = 1;
            ivConversationCamera.setAlpha(1.0f);
            tvConversationCamera.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvConversationCamera.setText(getString(R.string.on));
            videoMic = 1;
            ivConversationMic.setAlpha(1.0f);
            tvConversationMic.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvConversationMic.setText(getString(R.string.on));
            videoVolume = 1;
            ivConversationVolume.setAlpha(1.0f);
            tvConversationVolume.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvConversationVolume.setText(getString(R.string.on));

        if (position == 0 && !isSwipeVisible) {
            isSwipeVisible = true;
            slideCount = 0;

        }

        // Reports the match with sequence 0, since no matching sequence exists for a clip match.
        VideoAPI.videoChatMatching(getActivity(), AppData.getInstance().getUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getUserSeq(), VideoActivity.getInstance().getOpponentUser().getAppType(), 0);

        // 나의 프로필 VIDEO VIEW 수정
        (new Handler()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    cameraView = new SurfaceView(getActivity());
                    CameraPreview cameraPreview = new CameraPreview(getActivity(), cameraView, cameraContainer.getMeasuredWidth(), cameraContainer.getMeasuredHeight());
                    cameraView.setZOrderMediaOverlay(true);
                    cameraContainer.addView(cameraView);
                    cameraContainer.setVisibility(View.VISIBLE);
                }
            }
        }, 500);

        // preparedFail and onComplete both end the connection, so the conversation lasts only as
        // long as the clip plays.
        videoView = new CustomVideoView(getActivity());
        videoView.setZOrderMediaOverlay(false);
        videoView.setProfileVideoViewListener(new CustomVideoView.ProfileVideoViewListener() {
            @Override
            public void preparedFail() {
                if(VideoActivity.CALL_STATE == 3) {
                    VideoActivity.getInstance().onConnectedClosed();
                }
            }

            @Override
            public void onComplete() {
                if(VideoActivity.CALL_STATE == 3) {
                    VideoActivity.getInstance().onConnectedClosed();
                }
            }
        });
        videoContainer.addView(videoView);

        // Tap on the clip: when swapped (clip small), it restores the clip to full screen and
        // rebuilds the camera preview for the small box; otherwise it toggles the controls.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isViewChange) {
                    isViewChange = false;
                    RelativeLayout.LayoutParams   frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    videoContainer.setLayoutParams(frameLayoutParams);
                    RelativeLayout.LayoutParams cameraLayoutParams = new RelativeLayout.LayoutParams(VideoUtil.dpToPx(90), VideoUtil.dpToPx(120));
                    cameraLayoutParams.setMargins(VideoUtil.dpToPx(20), 0, 0, VideoUtil.dpToPx(20));
                    cameraLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    cameraContainer.setLayoutParams(cameraLayoutParams);
                    cameraContainer.bringToFront();
                    cameraContainer.invalidate();

                    cameraContainer.removeAllViews();

                    (new Handler()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                cameraView = new SurfaceView(getActivity());
                                CameraPreview cameraPreview = new CameraPreview(getActivity(), cameraView, cameraContainer.getMeasuredWidth(), cameraContainer.getMeasuredHeight());
                                cameraView.setZOrderMediaOverlay(true);
                                cameraContainer.addView(cameraView);
                                cameraContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);
                } else {
                    controlView();
                }
            }
        });

        // Tap on the camera box: when not swapped, it moves the clip into the small box and the
        // camera to full screen. The new preview is built without overlay z-order so the small
        // clip draws above it. Otherwise the tap toggles the controls.
        cameraContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isViewChange) {
                    isViewChange = true;
                    RelativeLayout.LayoutParams cameraLayoutParams = new RelativeLayout.LayoutParams(VideoUtil.dpToPx(90), VideoUtil.dpToPx(120));
                    cameraLayoutParams.setMargins(VideoUtil.dpToPx(20), 0, 0, VideoUtil.dpToPx(20));
                    cameraLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    videoContainer.setLayoutParams(cameraLayoutParams);
                    videoContainer.bringToFront();
                    videoContainer.invalidate();

                    RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    cameraContainer.setLayoutParams(frameLayoutParams);

                    cameraContainer.removeAllViews();
                    (new Handler()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                cameraView = new SurfaceView(getActivity());
                                CameraPreview cameraPreview = new CameraPreview(getActivity(), cameraView, cameraContainer.getMeasuredWidth(), cameraContainer.getMeasuredHeight());
                                cameraView.setZOrderMediaOverlay(false);
                                cameraContainer.addView(cameraView);
                                cameraContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);
                } else {
                    controlView();


                }
            }
        });
        // Sent last, so videoView exists when the path is set.
        videoDownloadHandler.sendEmptyMessage(0);
    }

    /**
     * Drops the tap listeners and children of both containers and hides them, so the next clip
     * conversation starts from empty containers.
     */
    private void clearVideoView()
    {
        videoContainer.setOnClickListener(null);
        videoContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
        cameraContainer.setOnClickListener(null);
        cameraContainer.removeAllViews();
        cameraContainer.setVisibility(View.GONE);
    }

    // 매칭 준비 화면 배너 광고
    private void setupBannerAd()
    {
        // Attaching only while added keeps getActivity non-null for the banner.
        if(isAdded()) {
            adContainer.setVisibility(View.VISIBLE);
            hAD.attachBanner(getActivity(), adContainer, "MessageListActivity");
        }
    }

    /**
     * A missing or empty videoPath ends the connection at once. Otherwise FileDownloader.download
     * runs on this handler's thread, and the returned file's path goes to videoView.
     */
    private Handler videoDownloadHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(videoPath == null || videoPath.length() <= 0) {
                VideoActivity.getInstance().onConnectedClosed();
                return;
            }
            File file = FileDownloader.download(videoPath);
            videoView.setVideoPath(file.getPath());
        }
    };

    /**
     * Fetches the opponent's member profile with our MEM_NO, their user seq as dst_no and the
     * device id. It then opens the message view for them and finishes VideoActivity. Nothing is
     * requested when MEM_NO is missing or -1.
     */
    private void showMessageView()
    {
        final FragmentActivity activity = getActivity();

        final Handler profileHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // JSON 데이터
                try {
                    JSONObject result = (JSONObject) msg.obj;
                    // The member data sits under "mem" when present, and at the root of the result
                    // otherwise.
                    if (result.getBoolean("result")) {
                        MemberData memData;
                        if (!result.isNull("mem")) {
                            JSONObject memJson = result.getJSONObject("mem");
                            memData = new Gson().fromJson(memJson.toString(), MemberData.class);
                        } else {
                            memData = new Gson().fromJson(result.toString(), MemberData.class);
                        }

                        if (memData != null) {
                            MemberInstance dst = new MemberInstance();
                            dst.setDst_gen(memData.getMem_gen());

                            // mem_no is copied only when present, leaving the MemberInstance
                            // default otherwise.
                            if(memData.getMem_no() != null) {
                                dst.setDst_no(memData.getMem_no());
                            }

                            dst.setDst_area(memData.getMem_addr());
                            dst.setDst_age(memData.getMem_age());
                            dst.setDst_nick(memData.getMem_nick());
                            dst.setMphoto(memData.getMem_mphoto());
                            dst.setStrIsPhoto(memData.getMem_mphoto());
                            dst.setStrIsPhoto(memData.getMem_isphoto());
                            // The message view opens first, and then VideoActivity finishes, so
                            // the user lands on the chat.
                            nextActionPageController.goMessageView(dst, "", -1);
                            retentionInApp("video_fragment_chat_go_chat", null);
                            VideoActivity.getInstance().finish();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };

        Integer memNo = PrefUtil.getInt(getActivity(), "MEM_NO");
        Integer DstguestNo = VideoActivity.getInstance().getOpponentUser().getUserSeq();

        if (memNo != null && memNo != -1) {

            ApiRequest api = new ApiRequest(activity);
            api.showProgress = true;
            api.addParam("mem_no", String.valueOf(memNo));
            api.addParam("dst_no", String.valueOf(DstguestNo));
            api.addParam("device_id", DeviceInfo.getDeviceId(activity));
            api.resultHandler = profileHandler;
            api.request("dst.profile");
        }
    }

    /**
     * Shared by CUserPass and setOpponentConfirm code 3. It is created on first use and reused
     * afterwards.
     */
    VideoPassedDialog passedDialog;

    /**
     * 직접 결제 진행 할것인지 문의
     */
    private void requestPayment() {

        // Sex code 1 with user level 1 goes to the regular payment screen. Everyone else goes to
        // the video chat use dialog with go_coin false. Both return through PURCHASE_RESPONSE.
        if(AppData.getInstance().getUser().getSex() == 1 && AppData.getInstance().getUser().getUserLevel() != null && AppData.getInstance().getUser().getUserLevel() == 1) {
            Intent intent = new Intent(getActivity(), PaymentRegularActivity.class);
            startActivityForResult(intent, PURCHASE_RESPONSE);
            retentionInApp("video_fragment_chat_go_regular", null);
        } else {
            retentionInApp("video_fragment_chat_go_video_unlimit_use_item", null);
            Intent intent = new Intent(getActivity(), PaymentVideoChatUseDialog.class);
            intent.putExtra("go_coin", false);
            startActivityForResult(intent, PURCHASE_RESPONSE);
            getActivity().overridePendingTransition(R.anim.page_fade_in, R.anim.abc_fade_out);
        }
    }

    // 유료 사용하기(코인사용하기)
    private void requestPaymentCoin() {

        // Same split as requestPayment, except that other users first confirm a dialog and then
        // open the use dialog with go_coin true.
        if(AppData.getInstance().getUser().getSex() == 1 && AppData.getInstance().getUser().getUserLevel() != null && AppData.getInstance().getUser().getUserLevel() == 1) {
            retentionInApp("video_fragment_chat_go_regular", null);
            Intent intent = new Intent(getActivity(), PaymentRegularActivity.class);
            startActivityForResult(intent, PURCHASE_RESPONSE);
        } else {

            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), false, false);
            dialog.setContent(getString(R.string.video_chat_dialog_10_coin));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(dialog.isOk()) {
                        retentionInApp("video_fragment_chat_go_video_unlimit_use_item", null);
                        Intent intent = new Intent(getActivity(), PaymentVideoChatUseDialog.class);
                        intent.putExtra("go_coin", true);
                        startActivityForResult(intent, PURCHASE_RESPONSE);
                        getActivity().overridePendingTransition(R.anim.page_fade_in, R.anim.abc_fade_out);
                    }
                }
            });
            dialog.show();


        }
    }

    /**
     * Stats reports are received but not used.
     */
    @Override
    public void onStatsReportUpdate(QBRTCStatsReport statsReport, Integer i) {

    }

    /**
     * Each connection callback below is empty, so no session event reaching this fragment through
     * them changes its state.
     */
    @Override
    public void onStartConnectToUser(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onConnectedToUser(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onDisconnectedFromUser(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onConnectionClosedForUser(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onDisconnectedTimeoutFromUser(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onConnectionFailedWithUser(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onError(QBRTCSession session, QBRTCException errorCode) {

    }

}
