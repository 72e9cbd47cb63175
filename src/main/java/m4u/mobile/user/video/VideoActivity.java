package m4u.mobile.user.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.videochat.webrtc.AppRTCAudioManager;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.QBSignalingSpec;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSignalingCallback;
import com.quickblox.videochat.webrtc.exception.QBRTCException;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import m4u.mobile.user.R;
import m4u.mobile.user.base.BaseActivity;
import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.controller.StatusBarStatusBehavior;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.video.data.AppData;
import m4u.mobile.user.video.data.User;
import m4u.mobile.user.video.qb.SettingsUtil;
import m4u.mobile.user.video.qb.chat.PrivateChatImpl;
import m4u.mobile.user.video.qb.chat.QBChatMessageListener;
import m4u.mobile.user.video.server.MasterServer;
import m4u.mobile.user.video.server.MasterServerMsgType;
import m4u.mobile.user.video.server.MasterSocket;
import m4u.mobile.user.video.server.SessionListener;
import m4u.mobile.user.video.server.masterdata.ConnectResponse;
import m4u.mobile.user.video.server.masterdata.RandomMatchSuccessResponse;
import m4u.mobile.user.video.server.masterdata.ResponseRoot;
import m4u.mobile.user.video.server.masterdata.TargetUserResponse;
import m4u.mobile.user.video.widget.CameraPreview;
import m4u.mobile.user.video.widget.CustomViewPager;

import org.jboss.netty.channel.ExceptionEvent;

/**
 * Acts as the session, signaling and video-track listener of each QuickBlox session it adopts,
 * always registering the static instance rather than a fresh reference.
 */
