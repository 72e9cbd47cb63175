/*
 * Cancels notification 7795 and hands the tap to openRealMeeting when the app is foreground.
 * Otherwise it sets pendingRealMeeting, starts IntroActivity by sending a one-shot PendingIntent,
 * and then closes system dialogs.
 */
package m4u.mobile.user.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.fcm.FirebaseMessagingService;

public class ReceiverRealMeeting extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The cancel is wrapped so an error from the notification service cannot skip the routing.
		try {
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(7795);
		} catch (Throwable e) { e.printStackTrace();}

			if(FirebaseMessagingService.isAppForeground)
				FirebaseMessagingService.openRealMeeting(context);
			else
			{
				FirebaseMessagingService.pendingRealMeeting = true;
				// Sending this PendingIntent is what starts IntroActivity; the receiver holds no
				// activity of its own.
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
