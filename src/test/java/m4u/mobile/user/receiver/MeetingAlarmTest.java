/*
 * Checks the daily meeting alarms that the main screen schedules after login. setUp signs a man
 * in, starts MainActivity, waits until three alarms are scheduled, and then clears the recorded
 * activity starts. The tests find alarms by the type extra of their saved PendingIntent and fire
 * them through Robolectric's alarm shadow. They then idle the main looper so the receiver runs,
 * and look up notifications by the ids 100, 200 and 300. They also check that firing an alarm or a
 * boot broadcast leaves the alarms scheduled.
 */
package m4u.mobile.user.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import m4u.mobile.user.AppTestSupport;
import m4u.mobile.user.MainActivity;
import m4u.mobile.user.main.specialmeeting.TodayDateActivity;
import m4u.mobile.user.module.PrefUtil;
import stubserver.ApiServer;

/**
 * The main screen schedules the daily meeting alarms (initAlarm) at the hours of the push
 * config; a fired alarm posts its notification, whose tap opens the meeting screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingAlarmTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private AlarmManager alarmManager;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(folder.getRoot().toPath());
        AppTestSupport.grantPermissions();
        // The member signs up as a man, which the group meeting test depends on.
        AppTestSupport.signUpAndLogIn(server, "kim", "010-1111-2222", "M");
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the first start after the login schedules them once the push config (get.push.type) is there
        Robolectric.buildActivity(MainActivity.class).setup();
        // idleUntil reports whether the condition came true, so setup fails at once if the three
        // alarms never appear.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(alarmManager).getScheduledAlarms().size() == 3, 10000));
        // Clears the activity starts made during setup, so a test's getNextStartedActivity returns
        // the one its notification opened.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The scheduled alarms, by their "type" extra. */
    private List<String> scheduledTypes() {
        List<String> types = new ArrayList<String>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // The type is read from the intent saved in each alarm's PendingIntent; alarms without
            // the extra add null.
            types.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("type"));
        }
        return types;
    }

    /**
     * Returns the first scheduled alarm with this type, or null if there is none, in which case
     * the caller's next call on it fails.
     */
    private ScheduledAlarm alarm(String type) {
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (type.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("type"))) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void firedAlarmNotifiesAndItsTapOpensTheMeeting() throws Exception {
        assertEquals(3, scheduledTypes().size());
        ScheduledAlarm special = alarm("special_meet");
        Intent intent = shadowOf(special.operation).getSavedIntent();
        assertEquals("tordalix.m4uskin.tonighthero.receiver.ALARM_RECEIVER", intent.getAction());
        assertEquals("alarm.special.meet", intent.getStringExtra("message"));
        assertEquals(1, intent.getIntExtra("ID", 0));
        // The trigger time is also carried in the calendar extra, and it must fall at hour 20 in
        // the default time zone.
        assertEquals(special.triggerAtTime, intent.getLongExtra("calendar", 0));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(special.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));

        // Firing hands the intent to the receiver, which runs once the looper idles; it posts
        // notification 100, whose content intent then starts TodayDateActivity.
        shadowOf(alarmManager).fireAlarm(special);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(notifications).getNotification(100).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TodayDateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A special_meet alarm must still be scheduled after it has fired.
        assertTrue(scheduledTypes().contains("special_meet"));

        // logged out: the alarm goes off without a notification
        PrefUtil.putInt(app, "MEM_NO", -1);
        shadowOf(alarmManager).fireAlarm(alarm("real_meet"));
        shadowOf(Looper.getMainLooper()).idle();
        // real_meet would notify under id 200, and no such notification may exist.
        assertNull(shadowOf(notifications).getNotification(200));
    }

    /** A man gets no group meeting notification, yet the next day's group meeting alarm stays set. */
    @Test
    public void skippedGroupMeetAlarmIsSetAgain() {
        shadowOf(alarmManager).fireAlarm(alarm("group_meet"));
        shadowOf(Looper.getMainLooper()).idle();

        // No notification 300 is posted for the group meeting.
        assertNull(shadowOf(notifications).getNotification(300));
        assertTrue(scheduledTypes().contains("group_meet"));
    }

    @Test
    public void bootSchedulesTheAlarmsAgain() {
        shadowOf(alarmManager).fireAlarm(alarm("special_meet"));
        shadowOf(Looper.getMainLooper()).idle();

        // a reboot drops every alarm
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Every alarm is cancelled through its PendingIntent, which empties the schedule
            // before the boot broadcast.
            alarmManager.cancel(alarm.operation);
        }
        // The looper is idled after the boot broadcast so that the receiver runs and schedules all
        // three alarms again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, scheduledTypes().size());
    }
}
