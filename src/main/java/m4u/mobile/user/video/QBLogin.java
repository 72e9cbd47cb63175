/*
 * Logs a member into QuickBlox and prepares WebRTC video calling through a chain of asynchronous
 * calls. Building the object configures QBSettings with the app credentials and the domains from
 * the server config. connentToQBAuthService then sets chat timeouts and starts sign-up, falling
 * back to sign-in when the account already exists; it then signs in again, logs into the chat
 * service, wires up the RTC client and starts CallService. Each step runs in the previous step's
 * success callback, and a failure ends the chain with an alert dialog. Static fields share the
 * chat service and the listener registrations across instances, so repeated logins don't register
 * the same listeners twice.
 */
package m4u.mobile.user.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBSignaling;
import com.quickblox.chat.QBVideoChatWebRTCSignalingManager;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.ServiceZone;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCConfig;

import m4u.mobile.user.R;
import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.video.data.AppData;
import m4u.mobile.user.video.server.MasterSocket;
import m4u.mobile.user.video.service.CallService;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.webrtc.CameraVideoCapturer;

public class QBLogin {
    /**
     * Cached chat service singleton shared by all instances; it is filled on the first successful
     * sign-in in connectToChatServer.
     */
    private static QBChatService chatService;
    /**
     * Signaling manager that already carries the incoming-signaling listener. It is compared by
     * identity, so a different manager instance gets its own listener and the same one never gets
     * two.
     */
    private static QBVideoChatWebRTCSignalingManager listenedSignalingManager;
    /**
     * Set once the chat connection listener is registered, so it is added only once while the
     * class stays loaded.
     */
    private static boolean connectionListenerAdded;

    private com.quickblox.users.model.QBUser currentUser;
    private QBLoginListener qbLoginListener;
    /**
     * Read from the server config when the object is built. Field initializers run before the
     * constructor body, so setQB can already use both domains.
     */
    final String API_DOAMIN = AppData.getInstance().getServerConfig().getQuickbloxApiDomain();
    final String CHAT_DOMAIN = AppData.getInstance().getServerConfig().getQuickbloxChatDomain().replace("http://", "");
    private Activity mActivity;

    public QBLogin(Activity activity) {
        this.mActivity = activity;
        setQB(activity);
    }

    /**
     * With only a Context, mActivity stays null: errors are then never shown, and initQBRTClient
     * does not store a new RTC client.
     */
    public QBLogin(Context mContext) {
        setQB(mContext);
    }


    public interface QBLoginListener {
        void onSuccess();
    }

    public void setQBLoginListener(QBLoginListener qbLoginListener) {
        this.qbLoginListener = qbLoginListener;
    }

    private void setQB(Context mContext) {
        // Runs in the constructor, ahead of any QBUsers or QBChatService request, so those
        // requests go out with these credentials and endpoints.
        QBSettings.getInstance().init(mContext, "YOUR_APP_ID", "YOUR_AUTH_KEY", "YOUR_AUTH_SECRET");
        QBSettings.getInstance().setAccountKey("YOUR_ACCOUNT_KEY");
        QBSettings.getInstance().setEndpoints(API_DOAMIN, CHAT_DOMAIN, ServiceZone.PRODUCTION);
        QBSettings.getInstance().setZone(ServiceZone.PRODUCTION);
    }

    /////////////////////////////////////////////
    ///   connect To QuickBlox Auth Service   ///
    ////////////////////////////////////////////
    public void connentToQBAuthService(final int seq) {

        // These chat defaults are set before the login chain starts, so they apply to the chat
        // connection made later in connectToChatServer; both timeouts are 30000 and the presence
        // interval is 60.
        QBChatService.setDebugEnabled(false);
        QBChatService.setDefaultConnectionTimeout(30000L);
        QBChatService.setDefaultPacketReplyTimeout(30000);
        QBChatService.setDefaultAutoSendPresenceInterval(60L);


        // Sign-up is always tried first; qbUserSignIn runs only when sign-up reports that the
        // account exists.
        qbUserSignUp(seq);
    }

