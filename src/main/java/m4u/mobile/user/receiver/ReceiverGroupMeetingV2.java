/*
 * Handles the same tap flow as the group meeting receiver: it cancels notification 8002, records
 * the click in FirebaseMessagingService, and either opens the group meeting dialog at once or,
 * when the app is not foreground, sets pendingGroupMeeting and starts IntroActivity.
 */
package m4u.mobile.user.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.fcm.FirebaseMessagingService;

public class ReceiverGroupMeetingV2 extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// A Throwable from the service lookup or the cancel is only printed, so the click is still
		// routed.
		try {
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(8002);
		} catch (Throwable e) { e.printStackTrace();}
		


			FirebaseMessagingService.isGroupMeetingClicked = true;
			if(FirebaseMessagingService.isAppForeground)
				FirebaseMessagingService.showGroupMeetingDialog();
			else
			{
				FirebaseMessagingService.pendingGroupMeeting = true;
				// FLAG_ONE_SHOT allows this PendingIntent to be sent once.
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