public class VideoActivity extends BaseActivity implements
        QBRTCClientSessionCallbacks, QBRTCClientVideoTracksCallbacks, QBRTCSessionConnectionCallbacks, QBRTCSignalingCallback, QBChatMessageListener {
    private static final String TAG = VideoActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in closeActivity, so callbacks that find it null or finishing
     * stop early, and releaseCurrentSession closes the activity instead of restarting matching.
     */
    public static VideoActivity instance;

    public static final int WAITING = 2;
    public static final int CALLING = 3;
    /**
     * Static call phase: WAITING from onCreate and releaseCurrentSession, CALLING once a remote
     * video track arrives. onConnectedClosed branches on it.
     */
    public static int CALL_STATE;

    /**
     * True from onStop until the next onStart. While it is set, a closed call ends the activity
     * instead of returning to matching.
     */
    public boolean isOnBack = false;
    /**
     * Set when the user moves to another page and cleared when a remote track arrives. While it is
     * set, a closing call is released without the session-closed dialog.
     */
    public boolean isSwipe = false;

    private CustomViewPager viewpager;
    /**
     * Filled by PagerAdapter.getItem as pages are created. onPageSelected reads it by page index,
     * so the entry order must match the page positions.
     */
    public ArrayList<VideoFragment> arrFragment = new ArrayList<VideoFragment>();
    public int pagerPosition =0;
    public CommonAlertDialog exitDialog, sessionClosedDialog;

    /**
     * Fragment of the current page, set from outside through setThisFragment and replaced on every
     * page change. Match results, messages and mode changes are routed to it.
     */
    private VideoFragment thisFragment;
    /**
     * Copied from the page being left; when true, hangUpCurrentSession releases the session before
     * looking at its state.
     */
    private boolean beforeFragmentIsVieoView = false;
    /**
     * Taken from the current fragment on each page change; while it is non-null the back key is
     * handed to it.
     */
    private VideoActivityListener  videoActivityListener;

    public void setVideoActivityListener(VideoActivityListener videoActivityListener) {
        this.videoActivityListener = videoActivityListener;
    }

    public void setThisFragment(VideoFragment thisFragment) {
        this.thisFragment = thisFragment;
    }

    public interface  VideoActivityListener {
        void onBackPressed();
    }



    private QBRTCClient rtcClient;
    private QBRTCSession currentSession;
    private IntentFilter intentFilter;
    private AppRTCAudioManager audioManager;
    private SharedPreferences sharedPref;
    /**
     * Remembers whether earpiece or speaker was last selected, so that unplugging a wired headset
     * restores that device.
     */
    private boolean previousDeviceEarPiece;

    public User opponentsUser;

    /**
     * Matching sequence from the last RANDOM_MATCHING_SUCCESS reply.
     */
    public int videoChatMatchingSeq;

    /**
     * Created with the opponent's qKey when a call is accepted or started, and released together
     * with the session.
     */
    public PrivateChatImpl privateChat;

    /**
     * Tracks are stored here first, and the fragment is then told to attach them on the UI thread.
     */
    public QBRTCVideoTrack remoteTrack;
    public QBRTCVideoTrack myTrack;

    /**
     * Cleared when a match-success reply arrives.
     */
    public boolean isMatchingStart = false;
    /**
     * Guards onSessionClosed so onConnectedClosed runs at most once per connection;
     * onConnectedToUser resets it.
     */
    public boolean isClosed = false;

    /**
     * Consecutive master reconnect attempts; reset to 0 by a successful onConnected.
     */
    private int connectTryCount = 0;
    /**
     * Ensures thisFragment.startService runs only once per activity, whichever of the three start
     * paths (the connection check, QB login success, the connect handler) gets there first.
     */
    private boolean isStated =false;

    public SurfaceView cameraView;
    private FrameLayout cameraContainer;


    public User getOpponentUser() {
        return opponentsUser;
    }

    public int getVideoChatMatchingSeq() {
        return videoChatMatchingSeq;
    }

    public static VideoActivity getInstance(){
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole matching and call screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.v_activity_video);

        StatusBarStatusBehavior.statusBarColorV2(this);

        viewpager = (CustomViewPager) findViewById(R.id.view_pager);

        cameraContainer = (FrameLayout) findViewById(R.id.cameraContainer);

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        instance = this;
        isStated =false;

        // Posting defers the preview until after layout, so the container's measured width and
        // height are real. The isFinishing check skips it if the activity is already closing.
        cameraContainer.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    cameraView = new SurfaceView(VideoActivity.this);
                    // No reference to the CameraPreview is kept; it is built around cameraView and
                    // sized to the container.
                    new CameraPreview(VideoActivity.this, cameraView, cameraContainer.getMeasuredWidth(), cameraContainer.getMeasuredHeight());
                    cameraContainer.addView(cameraView);
                    cameraContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        // Swiping stays off until a fragment calls setPagingEnabled(true).
        viewpager.setPagingEnabled(false);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int id) {
                // Cancels the pending match-start messages of the page being left and puts it in
                // mode 3 before the new page takes over.
                thisFragment.randomMatchStartHadler.removeMessages(0);
                thisFragment.CuserMatchStartHadler.removeMessages(0);
                thisFragment.CVideouserMatchStartHadler.removeMessages(0);
                thisFragment.setMode(3);

                // Must be read before thisFragment is replaced, because hangUpCurrentSession uses
                // it for the page being left.
                beforeFragmentIsVieoView = thisFragment.isCVideoUserConfirm;

                pagerPosition = id;
                thisFragment = arrFragment.get(pagerPosition);
                videoActivityListener = thisFragment.videoActivityListener;

                // With isSwipe set, the hang-up below ends in a silent release and a new automatic
                // match on the new page, not the closed dialog.
                isSwipe = true;
                hangUpCurrentSession();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // With readAgain false, the XML defaults are written only on the first run and never
        // overwrite changed values.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Depends on sharedPref from the previous line, because getDefaultSharedPrefs only returns
        // that field.
        SettingsUtil.setSettingsStrategy(getDefaultSharedPrefs(), this);
        SettingsUtil.configRTCTimers(this);

        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);

        // Every visit starts in WAITING, so a close before any remote track only releases the
        // session and rematches.
        CALL_STATE = WAITING;

        retentionInApp("video_view", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        isOnBack = false;

    }

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.markForeground();

        // A Handler created on the main thread posts to the main looper, so every resume rechecks
        // the master connection 300 ms later on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkMasterConntection();
            }
        }, 300);

    }

    @Override
    public void onPause() {
        super.onPause();

        MyApplication.markBackground();

    }

    @Override
    public void onStop() {
        // Leaving the screen hangs up. With isOnBack set, an active call then ends the activity
        // through onConnectedClosed, and a confirmed video page ends it here directly.
        super.onStop();

        isOnBack  = true;
        hangUpCurrentSession();

        if (thisFragment != null && thisFragment.isCVideoUserConfirm) {
            closeActivity();
        }

    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the back key first; only without a listener does the default
        // back behaviour finish the activity.
        if(videoActivityListener != null) {
            videoActivityListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * cameraView stays null until the posted preview setup has run, so this does nothing before
     * that. The visibility checks make repeated calls harmless.
     */
    public void localCameraOff() {
        if (cameraView != null && cameraContainer.getVisibility() == View.VISIBLE) {
            if (cameraContainer.getChildCount() > 0) {
                cameraContainer.removeView(cameraView);
            }
            cameraContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of localCameraOff. It re-adds the preview only when the container is empty and shows
     * it again.
     */
    public void localCameraOn() {
        if (cameraView != null && cameraContainer.getVisibility() == View.GONE) {
            if (cameraContainer.getChildCount() == 0) {
                cameraContainer.addView(cameraView);
            }
            cameraContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setCameraBlur(boolean isBlind) {
    }


    public void setPagingEnabled(boolean isEnabled) {
        viewpager.setPagingEnabled(isEnabled);
    }


    /**
     * When the page left was a confirmed video view, the session is released first, which clears
     * currentSession and skips the checks below. An active session is hung up, and the close comes
     * back later through onSessionClosed. Any other state goes straight to onConnectedClosed.
     */
    public void hangUpCurrentSession() {
        if (beforeFragmentIsVieoView) {
            releaseCurrentSession();

        }
        if (getCurrentSession() != null) {
            Log.i(TAG, "getCurrentSession().getState(): " + getCurrentSession().getState().toString());

            if (getCurrentSession().getState().equals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_ACTIVE)) {
                getCurrentSession().hangUp(new HashMap<String, String>());
            } else {
                onConnectedClosed();
            }
        }

    }

    public QBRTCSession getCurrentSession() {
        return currentSession;
    }

    /**
     * Exceptions are printed and swallowed, so a failed registration leaves currentSession set but
     * possibly without listeners.
     */
    public void initCurrentSession(QBRTCSession qbSession) {
        try {

            currentSession = qbSession;
            currentSession.addSessionCallbacksListener(instance);
            currentSession.addSignalingCallback(instance);
            currentSession.addVideoTrackCallbacksListener(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If currentSession is already null, the first removal throws, the exception is printed and
     * the finally block still runs. So this call always ends in either closing the activity or
     * returning to matching.
     */
    public void releaseCurrentSession() {
        try {
            currentSession.removeSessionCallbacksListener(instance);
            currentSession.removeSignalingCallback(instance);
            currentSession.removeVideoTrackCallbacksListener(instance);
            currentSession = null;
            privateChat.release();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // closeActivity clears instance, so a release that runs after the activity has
                    // been closed does not restart matching on a dead fragment.
                    if (VideoActivity.getInstance() == null) {
                        closeActivity();
                        return;
                    }

                    // Back to WAITING, the fragment to mode 0, and a new automatic random match.
                    CALL_STATE = WAITING;
                    thisFragment.setMode(0);
                    thisFragment.autoRandomMatchStart();

                }
            });

            // The preview returns 500 ms later, giving the closed call time to let go of the
            // camera view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    localCameraOn();
                    setCameraBlur(false);
                }
            }, 500);

        }
    }


    // "createdialog" only marks the chat dialog creation and is not shown
    @Override
    public void onQBChatMessageReceived(QBChat chat, final QBChatMessage msg) {
        // msg.getBody() is dereferenced directly, so a message without a body throws here.
        if (!msg.getBody().equals("createdialog")) {
            thisFragment.showMessage(msg);
        }
    }

    @Override
    public void onLocalVideoTrackReceive(QBRTCSession session, QBRTCVideoTrack videoTrack) {
        this.myTrack = videoTrack;
    }

    @Override
    public void onRemoteVideoTrackReceive(QBRTCSession session, final QBRTCVideoTrack videoTrack, Integer userID) {
        // Runs when the peer's video is actually flowing, which is the point where the call counts
        // as connected.
        this.remoteTrack = videoTrack;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Cancels the fragment's waiting timeout, marks CALLING and clears isSwipe, so a
                // later close shows the closed dialog instead of a silent rematch.
                thisFragment.waitingHandler.removeMessages(0);
                CALL_STATE = CALLING;
                isSwipe = false;
                thisFragment.setMode(2);
                thisFragment.setRemoteVideoTrack();
                thisFragment.setLocalVideoTrack();
            }
        });

        // Only the peer with the smaller user sequence sends the setup message, so each pair sends
        // exactly one. For example, own 10 and opponent 25 sends; the other side compares 25 < 10
        // and does not.
        if (AppData.getInstance().getUser().getUserSeq() < opponentsUser.getUserSeq()) {

            try {
                QBChatMessage msg = new QBChatMessage();
                msg.setBody("createdialog");
                // The "save_to_history" property is set to "1" on this message.
                msg.setProperty("save_to_history", "1");
                privateChat.sendMessage(msg);
            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The audio manager is created only when no session is current. A second incoming
     * session is ignored while one is current.
     */
    @Override
    public void onReceiveNewSession(final QBRTCSession session) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after closeActivity; a cleared or finishing instance drops
                // the session untouched.
                if (instance == null || instance.isFinishing()) {
                    return;
                }

                Log.d(TAG, "Session " + session.getSessionID() + " are income");
                if (getCurrentSession() != null) {
                    return;
                }

                initAudioManager();

                // The local preview is removed before the session is adopted, and accepting waits
                // 500 ms after that.
                localCameraOff();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initCurrentSession(session);
                        receiveVideoCall(session);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onUserNotAnswer(QBRTCSession session, Integer userId) {
        // Callbacks for sessions other than the current one are ignored; for the current one
        // nothing further is done.
        if (!session.equals(getCurrentSession())) {
            return;
        }
    }

    @Override
    public void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
        if (!session.equals(getCurrentSession())) {
            return;
        }
    }

    @Override
    public void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
        if (!session.equals(getCurrentSession())) {
            return;
        }
    }


    @Override
    public void onReceiveHangUpFromUser(QBRTCSession session, Integer userID, Map<String, String> userInfo) {

    }

    @Override
    public void onUserNoActions(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onConnectionClosedForUser(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onConnectionFailedWithUser(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onDisconnectedFromUser(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onDisconnectedTimeoutFromUser(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onStartConnectToUser(QBRTCSession session, Integer userID) {

    }

    @Override
    public void onError(QBRTCSession session, QBRTCException exception) {

    }

    @Override
    public void onErrorSendingPacket(QBSignalingSpec.QBSignalCMD signalCmd, Integer userID, QBRTCSignalException exception) {

    }

    @Override
    public void onSuccessSendingPacket(QBSignalingSpec.QBSignalCMD signalCmd, Integer userID) {

    }

    @Override
    public void onConnectedToUser(QBRTCSession session, Integer t) {
        // Re-arms onSessionClosed for the next close of this connection.
        isClosed = false;
    }

    @Override
    public void onSessionClosed(final QBRTCSession session) {
        // The audio manager is closed on every close callback, even when the UI handling below is
        // skipped.
        if (audioManager != null) {
            audioManager.close();
        }

        // isClosed is checked and set on the callback thread, so a second close for the same
        // connection does not trigger onConnectedClosed again.
        if (!isClosed) {
            isClosed = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (instance == null || instance.isFinishing()) {
                        return;
                    }
                    Log.d(TAG, "Session " + session.getSessionID() + " start stop session");
                    onConnectedClosed();
                }
            });
        }


    }

    @Override
    public void onSessionStartClose(final QBRTCSession session) {
        if (instance == null || instance.isFinishing()) {
            return;
        }
        // Only the session listener is removed here; the signaling and video-track listeners stay
        // until a release or onConnectedClosed detaches them.
        session.removeSessionCallbacksListener(VideoActivity.instance);
    }

    /**
     * In WAITING the session is only released, so matching restarts. In CALLING there are three
     * outcomes: if the app went to the background, the listeners are detached and the activity
     * closes; if the user swiped, the session is released silently; otherwise the closed dialog is
     * shown and release happens when it is dismissed.
     */
    public void onConnectedClosed() {
        if (CALL_STATE != WAITING) {
            if (isOnBack) {
                retentionInApp("video_chat_connect_me_close", null);

                if (currentSession != null && instance != null) {
                    // This repeats the detach steps of releaseCurrentSession without its finally
                    // block, so no new match is started before closeActivity.
                    try {
                        currentSession.removeSessionCallbacksListener(VideoActivity.instance);
                        currentSession.removeSignalingCallback(VideoActivity.instance);
                        currentSession.removeVideoTrackCallbacksListener(VideoActivity.instance);
                        currentSession = null;
                        privateChat.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                closeActivity();
                return;
            } else if (isSwipe) {
                releaseCurrentSession();
                return;
            }
            if (instance == null || instance.isFinishing()) {
                return;
            }
        } else {
            releaseCurrentSession();
            return;
        }


        // An open exit dialog is closed so that only the session-closed dialog remains.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        retentionInApp("video_chat_connect_opp_close", null);

        // If the closed dialog is already up, a repeated close adds no second one.
        if (sessionClosedDialog != null && sessionClosedDialog.isShowing()) {
            return;
        }
        sessionClosedDialog = new CommonAlertDialog(instance, false, false);
        sessionClosedDialog.setContent(getString(R.string.video_8));
        sessionClosedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                releaseCurrentSession();
            }
        });
        sessionClosedDialog.show();

    }

    public void onConnectedFail() {
        // Without a known opponent the failure is dropped with no dialog and no release.
        if (opponentsUser == null || opponentsUser.getName() == null) {
            return;
        }

        retentionInApp("video_chat_connect_fail", null);

        // As with the closed dialog, dismissing it releases the session and restarts matching.
        final CommonAlertDialog failDialog = new CommonAlertDialog(instance, false, false);
        failDialog.setContent(getString(R.string.video_7));
        failDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                releaseCurrentSession();
            }
        });
        failDialog.show();

    }

    private void receiveVideoCall(QBRTCSession session) {
        Log.i(TAG, "QBRTCSession in " + " is " + session);
        if (session != null) {
            // An incoming session before a match has set the opponent's qKey is rejected, and the
            // session's own user info, possibly null, is passed back.
            if (opponentsUser == null || opponentsUser.getqKey() == null) {
                if (session.getUserInfo() != null) {
                    session.rejectCall(session.getUserInfo());
                } else {
                    session.rejectCall(null);
                }
                return;
            }

            if (session.getUserInfo() != null) {
                session.acceptCall(session.getUserInfo());
            } else {
                session.acceptCall(null);
            }

            // The chat is opened only after accepting and uses the matched opponent's qKey.
            privateChat = new PrivateChatImpl(VideoActivity.this, opponentsUser.getqKey());
        } else {
            // A null session is reported as a failed connection.
            onConnectedFail();
        }
    }

    public void sessionStartCall() {
        retentionInApp("video_chat_connect_complet", null);

        // Caller side of a match: the preview is hidden and audio prepared, then the session is
        // created 500 ms later.
        localCameraOff();

        initAudioManager();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                QBRTCTypes.QBConferenceType conferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;

                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("any_custom_data", "some data");
                userInfo.put("my_avatar_url", "avatar_reference");
                QBRTCClient callClient = AppData.getInstance().getRtcClient();

                // The session targets exactly one opponent, the matched user's qKey.
                final QBRTCSession newQbRtcSession = callClient.createNewSessionWithOpponents(getOpponentsIds(opponentsUser.getqKey()),
                        conferenceType);

                // Listeners are registered before startCall so that callbacks from the call reach
                // this activity.
                initCurrentSession(newQbRtcSession);
                newQbRtcSession.startCall(newQbRtcSession.getUserInfo());

                privateChat = new PrivateChatImpl(VideoActivity.this, opponentsUser.getqKey());
            }
        }, 500);
    }

    /**
     * Wraps a single id in a list, so 42 becomes [42].
     */
    public static ArrayList<Integer> getOpponentsIds(int qbId) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(qbId);
        return ids;
    }

    public SharedPreferences getDefaultSharedPrefs() {
        return sharedPref;
    }

    private void initAudioManager() {
        // Called at the start of each incoming or outgoing call. The state listener records only
        // earpiece or speaker selections and ignores other devices.
        audioManager = AppRTCAudioManager.create(this, new AppRTCAudioManager.OnAudioManagerStateListener() {
            @Override
            public void onAudioChangedState(AppRTCAudioManager.AudioDevice audioDevice) {
                if (audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.EARPIECE) {
                    previousDeviceEarPiece = true;
                } else if (audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                    previousDeviceEarPiece = false;
                }
            }
        });
        // Calls start on the speakerphone by default.
        audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        audioManager.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
            @Override
            public void onWiredHeadsetStateChanged(boolean plugged, boolean hasMicrophone) {
                // Only unplug events act; the device chosen before the headset is restored.
                if (!plugged) {
                    if (previousDeviceEarPiece) {
                        setAudioDeviceDelayed(AppRTCAudioManager.AudioDevice.EARPIECE);
                    } else {
                        setAudioDeviceDelayed(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    }
                }
            }
        });
        audioManager.init();
    }


    /**
     * The device switch is deferred by 500 ms on the creating thread's looper.
     */
    private void setAudioDeviceDelayed(final AppRTCAudioManager.AudioDevice device) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                audioManager.setAudioDevice(device);
            }
        }, 500);
    }


    /**
     * Initialises the master server off the UI thread. Results come back through sessionListener,
     * and onConnected starts the heartbeat.
     */
    public class ConnectMasterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            MasterServer.getInstance().initilize(AppData.getInstance().getServerConfig(), sessionListener);
            return null;
        }
    }

    /**
     * Dialogs and audio are torn down first. Clearing instance then makes callbacks already posted
     * stop early, and the master session is unregistered before finish.
     */
    public void closeActivity() {

        if (sessionClosedDialog != null && sessionClosedDialog.isShowing()) {
            sessionClosedDialog.dismiss();
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        if (audioManager != null) {
            audioManager.close();
        }

        instance = null;

        if (MasterServer.getInstance().getSession() != null)
            MasterServer.getInstance().getSession().unregisterMaster();

        finish();

    }


    /**
     * A missing session, a missing channel or a closed channel causes a full reconnect: any old
     * client is stopped, then a new ConnectMasterTask runs. A live connection only re-registers
     * the listener, refreshes the stored qKey and starts the fragment's service once.
     */
    public void checkMasterConntection() {
        if (MasterServer.getInstance().getSession() == null ||
                MasterServer.getInstance().getSession().getChannel() == null ||
                !MasterServer.getInstance().getSession().getChannel().isConnected()) {
            if (MasterServer.getInstance().getSession() != null) {
                MasterServer.getInstance().stopClient();
            }
            new ConnectMasterTask().execute();
        } else {
            MasterServer.getInstance().getSession().registMaster(sessionListener);

            if (thisFragment != null) {
                // The qKey comes from preferences under "MEM_QKEY", and the user is stored back
                // into AppData.
                AppData.getInstance().getUser().setqKey(PrefUtil.getInt(this, "MEM_QKEY"));
                AppData.getInstance().setUser(AppData.getInstance().getUser());

                if (!isStated) {
                    thisFragment.startService();
                    isStated = true;
                }
            }
        }
    }


    /**
     * Every callback returns false.
     */
    SessionListener sessionListener = new SessionListener() {
        @Override
        public boolean onConnected() {
            // The master session is attached to its channel before MasterSocket.connect, then the
            // retry counter is reset and the heartbeat is started.
            MasterServer.getInstance().getSession().getChannel().setAttachment(MasterServer.getInstance().getSession());
            MasterSocket.connect();
            connectTryCount = 0;

            MyApplication.heartbeatHandler.sendEmptyMessage(0);
            return false;
        }

        @Override
        public boolean onException(ExceptionEvent e) {
            return false;
        }

        // The heartbeat stops on every disconnect. Reconnects are retried while connectTryCount is
        // 0 to 3, each 3 s later. That gives four retries, and the fifth disconnect without a
        // successful connect in between shows the server-failure dialog.
        @Override
        public boolean onDisconnected() {
            MyApplication.heartbeatHandler.removeMessages(0);

            // 재시도하고
            if (connectTryCount <= 3) {
                connectTryCount++;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ConnectMasterTask().execute();
                    }
                }, 3000);

                return false;
            }

            serverFail();
            return false;
        }

        @Override
        public boolean onReceived(final ResponseRoot response) {
            if (MasterServerMsgType.CONNECT.equals(response.getMsgType())) {
                ConnectResponse res = (ConnectResponse) response;

                // The QuickBlox sequence from CONNECT is stored on the user before connectHandler
                // goes on to the login step.
                AppData.getInstance().getUser().setQuickBloxSeq(res.getQuickBloxSeq());
                AppData.getInstance().setUser(AppData.getInstance().getUser());

                connectHandler.sendEmptyMessage(0);
            } else if (MasterServerMsgType.RANDOM_MATCHING_SUCCESS.equals(response.getMsgType())) {
                isMatchingStart = false;
                final RandomMatchSuccessResponse rs = (RandomMatchSuccessResponse) response;

                // Result is compared as the string "true"; any other value ignores the reply.
                if (rs.getResult().equals("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            opponentsUser = rs.getTargetUser();
                            // A blind flag of 1 marks the opponent as blind, and any other value
                            // leaves the user as received.
                            if (rs.getIsBlind()==1)opponentsUser.setBlind(true);

                            videoChatMatchingSeq = rs.getVideoChatMatchingSeq();
                            thisFragment.setMode(1);
                        }
                    });
                }
            } else if (MasterServerMsgType.RANDOM_MATCHING_CONFIRM_REECIVE.equals(response.getMsgType())) {
                final TargetUserResponse rs = (TargetUserResponse) response;

                if (rs.getResult().equals("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (opponentsUser != null) {
                                // intValue() compares the numbers rather than the Integer objects,
                                // which could differ for the same value.
                                if (rs.getTargetUser().getUserSeq().intValue() == opponentsUser.getUserSeq().intValue()) {
                                    thisFragment.setOpponentConfirm(rs.getStatus());
                                }
                            }

                            // Whatever the target, a user with sex value 2 also has setConfirm
                            // called on the fragment.
                            if (AppData.getInstance().getUser().getSex() == 2) {
                                thisFragment.setConfirm();
                            }

                        }
                    });
                }
            } else if (MasterServerMsgType.VOLUME_CONTROL_RESPONSE.equals(response.getMsgType())) {
                if (response.getResult().equals("true")) {
                    // Status 1 enables the local audio track only when the fragment's videoMic is
                    // 1; any other status disables it. Both paths assume a current session.
                    if (response.getStatus() == 1) {
                        if (thisFragment.videoMic == 1) {
                            getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(true);
                        }
                    } else {
                        getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(false);
                    }
                }
            } else if (MasterServerMsgType.SCREEN_CONTROL_RESPONSE.equals(response.getMsgType())) {//블라인드 화면 처리
                if (response.getResult().equals("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            thisFragment.setCameraBlur(response.getStatus());

                        }
                    });

                }
            }

            return false;
        }

        @Override
        public void onServerFail(ResponseRoot dto) {
            serverFail();
        }

    };

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread. If QuickBlox is not yet accessible, login starts 500 ms later and the service starts
     * on success; otherwise the stored qKey is copied to the user and to MasterSocket.
     */
    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (!AppData.getInstance().isAccessQB()) {//connect quick

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QBLogin qbLogin = new QBLogin(VideoActivity.this);
                                qbLogin.setQBLoginListener(new QBLogin.QBLoginListener() {
                                    @Override
                                    public void onSuccess() {
                                        if (!isStated) {
                                            thisFragment.startService();
                                            isStated = true;
                                        }
                                    }
                                });
                                // Login uses the QuickBlox sequence stored by the CONNECT reply.
                                qbLogin.connentToQBAuthService(AppData.getInstance().getUser().getQuickBloxSeq());
                            }
                        });
                    }
                }, 500);

            } else {
                AppData.getInstance().getUser().setqKey(PrefUtil.getInt(VideoActivity.this, "MEM_QKEY"));
                AppData.getInstance().setUser(AppData.getInstance().getUser());

                MasterSocket.updateQkey(PrefUtil.getInt(VideoActivity.this, "MEM_QKEY"));

                if (!isStated) {
                    thisFragment.startService();
                    isStated = true;
                }
            }

        }

    };

    /**
     * Shown after the reconnect attempts run out or on a server-fail callback. Confirming the
     * dialog starts another connect task, and any other dismissal stops the client and closes the
     * activity.
     */
    public void serverFail() {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final CommonAlertDialog alertDialog = new CommonAlertDialog(
                            VideoActivity.this, true, false);
                    alertDialog.setContent(getString(R.string.error_socket_message));
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The dialog is built with its second flag true, and isOk() decides
                            // between reconnecting and closing.
                            if (alertDialog.isOk()) {
                                new ConnectMasterTask().execute();
                            } else {
                                MasterServer.getInstance().stopClient();
                                closeActivity();
                            }
                        }
                    });
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Each position gets its own VideoFragment.create(position), which is also appended to
     * arrFragment. The fixed count of 200 bounds how many pages can be reached.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            VideoFragment fragment = (VideoFragment) VideoFragment.create(position);
            arrFragment.add(fragment);

            return fragment;
        }

        @Override
        public int getCount() {
            return 200;
        }

    }
}