    private void qbUserSignIn(final int seq) {
        // Login and password are both "quickblox_" followed by seq; for example, seq 42 gives
        // "quickblox_42" for each.
        final com.quickblox.users.model.QBUser user = new com.quickblox.users.model.QBUser("quickblox_".concat(String.valueOf(seq)), "quickblox_".concat(String.valueOf(seq)));
        QBUsers.signIn(user).performAsync(new QBEntityCallback<com.quickblox.users.model.QBUser>() {

            @Override
            public void onSuccess(com.quickblox.users.model.QBUser qbUser, Bundle bundle) {
                QBLogin.this.currentUser = qbUser;
                // The password is put back on the stored user because connectToChatServer rebuilds
                // its credentials from currentUser's login and password.
                QBLogin.this.currentUser.setPassword("quickblox_" + seq);

                // The QuickBlox user id becomes the member's qKey in preferences, in AppData and
                // on the master socket; VideoChatAdapter compares message senders against this
                // qKey.
                PrefUtil.putInt(mActivity, "MEM_QKEY", QBLogin.this.currentUser.getId());
                AppData.getInstance().getUser().setqKey(QBLogin.this.currentUser.getId());
                AppData.getInstance().setUser(AppData.getInstance().getUser());
                MasterSocket.updateQkey(QBLogin.this.currentUser.getId());

                connectToChatServer();
            }

            @Override
            public void onError(QBResponseException errors) {
                // Shows the first server error message if there is one; otherwise it shows a
                // generic string, but only when an Activity exists.
                if (errors.getErrors() != null && errors.getErrors().size() > 0) {
                    if (errors.getErrors().get(0).contains("Unauthorized")) {
                        showErrors(errors.getErrors().get(0));
                    } else {
                        showErrors(errors.getErrors().get(0));
                    }
                } else {
                    if (mActivity != null) {
                        showErrors(mActivity.getString(R.string.video_3));
                    }

                }
            }
        });
    }

    private void qbUserSignUp(final int seq) {
        final com.quickblox.users.model.QBUser user = new com.quickblox.users.model.QBUser("quickblox_".concat(String.valueOf(seq)), "quickblox_".concat(String.valueOf(seq)));
        // signUpSignInTask creates the account and signs in with it; an existing account comes
        // back as HTTP 422, which is handled in onError.
        QBUsers.signUpSignInTask(user).performAsync(new QBEntityCallback<com.quickblox.users.model.QBUser>() {

            @Override
            public void onSuccess(com.quickblox.users.model.QBUser qbUser, Bundle bundle) {
                QBLogin.this.currentUser = qbUser;
                QBLogin.this.currentUser.setPassword("quickblox_" + seq);

                PrefUtil.putInt(mActivity, "MEM_QKEY", QBLogin.this.currentUser.getId());
                AppData.getInstance().getUser().setqKey(QBLogin.this.currentUser.getId());
                AppData.getInstance().setUser(AppData.getInstance().getUser());
                // The success path mirrors qbUserSignIn: store the id everywhere, then go on to
                // the chat login.
                MasterSocket.updateQkey(QBLogin.this.currentUser.getId());
                connectToChatServer();
            }

            @Override
            public void onError(QBResponseException errors) {
                // 422: the user already exists, so sign in instead
                if (errors.getHttpStatusCode() == 422) {
                    qbUserSignIn(seq);
                } else if (errors.getErrors() != null && errors.getErrors().size() > 0) {
                    showErrors(errors.getErrors().get(0));
                } else if (mActivity != null) {
                    showErrors(mActivity.getString(R.string.video_3));
                }
            }
        });
    }

