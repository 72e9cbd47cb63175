/*
 * Defines notification ids and push-type keys as interface constants, which Java treats as
 * compile-time constants and copies into every class that reads them, so changing a value means
 * recompiling those readers. NotificationCodes holds numeric ids, some under two names; PushKeys
 * holds string keys, many in both an underscore and a dotted spelling.
 */
package m4u.mobile.user.analytics;

public final class NotificationKeys {

	public interface NotificationCodes {
		/**
		 * Ids fall into clusters, 7789 to 7796, 8000 to 8004, 10001 to 10006, and 100, 200, 300,
		 * and are not listed in numeric order.
		 */
		int NOTIFICATION_ID_7795 = 7795;
		int NOTIFICATION_ID_7796 = 7796;
		int NOTIFICATION_ID_7790 = 7790;
		int NOTIFICATION_ID_7791 = 7791;
		int NOTIFICATION_ID_7792 = 7792;
		/**
		 * Same value as NOTIFICATION_ID_7790, as NOTIFICATION_ID_7789_ALT is for 7789; Java
		 * rejects two such names as case labels in one switch.
		 */
		int NOTIFICATION_ID_7790_ALT = 7790;
		int NOTIFICATION_ID_8001 = 8001;
		int NOTIFICATION_ID_8004 = 8004;
		int NOTIFICATION_ID_8000 = 8000;
		int NOTIFICATION_ID_8002 = 8002;
		int NOTIFICATION_ID_8003 = 8003;
		int NOTIFICATION_ID_10004 = 10004;
		int NOTIFICATION_ID_10003 = 10003;
		int NOTIFICATION_ID_10002 = 10002;
		int NOTIFICATION_ID_10001 = 10001;
		int NOTIFICATION_ID_7789 = 7789;
		int NOTIFICATION_ID_7789_ALT = 7789;
		int NOTIFICATION_ID_10005 = 10005;
		int NOTIFICATION_ID_10006 = 10006;
		int NOTIFICATION_ID_200 = 200;
		int NOTIFICATION_ID_100 = 100;
		int NOTIFICATION_ID_300 = 300;

		/**
		 * All four are 0, so they equal each other and NotificationIds.messageViewId while it
		 * keeps its default; a code of 0 can't tell which one was meant.
		 */
		int FIRST_RESERVED_ID = 0;
		int SECOND_RESERVED_ID = 0;
		int THIRD_RESERVED_ID = 0;

		int FOURTH_RESERVED_ID = 0;

		/**
		 * These have the same numbers as the matching NotificationIds fields, but those fields are
		 * mutable statics. A runtime change there is not reflected here.
		 * NotificationIds.blurRadius has no counterpart in this list.
		 */
		int CHANNEL_ID = 7;
		int PRIORITY_ID = 8;
		int VIBRATE_ID = 9;
		int SOUND_ID = 16;
		int LED_ID = 10;
		int ACTION_ID = 17;
	}

	public interface PushKeys {
		/**
		 * Underscore forms here don't equal the dotted _TYPE forms further down, for example
		 * yn_realtime_timeover against yn.realtime.timeover, so a string comparison matches only
		 * the spelling actually received.
		 */
		String YN_REALTIME_TIMEOVER = "yn_realtime_timeover";
		String YN_CHOICE_TIME = "yn_choice_time";
		String YN_RESULT_TIME = "yn_result_time";
		String YN_AUTO_JOIN = "yn_auto_join";

		String USER_LOGOUT = "user_logout";
		/**
		 * Same text as MESSAGE_G2 below.
		 */
		String G2 = "g2";
		String OWN_PROFILE = "own.profile";
		String MEET_STAGE = "meet.stage";
		String LIST_NEWBIE = "list.newbie";
		String GROUP_MEET_POP = "group_meet.pop";

		// List pics female
		String LIST_PICS_FEMALE = "list.pics.female";
		String LIST_PICS_FEMALE_TYPE = "list.pics.female";

		String ALARM_SPECIAL_MEET = "alarm.special.meet";
		String ALARM_REALMEET = "alarm.realmeet";
		String ALARM_GROUP_MEET = "alarm.group.meet";

		// Message group keys
		String MESSAGE_G1 = "g1";
		String MESSAGE_G2 = "g2";
		String MESSAGE_G3 = "g3";
		String MESSAGE_M1 = "m1";
		String MSG_RECV = "msg.recv";
		String MESSAGE_G4 = "g4";
		String MESSAGE_B1 = "b1";

		String YN_REALTIME_TIMEOVER_TYPE = "yn.realtime.timeover";
		String YN_CHOICE_TIME_TYPE = "yn.choice.time";
		String YN_RESULT_TIME_TYPE = "yn.result.time";
		String YN_AUTO_JOIN_TYPE = "yn.auto.join";

		String USER_LOGOUT_TYPE = "user.logout";
		String MPHOTO_AUTH_TYPE = "mphoto.auth";
		String MPHOTO_AUTH = "mphoto_auth";
		/**
		 * recv.meet puts its words in the other order from meeting.recv, so the two never match.
		 */
		String RECV_MEET = "recv.meet";
		String MEETING_RECV = "meeting_recv";
		String MEETING_RECV_TYPE = "meeting.recv";
		String ADD_FRIEND_TYPE = "add.friend";
		String ADD_FRIEND = "add_friend";
		/**
		 * Unlike the YN_ and USER_LOGOUT pairs, OWN_PROFILE, MEET_STAGE, LIST_NEWBIE,
		 * GROUP_MEET_POP and LIST_PICS_FEMALE have _TYPE twins with identical text.
		 */
		String OWN_PROFILE_TYPE = "own.profile";
		String WHOAU = "whoau";
		String MEET_STAGE_TYPE = "meet.stage";
		String LIST_NEWBIE_TYPE = "list.newbie";
		String GROUP_MEET_POP_TYPE = "group_meet.pop";
	}
}
