/*
 * Handles alarm broadcasts. Unless the member is on leave or not signed in, it saves the alarm's
 * push type. For the alarm action, and only when MESSAGE_ALARM is 0 or 1, it wakes the screen,
 * posts the notification for real_meet, special_meet or group_meet, and has AlarmScheduler set
 * that type's alarms again. The context field is set at the start of onReceive and later read by
 * the helper methods, so those helpers only work after onReceive has begun. The saved
 * MEM_ALARM_PUSH_TYPE is what AlarmBootReceiver hands back to the scheduler after a reboot.
 */
package m4u.mobile.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import java.util.Calendar;

import m4u.mobile.user.R;
import m4u.mobile.user.controller.NotificationController;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.AlarmScheduler;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.LogHelper;

/**
 * 알람 매니져에 의해서 일정 시간 이후 실행하는 브로드캐스트 리시버
 */
public class AlarmBroadCast extends BroadcastReceiver {

    private static final String TAG = AlarmBroadCast.class.getSimpleName();
    /**
     * Created anew for each alarm that reaches the notification path; the shown code leaves its
     * release to the 8000 ms timeout given to acquire.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Set in showAlarmNotification from the message key; a null value or "A" adds an extra
     * notifyAlert call when the screen is off.
     */
    private String pushCode;
    private long calendarTime;
    // 부팅 완료 액션
    String bootAction = "android.intent.action.BOOT_COMPLETED";
    /**
     * Kept so that isGroupMeetingTime and the saveHourlyPushDate calls can use the receiving
     * context after onReceive assigns it.
     */
    private Context context = null;

    //region 부재중 ok 여부 확인
    private static boolean isOnLeave(Context context2) {
        String onLeave = PrefUtil.getString(context2, "diapause_ok");
        String leave = PrefUtil.getString(context2, "leave_ok");
        if (onLeave != null && onLeave.equals("Y")) {
            return true;
        } else if (leave != null && leave.equals("Y")) {
            return true;
        } else {
            return false;
        }
    }
    //endregion

    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        // If either leave flag equals "Y", the alarm is dropped before anything is read or saved,
        // so no notification is shown and no alarm is scheduled again.
        String onLeave = PrefUtil.getString(this.context, "diapause_ok");
        String leave = PrefUtil.getString(this.context, "leave_ok");
        if (onLeave != null && onLeave.equals("Y")) {
            return;
        } else if (leave != null && leave.equals("Y")) {
            return;
        }

        String action = intent.getAction();
        // 알람 등록시 첨부한 Extra 가져옴
        calendarTime = intent.getLongExtra("calendar", 0); // 등록된 시간
        int requestCode = intent.getIntExtra("ID", 0); // ID값
        String mode = intent.getStringExtra("MODE");

        LogHelper.logInfo(calendarTime + "," + requestCode + "," + mode);
        // A value of -1 is treated as no signed-in member, and the alarm is dropped.
        int memNo = PrefUtil.getInt(context, "MEM_NO");
        if(memNo==-1) {
            return;
        }
        String message = "";
        String type = "";
        // Both extras stay as empty strings when they are missing, so the type comparisons below
        // still have a string to test.
        if (intent.hasExtra("message")) {
            Bundle bundle = intent.getExtras();
            message = bundle.getString("message");
        }
        if (intent.hasExtra("type")) {
            Bundle bundle = intent.getExtras();
            type = bundle.getString("type");
        }
        // This is saved before the action check, so it is recorded for every alarm that gets this
        // far, whatever its action.
        PrefUtil.putString(context, "MEM_ALARM_PUSH_TYPE", type);

