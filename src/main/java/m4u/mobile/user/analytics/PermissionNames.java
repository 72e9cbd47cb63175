/*
 * Holds two sets of full string literals that begin with the app's package name: PermissionStrings
 * values add .permission. and a suffix, MessageActions values add only a dot and a suffix. The
 * literals are written out rather than built from AppInfo.packageName, so changing that constant
 * leaves every string here as it is.
 */
package m4u.mobile.user.analytics;

public final class PermissionNames {

	public interface PermissionStrings {
		/**
		 * Suffixes here don't map one to one onto MessageActions: this set has message_g1 to
		 * message_b1, msg_recv, realmeeting_v2 and group_meet_v2, while MessageActions numbers
		 * message_01 to message_07 and has realmeeting1 and group_meet1.
		 */
		String ALARM_BROADCAST = "tordalix.m4uskin.tonighthero.permission.alarmbroadcast";
		String ALARM_BOOT_RECEIVER = "tordalix.m4uskin.tonighthero.permission.alarmbootreceiver";
		String MSG_RECV = "tordalix.m4uskin.tonighthero.permission.msg_recv";
		/**
		 * MESSAGE is a prefix of every message_ value after it, so a startsWith test on it would
		 * match those too; compare with equals.
		 */
		String MESSAGE = "tordalix.m4uskin.tonighthero.permission.message";
		String MESSAGE_G1 = "tordalix.m4uskin.tonighthero.permission.message_g1";
		String MESSAGE_G2 = "tordalix.m4uskin.tonighthero.permission.message_g2";
		String MESSAGE_G3 = "tordalix.m4uskin.tonighthero.permission.message_g3";
		String MESSAGE_M1 = "tordalix.m4uskin.tonighthero.permission.message_m1";
		String MESSAGE_G4 = "tordalix.m4uskin.tonighthero.permission.message_g4";
		String MESSAGE_B1 = "tordalix.m4uskin.tonighthero.permission.message_b1";
		String MESSAGE_CHECK_READ = "tordalix.m4uskin.tonighthero.permission.message_check_read";
		String REAL_MEETING = "tordalix.m4uskin.tonighthero.permission.realmeeting";
		String REAL_MEETING_ALARM = "tordalix.m4uskin.tonighthero.permission.realmeeting_alarm";
		String PHOTO_AUTH = "tordalix.m4uskin.tonighthero.permission.photoauth";
		String MEETING = "tordalix.m4uskin.tonighthero.permission.meeting";
		String TODAY_DATE = "tordalix.m4uskin.tonighthero.permission.todaydate";
		String REAL_MEETING_V2 = "tordalix.m4uskin.tonighthero.permission.realmeeting_v2";
		String GROUP_MEET_V2 = "tordalix.m4uskin.tonighthero.permission.group_meet_v2";
		String RECOMMEND_FRIEND = "tordalix.m4uskin.tonighthero.permission.recommendfriend";
		String WHOAU = "tordalix.m4uskin.tonighthero.permission.whoau";
		String MEET_STAGE = "tordalix.m4uskin.tonighthero.permission.meetstage";
		String NEW_MEMBER = "tordalix.m4uskin.tonighthero.permission.newmember";
		String GROUP_MEET = "tordalix.m4uskin.tonighthero.permission.group_meet";
		String LIST_PICS_FEMALE = "tordalix.m4uskin.tonighthero.permission.list_pics_female";
	}

	public interface MessageActions {
		String MESSAGE_01 = "tordalix.m4uskin.tonighthero.message_01";
		String MESSAGE_02 = "tordalix.m4uskin.tonighthero.message_02";
		String MESSAGE_03 = "tordalix.m4uskin.tonighthero.message_03";
		String MESSAGE_04 = "tordalix.m4uskin.tonighthero.message_04";
		String MESSAGE_05 = "tordalix.m4uskin.tonighthero.message_05";
		/**
		 * As in PermissionStrings, this value is a prefix of message_01 to message_07 and
		 * message_check_read.
		 */
		String MESSAGE = "tordalix.m4uskin.tonighthero.message";
		String MESSAGE_06 = "tordalix.m4uskin.tonighthero.message_06";
		String MESSAGE_07 = "tordalix.m4uskin.tonighthero.message_07";
		String MESSAGE_CHECK_READ = "tordalix.m4uskin.tonighthero.message_check_read";
		String REAL_MEETING = "tordalix.m4uskin.tonighthero.realmeeting";
		String REAL_MEETING_ALARM = "tordalix.m4uskin.tonighthero.realmeeting_alarm";
		String PHOTO_AUTH = "tordalix.m4uskin.tonighthero.photoauth";
		String MEETING = "tordalix.m4uskin.tonighthero.meeting";
		String RECOMMEND_FRIEND = "tordalix.m4uskin.tonighthero.recommendfriend";
		String WHOAU = "tordalix.m4uskin.tonighthero.whoau";
		String MEET_STAGE = "tordalix.m4uskin.tonighthero.meetstage";
		String NEW_MEMBER = "tordalix.m4uskin.tonighthero.newmember";
		String GROUP_MEET = "tordalix.m4uskin.tonighthero.group_meet";
		String LIST_PICS_FEMALE = "tordalix.m4uskin.tonighthero.list_pics_female";
		String REAL_MEETING_1 = "tordalix.m4uskin.tonighthero.realmeeting1";
		String TODAY_DATE = "tordalix.m4uskin.tonighthero.todaydate";
		String GROUP_MEET_1 = "tordalix.m4uskin.tonighthero.group_meet1";
		/**
		 * The only value here with an extra .receiver. segment and an upper-case tail; Java string
		 * comparison is case-sensitive, so the case must match exactly.
		 */
		String ALARM_RECEIVER = "tordalix.m4uskin.tonighthero.receiver.ALARM_RECEIVER";
	}
}
