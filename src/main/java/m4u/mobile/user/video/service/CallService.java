/*
 * Android service that brings the QuickBlox chat and WebRTC call stack up or down according to an
 * integer command passed in the start intent. The static start and logout helpers send command 1
 * or 2, onStartCommand stores it in currentCommand, and startSuitableActions dispatches on it.
 * Command 1 sets up chat, then the ping alarm, then the RTC client, because the RTC setup
 * registers a listener on the chat service's signaling manager. Command 2 and task removal share
 * one teardown that releases the RTC client, the ping alarm and the chat session, then stops the
 * service.
 */
package m4u.mobile.user.video.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBSignaling;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCConfig;

import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.video.QBLogin;
import m4u.mobile.user.video.data.AppData;
import m4u.mobile.user.video.qb.ChatPingAlarmManager;
import m4u.mobile.user.video.qb.SettingsUtil;
import m4u.mobile.user.video.qb.WebRtcSessionManager;

import org.jivesoftware.smackx.ping.PingFailedListener;

public class CallService extends Service {

    private static final String TAG = CallService.class.getSimpleName();

    private QBChatService chatService;
    private QBUser currentUser;
    private QBRTCClient rtcClient;

    private int currentCommand;

    /**
     * Sends command 1, which onStartCommand routes to startActionsOnSuccessLogin; repeated calls
     * reach the same running service instance.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CallService.class);
        // 1 = login
        intent.putExtra("command_for_service", 1);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        parseIntentExtras(intent);
        startSuitableActions();

        // START_REDELIVER_INTENT makes the system restart the service after a kill and redeliver
        // the last intent, so the same command runs again.
        return START_REDELIVER_INTENT;
    }

    private void parseIntentExtras(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // A null intent, or one without extras, leaves currentCommand at its previous value;
            // an intent with extras but no command key yields 0, which startSuitableActions
            // ignores.
            currentCommand = intent.getIntExtra("command_for_service", 0);
        }
    }


    private void startSuitableActions() {
        if (currentCommand == 1) {
            startActionsOnSuccessLogin();
        } else if (currentCommand == 2) {
            logout();
        }

    }

    /**
     * Chat 연동
     */
    private void createChatService() {

        // Setup runs only while chatService is null; the QBLogin instance is built for its
        // constructor's effects and is not kept.
        if (chatService == null) {
            new QBLogin(MyApplication.getInstance());

            QBChatService.setDebugEnabled(true);
            chatService = QBChatService.getInstance();
        }
    }

    /**
     * 서비스 실행
     */
    private void startActionsOnSuccessLogin() {
        createChatService();
        initPingListener();
        initQBRTCClient();
    }

    /**
     * Ping 송신
     */
    private void initPingListener() {
        ChatPingAlarmManager.onCreate(this);
        // Ping failures are ignored here.
        ChatPingAlarmManager.getInstanceFor().addPingListener(new PingFailedListener() {
            @Override
            public void pingFailed() {
            }
        });
    }

    private void initQBRTCClient() {
        rtcClient = QBRTCClient.getInstance(getApplicationContext());

        if(chatService == null)
        {
            createChatService();
        }
        // Only signalings that were not created locally are handed to rtcClient.
        chatService.getVideoChatWebRTCSignalingManager().
                addSignalingManagerListener(new QBVideoChatSignalingManagerListener() {
                    @Override
                    public void signalingCreated(QBSignaling qbSignaling, boolean createdLocally) {
                        if (!createdLocally) {
                            rtcClient.addSignaling((QBWebRTCSignaling) qbSignaling);
                        }
                    }
                });
        QBRTCConfig.setDebugEnabled(true);
        // Timers are configured and the session callbacks attached before prepareToProcessCalls
        // starts call handling.
        SettingsUtil.configRTCTimers(this);
        rtcClient.addSessionCallbacksListener(WebRtcSessionManager.getInstance(this));
        rtcClient.prepareToProcessCalls();
    }

    /**
     * 로그아웃
     */
    public static void logout(Context context) {
        Intent intent = new Intent(context, CallService.class);
        // 2 = logout
        intent.putExtra("command_for_service", 2);
        context.startService(intent);
    }

    private void logout() {
        destroyRtcClientAndChat();
    }

    private void destroyRtcClientAndChat() {
        // The access flag is cleared first, so it is already false while the asynchronous chat
        // logout is still pending.
        AppData.getInstance().setAccessQB(false);

        if (rtcClient != null) {
            rtcClient.destroy();
        }
        ChatPingAlarmManager.onDestroy();
        if (chatService != null) {
            // The chat service is destroyed in both callbacks, so a failed logout still releases
            // it.
            chatService.logout(new QBEntityCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid, Bundle bundle) {
                    chatService.destroy();
                }

                @Override
                public void onError(QBResponseException e) {
                    chatService.destroy();
                }
            });
        }
        // stopSelf runs immediately and does not wait for the logout callback.
        stopSelf();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task triggers the same teardown as command 2.
        destroyRtcClientAndChat();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
