/*
 * Cancels notification 7795, the same id the real meeting receiver clears, and opens the real
 * meeting screen when the app is foreground. In the background it instead sets
 * pendingRealMeetingV2, kept apart from pendingRealMeeting, and launches IntroActivity.
 */
package m4u.mobile.user.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.fcm.FirebaseMessagingService;

public class ReceiverRealMeetingV2 extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try {
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(7795);
		} catch (Throwable e) { e.printStackTrace();}

			// The foreground path is the same openRealMeeting call the other real meeting
			// receivers use; only the pending flag differs.
			if(FirebaseMessagingService.isAppForeground)
				FirebaseMessagingService.openRealMeeting(context);
			else
			{
				FirebaseMessagingService.pendingRealMeetingV2 = true;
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
