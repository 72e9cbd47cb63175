/*
 * Keeps one process-wide instance whose listener list is shared, plus a static context and
 * PendingIntent that onCreate fills and onDestroy clears. A receiver registered at runtime on the
 * application context catches the repeating alarm broadcast and calls ping, which only checks the
 * QuickBlox login state and tells the listeners; it sends nothing itself. onCreate first calls
 * onDestroy, which empties the list when an earlier run exists, so listeners belong after
 * onCreate.
 */
package m4u.mobile.user.video.qb;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.quickblox.chat.QBChatService;

import org.jivesoftware.smackx.ping.PingFailedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Checks the QuickBlox chat connection every half hour through AlarmManager, which wakes the app
 * even while the device sleeps. When the chat service is no longer signed in, the ping listeners
 * are told (pingFailed). Runs from onCreate until onDestroy.
 */
public class ChatPingAlarmManager {

    private static final String PING_ALARM_ACTION = "m4u.mobile.user.video.qb.PING_ALARM";
    /**
     * Also the delay before the first alarm, so the first check comes about half an hour after
     * onCreate.
     */
    private static final long PING_INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;

    private static final ChatPingAlarmManager INSTANCE = new ChatPingAlarmManager();

    private static Context context;
    private static PendingIntent pendingIntent;

    /**
     * Copy-on-write, so ping can iterate while listeners are added from another thread without a
     * ConcurrentModificationException.
     */
    private final List<PingFailedListener> pingFailedListeners = new CopyOnWriteArrayList<>();

    /**
     * Static so onDestroy unregisters the very receiver that onCreate registered.
     */
    private static final BroadcastReceiver ALARM_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            INSTANCE.ping();
        }
    };

    private ChatPingAlarmManager() {
    }

    public static ChatPingAlarmManager getInstanceFor() {
        return INSTANCE;
    }

    public void addPingListener(PingFailedListener listener) {
        // A listener already present (by equals) is not added again, so each is told once per
        // failed check.
        if (!pingFailedListeners.contains(listener)) {
            pingFailedListeners.add(listener);
        }
    }

    private void ping() {
        if (!QBChatService.getInstance().isLoggedIn()) {
            for (PingFailedListener listener : pingFailedListeners) {
                listener.pingFailed();
            }
        }
    }

    /** Starts the alarm (again, if it already runs). */
    public static void onCreate(Context context) {
        // Tears down any previous run first, so a second onCreate never registers the receiver
        // twice or leaves two alarms set.
        onDestroy();
        // The application context, so the receiver and the alarm outlive the caller's activity.
        ChatPingAlarmManager.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(PING_ALARM_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a runtime receiver must declare whether other apps may reach it; not
            // exported keeps it to this app's own broadcasts.
            ChatPingAlarmManager.context.registerReceiver(ALARM_RECEIVER, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ChatPingAlarmManager.context.registerReceiver(ALARM_RECEIVER, filter);
        }
        Intent intent = new Intent(PING_ALARM_ACTION).setPackage(ChatPingAlarmManager.context.getPackageName());
        // Request code 0 and the same action yield a matching PendingIntent on every call, which
        // is what cancel in onDestroy relies on.
        pendingIntent = PendingIntent.getBroadcast(ChatPingAlarmManager.context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager alarmManager = (AlarmManager) ChatPingAlarmManager.context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed-realtime wakeup ignores wall-clock changes and wakes the device; inexact lets
        // the system batch it, so checks come roughly every 30 minutes.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + PING_INTERVAL, PING_INTERVAL, pendingIntent);
    }

    /** Stops the alarm and drops the listeners. */
    public static void onDestroy() {
        // Nothing was started, or it is already stopped; unregistering a receiver that is not
        // registered would throw IllegalArgumentException.
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        context.unregisterReceiver(ALARM_RECEIVER);
        context = null;
        pendingIntent = null;
        INSTANCE.pingFailedListeners.clear();
    }
}
