/*
 * Collects analytics key strings in five interfaces: view and dialog names, app events, flow
 * events, conversion events and short screen names. The interfaces only group the names: several
 * values appear in more than one, so a given string doesn't show which interface supplied it.
 */
package m4u.mobile.user.analytics;

public final class TrackingNames {

	public interface ViewNames {
		// Misc
		String INTRO_VIEW = "Intro_View";
		String VIDEO_CHAT_HISTORY = "video_chat_history";
		String TERMS_INFORMATION = "terms_information";
		String PUSH = "Push";
		String ALARM = "Alarm";
		String FIND_ID_PWD_VIEW = "Find_id_pwd_view";
		String INSTALL_PAGE_VIEW = "Install_page_view";
		String START_TARGET_PAGE_VIEW = "start_target_page_view";
		String SERVICE_CENTER = "service_center";
		/**
		 * Value is recommendfriend with no underscore, unlike the constant's name.
		 */
		String RECOMMEND_FRIEND = "recommendfriend";
		String NOTICE = "notice";
		String FAQ = "faq";
		String MY_ITEM_HOLD_ITEM = "myitem_hold_item";
		String MY_ITEM_USE_ITEM = "myitem_use_item";
		String MY_FRIEND = "my_friend";
		String MESSAGE_BLOCK_LIST = "message_block_list";
		String ITEM_BUY = "item_buy";
		String INQUIRE_VIEW = "inquire_view";

		// Join
		String JOIN_ACTIVITY = "join_activity";
		/**
		 * Region 02 is listed before 01; order inside an interface has no effect on the values.
		 */
		String JOIN_SELECT_REGION_02 = "join_select_region_02";
		String JOIN_SELECT_REGION_01 = "join_select_region_01";
		String JOIN_STEP_MAN = "join_step_man";
		String JOIN_STEP_WOMAN = "join_step_woman";
		String JOIN_SELECT_AGE = "join_select_age";
		String JOIN_SELECT_INFO = "join_select_info";

		// Video chat
		String VIDEO_ACTIVITY = "video_activity";
		String VIDEO_CHAT_FRAGMENT = "video_chat_fragment";

		// Payment
		String PAYMENT_VIDEO_CHAT_USE = "payment_video_chat_use";
		String PAYMENT_REGULAR = "payment_regular";
		String PAYMENT_COIN = "payment_coin";
		String PAYMENT_SPECIAL_MEMBER = "payment_special_member";
		String COIN_LIST_CHARGE = "coin_list_charge";
		String COIN_LIST_USE = "coin_list_use";
		String COIN_LIST = "coin_list";

		// Fragments
		String REAL_MEETING_TAB3_FRAGMENT = "real_meeting_tab3_fragment";
		String REAL_MEETING_TAB2_FRAGMENT = "real_meeting_tab2_fragment";
		String REAL_MEETING_TAB1_FRAGMENT = "real_meeting_tab1_fragment";
		String USER_REPORT = "user_report";
		String MESSAGE_CHAT_VIEW = "message_chat_view";
		String SETTING_FRAGMENT = "setting_fragment";
		/**
		 * Values run words together (oppositesexsearch, newmember, allphoto) where the constant
		 * names split them.
		 */
		String OPPOSITE_SEX_SEARCH_MEMBER_FRAGMENT = "oppositesexsearch_member_fragment";
		String OPPOSITE_SEX_SEARCH_NEW_MEMBER_FRAGMENT = "oppositesexsearch_newmember_fragment";
		String OPPOSITE_SEX_SEARCH_ALL_PHOTO_FRAGMENT = "oppositesexsearch_allphoto_fragment";
		String MEETING_PLACE_FRAGMENT = "meeting_place_fragment";
		String CHATTING_FRAGMENT = "chatting_fragment";
		String TODAY_DATE = "today_date";
		String THE_SPECIAL_MEETING = "the_special_meeting";
		String LOGIN_FRAGMENT = "login_fragment";
		String JOIN_FRAGMENT = "join_fragment";
		String GROUP_MEETING_LIST = "group_meeting_list";
		String SPECIAL_MEETING_FRAGMENT = "special_meeting_fragment";

