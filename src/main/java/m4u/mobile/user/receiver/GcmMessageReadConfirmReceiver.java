/*
 * Handles a broadcast sent from a push notification. It takes a request code from the intent
 * extras, passes it to FirebaseMessagingService.cancelAndRefreshMessages, and then closes the
 * notification panel.
 */
package m4u.mobile.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import m4u.mobile.user.fcm.FirebaseMessagingService;
import m4u.mobile.user.util.LogHelper;

/** 요청 코드에 해당하는 푸시 메시지를 처리하는 브로드캐스트 리시버 */
public class GcmMessageReadConfirmReceiver extends BroadcastReceiver {
    /**
     * Stored on the instance; when neither extra is present it keeps its earlier value, which is 0
     * for a new instance.
     */
    private int requestCode;
    private String lastAction;

    public GcmMessageReadConfirmReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // request_code is used when both extras are present; push_type_request_code is read only
        // when request_code is absent.
        if (intent.hasExtra("request_code")) {
            Bundle bundle = intent.getExtras();
            requestCode = bundle.getInt("request_code");
        } else if (intent.hasExtra("push_type_request_code")) {
            Bundle bundle = intent.getExtras();
            requestCode = bundle.getInt("push_type_request_code");
        }

        LogHelper.logInfo("============================================="+action+"=====================================");
        LogHelper.logInfo("============================================="+requestCode+"=====================================");
        FirebaseMessagingService.cancelAndRefreshMessages(context, requestCode);
        closeSystemDialogs(context);
    }

    // 알림 패널 닫기
    private static void closeSystemDialogs(final Context context) {
        Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.getApplicationContext().sendBroadcast(i);
    }
}
