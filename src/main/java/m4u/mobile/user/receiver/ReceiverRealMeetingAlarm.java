/*
 * Routes the same way as the real meeting receiver, but for notification 7796. A foreground app
 * opens the real meeting screen directly; a background one gets pendingRealMeeting set, a flag it
 * shares with that receiver, and IntroActivity launched.
 */
package m4u.mobile.user.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.fcm.FirebaseMessagingService;

public class ReceiverRealMeetingAlarm extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try {
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(7796);
		} catch (Throwable e) { e.printStackTrace();}

			if(FirebaseMessagingService.isAppForeground)
				FirebaseMessagingService.openRealMeeting(context);
			else
			{
				// Both this and the 7795 receiver set this flag, so the flag alone does not show
				// which notification was tapped.
				FirebaseMessagingService.pendingRealMeeting = true;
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