		// Profile
		String MEMBER_PROFILE = "member_profile";
		String MEMBER_PROFILE_DETAIL_PHOTO_COMMENT = "member_profile_detail_photo_comment";
		String MEMBER_PROFILE_DETAIL_PHOTO = "member_profile_detail_photo";
		String MY_PROFILE = "my_profile";
		/**
		 * Same text as PushKeys.ADD_FRIEND in NotificationKeys.
		 */
		String ADD_FRIEND = "add_friend";
		String WITHDRAWAL_VIEW = "withdrawal_view";
		String WHO_ARE_YOU_VISIT_VIEW = "who_are_you_visit_view";

		// Main & special
		String BLOCK_USER_CLEAR_VIEW = "Block_User_Clear_View";
		String MAIN_VIEW = "main_view";

		// Dialogs
		String DIALOG_COMMON_SELECT = "dialog_common_select";
		String DIALOG_COMMON_ALERT = "dialog_common_alert";
		String DIALOG_COMMENT_SEND = "dialog_comment_send";
		String DIALOG_CLAUSE = "dialog_clause";
		String DIALOG_CHAT_PROFILE = "dialog_chat_profile";
		String DIALOG_CHAT_OPTION = "dialog_chat_option";
		String DIALOG_AUTH_PHONE = "dialog_auth_phone";
		String DIALOG_AREA_PICKER = "dialog_area_picker";
		String DIALOG_ADD_PHOTO = "dialog_add_photo";
		String DIALOG_ADD_FRIEND_MSG = "dialog_add_friend_msg";
		String DIALOG_GROUP_MEETING_VIEW = "dialog_group_meeting_view";
		String DIALOG_VIDEO_PASS = "dialog_video_pass";
		String DIALOG_YEAR_PICKER = "dialog_year_picker";
		String DIALOG_VILLAGE_SUBJECT_SELECT = "dialog_village_subject_select";
		String DIALOG_VILLAGE_SEARCH_PICKER = "dialog_village_search_picker";
		String DIALOG_VIDEO_CHAT_CHECK_BUY = "dialog_video_chat_check_buy";
		String DIALOG_SUPER_NOTE_SEND = "dialog_super_note_send";
		String DIALOG_SINGLE_SELECT_PICKER = "dialog_single_select_picker";
		/**
		 * Value is dialog_regularevent, joined where the name has an underscore.
		 */
		String DIALOG_REGULAR_EVENT = "dialog_regularevent";
		String DIALOG_MY_ITEM_WHO = "dialog_myitem_who";
		String DIALOG_MY_ITEM_SUPER = "dialog_myitem_super";
		/**
		 * The value ends in rader, not radar; code that matches on the value must use that
		 * spelling.
		 */
		String DIALOG_MY_ITEM_RADAR = "dialog_myitem_rader";
		String DIALOG_MY_ITEM_PHONE = "dialog_myitem_phone";
		String DIALOG_MY_ITEM_NEW = "dialog_myitem_new";
		String DIALOG_MEMBER_SEARCH = "dialog_member_search";
		String DIALOG_MEETING_SUCCESS_OK = "dialog_meeting_success_ok";
		String DIALOG_MEETING_REAL_SEND = "dialog_meeting_real_send";
		String DIALOG_MEETING_PROFILE = "dialog_meeting_profile";
		String DIALOG_MEETING_AUTO_JOIN = "dialog_meeting_auto_join";
		String DIALOG_DOUBLE_PICKER = "dialog_double_picker";
		String DIALOG_CREATE_INTRODUCE_MSG = "dialog_create_introduce_msg";
		String DIALOG_CREATE_ID_PWD = "dialog_create_id_pwd";
	}

	public interface AppEvents {
		// Join
		String JOIN_START = "join_start";
		/**
		 * Value is join_complet; a lookup by text must use that exact spelling, not the constant's
		 * name.
		 */
		String JOIN_COMPLETE = "join_complet";

		// Login
		String LOGIN_START = "login_start";
		/**
		 * LOGIN_START, LOGIN_SUCCESS and JOIN_START match the FlowEvents constants of the same
		 * names character for character.
		 */
		String LOGIN_SUCCESS = "login_success";

		// Payment
		String PAYMENT_COIN = "payment_coin";
		String PAYMENT_REGULAR = "payment_regular";
		String PAYMENT_SPECIAL_MEMBER = "payment_special_member";
		String PAYMENT_VIDEO_CHAT_USE = "payment_video_chat_use";

