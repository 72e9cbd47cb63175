/*
 * Handles Firebase Cloud Messaging for the app: it registers a new device token with the server
 * and turns incoming data messages into notifications, popups or refreshes of open screens.
 * onMessageReceived reads the payload into fields, picks a branch from the "type" value or a flag
 * key, and then either shows a notification through NotificationController or posts a numbered
 * message to pushActionHandler, whose cases update whichever screens are open. For chat messages
 * it first writes a comma-joined record to the preference GCM_MESSAGE_DATA, which
 * pushActionHandler, openMessageView and parseMemberInstance later split by position, so all three
 * depend on the same field order. The static open methods launch a screen through a one-shot
 * PendingIntent, and showPending replays the ones requested while the app was not in front.
 */
package m4u.mobile.user.fcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.firebase.messaging.RemoteMessage;

import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.model.DeviceInfo;

import java.util.List;

import m4u.mobile.user.MainActivity;
import m4u.mobile.user.R;
import m4u.mobile.user.analytics.NotificationIds;
import m4u.mobile.user.base.BaseApplication;
import m4u.mobile.user.chat.MessageViewActivity;
import m4u.mobile.user.controller.NextActionPageController;
import m4u.mobile.user.controller.NotificationController;
import m4u.mobile.user.data.MemberInstance;
import m4u.mobile.user.data.MessageData;
import m4u.mobile.user.data.MessageViewData;
import m4u.mobile.user.dialog.MessageAlertActivity;
import m4u.mobile.user.util.AppUtils;
import m4u.mobile.user.util.LogHelper;
import m4u.mobile.user.main.ChatListFragment;
import m4u.mobile.user.main.specialmeeting.RealMeeting3to3Activity;
import m4u.mobile.user.main.specialmeeting.TodayDateActivity;
import m4u.mobile.user.main.specialmeeting.realtime.RealTimeMeetingFragment;
import m4u.mobile.user.manager.MyProfileActivity;
import m4u.mobile.user.manager.RecommendFriendActivity;
import m4u.mobile.user.manager.WhoAreYouActivity;
import m4u.mobile.user.module.IntentKeys;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.module.ServerApi;

