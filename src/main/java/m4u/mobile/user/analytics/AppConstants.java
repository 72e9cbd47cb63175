/*
 * Groups fixed string keys into nested interfaces: chat theme keys, funnel-step event names and a
 * large set of per-screen action event names. It also holds a source-only annotation with a push
 * tag and two URL scheme prefixes. Nothing here runs logic. Every value is a compile-time
 * constant, so Java copies it into each class that reads it, and a change takes effect there only
 * after that class is recompiled. Several strings appear in more than one interface or under two
 * constant names, and it is those spellings, not the constant names, that end up in any logged
 * event.
 */
package m4u.mobile.user.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AppConstants
{
    /**
     * Each theme key is its constant name in lower case with no separators, for example
     * STRANGERBLINDDATE holds "strangerblinddate". Like every interface field, these are
     * implicitly public static final.
     */
    public interface ChatThemeNames
    {
        String M4YOU = "m4you";
        String FIRSTLOVE = "firstlove";
        String LOVENIGHT = "lovenight";
        String HOTSUMTALK = "hotsumtalk";
        String LIKEFAVORITE = "likefavorite";
        String TONIGHTHERO = "tonighthero";
        String APPTOGETHER = "apptogether";
        String THEYMEETING = "theymeeting";
        String HUNTINGCHAT = "huntingchat";
        String STRANGERBLINDDATE = "strangerblinddate";
        String STANDARDCHAT = "standardchat";
        String IDEAWORDCUP = "ideawordcup";
        String TODAYMEET = "todaymeet";
        String SOMENIGHT = "somenight";
    }

    /**
     * Each value is its constant name in lower case with the underscores kept, for example
     * TRY_JOIN holds "try_join". The join, login, diapause and leave entries come as try and
     * complet pairs. Many strings here repeat verbatim in ActionEventNames, so both interfaces can
     * refer to one event.
     */
    public interface FlowEventNames
    {
        String TRY_JOIN = "try_join";
        String JOIN_COMPLET = "join_complet";
        String TRY_LOGIN = "try_login";
        String TRY_AUTO_LOGIN = "try_auto_login";
        String LOGIN_COMPLET = "login_complet";
        String AUTO_LOGIN_COMPLET = "auto_login_complet";
        String TRY_FIND_ID_PWD = "try_find_id_pwd";
        String FIND_ID_PWD_FIND_COMPLET = "find_id_pwd_find_complet";
        /**
         * The diapause steps come as three try and complet pairs, listed in this order: d_auth,
         * the diapause itself, then its cancel.
         */
        String TRY_DIAPAUSE_D_AUTH = "try_diapause_d_auth";
        String DIAPAUSE_D_AUTH_COMPLET = "diapause_d_auth_complet";
        String TRY_DIAPAUSE = "try_diapause";
        String DIAPAUSE_COMPLET = "diapause_complet";
        String TRY_DIAPAUSE_CANCEL = "try_diapause_cancel";
        String DIAPAUSE_CANCEL_COMPLET = "diapause_cancel_complet";
        String TRY_LEAVE = "try_leave";
        String LEAVE_COMPLET = "leave_complet";
        String TRY_LEAVE_CANCEL = "try_leave_cancel";
        String LEAVE_CANCEL_COMPLET = "leave_cancel_complet";
        /**
         * From here to the end of the interface, each entry is a single completion or view event
         * with no try counterpart.
         */
        String PHOTO_ADD_COMPLET = "photo_add_complet";
        String GROUP_MEETING_SEND_OK_COMPLET = "group_meeting_send_ok_complet";
        String JOIN_MAN_GREETING_COMPLET = "join_man_greeting_complet";
        /**
         * These nine buy strings match the nine BUY constants in ActionEventNames one for one.
         */
        String BUY_REGULAR_COMPLET = "buy_regular_complet";
        String BUY_COIN_ITEM_COMPLET = "buy_coin_item_complet";
        String BUY_NEW_MEMBER_ITEM_COMPLET = "buy_new_member_item_complet";
        String BUY_PHONE_ITEM_COMPLET = "buy_phone_item_complet";
        String BUY_RADER_ITEM_COMPLET = "buy_rader_item_complet";
        String BUY_SUPER_ITEM_COMPLET = "buy_super_item_complet";
        String BUY_WHO_ITEM_COMPLET = "buy_who_item_complet";
        String BUY_VIDEO_CHAT_SPECIAL_ITEM_COMPLET = "buy_video_chat_special_item_complet";
        String BUY_VIDEO_CHAT_COIN_ITEM_COMPLET = "buy_video_chat_coin_item_complet";
        /**
         * The interest search and the three tutorial strings also appear unchanged in
         * ActionEventNames.
         */
        String INTEREST_USER_SEARCH_VIEW = "interest_user_search_view";
        String TUTORIAL_SEARCH_MEMBER_VIEW = "tutorial_search_member_view";
        String TUTORIAL_SEARCH_MEMBER_SUCCESS_VIEW = "tutorial_search_member_success_view";
    }

    /**
     * Holds one string per tracked user action, grouped by a shared screen prefix. Within a group
     * the strings follow a few forms: ending in _view, starting with try_, containing _go_, or
     * ending in _complet or _ok. Most values are the lowercased constant name, but a few keep
     * mixed case and a few constants share a string with another. When tracing an event, search by
     * its value rather than by its constant name.
     */
    public interface ActionEventNames
    {
        String TRY_START = "try_start";
        /**
         * Holds the same string as FlowEventNames.AUTO_LOGIN_COMPLET.
         */
        String AUTO_LOGIN_COMPLET = "auto_login_complet";
        String AUTO_LOGIN_FAIL = "auto_login_fail";
        String TRY_JOIN_SELECT_AGE = "try_join_select_age";
        String JOIN_SELECT_AGE_GO_JOIN = "join_select_age_go_join";
        /**
         * The region selection is recorded as two numbered steps, _01 and _02.
         */
        String TRY_JOIN_SELECT_REGION_01 = "try_join_select_region_01";
        String TRY_JOIN_SELECT_REGION_02 = "try_join_select_region_02";
        /**
         * The select_gen entries split three ways: start, go to login and go to join.
         */
        String SELECT_GEN_START = "select_gen_start";
        String SELECT_GEN_GO_LOGIN = "select_gen_go_login";
        String SELECT_GEN_GO_JOIN = "select_gen_go_join";
        String JOIN_VIEW = "join_view";
        /**
         * Join completion here is split by gender into join_complet_man and join_complet_woman,
         * while FlowEventNames records a single join_complet.
         */
        String JOIN_COMPLET_MAN = "join_complet_man";
        String JOIN_COMPLET_WOMAN = "join_complet_woman";
        String JOIN_FAIL = "join_fail";
        String JOIN_GO_FIND_IDPWD = "join_go_find_idpwd";
        String TRY_LOGIN = "try_login";
        String LOGIN_COMPLET = "login_complet";
        String LOGIN_VIEW = "login_view";
        String LOGIN_VIEW_GO_FIND_IDPWD = "login_view_go_find_idpwd";
        String LOGIN_GO_SERVICECENTER = "login_go_servicecenter";
        String FIND_ID_PWD_VIEW = "find_id_pwd_view";
        String FIND_ID_PWD_VIEW_GO_SERVICECENTER = "find_id_pwd_view_go_servicecenter";
        String FIND_ID_PWD_VIEW_FIND_COMPLET = "find_id_pwd_view_find_complet";
        String TRY_DIAPAUSE_D_AUTH = "try_diapause_d_auth";
        String DIAPAUSE_D_AUTH_COMPLET = "diapause_d_auth_complet";
        String TRY_DIAPAUSE = "try_diapause";
        String DIAPAUSE_COMPLET = "diapause_complet";
        String DIAPAUSE_VIEW = "diapause_view";
        String DIAPAUSE_GO_LEAVE = "diapause_go_leave";
        String DIAPAUSE_CANCEL_VIEW = "diapause_cancel_view";
        String TRY_DIAPAUSE_CANCEL = "try_diapause_cancel";
        String DIAPAUSE_CANCEL_VIEW_CANCEL_COMPLET = "diapause_cancel_view_cancel_complet";
        /**
         * The string has a capital A ("lookAtup"), so it is not the lowercased constant name;
         * match it exactly as written. TRY_LEAVE_LOOK_AT_UP has the same form.
         */
        String TRY_DIAPAUSE_LOOK_AT_UP = "try_diapause_lookAtup";
        String TRY_LEAVE_CANCEL = "try_leave_cancel";
        String LEAVE_CANCEL_COMPLET = "leave_cancel_complet";
        String LEAVE_CANCEL_VIEW = "leave_cancel_view";
        String TRY_LEAVE_LOOK_AT_UP = "try_leave_lookAtup";
        /**
         * The main-screen entries cover menu taps first. They are followed by push-opened chat
         * entries G1 to G4, M1 and B1, each ending in _view, plus one unnumbered
         * main_go_push_chat_view.
         */
        String MAIN_VIEW = "main_view";
        String MAIN_MENU_MEETING_PLACE = "main_menu_meeting_place";
        String MAIN_MENU_SPECIAL_MEETING = "main_menu_special_meeting";
        String MAIN_MENU_VIDEO_CHAT = "main_menu_video_chat";
        String MAIN_MENU_OPPSITE_SEX_MEMBER = "main_menu_oppsite_sex_member";
        String MAIN_MENU_CHAT = "main_menu_chat";
        String MAIN_MENU_SETTING = "main_menu_setting";
        String MAIN_GO_PUSH_CHAT_G1_VIEW = "main_go_push_chat_g1_view";
        String MAIN_GO_PUSH_CHAT_G2_VIEW = "main_go_push_chat_g2_view";
        String MAIN_GO_PUSH_CHAT_G3_VIEW = "main_go_push_chat_g3_view";
        String MAIN_GO_PUSH_CHAT_G4_VIEW = "main_go_push_chat_g4_view";
        String MAIN_GO_PUSH_CHAT_M1_VIEW = "main_go_push_chat_m1_view";
        String MAIN_GO_PUSH_CHAT_B1_VIEW = "main_go_push_chat_b1_view";
        String MAIN_GO_PUSH_CHAT_VIEW = "main_go_push_chat_view";
        String MAIN_GO_PUSH_MEMBER_PROFILE = "main_go_push_member_profile";

        /**
         * Push-opened entries for destinations other than chat; these strings have no _view
         * suffix.
         */
        String MAIN_GO_PUSH_SHOW_MEETING = "main_go_push_show_meeting";
        String MAIN_GO_PUSH_TODAY_DATE = "main_go_push_today_date";
        String MAIN_GO_PUSH_RECOMMENDFRIEND = "main_go_push_recommendfriend";
        String MAIN_GO_PUSH_REAL_MEETING = "main_go_push_real_meeting";
        String MAIN_GO_PUSH_NEW_MEMBER = "main_go_push_new_member";
        String MAIN_GO_PUSH_WHO_LIST = "main_go_push_who_list";
        String MAIN_GO_PUSH_GROUP_MEETING = "main_go_push_group_meeting";
        String MAIN_GO_PUSH_MY_PROFILE = "main_go_push_my_profile";
        String MAIN_GO_PUSH_MEETING_PLACE = "main_go_push_meeting_place";
        /**
         * These two strings, and PHOTO_ADD_COMPLET below, are identical to the matching
         * FlowEventNames entries.
         */
        String GROUP_MEETING_SEND_OK_COMPLET = "group_meeting_send_ok_complet";
        String JOIN_MAN_GREETING_COMPLET = "join_man_greeting_complet";
        /**
         * These pair with join_complet_man and join_complet_woman declared above.
         */
        String TRY_JOIN_MAN = "try_join_man";
        String TRY_JOIN_WOMAN = "try_join_woman";
        String GROUP_MEETING_POPUP_SHOW = "group_meeting_popup_show";
        /**
         * "group_meeting_send_complet" is a different string from "group_meeting_send_ok_complet"
         * above, so the two are separate events.
         */
        String GROUP_MEETING_SEND_COMPLET = "group_meeting_send_complet";
        String PHOTO_ADD_COMPLET = "photo_add_complet";
        /**
         * Setting menu entries containing go_ record a move to another screen, and those
         * containing toggle_ record a switch being flipped. The toggle strings carry no on or off
         * value, so the event alone does not tell the new state.
         */
        String SETTING_MENU_GO_MYPROFILE = "setting_menu_go_myprofile";
        String SETTING_MENU_GO_RECENTVISITOR = "setting_menu_go_recentvisitor";
        String SETTING_MENU_GO_NEW_CHAT = "setting_menu_go_new_chat";
        String SETTING_MENU_GO_HUNTING = "setting_menu_go_hunting";
        String SETTING_MENU_GO_MYFRIEND = "setting_menu_go_myfriend";
        String SETTING_MENU_GO_RECOMMENDFRIEND = "setting_menu_go_recommendfriend";
        String SETTING_MENU_GO_BLOCK_LIST = "setting_menu_go_block_list";
        String SETTING_MENU_GO_GROUP_MEET_LIST = "setting_menu_go_group_meet_list";
        /**
         * The string is spelled "regualr", and so is ITEM_BUY_GO_REGUALR's; a text search for
         * "regular" finds neither.
         */
        String SETTING_MENU_GO_REGUALR = "setting_menu_go_regualr";
        String SETTING_MENU_GO_SPECIAL = "setting_menu_go_special";
        String SETTING_MENU_GO_MYITEM = "setting_menu_go_myitem";
        String SETTING_MENU_GO_ITEM_BUY = "setting_menu_go_item_buy";
        String SETTING_MENU_GO_COINLIST = "setting_menu_go_coinlist";
        String SETTING_MENU_GO_CREATE_ID_PWD = "setting_menu_go_create_id_pwd";
        /**
         * Contains mixed case ("videoChatHistory"), so it differs from the lowercased constant
         * name.
         */
        String SETTING_MENU_GO_VIDEO_CHAT_HISTORY = "setting_menu_go_videoChatHistory";
        String SETTING_MENU_TOGGLE_VIDEO_CHAT_BLIND = "setting_menu_toggle_video_chat_blind";
        String SETTING_MENU_TOGGLE_AUTO_REAL_MEET_JOIN = "setting_menu_toggle_auto_real_meet_join";
        String SETTING_MENU_TOGGLE_PUSH_ALL_RECV = "setting_menu_toggle_push_all_recv";
        String SETTING_MENU_TOGGLE_PUSH_FRIEND_RECV = "setting_menu_toggle_push_friend_recv";
        String SETTING_MENU_TOGGLE_PUSH_NOT_RECV = "setting_menu_toggle_push_not_recv";
        String SETTING_MENU_TOGGLE_AUTO_GREETIMG = "setting_menu_toggle_auto_greetimg";
        String SETTING_MENU_TOGGLE_SCREEN_OFF = "setting_menu_toggle_screen_off";
        String SETTING_MENU_GO_SERVICE_CENTER = "setting_menu_go_service_center";
        /**
         * Block removal is recorded in three steps: the start, the try, then the completion.
         */
        String MESSAGE_BLOCK_REMOVE_START = "message_block_remove_start";
        String TRY_MESSAGE_BLOCK_REMOVE = "try_message_block_remove";
        String MESSAGE_BLOCK_REMOVE_COMPLET = "message_block_remove_complet";
        String MESSAGE_VIEW = "message_view";
        String TRY_GREETING = "try_greeting";
        String TRY_CHAT_MEETING_REQ = "try_chat_meeting_req";
        String GREETING_COMPLET = "greeting_complet";
        String CHAT_MEETING_REQ_COMPLET = "chat_meeting_req_complet";
        /**
         * These report strings are separate from the user_report ones further down, so the two
         * screens' reports are counted apart.
         */
        String TRY_REPORT = "try_report";
        String REPORT_COMPLET = "report_complet";
        String TRY_MSG_SEND = "try_msg_send";
        String MSG_SEND_COMPLET = "msg_send_complet";
        String TRY_MESSAGE_VIEW_ADD_FRIEND = "try_message_view_add_friend";
        String MESSAGE_VIEW_ADD_FRIEND_COMPLET = "message_view_add_friend_complet";
        String MESSAGE_VIEW_GO_COIN = "message_view_go_coin";
        String MESSAGE_VIEW_GO_REGULAR = "message_view_go_regular";
        String USER_REPORT_VIEW = "user_report_view";
        String TRY_USER_REPORT = "try_user_report";
        String USER_REPORT_COMPLET = "user_report_complet";
        String INQUIRE_VIEW = "inquire_view";
        String TRY_INQUIRE_WRITE = "try_inquire_write";
        String INQUIRE_WRITE_COMPLET = "inquire_write_complet";
        /**
         * The item-buy entries record which product page was opened from the item-buy screen.
         */
        String ITEM_BUY_VIEW = "item_buy_view";
        String ITEM_BUY_GO_REGUALR = "item_buy_go_regualr";
        String ITEM_BUY_GO_SUPER_ITEM = "item_buy_go_super_item";
        String ITEM_BUY_GO_BUY_RADER_ITEM = "item_buy_go_buy_rader_item";
        String ITEM_BUY_GO_BUY_PHONE_ITEM = "item_buy_go_buy_phone_item";
        String ITEM_BUY_GO_BUY_WHO_ITEM = "item_buy_go_buy_who_item";
        String ITEM_BUY_GO_BUY_NEW_MEMBER_ITEM = "item_buy_go_buy_new_member_item";
        String ITEM_BUY_GO_BUY_SPECIAL_ITEM = "item_buy_go_buy_special_item";
        String COIN_LIST_VIEW = "coin_list_view";
        String FAQ_VIEW = "faq_view";
        String GROUP_MEETING_CURRENT_STAGE_VIEW = "group_meeting_current_stage_view";
        String TRY_GROUP_MEETING = "try_group_meeting";
        String MY_FRIEND_VIEW = "my_friend_view";
        String MY_FRIEND_TRY_DELETE_ITEM = "my_friend_try_delete_item";
        String MY_FRIEND_DELETE_ITEM_COMPLET = "my_friend_delete_item_complet";
        String MY_FRIEND_GO_MEMBER_PROFILE = "my_friend_go_member_profile";
        /**
         * Cancelling the special payment from the my-item screen is a try and complet pair.
         */
        String MYITEM_VIEW = "myitem_view";
        String MYITEM_TRY_SPECIAL_PAYMENT_CANCEL = "myitem_try_special_payment_cancel";
        String MYITEM_SPECIAL_PAYMENT_CANCEL_COMPLET = "myitem_special_payment_cancel_complet";
        /**
         * The my-profile try entries pair with the complet entries below. The region try pairs
         * with "my_profile_addr_modify_complet", so the two halves use different words; match each
         * as written.
         */
        String MY_PROFILE_VIEW = "my_profile_view";
        String MY_PROFILE_GO_WHOAU = "my_profile_go_whoau";
        String MY_PROFILE_GO_PROFILE_COMMENT_LIST = "my_profile_go_profile_comment_list";
        String MY_PROFILE_TRY_ADD_MPHOTO = "my_profile_try_add_mphoto";
        String MY_PROFILE_TRY_ADD_PHOTO = "my_profile_try_add_photo";
        String MY_PROFILE_TRY_REGION_MODIFY = "my_profile_try_region_modify";
        String MY_PROFILE_TRY_WORD_MODIFY = "my_profile_try_word_modify";
        String MY_PROFILE_TRY_DETAIL_PROFILE_MODIFY = "my_profile_try_detail_profile_modify";
        String MY_PROFILE_ADD_MPHOTO_COMPLET = "my_profile_add_mphoto_complet";
        String MY_PROFILE_ADD_PHOTO_COMPLET = "my_profile_add_photo_complet";
        String MY_PROFILE_ADDR_MODIFY_COMPLET = "my_profile_addr_modify_complet";
        String MY_PROFILE_WORD_MODIFY_COMPLET = "my_profile_word_modify_complet";
        String MY_PROFILE_DETAIL_PROFILE_MODIFY_COMPLET = "my_profile_detail_profile_modify_complet";
        String MY_PROFILE_DELET_PHOTO_COMPLET = "my_profile_delet_photo_complet";
        String MY_PROFILE_TRY_DELET_PHOTO = "my_profile_try_delet_photo";
        /**
         * Comment sending and comment deletion each have a try and complet pair, plus one move to
         * a member profile.
         */
        String PROFILE_PHOTO_COMMENT_LIST_VIEW = "profile_photo_comment_list_view";
        String PROFILE_PHOTO_COMMENT_TRY_COMMENT = "profile_photo_comment_try_comment";
        String PROFILE_PHOTO_COMMENT_COMMENT_SEND_COMPLET = "profile_photo_comment_comment_send_complet";
        String PROFILE_PHOTO_COMMENT_TRY_DEL_COMMENT = "profile_photo_comment_try_del_comment";
        String PROFILE_PHOTO_COMMENT_COMMENT_DEL_COMPLET = "profile_photo_comment_comment_del_complet";
        String PROFILE_PHOTO_COMMENT_GO_MEMBER_PROFILE = "profile_photo_comment_go_member_profile";
        String NOTICE_VIEW = "notice_view";
        /**
         * In the recommend-friend group, the try entries pair with strings ending in _ok, not
         * _complet.
         */
        String RECOMMEND_FRIEND_VIEW = "recommend_friend_view";
        String RECOMMEND_FRIEND_TRY_DELETE = "recommend_friend_try_delete";
        String RECOMMEND_FRIEND_TRY_ADD_FRIEND = "recommend_friend_try_add_friend";
        String RECOMMEND_FRIEND_DELETE_OK = "recommend_friend_delete_ok";
        String RECOMMEND_FRIEND_ADD_FRIEND_OK = "recommend_friend_add_friend_ok";
        /**
         * Service center entries record the view and the moves to leave, inquire, faq and notice.
         */
        String SERVICE_CENTER_VIEW = "service_center_view";
        String SERVICE_CENTER_GO_LEAVE = "service_center_go_leave";
        String SERVICE_CENTER_GO_INQUIRE = "service_center_go_inquire";
        String SERVICE_CENTER_GO_FAQ = "service_center_go_faq";
        String SERVICE_CENTER_GO_NOTICE = "service_center_go_notice";
        String TERMS_INFOMAION_VIEW = "terms_infomaion_view";
        String VIDEO_CHAT_HISTORY_LIST_VIEW = "video_chat_history_list_view";
        String VIDEO_CHAT_HISTORY_LIST_GO_MEMBERPROFILE = "video_chat_history_list_go_memberprofile";
        /**
         * The who-list purchase is a try and ok pair, next to moves to the regular purchase and to
         * a member profile.
         */
        String WHO_LIST_VIEW = "who_list_view";
        String WHO_LIST_GO_REGULAR = "who_list_go_regular";
        String WHO_LIST_TRY_WHOAU_ITEM_BUY = "who_list_try_whoau_item_buy";
        String WHO_LIST_WHOAU_ITEM_BUY_OK = "who_list_whoau_item_buy_ok";
        String WHO_LIST_GO_MEMBERPROFILE = "who_list_go_memberprofile";
        String MEMBER_LEAVE_VIEW = "member_leave_view";
        /**
         * Same strings as the leave pair in FlowEventNames.
         */
        String TRY_LEAVE = "try_leave";
        String LEAVE_COMPLET = "leave_complet";
        /**
         * The meeting lists are numbered screens 01 to 04, each with its own view string.
         */
        String MEETING_LIST_01_VIEW = "meeting_list_01_view";
        String TRY_MEETING_REQ = "try_meeting_req";
        String MEETING_REQ_COMPLET = "meeting_req_complet";
        String MEETING_LIST_01_GO_REGULAR_BUY = "meeting_list_01_go_regular_buy";
        String MEETING_LIST_02_VIEW = "meeting_list_02_view";
        String TRY_MEETING_OK = "try_meeting_ok";
        String TRY_MEETING_PASS = "try_meeting_pass";

        String MEETING_LIST_02_GO_REGULAR_BUY = "meeting_list_02_go_regular_buy";
        String MEETING_OK_COMPLET = "meeting_ok_complet";
        String MEETING_PASS_COMPLET = "meeting_pass_complet";
        String MEETING_LIST_03_VIEW = "meeting_list_03_view";
        String MEETING_LIST_04_VIEW = "meeting_list_04_view";
        /**
         * Holds the same string as MEETING_LIST_02_GO_REGULAR_BUY, so an event logged through
         * either constant is recorded identically and the two cannot be told apart.
         */
        String MEETING_LIST_02_GO_REGULAR_BUY_ALT = "meeting_list_02_go_regular_buy";
        String TRY_MEETING_PHONE_NUMBER_REQ = "try_meeting_phone_number_req";
        String MEETING_PHONE_NUMBER_OPEN_COMPLET = "meeting_phone_number_open_complet";
        String MEETING_LIST_04_GO_BUY_PHONE_NUMBER_OPEN_ITEM = "meeting_list_04_go_buy_phone_number_open_item";
        /**
         * Real-meeting entries cover a main view, list screens 01 to 03, and try and completion
         * pairs for auto join, choice selection, rtm join and the game-end heart message.
         */
        String REALMEETING_VIEW = "realmeeting_view";
        String REALMEETING_LIST_01_VIEW = "realmeeting_list_01_view";
        String REALMEETING_LIST_02_VIEW = "realmeeting_list_02_view";
        String REALMEETING_LIST_03_VIEW = "realmeeting_list_03_view";
        String REALMEETING_GO_PHOTO_ADD = "realmeeting_go_photo_add";
        String REALMEETING_TRY_AUTO_JOIN = "realmeeting_try_auto_join";
        String REALMEETING_AUTO_JOIN_OK = "realmeeting_auto_join_ok";
        String REALMEETING_GO_REGULAR = "realmeeting_go_regular";
        String TRY_REALMEETING_CHOICE_SELECT_USER = "try_realmeeting_choice_select_user";
        String REALMEETING_CHOICE_SELECT_USER_OK = "realmeeting_choice_select_user_ok";
        String REALMEETING_TRY_RTM_JOIN = "realmeeting_try_rtm_join";
        String REALMEETING_RTM_JOIN_COMPLET = "realmeeting_rtm_join_complet";
        String TRY_REALMEETING_GAME_END_SEND_HEART_MSG = "try_realmeeting_game_end_send_heart_msg";
        String REALMEETING_GAME_END_SEND_HEART_MSG_COMPLET = "realmeeting_game_end_send_heart_msg_complet";
        String REALMEETING_GO_BUY_COIN = "realmeeting_go_buy_coin";
        String REALMEETING_CHOICE_SUCCESS = "realmeeting_choice_success";
        String TRY_REALMEETING_LIST2_ADD_FRIEND = "try_realmeeting_list2_add_friend";
        String TRY_REALMEETING_LIST2_CREATE_CHAT_ROOM = "try_realmeeting_list2_create_chat_room";
        String REALMEETING_CHOICE_GO_CHAT = "realmeeting_choice_go_chat";
        String GO_REALMEETING_LIST3_MEMBERPROFILE = "go_realmeeting_list3_memberprofile";


        /**
         * Each rating is a separate event name, 01 to 05, rather than one event carrying a value;
         * a new level would need a new constant.
         */
        String ALL_PHOTO_LIST_VIEW = "all_photo_list_view";
        String ALL_PHOTO_LIST_TRY_SEARCH = "all_photo_list_try_search";
        String ALL_PHOTO_LIST_GO_MEMBER_PROFILE = "all_photo_list_go_member_profile";
        String ALL_PHOTO_LIST_SEARCH_OK = "all_photo_list_search_ok";
        String ALL_PHOTO_LIST_ADDREPLY_OK = "all_photo_list_addreply_ok";
        String ALL_PHOTO_LIST_RATING_01 = "all_photo_list_rating_01";
        String ALL_PHOTO_LIST_RATING_02 = "all_photo_list_rating_02";
        String ALL_PHOTO_LIST_RATING_03 = "all_photo_list_rating_03";
        String ALL_PHOTO_LIST_RATING_04 = "all_photo_list_rating_04";
        String ALL_PHOTO_LIST_RATING_05 = "all_photo_list_rating_05";
        String ALL_PHOTO_LIST_GO_REGULAR = "all_photo_list_go_regular";
        String ALL_PHOTO_LIST_GO_RADER_ITEM = "all_photo_list_go_rader_item";

        //photo_new_member_list
        String NEW_MEMBER_LIST_VIEW = "new_member_list_view";
        String NEW_MEMBER_LIST_GO_MEMBER_PROFILE = "new_member_list_go_member_profile";
        String NEW_MEMBER_LIST_GO_REGULAR = "new_member_list_go_regular";

        //opposite sex member list
        String OPPSITE_SEX_MEM_LIST_VIEW = "oppsite_sex_mem_list_view";
        String OPPSITE_SEX_MEM_LIST_GO_MEMBER_PROFILE = "oppsite_sex_mem_list_go_member_profile";
        String OPPSITE_SEX_MEM_LIST_TRY_SEARCH = "oppsite_sex_mem_list_try_search";
        String OPPSITE_SEX_MEM_LIST_SEARCH_OK = "oppsite_sex_mem_list_search_ok";
        String OPPSITE_SEX_MEM_LIST_GO_RADER_ITEM = "oppsite_sex_mem_list_go_rader_item";
        //the special meeting
        String THE_SPECIAL_MEETING_VIEW = "the_special_meeting_view";
        String THE_SPECIAL_MEETING_GO_TODAYMEET = "the_special_meeting_go_todaymeet";
        String THE_SPECIAL_MEETING_GO_REALMEETING = "the_special_meeting_go_realmeeting";
        //todaydate select
        String TODAYDATE_SELECT_VIEW = "todaydate_select_view";
        /**
         * The todaydate tries for user 01 and 02 pair with the select_ok 01 and 02 strings. Each
         * of those also has a _coin variant, giving four possible success strings.
         */
        String TODAYDATE_GO_MORE_01 = "todaydate_go_more_01";
        String TODAYDATE_GO_MORE_02 = "todaydate_go_more_02";
        String TODAYDATE_GO_REGULAR = "todaydate_go_regular";
        String TODAYDATE_GO_NEED_ITEM = "todaydate_go_need_item";
        String TODAYDATE_SELECT_MORE_DATA_CHANGE_OK = "todaydate_select_more_data_change_ok";
        String TODAYDATE_SELECT_GO_COIN = "todaydate_select_go_coin";
        String TRY_TODAYDATE_SELECT_USER_01 = "try_todaydate_select_user_01";
        String TRY_TODAYDATE_SELECT_USER_02 = "try_todaydate_select_user_02";
        String TODAYDATE_SELECT_GO_MYPROFILE = "todaydate_select_go_myprofile";
        String TODAYDATE_SELECT_OK_01 = "todaydate_select_ok_01";
        String TODAYDATE_SELECT_OK_02 = "todaydate_select_ok_02";
        String TODAYDATE_SELECT_OK_01_COIN = "todaydate_select_ok_01_coin";
        String TODAYDATE_SELECT_OK_02_COIN = "todaydate_select_ok_02_coin";

        //chat_list
        String CHAT_LIST_VIEW = "chat_list_view";
        /**
         * All-delete and select-delete have try and complet pairs, but select-block has only a
         * completion string.
         */
        String CHAT_LIST_ALL_DELETE_COMPLET = "chat_list_all_delete_complet";
        String TRY_CHAT_LIST_ALL_DELETE = "try_chat_list_all_delete";
        String CHAT_LIST_SELECT_DELETE_COMPLET = "chat_list_select_delete_complet";
        String TRY_CHAT_LIST_SELECT_DELETE = "try_chat_list_select_delete";
        String CHAT_LIST_SELECT_BLOCK_COMPLET = "chat_list_select_block_complet";
        String TRY_CHAT_OPTION_MENU_VIEW = "try_chat_option_menu_view";
        String CHAT_OPTION_MENU_NEWBIE_PROPOSE_OK = "chat_option_menu_newbie_propose_ok";
        String CHAT_OPTION_MENU_RECV_MSG_OK = "chat_option_menu_recv_msg_ok";
        String CHAT_LIST_SELECT_GO_NEWMEMBERLIST = "chat_list_select_go_newmemberlist";
        String CHAT_LIST_SELECT_GO_MEMBERPROFILE = "chat_list_select_go_memberprofile";
        String CHAT_LIST_SELECT_GO_CHAT = "chat_list_select_go_chat";
        String CHAT_LIST_SELECT_GO_CHAT_PROFILE = "chat_list_select_go_chat_profile";
        String CHAT_LIST_SELECT_GO_VIDEO_CHAT = "chat_list_select_go_video_chat";
        //meeting_place_create
        String MEETING_PLACE_LIST_VIEW = "meeting_place_list_view";
        /**
         * This string contains try twice ("try_meeting_place_try_search"), and its completion
         * "meeting_place_list_search_complet" adds list; match both exactly.
         */
        String TRY_MEETING_PLACE_LIST_CREATE_ROOM = "try_meeting_place_list_create_room";
        String TRY_MEETING_PLACE_TRY_SEARCH = "try_meeting_place_try_search";
        String MEETING_PLACE_LIST_CREATE_ROOM_COMPLET = "meeting_place_list_create_room_complet";
        String MEETING_PLACE_LIST_SEARCH_COMPLET = "meeting_place_list_search_complet";
        String MEETING_PLACE_LIST_GO_VIDEO_CHAT = "meeting_place_list_go_video_chat";
        String MEETING_PLACE_LIST_GO_BUY_ITEM = "meeting_place_list_go_buy_item";
        String MEETING_PLACE_LIST_GO_MEMBERPROFILE = "meeting_place_list_go_memberprofile";
        //member_profile
        String MEMBER_PROFILE_VIEW = "member_profile_view";
        String MEMBER_PROFILE_GO_MEETING_REQ = "member_profile_go_meeting_req";
        String MEMBER_PROFILE_GO_CHAT = "member_profile_go_chat";
        String MEMBER_PROFILE_TRY_ADD_FRIEND = "member_profile_try_add_friend";
        String MEMBER_PROFILE_GO_DETAIL_PHOTO = "member_profile_go_detail_photo";
        String MEMBER_PROFILE_MEETING_REQ_COMPLET = "member_profile_meeting_req_complet";
        String MEMBER_PROFILE_GO_REGULAR = "member_profile_go_regular";
        //member_detail_profile
        String MEMBER_DETAIL_PROFILE_VIEW = "member_detail_profile_view";
        String MEMBER_DETAIL_PROFILE_GO_MESSAGE_VIEW = "member_detail_profile_go_message_view";
        String MEMBER_DETAIL_PROFILE_TRY_ADD_FRIEND = "member_detail_profile_try_add_friend";
        String MEMBER_DETAIL_PROFILE_ADD_FRIEND_OK = "member_detail_profile_add_friend_ok";
        //payment_item
        String PAYMENT_NEW_MEMBER_ITEM_VIEW = "payment_new_member_item_view";
        /**
         * PAYMENT_CHAT_USE_ITEM_GO_COIN sits among the new-member payment entries but has its own
         * chat_use prefix.
         */
        String PAYMENT_NEW_MEMBER_ITEM_GO_SPECIAL = "payment_new_member_item_go_special";
        String PAYMENT_CHAT_USE_ITEM_GO_COIN = "payment_chat_use_item_go_coin";
        String PAYMENT_NEW_MEMBER_ITEM_GO_REGULAR = "payment_new_member_item_go_regular";
        String PAYMENT_RADER_ITEM_VIEW = "payment_rader_item_view";
        String PAYMENT_RADER_ITEM_GO_COIN = "payment_rader_item_go_coin";
        String PAYMENT_RADER_ITEM_GO_REGULAR = "payment_rader_item_go_regular";
        String PAYMENT_RADER_ITEM_GO_SPECIAL = "payment_rader_item_go_special";
        String PAYMENT_ITS_YOU_VIEW = "payment_its_you_view";
        String PAYMENT_ITS_YOU_GO_COIN = "payment_its_you_go_coin";
        String PAYMENT_ITS_YOU_GO_REGULAR = "payment_its_you_go_regular";
        /**
         * These three constants repeat the exact strings of the three declared just above, so
         * either set logs the same events.
         */
        String PAYMENT_ITS_YOU_VIEW_ALT = "payment_its_you_view";
        String PAYMENT_ITS_YOU_GO_COIN_ALT = "payment_its_you_go_coin";
        String PAYMENT_ITS_YOU_GO_REGULAR_ALT = "payment_its_you_go_regular";

        String PAYMENT_WHO_ITEM_GO_SPECIAL = "payment_who_item_go_special";
        String PAYMENT_PHONE_ITEM_VIEW = "payment_phone_item_view";
        String PAYMENT_PHONE_ITEM_GO_COIN = "payment_phone_item_go_coin";
        /**
         * Unlike the other phone entries, this string has no "item" segment; match it as written.
         */
        String PAYMENT_PHONE_GO_REGULAR = "payment_phone_go_regular";

        /**
         * Coin purchase from this screen is a try and complet pair, next to the view strings for
         * the regular and unlimited video chat payment screens.
         */
        String PAYMENT_COIN_ITEM_VIEW = "payment_coin_item_view";
        String TRY_PAYMENT_COIN_ITEM_BUY = "try_payment_coin_item_buy";
        String PAYMENT_COIN_ITEM_BUY_COMPLET = "payment_coin_item_buy_complet";
        String PAYMENT_REGULAR_VIEW = "payment_regular_view";
        String PAYMENT_VIDEO_CHAT_UNLIMITED_VIEW = "payment_video_chat_unlimited_view";

        /**
         * This buy set is identical, string for string, to the one in FlowEventNames.
         */
        String BUY_REGULAR_COMPLET = "buy_regular_complet";
        String BUY_NEW_MEMBER_ITEM_COMPLET = "buy_new_member_item_complet";
        String BUY_PHONE_ITEM_COMPLET = "buy_phone_item_complet";
        String BUY_COIN_ITEM_COMPLET = "buy_coin_item_complet";
        String BUY_RADER_ITEM_COMPLET = "buy_rader_item_complet";
        String BUY_SUPER_ITEM_COMPLET = "buy_super_item_complet";
        String BUY_WHO_ITEM_COMPLET = "buy_who_item_complet";
        String BUY_VIDEO_CHAT_SPECIAL_ITEM_COMPLET = "buy_video_chat_special_item_complet";
        String BUY_VIDEO_CHAT_COIN_ITEM_COMPLET = "buy_video_chat_coin_item_complet";

        /**
         * Video connection results are recorded as four separate strings: complet, fail, me_close
         * and opp_close.
         */
        String VIDEO_VIEW = "video_view";
        String VIDEO_CHAT_CONNECT_COMPLET = "video_chat_connect_complet";
        String VIDEO_CHAT_CONNECT_FAIL = "video_chat_connect_fail";
        String VIDEO_CHAT_CONNECT_ME_CLOSE = "video_chat_connect_me_close";
        String VIDEO_CHAT_CONNECT_OPP_CLOSE = "video_chat_connect_opp_close";

        /**
         * "video_chat_fragment" and "video_fragment" are two distinct prefixes, so their events
         * group separately.
         */
        String VIDEO_CHAT_FRAGMENT_VIEW = "video_chat_fragment_view";
        String TRY_CHAT_VIDEO_FRAGMENT_SEARCH = "try_chat_video_fragment_search";
        String VIDEO_CHAT_FRAGMENT_SEARCH_COMPLET = "video_chat_fragment_search_complet";
        String VIDEO_CHAT_FRAGMENT_CHAT_GO_BUY_COIN = "video_chat_fragment_chat_go_buy_coin";
        String VIDEO_CHAT_FRAGMENT_CHAT_GO_SPECIAL_MEMBER = "video_chat_fragment_chat_go_special_member";
        String VIDEO_CHAT_FRAGMENT_CHAT_GO_VIDEO_CHAT = "video_chat_fragment_chat_go_video_chat";
        String VIDEO_FRAGMENT_VIEW = "video_fragment_view";
        String TRY_VIDEO_FRAGMENT_CHAT_USER_REPORT = "try_video_fragment_chat_user_report";
        String VIDEO_FRAGMENT_CHAT_USER_REPORT_COMPLET = "video_fragment_chat_user_report_complet";
        /**
         * Matching is recorded as a try and a pass; there is no matching completion string in this
         * group.
         */
        String VIDEO_FRAGMENT_CHAT_MATCHING_TRY = "video_fragment_chat_matching_try";
        String VIDEO_FRAGMENT_CHAT_MATCHING_PASS = "video_fragment_chat_matching_pass";
        String VIDEO_FRAGMENT_CHAT_GO_CHAT = "video_fragment_chat_go_chat";
        String VIDEO_FRAGMENT_CHAT_GO_REGULAR = "video_fragment_chat_go_regular";
        String VIDEO_FRAGMENT_CHAT_GO_VIDEO_UNLIMIT_USE_ITEM = "video_fragment_chat_go_video_unlimit_use_item";
        //interest_user_search
        String INTEREST_USER_SEARCH_VIEW = "interest_user_search_view";
        String INTEREST_USER_SEARCH_GO_MEMBERPROFILE = "interest_user_search_go_memberprofile";
        //tutorial
        String TUTORIAL_SEARCH_MEMBER_VIEW = "tutorial_search_member_view";
        String TRY_TUTORIAL_SEARCH_MEMBER_GO_SUCCESS = "try_tutorial_search_member_go_success";
        String TUTORIAL_SEARCH_MEMBER_SUCCESS_VIEW = "tutorial_search_member_success_view";
        String TUTORIAL_SEARCH_MEMBER_SUCCESS_GO_CHAT = "tutorial_search_member_success_go_chat";

    }

    /**
     * With SOURCE retention the annotation is dropped at compile time, so reflection cannot find
     * it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PushSourceTag
    {
        /**
         * A field declared in an annotation type is implicitly public static final, so it is read
         * as a plain constant, AppConstants.PushSourceTag.pushSource.
         */
        String pushSource = "push";
    }

    /**
     * Both prefixes already end in "//", so a host name is appended directly, with no extra slash.
     */
    public final static String httpUrl = "http://";
    public final static String httpsUrl = "https://";
}
