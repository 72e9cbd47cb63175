/*
 * Handles taps on notification 7792: it cancels the notification and checks the shared foreground
 * flag against the list of running processes. It then opens the recommend-friend screen directly,
 * or sets pendingRecommendFriend and launches IntroActivity. The process check can only clear
 * isAppForeground, never set it.
 */
package m4u.mobile.user.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import m4u.mobile.user.IntroActivity;
import m4u.mobile.user.fcm.FirebaseMessagingService;

public class ReceiverRecommendFriend extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try {
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(7792);
		} catch (Throwable e) { e.printStackTrace();}
		
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		
		// check whether this app's process is in the foreground
		boolean IsVisible = false;
		for(int i=0; i<procInfos.size(); i++)
		{
			ActivityManager.RunningAppProcessInfo prcInfo = procInfos.get(i);
			// Both conditions must match; a foreground process of another package, or this package
			// at lower importance, leaves IsVisible false.
			if(prcInfo.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && prcInfo.processName.equals(context.getPackageName()))
			{
				IsVisible = true;
				break;
			}
		}
		
		// Example: if this package appears only at background importance, IsVisible stays false,
		// the shared flag is forced false, and the pending path below runs even if the flag had
		// been true.
		if(!IsVisible) FirebaseMessagingService.isAppForeground = false;
		if(FirebaseMessagingService.isAppForeground)
			FirebaseMessagingService.openRecommendFriend(context);			
		else
		{
			FirebaseMessagingService.pendingRecommendFriend = true;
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
