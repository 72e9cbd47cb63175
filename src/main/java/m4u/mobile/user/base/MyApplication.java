package m4u.mobile.user.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.analytics.FirebaseAnalytics;

import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.video.server.MasterSocket;

/**
 * The app's Application: reachable from anywhere through getInstance, it holds the analytics
 * client, keeps FirebaseMessagingService.isAppForeground current, and runs the video master
 * socket's heartbeat. isStoreBuild is inherited from BaseApplication.
 */
public class MyApplication extends BaseApplication {

    /** Time between two heartbeats on the video master socket. */
    private static final long HEARTBEAT_INTERVAL_MS = 10000;

    private static MyApplication instance;

    public FirebaseAnalytics firebaseAnalytics;

    /** Message 0 sends a heartbeat and schedules the next; removeMessages(0) stops it. */
    public static Handler heartbeatHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                MasterSocket.heartbeat();
                sendEmptyMessageDelayed(0, HEARTBEAT_INTERVAL_MS);
            }
        }
    };

    public static MyApplication getInstance() {
        return instance;
    }

    public static void markForeground() {
        FirebaseMessagingService.isAppForeground = true;
    }

    public static void markBackground() {
        FirebaseMessagingService.isAppForeground = false;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A screen of the app in front means the app is in the foreground.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                markForeground();
            }

            public void onActivityPaused(Activity activity) {
                markBackground();
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
