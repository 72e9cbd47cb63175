/*
 * Handles taps on notification 7790 by cancelling it. The user's profile then opens with the
 * receiver's context when the app is foreground; otherwise pendingPhotoAuth is set and
 * IntroActivity is launched.
 */
package m4u.mobile.user.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.fcm.FirebaseMessagingService;

public class ReceiverPhotoAuth extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try {
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(7790);
		} catch (Throwable e) { e.printStackTrace();}

			// Unlike the meeting receivers, the profile opener is given the broadcast's Context.
			if(FirebaseMessagingService.isAppForeground)
				FirebaseMessagingService.openMyProfile(context);
			else
			{
				// Raised before the launch so it is already true when IntroActivity comes up.
				FirebaseMessagingService.pendingPhotoAuth = true;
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
