/*
 * Cancels notification 7792 and routes the same way as the meeting receiver, sharing its
 * pendingMeeting flag. The main activity opens at once in the foreground; otherwise the flag is
 * set and IntroActivity is launched.
 */
package m4u.mobile.user.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.fcm.FirebaseMessagingService;

/**
 * Declared final, with a final onReceive, so it cannot be subclassed or overridden.
 */
public final class ReceiverMeetingNotice extends BroadcastReceiver 
{	
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		try {			
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(7792);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if(FirebaseMessagingService.isAppForeground) 
			FirebaseMessagingService.openMainActivity();			
		else
		{
			// Shared with the meeting receiver, so either notification leaves the same pending
			// request.
			FirebaseMessagingService.pendingMeeting = true;
			PendingIntent PIN1 = PendingIntent.getActivity(context, 0, new Intent(context, IntroActivity.class), PendingIntent.FLAG_ONE_SHOT);
			try {
				PIN1.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
		closeSystemDialogs(context);
	}
	
	private static void closeSystemDialogs(Context context)
	{
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.getApplicationContext().sendBroadcast(it);
	}
}