		// Other
		String APP_RUN = "app_run";
		/**
		 * APP_RUN is a prefix of APP_RUN_CHECK, so only an equality test tells them apart.
		 */
		String APP_RUN_CHECK = "app_run_check";
	}

	public interface FlowEvents {
		// Start
		String START_APP = "start_app";

		// Join
		String JOIN_START = "join_start";
		/**
		 * FlowEvents ends a join with join_end where AppEvents uses join_complet, so the two
		 * interfaces can't stand in for each other at the join's end.
		 */
		String JOIN_END = "join_end";

		// Login
		String LOGIN_START = "login_start";
		String LOGIN_SUCCESS = "login_success";

		// Payment Start
		String PAYMENT_COIN_START = "payment_coin_start";
		/**
		 * Each payment kind has a _start key here and a _success key below; the special-member
		 * pair says special only, unlike the payment_special_member values in AppEvents and
		 * ViewNames.
		 */
		String PAYMENT_REGULAR_START = "payment_regular_start";
		String PAYMENT_SPECIAL_START = "payment_special_start";
		String PAYMENT_VIDEO_CHAT_USE_START = "payment_video_chat_use_start";

		// Payment Success
		String PAYMENT_COIN_SUCCESS = "payment_coin_success";
		String PAYMENT_REGULAR_SUCCESS = "payment_regular_success";
		String PAYMENT_SPECIAL_SUCCESS = "payment_special_success";
		String PAYMENT_VIDEO_CHAT_USE_SUCCESS = "payment_video_chat_use_success";
	}

	public interface ConversionEvents {
		// Start App
		String USER_START_APP = "user_start_app";
		String SUCCESS_START = "success_start";

		// Join
		String USER_JOIN_START = "user_join_start";
		/**
		 * Both completion keys end in complet, as does AppEvents.JOIN_COMPLETE.
		 */
		String USER_JOIN_COMPLETE = "user_join_complet";

		// Login
		String USER_LOGIN_START = "user_login_start";
		String USER_LOGIN_COMPLETE = "user_login_complet";

		// Coin Purchase
		String COIN_USER_BUY_START = "coin_user_buy_start";
		String PAYMENT_COIN_BUY_TRY = "payment_coin_buy_try";
		/**
		 * Success is split by store into two keys, so a count of all coin successes has to add
		 * both.
		 */
		String PAYMENT_COIN_GOOGLE_SUCCESS = "payment_coin_google_success";
		String PAYMENT_COIN_ONSTORE_SUCCESS = "payment_coin_onstore_success";

		// Video Chat Use
		String INFLUX_PAYMENT_VIDEO_CHAT_USE = "influx_payment_video_chat_use";
		String PAYMENT_VIDEO_CHAT_USE_BUY_TRY = "payment_video_chat_use_buy_try";
		String PAYMENT_VIDEO_CHAT_USE_GOOGLE_SUCCESS = "payment_video_chat_use_google_success";
		String PAYMENT_VIDEO_CHAT_USE_ONSTORE_SUCCESS = "payment_video_chat_use_onstore_success";

		// Regular Member
		String INFLUX_PAYMENT_REGULAR = "influx_payment_regular";
		String PAYMENT_REGULAR_BUY_TRY = "payment_regular_buy_try";
		String PAYMENT_REGULAR_GOOGLE_SUCCESS = "payment_regular_google_success";
		String PAYMENT_REGULAR_ONSTORE_SUCCESS = "payment_regular_onstore_success";

		// Special Member
		String INFLUX_PAYMENT_SPECIAL_MEMBER = "influx_payment_special_member";
		String PAYMENT_SPECIAL_MEMBER_BUY_TRY = "payment_special_member_buy_try";
		String PAYMENT_SPECIAL_MEMBER_GOOGLE_SUCCESS = "payment_special_member_google_success";
		String PAYMENT_SPECIAL_MEMBER_ONSTORE_SUCCESS = "payment_special_member_onstore_success";
	}

	public interface ScreenNames {
		/**
		 * Five one-word names in lower case; START, JOIN and LOGIN repeat words used in the longer
		 * keys above but are distinct strings.
		 */
		String START = "start";
		String INTRO = "intro";
		String JOIN = "join";
		String LOGIN = "login";
		String PAYMENT = "payment";
	}
}
