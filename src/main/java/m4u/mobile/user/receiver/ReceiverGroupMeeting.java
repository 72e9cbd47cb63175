/*
 * Responds to a tap on the group meeting notification by removing notification 8002 and routing
 * the user. When the app is flagged foreground the group meeting dialog opens right away;
 * otherwise a pending flag is set and IntroActivity is launched.
 */
package m4u.mobile.user.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.fcm.FirebaseMessagingService;

public class ReceiverGroupMeeting extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try {
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(8002);
		} catch (Throwable e) { e.printStackTrace();}
		


			// Recorded on both paths, before the foreground check.
			FirebaseMessagingService.isGroupMeetingClicked = true;
			if(FirebaseMessagingService.isAppForeground)
				FirebaseMessagingService.showGroupMeetingDialog();
			else
			{
				FirebaseMessagingService.pendingGroupMeeting = true;
				PendingIntent PIN1 = PendingIntent.getActivity(context, 0, new Intent(context, IntroActivity.class), PendingIntent.FLAG_ONE_SHOT);
				try {
					PIN1.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}
			// Runs after either path, so the notification shade is dismissed once routing has
			// begun.
			closeSystemDialogs(context);
		
		
		
	}
	
	private static void closeSystemDialogs(Context context)
	{
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.getApplicationContext().sendBroadcast(it);
	} 
}
