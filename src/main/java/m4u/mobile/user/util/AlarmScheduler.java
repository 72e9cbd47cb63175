package m4u.mobile.user.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import m4u.mobile.user.analytics.PermissionNames;

/**
 * Sets the local meeting alarms that receiver/AlarmBroadCast turns into notifications. Each alarm
 * goes off once a day at the hour the push config gives its push type (alarm_time), and the
 * receiver sets it again after it fired. A type whose hour is not configured gets no alarm.
 */
public class AlarmScheduler {

    /** The three alarm types: scheduler number (the request code and "ID" extra) and push type. */
    private static final String[] TYPES = {"special_meet", "real_meet", "group_meet"};
    private static final int[] IDS = {1, 2, 3};
    private static final String[] PUSH_TYPES = {"alarm.special.meet", "alarm.realmeet", "alarm.group.meet"};

    /**
     * The alarm that went off last ("special_meet", "real_meet" or "group_meet"; "" for none), as
     * the callers pass it (saved as MEM_ALARM_PUSH_TYPE). scheduleMeetAlarms sets all three
     * whatever it holds: after a reboot or a new start, no alarm is left out.
     */
    public String type = "";

    private final Context context;
    private final AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Sets each alarm for the next time its hour comes: today if the hour is still ahead,
     * otherwise tomorrow (so the one that just went off comes again tomorrow). An alarm already
     * set is replaced.
     */
    public void scheduleMeetAlarms() {
        for (int i = 0; i < TYPES.length; i++) {
            schedule(i);
        }
    }

    /**
     * Removes the pending alarm of the given type. An unknown type does nothing.
     */
    public void cancelAlarm(String type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                alarmManager.cancel(pendingIntent(i, 0L));
            }
        }
    }

    private void schedule(int index) {
        int hour = AppUtils.getAlarmTime(PUSH_TYPES[index]);
        if (hour <= 0 || hour > 23) {
            alarmManager.cancel(pendingIntent(index, 0L));
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        long triggerAt = calendar.getTimeInMillis();
        PendingIntent sender = pendingIntent(index, triggerAt);
        // Inexact from Android 12 on, where exact alarms need a special grant; the notification
        // only has to come within the hour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, sender);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, sender);
        }
    }

    /**
     * The broadcast for AlarmBroadCast. Alarms are told apart by request code and action; the
     * extras are replaced on every scheduling.
     */
    private PendingIntent pendingIntent(int index, long triggerAt) {
        Intent intent = new Intent(PermissionNames.MessageActions.ALARM_RECEIVER);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", TYPES[index]);
        intent.putExtra("message", PUSH_TYPES[index]);
        intent.putExtra("ID", IDS[index]);
        intent.putExtra("calendar", triggerAt);
        intent.putExtra("MODE", "daily");
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, IDS[index], intent, flags);
    }
}