import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
	/**
	 * Instance fields filled from the payload; each keeps its earlier value when a later message
	 * lacks the key or has it empty, because they are only assigned when the key is present.
	 */
	private String sendDay, sendHour;
	private String alarmMsg;
	private String msgContent;

	/**
	 * Tag text for this service's log output.
	 */
	private static final String logTag = "FirebaseMsgService";

	/**
	 * Chat sender details shared across the class: written by the chat branch of onMessageReceived
	 * and read afterwards by pushActionHandler, cancelAndRefreshMessages and pushResultHandler.
	 * Like the instance fields above, each one is replaced only when its key arrives non-empty, so
	 * a missing key leaves the previous message's value in place.
	 */
	private static int dstNo;
	private static String content;
	private static int infoNo;
	private static String regDate;
	private static String dstNick;
	private static String dstMphoto;
	private static int dstAge;
	private static String dstArea;
	private static boolean dstMale;
	private static String dstGen;
	private static String dstIsPhoto;

	/**
	 * Reset to the empty string at the start of each onMessageReceived, then replaced by the
	 * payload "type" when present; it decides which branch handles the message.
	 */
	private static String pushType = "";
	/**
	 * Overwritten by AppUtils.getNotificationType in showNotification, showChatNotification and
	 * the chat branch, so after a message it holds the type of the last notification shown.
	 */
	private static String notificationType;
	/**
	 * Set on every message, either to the application's shared controller or to a new one when the
	 * application has none.
	 */
	private NotificationController notificationController;

	/**
	 * Captured from onMessageReceived so that static code (the handlers and open methods) can read
	 * preferences; it stays null until a message has been received.
	 */
	private static Context appContext;
	/**
	 * Index of the pushed message; reset to -1 on each message and replaced only when msg_idx is
	 * present, so -1 is what gets stored when the payload has none.
	 */
	private static int msgIdx;
	/**
	 * Extra chat data from add_info, stored as the last field of GCM_MESSAGE_DATA and passed to
	 * the conversation screen by case 1.
	 */
	private static String addInfo;

	/**
	 * Registers a refreshed token, but only when the permission check preference is "Y" and a
	 * member number is stored; otherwise the token is not sent. The server call is posted to the
	 * main looper, so it runs on the main thread and not on the thread that delivered the token.
	 */
	@Override public void onNewToken(String token) {
		super.onNewToken(token);
		LogHelper.log("NEW_TOKEN");

		// A stored value of -1 means no member, and the method returns before any server call.
		int memNo = PrefUtil.getInt(getApplicationContext(), "MEM_NO");
		int appVersion;

		// Reading the package info or the preferences can throw; any failure here ends the method
		// without registering.
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0);
			appVersion = pi.versionCode;

			// register only after the permission check has completed
			if (PrefUtil.getString(FirebaseMessagingService.this, "permission_check_complet") == null ||
					!PrefUtil.getString(FirebaseMessagingService.this, "permission_check_complet").equals("Y")) {
				return;
			}

			// Result is discarded; the same id is read again inside the posted task.
			DeviceInfo.getUdid(getApplicationContext());

			if (memNo == -1) return;
		} catch (Throwable e) {
			return;
		}
		// Copied into final locals so the anonymous Runnable can capture them.
		final int finalMemNo = memNo;
		final String fToken = token;
		final int finalAppVersion = appVersion;

		try {
			// A Handler on the main looper makes the server call run on the UI thread after this
			// callback returns.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Reads the app name from the application object, which must be an
					// AppEnvironment or the cast throws; the value is kept in IntentKeys.appName
					// for other code.
					IntentKeys.appName = ((AppEnvironment) getApplicationContext()).config.getAppName();
					ServerApi.setGcmToken(getApplicationContext(), finalMemNo,IntentKeys.appName, fToken, "" + finalAppVersion,
							DeviceInfo.getUdid(getApplicationContext()));
				}
			});
		} catch (Throwable e) {
			// The direct fallback send only runs when printing the stack trace itself throws.
			try {
				e.printStackTrace();
			} catch (Throwable printError) {
				printError.printStackTrace();
				try {
					IntentKeys.appName = ((AppEnvironment) getApplicationContext()).config.getAppName();
					ServerApi.setGcmToken(getApplicationContext(), memNo,IntentKeys.appName, token, String.valueOf(appVersion),
							DeviceInfo.getUdid(getApplicationContext()));
				} catch (Throwable sendError) {
					sendError.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true when either the diapause_ok or the leave_ok preference is "Y"; a missing
	 * preference counts as not set.
	 */
	private boolean isDiapauseOrLeave() {
		String diapause = PrefUtil.getString(getApplicationContext(), "diapause_ok");
		String leave = PrefUtil.getString(getApplicationContext(), "leave_ok");
		if (diapause != null && diapause.equals("Y")) return true;
		return leave != null && leave.equals("Y");
	}

	/**
	 * Same steps as onNewToken for a given token: gate on the permission preference and member
	 * number, then post setGcmToken to the main looper with the app version and device id.
	 */
	private void registerToken(String token) {
		int memNo = PrefUtil.getInt(getApplicationContext(), "MEM_NO");
		int appVersion;

		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0);
			appVersion = pi.versionCode;

			// register only after the permission check has completed
			if (PrefUtil.getString(FirebaseMessagingService.this, "permission_check_complet") == null ||
					!PrefUtil.getString(FirebaseMessagingService.this, "permission_check_complet").equals("Y")) {
				return;
			}

			DeviceInfo.getUdid(getApplicationContext());
			if (memNo == -1) return;
		} catch (Throwable e) {
			return;
		}

		try {
			final String fToken = token;
			final int finalMemNo = memNo;
			final int finalAppVersion = appVersion;

			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					IntentKeys.appName = ((AppEnvironment) getApplicationContext()).config.getAppName();
					ServerApi.setGcmToken(getApplicationContext(), finalMemNo,IntentKeys.appName, fToken, "" + finalAppVersion,
							DeviceInfo.getUdid(getApplicationContext()));
				}
			});
		} catch (Throwable e) {
			try {
				e.printStackTrace();
			} catch (Throwable printError) {
				printError.printStackTrace();
				try {
					IntentKeys.appName = ((AppEnvironment) getApplicationContext()).config.getAppName();
					ServerApi.setGcmToken(getApplicationContext(), memNo,IntentKeys.appName, token, String.valueOf(appVersion),
							DeviceInfo.getUdid(getApplicationContext()));
				} catch (Throwable sendError) {
					sendError.printStackTrace();
				}
			}
		}
	}

	/**
	 * Entry point for every data message. Order matters: the top screen's class name is read
	 * first, the shared fields are reset and filled, and then exactly one branch of the if-else
	 * chain runs; each condition is true either when pushType equals a given name or when a
	 * matching flag key (for example yn_realtime_timeover) is present and non-empty, because &&
	 * binds tighter than ||. Any exception from a malformed number or a missing resource is caught
	 * at the end, so a bad payload is dropped without crashing the service.
	 */
	@Override
	public void onMessageReceived(RemoteMessage message) {
		// Stored statically so the handlers and open methods can reach preferences after this call
		// returns.
		appContext = getApplicationContext();

		// Without a stored member number every push is ignored.
		if (PrefUtil.getInt(getApplicationContext(), "MEM_NO") == -1) return;

		// Falls back to a fresh NotificationController when the application has not created one
		// yet.
		if (BaseApplication.getNotificationController() == null) {
			notificationController = new NotificationController();
		} else {
			notificationController = BaseApplication.getNotificationController();
		}

		// Sender id; only used in the messageInfo text built below.
		String from = message.getFrom();
		message.getData();
		String className = null;

		// 获取 running class name
		List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		// getRunningTasks(1) asks for at most the top task; its top activity name is later
		// compared with screen classes to decide between showing a notification and refreshing
		// that screen.
		if (taskList.size() > 0) {
			ActivityManager.RunningTaskInfo info = taskList.get(0);
			final ComponentName topName = info.topActivity;
			className = topName.getClassName();
		} else {
			// no task of the app is running: no screen of it is in front
			className = "";
		}

		// Debug text of sender and payload; it is built but not passed on in this method.
		StringBuilder messageInfo = new StringBuilder();
		messageInfo.append(from).append("\ndata:").append(message.getData());

		// Final copy of the class name for use in the branches below.
		final String finalClassName = className;
		try {
			// init variables
			pushType = "";
			// Only pushType and msgIdx are reset per message; every other payload field keeps its
			// previous value until replaced.
			msgIdx = -1;

			// 获取 push payload
			if (message.getData().get("send_d") != null && message.getData().get("send_d").toString().length() > 0) {
				// send_d and send_h are kept for savePushReceiveDate in the add-friend and whoau
				// branches.
				sendDay = message.getData().get("send_d");
			}
			if (message.getData().get("send_h") != null && message.getData().get("send_h").toString().length() > 0) {
				sendHour = message.getData().get("send_h");
			}
			if (message.getData().get("notification_type") != null
					&& message.getData().get("notification_type").toString().length() > 0) {
				notificationType = message.getData().get("notification_type");
			}

			if (message.getData().get("msg_idx") != null && message.getData().get("msg_idx").toString().length() > 0) {
				// parseInt throws on a non-numeric value such as "abc"; the catch at the end then
				// drops the whole message.
				msgIdx = Integer.parseInt(message.getData().get("msg_idx"));
			}

			if (message.getData().get("type") != null && message.getData().get("type").toString().length() > 0) {
				pushType = message.getData().get("type");
			}

			if (message.getData().get("alarm_msg") != null && message.getData().get("alarm_msg").toString().length() > 0) {
				alarmMsg = message.getData().get("alarm_msg");
			}

			if (message.getData().get("msg_content") != null && message.getData().get("msg_content").toString().length() > 0) {
				msgContent = message.getData().get("msg_content");
			}

			// yn.realtime.timeover
			if (pushType != null && pushType.equals("yn.realtime.timeover")
					|| message.getData().get("yn_realtime_timeover") != null
					&& message.getData().get("yn_realtime_timeover").length() > 0) {
				// pushType is never null here, since it is reset to "" above, so this keeps its
				// current value.
				pushType = pushType != null ? pushType : message.getData().toString();
				// The title of the real-meeting branches is passed to showRealMeetingNotification
				// as the notification text; alarm_msg is not used by these branches.
				final String push_title = appContext.getResources().getString(R.string.push_message_01);
				showRealMeetingNotification(pushType, push_title, finalClassName,
								"tordalix.m4uskin.tonighthero.realmeeting", 7795);
			}
			// yn.choice.time
			else if (pushType != null && pushType.equals("yn.choice.time") || message.getData().get("yn_choice_time") != null
					&& message.getData().get("yn_choice_time").length() > 0) {
				// Same real-meeting handling with a different title; shares action and request
				// code 7795 with the time-over branch.
				pushType = pushType != null ? pushType : message.getData().toString();
				final String push_title = appContext.getResources().getString(R.string.push_message_02);
				showRealMeetingNotification(pushType, push_title, finalClassName, "tordalix.m4uskin.tonighthero.realmeeting", 7795);
			}
			// yn.result.time
			else if (pushType != null && pushType.equals("yn.result.time")  || message.getData().get("yn_result_time") != null
					&& message.getData().get("yn_result_time").length() > 0) {
				// The result-time branch uses its own action and request code 7796.
				pushType = pushType != null ? pushType : message.getData().toString();
				final String push_title = appContext.getResources().getString(R.string.push_message_03);
				showRealMeetingNotification(pushType, push_title, finalClassName, "tordalix.m4uskin.tonighthero.realmeeting_alarm", 7796);
			}
			// yn.auto.join
			else if (pushType != null && pushType.equals("yn.auto.join") || message.getData().get("yn_auto_join") != null
					&& message.getData().get("yn_auto_join").length() > 0) {
				// Auto-join reuses the real-meeting action and request code 7795.
				pushType = pushType != null ? pushType : message.getData().toString();
				final String push_title = appContext.getResources().getString(R.string.push_message_04);
				showRealMeetingNotification(pushType, push_title, finalClassName, "tordalix.m4uskin.tonighthero.realmeeting", 7795);
			}
			// user.logout
			else if (pushType != null && pushType.equals("user.logout") || message.getData().get("user_logout") != null
					&& message.getData().get("user_logout").length() > 0) {
				// Case 3 of pushActionHandler logs the member out; no notification is shown.
				pushActionHandler.sendEmptyMessage(3);
			}
			// mphoto.auth
			else if (pushType != null && pushType.equals("mphoto.auth") || message.getData().get("mphoto_auth") != null
					&& message.getData().get("mphoto_auth").length() > 0) {
				// Photo authentication: notifies unless MyProfileActivity is on top, in which case
				// case 5 reloads the profile instead.
				pushType = pushType != null ? pushType : message.getData().toString();
				final String push_title = appContext.getResources().getString(R.string.push_message_05);
				// True when alarmMsg is null or empty, so the resource title replaces only a
				// missing text; a non-empty alarm_msg from an earlier message is kept.
				if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
					alarmMsg = push_title;
				}
				if (!finalClassName.equals(MyProfileActivity.class.getName())) {
					showNotification(notificationController, pushType, "tordalix.m4uskin.tonighthero.photoauth",
									7790, getResources().getString(R.string.app_name), alarmMsg);
				} else {
					pushActionHandler.sendEmptyMessage(5);
				}
			}
			// recv meeting
			else if (pushType != null
						&& (pushType.equals("recv.meet") || pushType.equals("meeting_recv")
						|| pushType.equals("meeting.recv") || pushType.equals("g2"))
						|| message.getData().get("meeting_recv") != null
						&& message.getData().get("meeting_recv").length() > 0) {
				// Meeting request, recognised by four type names or the meeting_recv key. The push
				// time and a "type,msgIdx" pair are saved before the notification; for example
				// type "g2" with msg_idx 15 stores "g2,15" under PUSH_MEETING_RECV.
				pushType = pushType != null ? pushType : message.getData().toString();
				AppUtils.saveMessagePushTime(getApplicationContext(), msgIdx, pushType);
				PrefUtil.putString(appContext, "PUSH_MEETING_RECV", pushType + "," + msgIdx);

				final String push_title = appContext.getResources().getString(R.string.push_message_06);
				if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
					alarmMsg = push_title;
				}
				showNotification(notificationController, pushType,
								"tordalix.m4uskin.tonighthero.meeting", 7791,
								getResources().getString(R.string.app_name), alarmMsg);
			}
			// add friend
			else if (pushType != null && pushType.equals("add.friend") ||
							message.getData().get("add_friend") != null
							&& message.getData().get("add_friend").length() > 0) {
				// 保存 push 接收 　时间
				AppUtils.savePushReceiveDate(appContext, "add_friend", sendDay, sendHour);
				// Add-friend: the receive date is saved before deciding; RecommendFriendActivity
				// on top gets case 7 (reload list) instead of a notification.
				pushType = pushType != null ? pushType : message.getData().toString();
				final String push_title = appContext.getResources().getString(R.string.push_message_07);

				if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
					alarmMsg = push_title;
				}
				if (!finalClassName.equals(RecommendFriendActivity.class.getName())) {
					showNotification(notificationController, pushType,
									"tordalix.m4uskin.tonighthero.recommendfriend", 7792,
									getResources().getString(R.string.app_name), alarmMsg);
				} else {
					pushActionHandler.sendEmptyMessage(7);
				}
			}
			// own profile
			else if (pushType != null && pushType.equals("own.profile")) {
				// own.profile uses only the type name, shares the photo-auth action and request
				// code 7790, and refreshes MyProfileActivity when it is on top.
				final String push_title = appContext.getResources().getString(R.string.push_message_17);

				if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
					alarmMsg = push_title;
				}
				if (!finalClassName.equals(MyProfileActivity.class.getName())) {
					showNotification(notificationController, pushType, "tordalix.m4uskin.tonighthero.photoauth",
									7790, getResources().getString(R.string.app_name), alarmMsg);
				} else {
					pushActionHandler.sendEmptyMessage(5); // Refresh View
				}
			}
			// who au
			else if (pushType != null && pushType.equals("whoau")) {
				// Receive date saved under the type name "whoau" itself.
				AppUtils.savePushReceiveDate(appContext, pushType, sendDay, sendHour);
				String push_title = "";
				// Members whose MEM_GEN is stored and not "M" get message 14; a missing value or
				// "M" gets message 13.
				if (PrefUtil.getString(FirebaseMessagingService.this, "MEM_GEN") != null
						&& !PrefUtil.getString(FirebaseMessagingService.this, "MEM_GEN").equals("M")) {
					push_title = appContext.getResources().getString(R.string.push_message_14);
				} else {
					push_title = appContext.getResources().getString(R.string.push_message_13);
				}
				if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
					alarmMsg = push_title;
				}
				// When WhoAreYouActivity is on top, case 8 clears and reloads its list instead of
				// notifying.
				if (!finalClassName.equals(WhoAreYouActivity.class.getName())) {
					showNotification(notificationController, pushType,
								"tordalix.m4uskin.tonighthero.whoau", 8001,
								getResources().getString(R.string.app_name), alarmMsg);
				} else {
					pushActionHandler.sendEmptyMessage(8);
				}
			}
			// meet stage
			else if (pushType != null && pushType.equals("meet.stage")) {
				// meet.stage, list.newbie, group_meet.pop and list.pics.female always notify,
				// whatever screen is on top, each with its own action and request code.
				final String push_title = appContext.getResources().getString(R.string.push_message_16);
				if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
					alarmMsg = push_title;
				}
				showNotification(notificationController, pushType,
								"tordalix.m4uskin.tonighthero.meetstage", 8004,
								getResources().getString(R.string.app_name), alarmMsg);
			}
			// list newbie
			else if (pushType != null && pushType.equals("list.newbie")) {
				final String push_title = appContext.getResources().getString(R.string.push_message_15);
				if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
					alarmMsg = push_title;
				}
				showNotification(notificationController, pushType,
								"tordalix.m4uskin.tonighthero.newmember", 8000,
								getResources().getString(R.string.app_name), alarmMsg);
			}
			// group meet.pop
			else if (pushType != null && pushType.equals("group_meet.pop")) {
				final String push_title = appContext.getResources().getString(R.string.push_message_10);
				if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
					alarmMsg = push_title;
				}
				showNotification(notificationController, pushType,
								"tordalix.m4uskin.tonighthero.group_meet", 8002,
								getResources().getString(R.string.app_name), alarmMsg);
			}
			// list.pics.female
			else if (pushType != null && pushType.equals("list.pics.female")) {
				final String push_title = appContext.getResources().getString(R.string.push_message_09);
				if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
					alarmMsg = push_title;
				}
				showNotification(notificationController, pushType,
								"tordalix.m4uskin.tonighthero.list_pics_female", 8003,
								getResources().getString(R.string.app_name), alarmMsg);
			}

			// MEET_CHAT
			else {
				// 알람 STOP
				if (PrefUtil.getInt(getApplicationContext(), "MESSAGE_ALARM") == 3) return;

				// ignore a push addressed to another member
				if (message.getData().get("own_no") != null
						&& Integer.parseInt(message.getData().get("own_no")) != PrefUtil.getInt(getApplicationContext(), "MEM_NO"))
					return;
				// Chat branch: reached by any type not matched above, including an empty one. A
				// MESSAGE_ALARM of 3 stops all chat handling, and a push whose own_no differs from
				// the stored member number is ignored. The fields below are then filled only from
				// non-empty keys.
				if (message.getData().get("dst_no") != null && message.getData().get("dst_no").toString().length() > 0) {
					dstNo = Integer.parseInt(message.getData().get("dst_no"));
				}
				// push data 受領
				if (message.getData().get("content") != null && message.getData().get("content").toString().length() > 0) {
					// content, reg_date and info_no are not part of GCM_MESSAGE_DATA; the handler
					// reads them from these static fields.
					content = message.getData().get("content");
				}
				if (message.getData().get("reg_date") != null && message.getData().get("reg_date").toString().length() > 0) {
					regDate = message.getData().get("reg_date");
				}
				if (message.getData().get("info_no") != null && message.getData().get("info_no").toString().length() > 0) {
					infoNo = Integer.parseInt(message.getData().get("info_no"));
				}
				if (message.getData().get("dst_nick") != null && message.getData().get("dst_nick").toString().length() > 0) {
					dstNick = message.getData().get("dst_nick");
				}
				if (message.getData().get("dst_mphoto") != null
						&& message.getData().get("dst_mphoto").toString().length() > 0) {
					dstMphoto = message.getData().get("dst_mphoto");
				}
				if (message.getData().get("dst_age") != null && message.getData().get("dst_age").toString().length() > 0) {
					dstAge = Integer.parseInt(message.getData().get("dst_age"));
				}
				if (message.getData().get("dst_area") != null && message.getData().get("dst_area").toString().length() > 0) {
					dstArea = message.getData().get("dst_area");
				}
				if (message.getData().get("dst_isphoto") != null
						&& message.getData().get("dst_isphoto").toString().length() > 0) {
					dstIsPhoto = message.getData().get("dst_isphoto");
				}
				if (message.getData().get("add_info") != null && message.getData().get("add_info").toString().length() > 0) {
					addInfo = message.getData().get("add_info");
				}
				// yn_myfriend equal to "Y" marks the sender as a friend; any other value or a
				// missing key means not a friend.
				boolean isMyFriend = false;
				if (message.getData().get("yn_myfriend") != null
						&& message.getData().get("yn_myfriend").toString().equals("Y")) {
					isMyFriend = true;
				}

				// dstMale is true only for "M"; any other non-empty value gives false, and a
				// missing key keeps both fields unchanged.
				if (message.getData().get("dst_gen") != null && message.getData().get("dst_gen").toString().length() > 0) {
					if (message.getData().get("dst_gen").toString().equals("M")) {
						dstMale = true;
					} else {
						dstMale = false;
					}
					dstGen = message.getData().get("dst_gen").toString();
				}
				// Left null when own_no is absent; concatenation then writes the text "null" into
				// the record.
				String ownNo = null;
				if (message.getData().get("own_no") != null && message.getData().get("own_no").toString().length() > 0) {
					ownNo = message.getData().get("own_no");
				}
				// Thirteen fields joined by commas, in the order that parseMemberInstance,
				// pushActionHandler and openMessageView split by index: 0 dstNo, 1 nick, 2 photo,
				// 3 age, 4 area, 5 male, 6 own_no, 7 infoNo, 8 gen, 9 isPhoto, 10 msgIdx, 11
				// pushType, 12 addInfo. Null strings become "null" and unset ints 0. It has to be
				// written before the handler messages below, because every case reads it back.
				PrefUtil.putString(getApplicationContext(), "GCM_MESSAGE_DATA",
								dstNo + "," + dstNick + "," + dstMphoto + "," + dstAge + "," + dstArea + ","
								+ dstMale + "," + ownNo + "," + infoNo + "," + dstGen + "," + dstIsPhoto +  ","
								+ msgIdx + "," + pushType + "," + addInfo);
				// Logs the same record plus alarmMsg as the fourteenth field.
				LogHelper.logInfo(dstNo + "," + dstNick + "," + dstMphoto + "," + dstAge + "," + dstArea + ","
						+ dstMale + "," + ownNo + "," + infoNo + "," + dstGen + "," + dstIsPhoto + ","
						+ msgIdx + "," + pushType + "," + alarmMsg + "," + addInfo);
				// Maps the type to a notification key: g1 to g4, m1, b1 and msg.recv pass through,
				// anything else becomes "msg.recv". For example "m1" stays "m1", while "" or "foo"
				// becomes "msg.recv".
				String pushNoti = null;
				if (pushType != null && pushType.equals("g1")) {
					pushNoti = "g1";
				} else if (pushType != null && pushType.equals("g2")) {
					pushNoti = "g2";
				} else if (pushType != null && pushType.equals("g3")) {
					pushNoti = "g3";
				} else if (pushType != null && pushType.equals("g4")) {
					pushNoti = "g4";
				} else if (pushType != null && pushType.equals("m1")) {
					pushNoti = "m1";
				} else if (pushType != null && pushType.equals("b1")) {
					pushNoti = "b1";
				} else if (pushType != null && pushType.equals("msg.recv")) {
					pushNoti = "msg.recv";
				} else {
					pushNoti = "msg.recv";
				}

				// Push time is saved under the mapped key, not the raw type.
				AppUtils.saveMessagePushTime(getApplicationContext(), msgIdx, pushNoti);
				// Set for other code to read; a main-screen refresh is then scheduled on a
				// short-lived thread.
				FirebaseMessagingService.messageReceivedFlag = true;
				scheduleMainRefresh();
				// If the conversation with this sender is open, case 1 appends the message to it
				// and case 2 updates the chat list entry; otherwise case 0 adds the entry marked
				// new. Messages sent to one Handler are handled in the order sent.
				if (MessageViewActivity.getInstance() != null &&
							dstNo == MessageViewActivity.getInstance().getDstNo()) {
					pushActionHandler.sendEmptyMessage(1);
					pushActionHandler.sendEmptyMessage(2);
				} else {
					pushActionHandler.sendEmptyMessage(0);
				}

				// Records whether either block below showed something; only then may the alert run
				// when the screen is off.
				boolean notified = false;
				// A notification is considered unless the sender's conversation is the open
				// screen: true when another screen is on top, or when MessageViewActivity exists
				// with a different dstNo. Example: chatting with member 42 while a message from 42
				// arrives gives false; one from 57 gives true.
				if (!className.equals(MessageViewActivity.class.getName())
							|| MessageViewActivity.getInstance() != null
							&& dstNo != MessageViewActivity.getInstance().getDstNo()) {
					// MESSAGE_ALARM 0 notifies for everyone, 1 only for friends; any other value
					// (other than 3, which returned earlier) shows nothing.
					int messageAlarm = PrefUtil.getInt(getApplicationContext(), "MESSAGE_ALARM");
					boolean shouldNotify = false;
					if (messageAlarm == 0) {
						shouldNotify = true;
					} else if (messageAlarm == 1) {
						if (isMyFriend == true) shouldNotify = true;
					}

					if (shouldNotify) {
						String push_title = appContext.getResources().getString(R.string.push_message_08);
						if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
							alarmMsg = push_title;
						}
						// The action and request code both come from the controller for the mapped
						// key, so each chat type keeps its own notification slot.
						showChatNotification(notificationController, pushNoti,
									notificationController.getAction(notificationController.getRequestCode(pushNoti)),
									notificationController.getRequestCode(pushNoti),
									getResources().getString(R.string.app_name), alarmMsg, dstNick, dstArea, dstAge, dstMphoto,
							msgContent);
						notified = true;
					}
				}

				// With the screen off the same alarm rule runs again; when allowed,
				// MessageAlertActivity is started as a new task unless MESSAGE_OFF_SCREEN is false
				// (a missing value counts as true).
				if (!AppUtils.isScreenOn(getApplicationContext())) {
					int alarm = PrefUtil.getInt(getApplicationContext(), "MESSAGE_ALARM");
					boolean shouldNotify = false;
					if (alarm == 0) {
						shouldNotify = true;
					} else if (alarm == 1) {
						if (isMyFriend == true) shouldNotify = true;
					}

					if (shouldNotify) {
						// 是否在 屏幕最上层 ＂弹出 PUSH＂
						boolean popUp = PrefUtil.getBooleanDefaultTrue(getApplicationContext(), "MESSAGE_OFF_SCREEN");
						// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service
						// context, not from an activity.
						if (popUp) {
							Intent messageAlertService = new Intent(getApplicationContext(), MessageAlertActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							messageAlertService.putExtra("push_type", pushNoti);
							getApplicationContext().startActivity(messageAlertService);
						}
						// Counts as notified even when the popup is turned off.
						notified = true;
					}

					// The alert runs only for a null type or type "A", and the type is looked up
					// from the raw pushType, not the mapped key.
					if (notified) {
						notificationType = AppUtils.getNotificationType(pushType);
						if (notificationType == null || notificationType != null && notificationType.equals("A")) {
							AppUtils.notifyAlert();
						}
					}
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// refreshes MainActivity from a short-lived looper thread
	private static void scheduleMainRefresh() {
		// Runs the refresh on a new thread with its own looper: the delayed task calls
		// loadHomeIfActive after 30 ms, then quits that looper so Looper.loop returns and the
		// thread ends. Without the quit the thread would stay blocked in loop.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (MainActivity.getInstance() != null) {
							MainActivity.getInstance().loadHomeIfActive();
						}
						Looper.myLooper().quit();
					}
				}, 30L);
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Saves the push time under the given type with the current msgIdx, then shows an expanded
	 * notification when AppUtils.isExpandType accepts the type, or a standard one followed by
	 * AppUtils.notifyAlert. The expanded path returns early, so notifyAlert is called only on the
	 * standard path.
	 */
	private void showNotification(NotificationController controller, String type, String action, int requestCode,
			String title, String msg) {
		notificationType = AppUtils.getNotificationType(type);
		AppUtils.saveMessagePushTime(getApplicationContext(), msgIdx, type);
		if (AppUtils.isExpandType(notificationType)) {
			controller.showExpandNotification(this, title, msg, action, requestCode, notificationType);
			return;
		}
		controller.showStandardNotification(this, title, msg, action, requestCode, notificationType);
		AppUtils.notifyAlert();
	}

	/**
	 * Same selection as showNotification but with the sender's nick, area, age and photo for the
	 * chat layout.
	 */
	private void showChatNotification(NotificationController controller, String type, String action, int requestCode,
			String title, String msg, String nick, String area, int age, String photo, String chatContent) {
		notificationType = AppUtils.getNotificationType(type);
		AppUtils.saveMessagePushTime(getApplicationContext(), msgIdx, type);
		String text;
		// type "B" shows the chat content instead of the alarm text
		if (notificationType != null && notificationType.equals("B")) {
			// For type "B" the notification shows msgContent from the payload; for every other
			// type it shows the alarm text.
			text = chatContent;
		} else {
			text = msg;
		}
		if (AppUtils.isExpandType(notificationType)) {
			controller.showExpandChatNotification(this, title, text, nick, area, age, photo, action, requestCode,
					notificationType);
			return;
		}
		controller.showStandardChatNotification(this, title, text, nick, area, age, photo, action, requestCode,
				notificationType);
		AppUtils.notifyAlert();
	}

	/**
	 * Runs the chat steps of onMessageReceived from parameters: maps type to a notification key,
	 * saves the push time, schedules the main refresh, posts handler cases 0 or 1 and 2, notifies
	 * by the MESSAGE_ALARM rule, and on screen off starts the popup and alert. The sender details
	 * still come from the shared static fields.
	 */
	private void handleChatMessage(String type, int pushMsgIdx, int targetDstNo, boolean isMyFriend, boolean notified,
			String className) {
		String pushNoti;
		if (type != null && type.equals("g1")) {
			pushNoti = "g1";
		} else if (type != null && type.equals("g2")) {
			pushNoti = "g2";
		} else if (type != null && type.equals("g3")) {
			pushNoti = "g3";
		} else if (type != null && type.equals("g4")) {
			pushNoti = "g4";
		} else if (type != null && type.equals("m1")) {
			pushNoti = "m1";
		} else if (type != null && type.equals("b1")) {
			pushNoti = "b1";
		} else {
			pushNoti = "msg.recv";
		}
		AppUtils.saveMessagePushTime(getApplicationContext(), pushMsgIdx, pushNoti);
		FirebaseMessagingService.messageReceivedFlag = true;
		scheduleMainRefresh();
		if (MessageViewActivity.getInstance() != null && targetDstNo == MessageViewActivity.getInstance().getDstNo()) {
			pushActionHandler.sendEmptyMessage(1);
			pushActionHandler.sendEmptyMessage(2);
		} else {
			pushActionHandler.sendEmptyMessage(0);
		}
		if (!className.equals(MessageViewActivity.class.getName())
				|| MessageViewActivity.getInstance() != null
				&& targetDstNo != MessageViewActivity.getInstance().getDstNo()) {
			int messageAlarm = PrefUtil.getInt(getApplicationContext(), "MESSAGE_ALARM");
			// Same rule as in onMessageReceived written as one condition: 0 for everyone, 1 only
			// when isMyFriend.
			if (messageAlarm == 0 || messageAlarm == 1 && isMyFriend) {
				String push_title = appContext.getResources().getString(R.string.push_message_08);
				if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
					alarmMsg = push_title;
				}
				showChatNotification(notificationController, pushNoti,
						notificationController.getAction(notificationController.getRequestCode(pushNoti)),
						notificationController.getRequestCode(pushNoti),
						getResources().getString(R.string.app_name), alarmMsg, dstNick, dstArea, dstAge, dstMphoto,
						msgContent);
				notified = true;
			}
		}
		if (!AppUtils.isScreenOn(getApplicationContext())) {
			int alarm = PrefUtil.getInt(getApplicationContext(), "MESSAGE_ALARM");
			if (alarm == 0 || alarm == 1 && isMyFriend) {
				if (PrefUtil.getBooleanDefaultTrue(getApplicationContext(), "MESSAGE_OFF_SCREEN")) {
					Intent messageAlertService = new Intent(getApplicationContext(), MessageAlertActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					messageAlertService.putExtra("push_type", pushNoti);
					getApplicationContext().startActivity(messageAlertService);
				}
				notified = true;
			}
			if (notified) {
				notificationType = AppUtils.getNotificationType(type);
				if (notificationType == null || notificationType != null && notificationType.equals("A")) {
					AppUtils.notifyAlert();
				}
			}
		}
	}

	/**
	 * Shows the list.pics.female notification with action list_pics_female and request code 8003,
	 * defaulting the text to message 09.
	 */
	private void showListPicsFemale(String type) {
		String push_title = appContext.getResources().getString(R.string.push_message_09);
		if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
			alarmMsg = push_title;
		}
		showNotification(notificationController, type, "tordalix.m4uskin.tonighthero.list_pics_female", 8003,
				getResources().getString(R.string.app_name), alarmMsg);
	}

	/**
	 * Group-meeting notification, request code 8002, text defaulting to message 10.
	 */
	private void showGroupMeet(String type) {
		String push_title = appContext.getResources().getString(R.string.push_message_10);
		if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
			alarmMsg = push_title;
		}
		showNotification(notificationController, type, "tordalix.m4uskin.tonighthero.group_meet", 8002,
				getResources().getString(R.string.app_name), alarmMsg);
	}

	/**
	 * New-member list notification, request code 8000.
	 */
	private void showListNewbie(String type) {
		String push_title = appContext.getResources().getString(R.string.push_message_15);
		if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
			alarmMsg = push_title;
		}
		showNotification(notificationController, type, "tordalix.m4uskin.tonighthero.newmember", 8000,
				getResources().getString(R.string.app_name), alarmMsg);
	}

	/**
	 * Meet-stage notification, request code 8004.
	 */
	private void showMeetStage(String type) {
		String push_title = appContext.getResources().getString(R.string.push_message_16);
		if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
			alarmMsg = push_title;
		}
		showNotification(notificationController, type, "tordalix.m4uskin.tonighthero.meetstage", 8004,
				getResources().getString(R.string.app_name), alarmMsg);
	}

	/**
	 * Picks the title by MEM_GEN as in the whoau branch, then notifies, or when WhoAreYouActivity
	 * is on top posts case 8 instead.
	 */
	private void showWhoAreYou(String type, String className) {
		String push_title = PrefUtil.getString(this, "MEM_GEN") != null && !PrefUtil.getString(this, "MEM_GEN").equals("M")
				? appContext.getResources().getString(R.string.push_message_14)
				: appContext.getResources().getString(R.string.push_message_13);
		if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
			alarmMsg = push_title;
		}
		if (!className.equals(WhoAreYouActivity.class.getName())) {
			showNotification(notificationController, type, "tordalix.m4uskin.tonighthero.whoau", 8001,
					getResources().getString(R.string.app_name), alarmMsg);
			return;
		}
		pushActionHandler.sendEmptyMessage(8);
	}

	/**
	 * Own-profile handling: notifies with the photo-auth action and request code 7790 unless
	 * MyProfileActivity is on top, in which case case 5 reloads it.
	 */
	private void showOwnProfile(String type, String className) {
		String push_title = appContext.getResources().getString(R.string.push_message_17);
		if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
			alarmMsg = push_title;
		}
		if (!className.equals(MyProfileActivity.class.getName())) {
			showNotification(notificationController, type, "tordalix.m4uskin.tonighthero.photoauth", 7790,
					getResources().getString(R.string.app_name), alarmMsg);
			return;
		}
		pushActionHandler.sendEmptyMessage(5);
	}

	/**
	 * Add-friend handling: notifies with request code 7792, or posts case 7 when
	 * RecommendFriendActivity is on top.
	 */
	private void showAddFriend(String type, String className) {
		String push_title = appContext.getResources().getString(R.string.push_message_07);
		if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
			alarmMsg = push_title;
		}
		if (!className.equals(RecommendFriendActivity.class.getName())) {
			showNotification(notificationController, type, "tordalix.m4uskin.tonighthero.recommendfriend", 7792,
					getResources().getString(R.string.app_name), alarmMsg);
			return;
		}
		pushActionHandler.sendEmptyMessage(7);
	}

	/**
	 * Saves push time and the "type,msgIdx" pair under PUSH_MEETING_RECV before notifying with
	 * request code 7791.
	 */
	private void showMeetingRecv(String type) {
		AppUtils.saveMessagePushTime(getApplicationContext(), msgIdx, type);
		PrefUtil.putString(appContext, "PUSH_MEETING_RECV", type + "," + msgIdx);
		String push_title = appContext.getResources().getString(R.string.push_message_06);
		if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
			alarmMsg = push_title;
		}
		showNotification(notificationController, type, "tordalix.m4uskin.tonighthero.meeting", 7791,
				getResources().getString(R.string.app_name), alarmMsg);
	}

	/**
	 * Photo-auth handling with the same MyProfileActivity check as own profile.
	 */
	private void showPhotoAuth(String type, String className) {
		String push_title = appContext.getResources().getString(R.string.push_message_05);
		if (alarmMsg == null || alarmMsg != null && alarmMsg.length() == 0) {
			alarmMsg = push_title;
		}
		if (!className.equals(MyProfileActivity.class.getName())) {
			showNotification(notificationController, type, "tordalix.m4uskin.tonighthero.photoauth", 7790,
					getResources().getString(R.string.app_name), alarmMsg);
			return;
		}
		pushActionHandler.sendEmptyMessage(5);
	}

	/**
	 * Posts case 3, which logs the member out.
	 */
	private static void sendLogoutMessage() {
		pushActionHandler.sendEmptyMessage(3);
	}

	/**
	 * When RealMeeting3to3Activity is not on top, GCM_REAL_MEETING is set to "Y" (later passed on
	 * by openRealMeeting) and a notification is shown. Otherwise every remaining path, whether the
	 * screen is off, locked or on, posts case 4, which refreshes the meeting room lists.
	 */
	private void showRealMeetingNotification(String type, String msg, String className, String action, int requestCode) {
		if (!className.equals(RealMeeting3to3Activity.class.getName())) {
			PrefUtil.putString(appContext, "GCM_REAL_MEETING", "Y");
			showNotification(notificationController, type, action, requestCode,
					getResources().getString(R.string.app_name), msg);
			return;
		}
		if (!AppUtils.isScreenOn(getApplicationContext()) && className.equals(RealMeeting3to3Activity.class.getName())) {
			pushActionHandler.sendEmptyMessage(4);
			return;
		}
		if (AppUtils.isScreenOn(getApplicationContext()) && AppUtils.isScreenLocked(appContext)
				&& className.equals(RealMeeting3to3Activity.class.getName())) {
			pushActionHandler.sendEmptyMessage(4);
			return;
		}
		pushActionHandler.sendEmptyMessage(4);
	}

	/**
	 * Forwards a push event number to MainActivity; does nothing when no MainActivity instance
	 * exists.
	 */
	private static void requestPushEvent2(int pushEvent) {
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().requestPushEvent(pushEvent);
		}
	}

	/**
	 * Receives the server's reply to confirmMsgView. msg.obj has to be a JSONObject; on result
	 * true the main screen is refreshed and the chat list marks the current dstNo as read. A reply
	 * with a missing or non-boolean "result" throws JSONException, which is caught and printed.
	 */
	private static Handler pushResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message without obj is ignored.
			if (msg.obj != null) {
				JSONObject response = (JSONObject) msg.obj;
				try {
					if (response.getBoolean("result")) {
						FirebaseMessagingService.scheduleMainRefresh();
						if (ChatListFragment.getInstance() != null) {
							ChatListFragment.getInstance().markMessageRead(dstNo);
						}
					} else {
						response.isNull("errmsg");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Runs the screen updates asked for by onMessageReceived and the static open methods,
	 * dispatched on message.what. Created in a static initializer with the no-argument
	 * constructor, it is bound to the looper of the thread that first loads this class. Every
	 * message first rebuilds the chat record from GCM_MESSAGE_DATA; if that fails (no record yet,
	 * so split on null), the error is swallowed and ms and dst_no stay null, which the chat cases
	 * check.
	 */
	static Handler pushActionHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {

			MemberInstance dst_no = null;
			MessageData ms = null;

			try {
				// appContext must already be set by onMessageReceived, so the open methods that
				// post here rely on a message having been received first.
				String tArr = PrefUtil.getString(appContext, "GCM_MESSAGE_DATA");
				// dst_no,dst_nick,dst_mphoto,dst_age,dst_area,is_male,own_no,info_no,dst_gen,dst_isphoto,msg_idx, pushType, add_info
				String[] arrm = tArr.split(",");
				ms = new MessageData();
				// The sender is parsed from the same record, so dst_no and the fields of ms come
				// from one message.
				dst_no = parseMemberInstance(tArr);
				ms.setMemberInstance(dst_no);
				ms.setIdx(infoNo);
				ms.setStr_msg(content);
				ms.setLastup_date(regDate);
				// Case 2 uses the entry as read ("N"), while case 0 switches it to new ("Y")
				// before upserting.
				ms.setYn_new("N");

				ms.setDst_gen(arrm[8]);
				ms.setDst_age(dst_no.getDst_age());
				ms.setMphoto(arrm[2]);
				ms.setDst_nick(arrm[1]);
				ms.setDst_no(dst_no.getDst_no());
				ms.setMem_isphoto(arrm[9]);
				// Index 12, the add_info value, is stored as the receive-meeting status.
				ms.setRecv_meeting_status(arrm[12]);
			} catch (Throwable e) {
			}
			switch (message.what) {
				// 리스트에 대화 연결
				case 0:
					// Adds or updates the sender's entry in the chat list, marked new.
					if (ChatListFragment.getInstance() != null && ms != null) {
						ms.setYn_new("Y");
						ChatListFragment.getInstance().upsertMessage(ms);
					}
					break;
				//push 오고 MessageViewActivity 오픈 시
				case 1:
					// Builds a received-message view item from the parsed sender and the static
					// content, date and info number, and appends it to the open conversation.
					if (dst_no != null) {
						MessageViewData md = new MessageViewData();
						md.setMemberInstance(dst_no);
						md.setMem_nick(dst_no.getDst_nick());
						md.setContent(content);
						md.setReg_date(regDate);
						md.setMsg_type(2);
						md.setAdd_info(addInfo);
						md.setInfo_no(infoNo);
						if (MessageViewActivity.getInstance() != null)
							MessageViewActivity.getInstance().addMessage(md);
					}
					break;
				case 2:
					// 상단 갱신용 ListView 에 읽음표시용
					if (ChatListFragment.getInstance() != null && ms != null) {
						// Updates the list entry without the new mark because the conversation is
						// being read.
						ChatListFragment.getInstance().upsertMessage(ms);
					}
					break;
				case 3:
					// Logs out; sent by the user.logout branch and sendLogoutMessage.
					NextActionPageController.logout();
					break;
				case 4:
					// Refreshes, clears and reloads the real-time room list only when
					// RealMeeting3to3Activity exists and its first tab fragment is set.
					if (RealMeeting3to3Activity.getInstance() != null) {
						if (RealMeeting3to3Activity.getInstance().tab1Fragment != null) {
							RealTimeMeetingFragment.getInstance().refresh();
							RealTimeMeetingFragment.getInstance().clearLists();
							RealTimeMeetingFragment.getInstance().requestRoomList();
						}
					}
					break;
				case 5:
					// Reloads the profile only when MyProfileActivity is alive.
					if (MyProfileActivity.getInstance() != null) {
                        MyProfileActivity.getInstance().loadMemberProfile();
					}
					break;
				case 6:
					// Sets the static flags MainActivity reads, then asks it to show tab 2 with
					// source "push".
					if (MainActivity.getInstance() != null) {
						MainActivity.isMeetingPush = true;
						MainActivity.isNavigateRequested = true;
						MainActivity.getInstance()
								.handleTabRequest(2, "push");
					}
					break;
				case 7:
					// 추천 회원 Activity
					if (RecommendFriendActivity.getInstance() != null) {
						// Cancels id 7792, the same number passed as request code for add-friend
						// notifications, then clears the list and reloads page 1; a failure is
						// printed and the rest of this case is skipped.
						RecommendFriendActivity instance = RecommendFriendActivity.getInstance();
						try {
							NotificationManager notificationManager =
									(NotificationManager) instance.getSystemService(
											Context.NOTIFICATION_SERVICE);
							notificationManager.cancel(7792);
							if (instance.friendAdapter != null) instance.friendAdapter.clearItems();
							instance.hasMoreData = false;
							instance.isRefreshing = true;
							instance.loadRecommendPage(1);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					break;
				case 8:
					// WhoAreYou Activity
					if (WhoAreYouActivity.getInstance() != null) {
						// Cancels id 8001, the whoau request code, then resets paging and reloads
						// page 1.
						WhoAreYouActivity whoAreYouAct = WhoAreYouActivity.getInstance();
						NotificationManager notificationManager =
								(NotificationManager) whoAreYouAct.getSystemService(
										Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(8001);
						try {
							whoAreYouAct.hasMoreData = false;
							whoAreYouAct.refreshing = true;
							if (whoAreYouAct.adapter != null)
								whoAreYouAct.adapter.clear();
							whoAreYouAct.loadPage(1);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}

					break;
				case 9:
					// 推送 访问 MainActivity
					if (MainActivity.getInstance() != null) {
						// Asks MainActivity for tab 0 with source "push".
						MainActivity.isNavigateRequested = true;
						MainActivity.getInstance().handleTabRequest(0, "push");
					}
					break;
				case 10:
					// 推送 访问 MainActivity
					if (MainActivity.getInstance() != null) {
						// Same as case 6 for tab 2 but sets isRefreshPending instead of
						// isMeetingPush.
						MainActivity.isRefreshPending = true;
						MainActivity.isNavigateRequested = true;
						MainActivity.getInstance()
								.handleTabRequest(2, "push");
					}
					break;
				case 11:
					// 推送 访问 MainActivity
					if (MainActivity.getInstance() != null) {
						// Adds isPicsPending and passes "push_list_pics" so MainActivity can tell
						// this request from case 10.
						MainActivity.isRefreshPending = true;
						MainActivity.isPicsPending = true;
						MainActivity.isNavigateRequested = true;
						MainActivity.getInstance()
								.handleTabRequest(2, "push_list_pics");
					}
					break;
				case 12:
					// 推送 访问 MainActivity ----> Group meeting pop 표시를 위하여
					if (MainActivity.getInstance() != null)
						MainActivity.getInstance().getPushGroupMeetingDialog();
					// Shows the group-meeting dialog in MainActivity when it exists.
					break;
			}
		}
	};

	/**
	 * Opens the chat recorded in GCM_MESSAGE_DATA. It reports the push event to MainActivity,
	 * fills MessageViewActivity's static pending fields and the intent extras from record
	 * positions 7 (room), 9 (photo flag), 10 (msg_idx) and 11 (push type), and sends a one-shot
	 * PendingIntent at once. Position 10 is -1 when the push had no msg_idx, so the screen
	 * receives msg_idx -1. Any exception, such as a missing record or a non-numeric room field, is
	 * printed and nothing is opened.
	 */
	public static void openMessageView(Context pContext, String pageType, int requestCode, int pushEvent) {
		Intent notificationIntent = new Intent(pContext, MessageViewActivity.class);
		// Set before anything can fail, so it is true even when the screen does not open.
		messageViewOpened = true;
		String maparray = PrefUtil.getString(pContext, "GCM_MESSAGE_DATA");

		try {
			requestPushEvent2(pushEvent);

			// Open MessageView Activity : 向具体的消息 窗口 传值
			String[] arrm = maparray.split(",");
			// Parsed before the emptiness check below, so an empty room field throws here and is
			// handled by the outer catch.
			MessageViewActivity.pendingRoomIdx = Integer.valueOf(arrm[7]);
			MessageViewActivity.defaultPhotoFlag = arrm[9];
			MessageViewActivity.pendingMember = parseMemberInstance(maparray);

			if (arrm[7] != null && arrm[7].toString().length() > 0) {
				notificationIntent.putExtra("room_idx", Integer.valueOf(arrm[7]));
			} else {
				notificationIntent.putExtra("room_idx", 0);
			}

			// pageType & get arrm value
			if (pageType != null) {
				// msg_idx and push type are only passed when a page type is given; with null the
				// screen gets neither these extras nor fresh pending values.
				try {
					if (arrm[10] != null && arrm[10].toString().length() > 0) {
						MessageViewActivity.pendingMsgIdx = Integer.valueOf(arrm[10]);
						notificationIntent.putExtra("msg_idx", Integer.valueOf(arrm[10]));
					} else {
						MessageViewActivity.pendingMsgIdx = 0;
						notificationIntent.putExtra("msg_idx", 0);
					}

					if (arrm[11] != null && arrm[11].toString().length() > 0) {
						MessageViewActivity.pendingPageType = arrm[11];
						notificationIntent.putExtra("msg_push_type", arrm[11]);
					} else {
						MessageViewActivity.pendingPageType = "";
						notificationIntent.putExtra("msg_push_type", "");
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			// PUSH 接收的标识
			notificationIntent.putExtra("is_push", true);

			// request view page
			if (pageType != null) {
				// The page type chosen by showPending (for example "g1") tells the screen which
				// chat kind opened it.
				notificationIntent.putExtra("page_type", pageType);
			}
			notificationIntent.putExtra("dst_data_member", parseMemberInstance(maparray));
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MessageViewActivity instance in the task
			// by closing the activities above it.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_ONE_SHOT lets the PendingIntent be sent once; the request code keeps different
			// chat kinds from sharing one PendingIntent.
			PendingIntent intent = PendingIntent.getActivity(
					pContext, requestCode, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
			try {
				intent.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the given notification and tells the server the message with the current infoNo was
	 * viewed; pushResultHandler then refreshes the main screen and marks the chat read. infoNo is
	 * the value from the last chat push, so calling this after a newer push confirms the newer
	 * message.
	 */
	public static void cancelAndRefreshMessages(Context context, int messageNotificationId) {
		try {
			NotificationManager notificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(messageNotificationId);
			ServerApi.confirmMsgView(context, pushResultHandler,infoNo);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits a GCM_MESSAGE_DATA record into a MemberInstance using positions 0 to 4, 8 and 9.
	 * Number and age default to 0 when empty; for
	 * "42,nick,p.jpg,25,area,true,7,3,M,Y,9,msg.recv,x" it gives number 42, age 25, gender "M" and
	 * photo flag "Y". String fields are taken as they are, so a null value written into the record
	 * arrives as the text "null". A record with fewer than ten fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static MemberInstance parseMemberInstance(String maparray) {
		MemberInstance mi = new MemberInstance();
		String[] arrm = maparray.split(",");
		int dstNo = arrm[0] != null && arrm[0].toString().length() > 0 ? Integer.parseInt(arrm[0]) : 0;
		int dstAge = arrm[3] != null && arrm[3].toString().length() > 0 ? Integer.parseInt(arrm[3]) : 0;

		mi.setDst_no(dstNo);
		mi.setMphoto(arrm[2]);
		mi.setDst_nick(arrm[1]);
		mi.setDst_age(dstAge);
		mi.setDst_area(arrm[4]);
		mi.setDst_gen(arrm[8]);
		mi.setStrIsPhoto(arrm[9]);

		return mi;
	}

	/**
	 * Reports event 1, sets profileOpened and starts MyProfileActivity through a one-shot
	 * PendingIntent with request code 0.
	 */
	public static void openMyProfile(Context pContext) {
		requestPushEvent2(1);
		profileOpened = true;
		Intent notificationIntent = new Intent(pContext, MyProfileActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(pContext, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		try {
			intent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts RealMeeting3to3Activity with the two real-meeting preference values as extras;
	 * appContext must be set, otherwise reading them throws and the screen opens without them.
	 */
	public static void openRealMeeting(Context pContext) {
		requestPushEvent2(13);
		Intent notificationIntent = new Intent(pContext, RealMeeting3to3Activity.class);
		try {
			notificationIntent.putExtra("send_realmeeting",
					PrefUtil.getString(appContext, "GCM_REAL_MEETING"));
			notificationIntent.putExtra("send_realmeeting_result",
					PrefUtil.getString(appContext, "GCM_REAL_MEETING_RESULT"));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(pContext, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		try {
			intent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as openRealMeeting but also sets realMeetingResultOpened.
	 */
	public static void openRealMeetingResult(Context pContext) {
		requestPushEvent2(13);
		realMeetingResultOpened = true;
		Intent notificationIntent = new Intent(pContext, RealMeeting3to3Activity.class);
		try {
			notificationIntent.putExtra("send_realmeeting", PrefUtil.getString(appContext, "GCM_REAL_MEETING"));
			notificationIntent.putExtra("send_realmeeting_result", PrefUtil.getString(appContext,
							"GCM_REAL_MEETING_RESULT"));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(pContext, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		try {
			intent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts case 6, which opens tab 2 of MainActivity as a meeting push.
	 */
	public static void openMainActivity() {
		pushActionHandler.sendEmptyMessage(6);
	}

	/**
	 * Sets todayDateOpened before reporting event 11 and starting TodayDateActivity.
	 */
	public static void openTodayDate(Context pContext) {
		todayDateOpened = true;
		requestPushEvent2(11);
		Intent notificationIntent = new Intent(pContext, TodayDateActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(pContext, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		try {
			intent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports event 14, sets recommendFriendOpened and starts RecommendFriendActivity.
	 */
	public static void openRecommendFriend(Context pContext) {
		requestPushEvent2(14);
		recommendFriendOpened = true;
		Intent notificationIntent = new Intent(pContext, RecommendFriendActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(pContext, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		try {
			intent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports event 15, sets whoAreYouOpened and starts WhoAreYouActivity.
	 */
	public static void openWhoAreYou(Context pContext) {
		requestPushEvent2(15);
		whoAreYouOpened = true;
		Intent notificationIntent = new Intent(pContext, WhoAreYouActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(pContext, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		try {
			intent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts case 10: tab 2 with a pending refresh.
	 */
	public static void openMainWithMessages() {
		pushActionHandler.sendEmptyMessage(10);
	}

	/**
	 * Posts case 9: tab 0.
	 */
	public static void openMainWithPush() {
		pushActionHandler.sendEmptyMessage(9);
	}

	/**
	 * Posts case 12: the group-meeting dialog.
	 */
	public static void showGroupMeetingDialog() {
		pushActionHandler.sendEmptyMessage(12);
	}

	/**
	 * Posts case 11: tab 2 with refresh and pics list pending.
	 */
	public static void openMainWithPicsList() {
		pushActionHandler.sendEmptyMessage(11);
	}

	/**
	 * Set to true by the matching open method above; clearing them is left to the code that reads
	 * them.
	 */
	public static boolean profileOpened = false;
	public static boolean realMeetingOpened = false;
	public static boolean realMeetingResultOpened = false;

	public static boolean todayDateOpened = false;

	public static boolean recommendFriendOpened = false;
	public static boolean whoAreYouOpened = false;
	public static boolean recvMeetingOpened = false;
	public static boolean groupMeetFlag = false;
	public static boolean mainGroupMeetFlag = false;
	/**
	 * Set to true whenever a chat push is handled, by onMessageReceived and handleChatMessage.
	 */
	public static boolean messageReceivedFlag = false;

	public static boolean realMeetingFlag = false;
	public static boolean addFriendFlag = false;
	public static boolean whoAreYouFlag = false;
	public static boolean meetStageFlag = false;
	public static boolean listNewbieFlag = false;
	public static boolean listPicsFemaleFlag = false;
	public static boolean photoAuthFlag = false;
	public static boolean logoutFlag = false;
	public static boolean ownProfileFlag = false;

	public static boolean mainRefreshFlag = false;
	public static boolean mainPushFlag = false;
	public static boolean mainPicsFlag = false;
	public static boolean onNewTokenFlag = false;

	public static boolean realMeetingHandled = false;
	public static boolean autoJoinFlag = false;
	public static boolean pushPermissionFlag = false;

	public static boolean realtimeTimeoverFlag = false;
	public static boolean choiceTimeFlag = false;

	/** True while a screen of the app is in front; MyApplication keeps it current. */
	public static boolean isAppForeground = false;

	/** Set by openMessageView: MessageViewActivity then takes the chat from its pending fields. */
	public static boolean messageViewOpened = false;

	/** Set when a group-meeting notification is tapped. */
	public static boolean isGroupMeetingClicked = false;

	/**
	 * Set by a receiver whose notification was tapped while the app was not in front: it starts
	 * the app, and showPending opens the screen once the main screen is up.
	 */
	public static boolean pendingMeeting, pendingGroupMeeting, pendingRealMeeting, pendingRealMeetingV2,
			pendingPhotoAuth, pendingNewMember, pendingListPicsFemale, pendingMeetStage, pendingRecommendFriend,
			pendingTodayDate, pendingWhoau;

	/**
	 * Opens, once, what a notification tapped while the app was not in front asked for: the
	 * pending flags above, and the chats whose receivers set the flags named in each branch.
	 */
	public static void showPending(Context context) {
		// Each flag is cleared before its action runs, so a second call opens nothing twice; the
		// checks are independent, so several screens can be requested in one call, in this order.
		if (pendingMeeting) { pendingMeeting = false; openMainActivity(); }
		if (pendingGroupMeeting) { pendingGroupMeeting = false; showGroupMeetingDialog(); }
		// Both real-meeting flags lead to one openRealMeeting call.
		if (pendingRealMeeting || pendingRealMeetingV2) {
			pendingRealMeeting = pendingRealMeetingV2 = false;
			openRealMeeting(context);
		}
		if (pendingPhotoAuth) { pendingPhotoAuth = false; openMyProfile(context); }
		if (pendingNewMember) { pendingNewMember = false; openMainWithMessages(); }
		if (pendingListPicsFemale) { pendingListPicsFemale = false; openMainWithPicsList(); }
		if (pendingMeetStage) { pendingMeetStage = false; openMainWithPush(); }
		if (pendingRecommendFriend) { pendingRecommendFriend = false; openRecommendFriend(context); }
		if (pendingTodayDate) { pendingTodayDate = false; openTodayDate(context); }
		if (pendingWhoau) { pendingWhoau = false; openWhoAreYou(context); }
		// chat receivers: GCMReceiver, MsgRecv, G1, G2, G3, G4, M1, B1
		if (autoJoinFlag) { autoJoinFlag = false; openMessageView(context, null, 7789, NotificationIds.messageViewId); }
		// Each chat flag opens the conversation with its own page type and request code (for
		// example "g1" with 10004), and the last argument is the event number reported to
		// MainActivity; the auto-join flag passes no page type, so no msg_idx or push type reaches
		// the screen.
		if (groupMeetFlag) { groupMeetFlag = false; openMessageView(context, "msg.recv", 7789, NotificationIds.messageViewId); }
		if (addFriendFlag) { addFriendFlag = false; openMessageView(context, "g1", 10004, NotificationIds.channelId); }
		if (whoAreYouFlag) { whoAreYouFlag = false; openMessageView(context, "g2", 10003, NotificationIds.priorityId); }
		if (meetStageFlag) { meetStageFlag = false; openMessageView(context, "g3", 10002, NotificationIds.vibrateId); }
		if (listPicsFemaleFlag) { listPicsFemaleFlag = false; openMessageView(context, "g4", 10005, NotificationIds.soundId); }
		if (listNewbieFlag) { listNewbieFlag = false; openMessageView(context, "m1", 10001, NotificationIds.ledId); }
		if (ownProfileFlag) { ownProfileFlag = false; openMessageView(context, "b1", 10006, NotificationIds.actionId); }
	}
}
