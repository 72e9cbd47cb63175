/*
 * Handles taps on notification 7791 by cancelling it and then either opening the main activity
 * directly, when the app is marked foreground, or setting pendingMeeting and launching
 * IntroActivity so the request is recorded before the app starts.
 */
package m4u.mobile.user.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.fcm.FirebaseMessagingService;

public class ReceiverMeeting extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(7791);
		} catch (Throwable e) { e.printStackTrace();}

			// isAppForeground is read as it stands; this receiver does not check the running
			// processes itself.
			if(FirebaseMessagingService.isAppForeground)
				FirebaseMessagingService.openMainActivity();
			else
			{
				FirebaseMessagingService.pendingMeeting = true;
				PendingIntent PIN1 = PendingIntent.getActivity(context, 0, new Intent(context, IntroActivity.class), PendingIntent.FLAG_ONE_SHOT);
				try {
					PIN1.send();
				} catch (PendingIntent.CanceledException e) {
					// If the PendingIntent was cancelled, the exception is printed and the method
					// falls through to closing dialogs.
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
