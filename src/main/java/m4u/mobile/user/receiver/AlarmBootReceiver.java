package m4u.mobile.user.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.util.AlarmScheduler;

/**
 * 부팅 완료 시 기존 알람을 취소하고 알람을 다시 등록하는 리시버
 */
public class AlarmBootReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmBootReceiver.class.getSimpleName();
    Context context = null;
    private AlarmManager alarmManager = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 알람 등록시 첨부한 Extra 가져옴
        long _Notebox = intent.getLongExtra("calendar", 0); // 등록된 시간
        int itemPos = intent.getIntExtra("item_pos", 0); // 아이템 포지션
        int requestCode = intent.getIntExtra("ID", 0); // ID
        String mode = intent.getStringExtra("MODE");
        this.context = context;
        // Only the boot broadcast is handled. The extras read above fall back to 0 or null when
        // the boot intent carries none, so requestCode is normally 0 here.
        if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(action)) {
            new StringBuilder("ACTION_BOOT_COMPLETED2 _NOTEBOX:").append(_Notebox).append(",itemPos:").append(itemPos)
                    .append(", requestCode:").append(requestCode);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            /**
             * 현재 시간을 Calendar 객체로 추출
             */
            Calendar currentCal = Calendar.getInstance();
            int currentYear	= currentCal.get(Calendar.YEAR);	//연도출력
            int currentMonth	= currentCal.get(Calendar.MONTH);	//월 출력
            int currentDay		= currentCal.get(Calendar.DATE);	//일 출력
            int currentHour	= currentCal.get(Calendar.HOUR_OF_DAY);	//시간 출력
            int currentMin		= currentCal.get(Calendar.MINUTE);	//분 출력

            Calendar calendar = Calendar.getInstance();
            AlarmScheduler alarm = new AlarmScheduler(context);

            // The push type last saved by AlarmBroadCast is handed on; the scheduler sets all the
            // alarms again. A missing value becomes an empty string, so it never receives null.
            String type = PrefUtil.getString(this.context, "MEM_ALARM_PUSH_TYPE");
            if(type==null) {
                type = "";
            }
            // 기존 알람 취소 후 다시 등록
            Bundle bundle = new Bundle();
            intent = new Intent("tordalix.m4uskin.tonighthero.receiver.ALARM_RECEIVER");
            intent.putExtra("ID", requestCode);
            intent.putExtra("type", "cancel");
            intent.putExtras(bundle);
            // AlarmManager.cancel finds the alarm only if the action and request code match the
            // registered PendingIntent. Extras are not part of that match.
            PendingIntent sender = PendingIntent.getBroadcast(this.context, requestCode, intent, 0);
            alarmManager.cancel(sender); // 등록된 Alarm을 취소한다.
            sender.cancel();

            // The type must be set before scheduleMeetAlarms reads it.
            alarm.type = type;
            alarm.scheduleMeetAlarms();
        }
    }

    /**
     * 등록된 알람 취소
     */
    private void cancelAlarm(int requestCode) {
        // PendingIntent를 생성할때 등록했던 requestCode를 입력한다.
        Bundle bundle = new Bundle();
        Intent intent = new Intent("tordalix.m4uskin.tonighthero.receiver.ALARM_RECEIVER");
        intent.putExtra("ID", requestCode);
        intent.putExtra("type", "cancel");
        intent.putExtras(bundle);
        // This uses the context and alarmManager fields set in onReceive, so it only works after a
        // boot broadcast has been handled.
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        alarmManager.cancel(sender); // 등록된 Alarm을 취소한다.
        sender.cancel();
    }
}