    ///////////////////////////////////////
    ///////  Connect To Chat Server    ///////
    ///////////////////////////////////////
    private void connectToChatServer() {
        // A new user object built from the stored login and password. After sign-in it also gets
        // the server id, so the object passed to chatService.login carries both the id and the
        // password.
        final com.quickblox.users.model.QBUser user = new com.quickblox.users.model.QBUser(currentUser.getLogin(), currentUser.getPassword());
        QBUsers.signIn(user).performAsync(new QBEntityCallback<com.quickblox.users.model.QBUser>() {

            @Override
            public void onSuccess(com.quickblox.users.model.QBUser qbUser, Bundle bundle) {
                user.setId(qbUser.getId());
                QBLogin.this.currentUser = user;
                if (chatService == null) {
                    chatService = QBChatService.getInstance();
                }
                AppData.getInstance().setCurrentUser(currentUser);

                // If a chat session from an earlier login is still active, the chat login is
                // skipped. Both paths mark QuickBlox access in AppData before initQBRTClient runs.
                if (chatService.isLoggedIn()) {
                    AppData.getInstance().setAccessQB(true);
                    initQBRTClient();
                } else {
                    chatService.login(currentUser, new QBEntityCallback<com.quickblox.users.model.QBUser>() {
                        @Override
                        public void onSuccess(com.quickblox.users.model.QBUser qbUser, Bundle bundle) {
                            AppData.getInstance().setCurrentUser(currentUser);
                            AppData.getInstance().setAccessQB(true);
                            initQBRTClient();
                        }

                        @Override
                        public void onError(QBResponseException error) {
                            if (error.getErrors() != null && error.getErrors().size() > 0) {
                                showErrors(error.getErrors().get(0));
                            } else {
                                if (mActivity != null) {
                                    showErrors(mActivity.getString(R.string.video_3));
                                }

                            }
                        }
                    });
                }
            }

            @Override
            public void onError(QBResponseException error) {
                if (error.getErrors() != null && error.getErrors().size() > 0) {
                    showErrors(error.getErrors().get(0));
                } else {
                    if (mActivity != null) {
                        showErrors(mActivity.getString(R.string.video_3));
                    }

                }
            }
        });
    }

    private void initQBRTClient() {
        // A new RTC client, bound to the application context, is stored only when there is an
        // Activity; otherwise the client already in AppData is used by the steps below.
        if (mActivity != null) {
            AppData.getInstance().setRtcClient(QBRTCClient.getInstance(MyApplication.getInstance()));
        }

        try {
            QBVideoChatWebRTCSignalingManager signalingManager = QBChatService.getInstance().getVideoChatWebRTCSignalingManager();
            // Registers the signaling listener only for a signaling manager that has not had one
            // yet.
            if (signalingManager != listenedSignalingManager) {
            signalingManager.addSignalingManagerListener(new QBVideoChatSignalingManagerListener() {
                @Override
                public void signalingCreated(QBSignaling qbSignaling, boolean createdLocally) {
                    // Only signalings opened by the other side are passed to the RTC client.
                    if (!createdLocally) {
                        AppData.getInstance().getRtcClient().addSignaling((QBWebRTCSignaling) qbSignaling);
                    }
                }
            });
            listenedSignalingManager = signalingManager;
            }

            AppData.getInstance().getRtcClient().setCameraErrorHendler(new CameraVideoCapturer.CameraEventsHandler() {
                @Override
                public void onCameraError(String s) {

                }

                @Override
                public void onCameraDisconnected() {

                }

                @Override
                public void onCameraFreezed(String s) {

                }

                @Override
                public void onCameraOpening(String s) {

                }

                @Override
                public void onFirstFrameAvailable() {

                }

                @Override
                public void onCameraClosed() {

                }
            });

            // Call settings: at most 6 opponents per call, a disconnect time of 10, and answer and
            // stats intervals of 30 each, in the library's own units.
            QBRTCConfig.setMaxOpponentsCount(6);
            QBRTCConfig.setDebugEnabled(false);
            QBRTCConfig.setDisconnectTime(10);
            QBRTCConfig.setAnswerTimeInterval(30L);
            QBRTCConfig.setStatsReportInterval(30L);
            // The connection listener is registered only on the first run of this setup.
            if (!connectionListenerAdded) {
            QBChatService.getInstance().addConnectionListener(new AbstractConnectionListener() {
                @Override
                public void reconnectingIn(int i) {
                }

                @Override
                public void connectionClosedOnError(Exception e) {

                }

                @Override
                public void reconnectionSuccessful() {
                }
            });
            connectionListenerAdded = true;
            }

            // The caller's listener fires only after the RTC setup succeeds; CallService is then
            // started with mActivity, which is null for instances built from a Context.
            if (qbLoginListener != null) qbLoginListener.onSuccess();
            CallService.start(mActivity);
        } catch (Exception e) {
            showErrors(e.getMessage());

        }

    }

    ////////////////////////////////////////////
    ///////////// Handle Error /////////////////
    ////////////////////////////////////////////
    private void showErrors(final String error) {
        // A dialog needs a live Activity, so errors are dropped when there is none or when it is
        // finishing. runOnUiThread is used because the QuickBlox callbacks that call this method
        // may not run on the main thread.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonAlertDialog cad = new CommonAlertDialog(mActivity, false, false);
                    cad.setContent(error);
                    cad.show();
                }
            });
        }
    }

}
