package m4u.mobile.user.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.analytics.NotificationIds;
import m4u.mobile.user.fcm.FirebaseMessagingService;

/**
 * "b1" 푸시 알림을 눌렀을 때 알림을 지우고 메시지 화면 또는 인트로 화면을 연다.
 */
public class GcmMessagePushB1Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears notification 10006, the same id passed to openMessageView below. A failure is
            // only printed, so the tap still opens a screen.
            mNotifyMgr.cancel(10006);
        }
        catch (Throwable th) {
            th.printStackTrace();
        }
        // When isAppForeground is true, the "b1" message view opens at once. Otherwise
        // ownProfileFlag is set first, and the intro screen is started through a one-shot
        // PendingIntent that is sent immediately.
        if (FirebaseMessagingService.isAppForeground) {
            FirebaseMessagingService.openMessageView(context, "b1", 10006, NotificationIds.actionId);
        }
        else {
            FirebaseMessagingService.ownProfileFlag = true;
            PendingIntent intent2 = PendingIntent.getActivity(context, 0,
                    new Intent(context, IntroActivity.class),
                    PendingIntent.FLAG_ONE_SHOT);
            try {
                intent2.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        new StringBuilder("broadcast : FirebaseMessagingService.isIsAutoMessageView6  =>")
                .append(FirebaseMessagingService.listPicsFemaleFlag);
        // Closes the notification panel in both branches.
        closeSystemDialogs(context);
    }

    // 알림 패널 닫기
    private static void closeSystemDialogs(final Context context) {
        Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.getApplicationContext().sendBroadcast(i);
    }
}