        // 서비스 작업 시작
        if (action.equals("tordalix.m4uskin.tonighthero.receiver.ALARM_RECEIVER")) {

            int mem_special_push = PrefUtil.getInt(context, "MESSAGE_ALARM");
            // Only the values 0 and 1 lead to a wake and a notification; any other value ends the
            // method here.
            if(mem_special_push==0 || mem_special_push==1) {
                // 화면을 켜기 위한 wake lock
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP with SCREEN_BRIGHT_WAKE_LOCK turns the screen on, and
                // ON_AFTER_RELEASE keeps it on for a short time after the lock ends.
                wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire(8000);
                AppUtils.notifyAlert();
                // The type picks the notification. real_meet uses service code 200 and mode 2,
                // special_meet uses 100 and 1, and group_meet uses 300 and 3.
                // showAlarmNotification maps the mode back to the same type name. Any other type
                // still gets the wake and alert, but no notification and no new alarm.
                if(type.equals("real_meet")) {
                    String text = context.getResources().getString(R.string.common_noti_alarm_message_01);
                    AppUtils.saveHourlyPushDate(this.context, "real_meet");
                    showAlarmNotification(context,"alarm.realmeet","tordalix.m4uskin.tonighthero.realmeeting1",200,text, 2);
                }
                else if(type.equals("special_meet")) {
                    String text = context.getResources().getString(R.string.common_noti_alarm_message_02);
                    AppUtils.saveHourlyPushDate(this.context, "special_meet");
                    showAlarmNotification(context,"alarm.special.meet","tordalix.m4uskin.tonighthero.todaydate",100,text, 1);
                }
                else if(type.equals("group_meet")) {
                    // 남성회원이 아니고 미팅 중이 아닐 때만 푸시 발송
                    String user_gen = PrefUtil.getString(context, "MEM_GEN");
                    int user_no = PrefUtil.getInt(context,"MEM_NO");
                    try {
                        // Building this string calls isGroupMeetingTime. That call clears
                        // MEM_IS_MEETING once the meeting day has passed, so the check below may
                        // then read false.
                        new StringBuilder("user_no:").append(user_no).append(",user_gen: ").append(user_gen)
                                .append(", isGroupMeetingTime: ").append(isGroupMeetingTime(this.context)).append(",MEM_IS_MEETING: ")
                                .append(PrefUtil.getBooleanDefaultTrue(this.context, "MEM_IS_MEETING"));
                        // The notification goes only to a signed-in member whose gender is known
                        // and is not "M", and who is not in a meeting. A missing MEM_IS_MEETING
                        // counts as being in a meeting.
                        if(user_no!=-1 && user_gen!=null && !user_gen.equals("M")
                                && !PrefUtil.getBooleanDefaultTrue(this.context, "MEM_IS_MEETING")) {
                            showAlarmNotification(context,"alarm.group.meet","tordalix.m4uskin.tonighthero.group_meet1",300,
                                    context.getResources().getString(R.string.common_noti_alarm_message_03), 3);
                        } else {
                            // Without a notification, showAlarmNotification does not run, so this
                            // branch cancels the group_meet alarm and schedules it again here to
                            // keep the alarm repeating.
                            AlarmScheduler alarmScheduler = new AlarmScheduler(context);
                            alarmScheduler.cancelAlarm("group_meet");
                            alarmScheduler.type = "group_meet";
                            alarmScheduler.scheduleMeetAlarms();
                        }
                    }
                    catch(Throwable e) {
                        // A failure in the preference reads, the notification or the scheduling is
                        // printed here, and the alarm ends without a new one being set.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void handleMeetingType(Context context, String type) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(8000);
        AppUtils.notifyAlert();
        if(type.equals("real_meet")) {
            String text = context.getResources().getString(R.string.common_noti_alarm_message_01);
            AppUtils.saveHourlyPushDate(this.context, "real_meet");
            showAlarmNotification(context,"alarm.realmeet","tordalix.m4uskin.tonighthero.realmeeting1",200,text, 2);
        }
        else if(type.equals("special_meet")) {
            String text = context.getResources().getString(R.string.common_noti_alarm_message_02);
            AppUtils.saveHourlyPushDate(this.context, "special_meet");
            showAlarmNotification(context,"alarm.special.meet","tordalix.m4uskin.tonighthero.todaydate",100,text, 1);
        }
        else if(type.equals("group_meet")) {
            // 남성회원이 아니고 미팅 중이 아닐 때만 푸시 발송
            String user_gen = PrefUtil.getString(context, "MEM_GEN");
            int user_no = PrefUtil.getInt(context,"MEM_NO");
            try {
                new StringBuilder("user_no:").append(user_no).append(",user_gen: ").append(user_gen)
                        .append(", isGroupMeetingTime: ").append(isGroupMeetingTime(this.context)).append(",MEM_IS_MEETING: ")
                        .append(PrefUtil.getBooleanDefaultTrue(this.context, "MEM_IS_MEETING"));
                if(user_no!=-1 && user_gen!=null && !user_gen.equals("M")
                        && !PrefUtil.getBooleanDefaultTrue(this.context, "MEM_IS_MEETING")) {
                    showAlarmNotification(context,"alarm.group.meet","tordalix.m4uskin.tonighthero.group_meet1",300,
                            context.getResources().getString(R.string.common_noti_alarm_message_03), 3);
                }
            }
            catch(Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /** 그룹미팅 날짜 다음날 0시 1분 전이면 true, 지났으면 미팅 상태를 해제하고 false */
    private static boolean isGroupMeetingTime(Context context) {
        int memNo = PrefUtil.getInt(context, "MEM_NO");
        // The key is tied to the member number, so each member has a separate meeting time.
        String dateString = PrefUtil.getString(context, "MEM_GROUP_MEETING_TIME_"+memNo);
        if(dateString==null) {
            return false;
        }
        try {
            // Six comma-separated integers are expected. All six are parsed, so fewer fields or
            // any non-number throws, and the method returns false; only the first three are used
            // below.
            String dateSplitStr[] = dateString.split(",");
            Integer year = Integer.parseInt(dateSplitStr[0]);
            Integer month = Integer.parseInt(dateSplitStr[1]);
            Integer day = Integer.parseInt(dateSplitStr[2]);
            Integer hour = Integer.parseInt(dateSplitStr[3]);
            Integer minute = Integer.parseInt(dateSplitStr[4]);
            Integer second = Integer.parseInt(dateSplitStr[5]);
            // meetingTime
            Calendar calendar = Calendar.getInstance();
            int year2		= calendar.get(Calendar.YEAR);		//년도값 추출
            int month2		= calendar.get(Calendar.MONTH);		//월값 추출
            int date2		= calendar.get(Calendar.DATE);			//일값 추출
            int day2		= calendar.get(Calendar.HOUR_OF_DAY);	//시간 추출
            int Min2		= calendar.get(Calendar.MINUTE);		//분 추출
            int second2		= calendar.get(Calendar.SECOND);		//초 추출
            Calendar calendar2 = Calendar.getInstance();
            // The cutoff is 00:01:00 on the day after the stored date. For example, stored day 14
            // gives 00:01 on day 15, and add rolls day 31 of a 31-day month over to the 1st of the
            // next month.
            calendar2.set(year, month, day, 0, 1, 0);
            calendar2.add(Calendar.DAY_OF_MONTH, 1);
            // Once the cutoff has passed, MEM_IS_MEETING is written as false (only when it
            // currently reads true) and false is returned; at or before the cutoff, the result is
            // true.
            if(calendar.after(calendar2)) {
                if(PrefUtil.getBooleanDefaultTrue(context, "MEM_IS_MEETING")) {
                    PrefUtil.putBoolean(context, "MEM_IS_MEETING", false);
                }
                return false;
            } else {
                return true;
            }
        }
        catch(Exception e) {
            new StringBuilder().append(e);
        }
        return false;
    }

    /**
     * 알람 알림을 띄우고 해당 알람을 다시 등록
     */
    private void showAlarmNotification(Context context, String message, String name, int serviceCode, String text, int type) {
        pushCode = AppUtils.getNotificationType(message);
        NotificationController notiCon = new NotificationController();
        notiCon.showStandardNotification(context,context.getResources().getString(R.string.app_name),text,name,serviceCode,pushCode);
        // A null code or "A" triggers a second alert, but only while the screen is off.
        if(pushCode==null || (pushCode!=null && pushCode.equals("A"))) {
            if(!AppUtils.isScreenOn(context)) {
                AppUtils.notifyAlert();
            }
        }
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        String type_ = "";
        // Mode 1 maps to special_meet, 2 to real_meet and 3 to group_meet; any other int leaves an
        // empty type for the scheduler.
        switch (type) {
            case 1:
                type_ = "special_meet";
                break;
            case 2:
                type_ = "real_meet";
                break;
            case 3:
                type_ = "group_meet";
                break;
        }

        alarmScheduler.cancelAlarm(type_);
        // The type is assigned after cancelAlarm and before scheduleMeetAlarms, the same order
        // used in onReceive and AlarmBootReceiver.
        alarmScheduler.type = type_;
        alarmScheduler.scheduleMeetAlarms();
    }
}
