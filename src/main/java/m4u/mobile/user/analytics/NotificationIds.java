package m4u.mobile.user.analytics;

public final class NotificationIds {

	/**
	 * The push event of a plain chat message (msg.recv). It has no initializer, so it is 0. Every
	 * field in this class is mutable.
	 */
	public static int messageViewId;
	public static int channelId = 7;
	public static int priorityId = 8;
	public static int vibrateId = 9;
	public static int soundId = 16;
	public static int blurRadius = 20;
	public static int ledId = 10;
	public static int actionId = 17;
}
