/*
 * Application subclass that, at each process start, stores a debuggable flag and a newly created
 * NotificationController in static fields that any code can read, and on newer devices registers
 * the notification channel.
 */
package m4u.mobile.user.base;

import android.os.Build;

import tordalix.app.ads.AdsApplication;
import m4u.mobile.user.controller.NotificationController;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.LogHelper;

public class BaseApplication extends AdsApplication {

	public static boolean isStoreBuild;
	public static NotificationController notificationController ;


	public static NotificationController getNotificationController() {
		return notificationController;
	}

	private static void setNotificationController(NotificationController notificationController) {
		BaseApplication.notificationController = notificationController;
	}

	@Override
	public void onCreate() { super.onCreate();


		// isStoreBuild mirrors whether the app build is debuggable; LogHelper logs only then.
		isStoreBuild = AppUtils.isDebuggable(this);

		notificationController = new NotificationController();

		LogHelper.logWarning("notificationController :" + notificationController);

		// Notification channels exist only from Android 8.0 (API 26), so older devices skip
		// creating one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationController.createChannel(this);
		}

	}

}
