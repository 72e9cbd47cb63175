package m4u.mobile.user.module;

/**
 * 설정정보 키값 상수들을 가지는 클래스
 * 
 * 
 */
public final class PrefKeys {
	// 지역소개팅
	public static final String villageSearchAge = "VILLAGE_SEARCH_AGE";
	/**
	 * These strings are the stored preference names. Changing one makes values saved under the old
	 * name unreadable.
	 */
	public static final String villageSearchAddr1 = "VILLAGE_SEARCH_ADDR1";
	public static final String villageChoiceRegionIdx = "VILLAGE_CHOICE_REGION_IDX";
	public static final String villageChoiceAgeIdx = "VILLAGE_CHOICE_AGE_IDX";

	// RealMeeting 옵션 선택
	public static final String realMeetingChoiceIdx = "REALMEETING_CHOICE_IDX";

	// RealMeeting 메인 하트 보내기
	public static final String realMeetingSendHeart = "REALMEETING_SEND_HEART";

	/**
	 * Push toggles are read with getBooleanDefaultTrue or getBooleanDefaultFalse, so an unset
	 * key's value depends on which getter the caller uses. All readers of one key must use the
	 * same getter.
	 */
	public static final String newJoinPush = "NEW_JOIN_PUSH";
	public static final String friendChatPush = "FRIEND_CHAT_PUSH";

	/************************************** 자동접속 예 아니오 **************************************/
	public static final String memAutoJoin = "MEM_AUTO_JOIN";

	/************************************** 메시지알림 체크여부 **************************************/
	public static final String messageAlarm = "MESSAGE_ALARM";

	/************************************** 화면끄기 체크여부 **************************************/
	public static final String messageOffScreen  = "MESSAGE_OFF_SCREEN";

	/************************************** 메시지알람타입 **************************************/
	public static final String memAlarmPushType  = "MEM_ALARM_PUSH_TYPE";

	/************************************** 리얼미팅 푸쉬 관련 **************************************/
	public static final String gcmRealMeeting  = "GCM_REAL_MEETING";
	/**
	 * Keys are case-sensitive, and this file mixes upper- and lower-case names, so copy them
	 * exactly.
	 */
	public static final String gcmRealMeetingResult = "GCM_REAL_MEETING_RESULT";
	public static final String gcmMessageData = "GCM_MESSAGE_DATA";

	/**
	 * "MEM_NO" is also read as a literal in CountdownTimer, and "MEM_TYPE" equals
	 * IntentKeys.memType. Keep them the same if either changes.
	 */
	public static final String installByCom = "INSTALL_BY_COM";
	
	//미팅 푸시 여부
	public static final String meetingIsPush = "MEETING_IS_PUSH";

	/************************************** 스페샬메뉴 타입 **************************************/
	public static final String typeSpecialMenu = "type_special_menu";

	public static final String videoChatBlind = "VIDEO_CHAT_BLIND"; //비디오채팅 블라인드 관련

	/************************************** 오늘 화상채팅 열기 **************************************/
	public static final String videoChatOpenToday = "video_chat_open_today";

	/************************************** 조인맨 상태 **************************************/
	public static final String joinManStatus = "join_man_status";

	/************************************** 회원 가입 여부 ***************************************************/
	public static final String isJoinStatus = "is_join_status";

	/************************************** 튜토리얼 상태 ***************************************************/
	public static final String isTutorialStatus = "is_tutorial_status";

	/************************************** 튜토리얼 인사 메시지 내용 **************************************/
	public static final String tutorialGreetingSendMsgContent = "tutorial_greeting_send_msg_content";

	/************************************** 자신의 이상형 개수 ***************************************************/
	public static final String myStyleCnt = "my_style_cnt";

	/************************************** 자신의 이상 최대 개수 ***************************************************/
	public static final String myStyleMaxCnt = "my_style_max_cnt";

	/************************************** 푸시 받았던 미팅번호 ***************************************************/
    public static final String pushMeetingRecv = "PUSH_MEETING_RECV";

	/************************************** 내 이상형 조회 결과값 ***************************************************/
	public static final String myStyleList1 = "my_style_list1";
	/**
	 * Style results are split over two keys, so read and write both together.
	 */
	public static final String myStyleList2 = "my_style_list2";

	/** 권한체크 팝업 표시 여부 */
	public static final String permissionCheckShowPopup = "permission_check_show_popup";

	/** 권한체크 완료 표시 */
	public static final String permissionCheckComplet = "permission_check_complet";

	/** 휴면해제 표시 */
	public static final String diapauseOk = "diapause_ok";
	public static final String leaveOk = "leave_ok";
	public static final String diapauseAuthOk = "diapause_auth_ok";

	/** 휴면 중 신규 회원수와 실시간 접속 회원수 */
	public static final String diapauseNewMemberCnt = "diapause_new_member_cnt";
	/**
	 * Counts are ints. getInt returns -1 for a key never written, which differs from a stored 0.
	 */
	public static final String diapauseRealJoinMemberCnt = "diapause_real_join_member_cnt";

	/** 메시지함 푸시를 받는 시간 */
	public static final String messagePushTime = "MESSAGE_PUSH_TIME";

	/* 로그인 회원 타입 */
	public static final String memType = "MEM_TYPE";
	
	/* 푸시수신시간 */
	public static final String pushRecvDate = "PUSH_RECV_DATE";
	
	/* 전체 새로온 메시지 뱃지 카운트 수 */
	public static final String chatNewCnt = "CHAT_NEW_CNT";

	/* 핸드폰 번호 저장 */
	public static final String memSavePhoneNum = "MEM_SAVE_PHONE_NUM";

	/* 회원 회원번호 */
	public static final String memNo = "MEM_NO";

	/* 미팅 팝업 클릭 수 */
	public static final String memMeetingPopClickCnt = "MEM_MEETING_POP_CLICK_CNT";

	/* 현재 미팅이 진행중인지 여부 */
	public static final String memIsMeeting = "MEM_IS_MEETING";
	
	/** WhatAboutMe 초기화 여부 */
	public static final String memClearWhatAboutMe = "MEM_CLEAR_WHAT_ABOUT_ME";
	
	/** Time Event 카드 결제 결과 */
	public static final String memTimeEventPaymentCard = "MEM_TIME_EVENT_PAYMENT_CARD";
	
	/** 리얼미팅 선택 인덱스 */
	public static final String memRealmeetingChoiceIdx = "MEM_REALMEETING_CHOICE_IDX";

	/* 아이디 저장 할때 사용되는 파라미터 */
	public static final String memId = "MEM_ID";
	
	/* 계정 생년월일 */
	public static final String memBirth = "MEM_BIRTH";
	
	/* 회원 성별 */
	public static final String memGen = "MEM_GEN";
	
	/* 회원이 저장한 계정 */
	public static final String memSaveAccount = "MEM_SAVE_ACCOUNT";
	
	/* 적용된 컴페인 */
	public static final String installCom = "INSTALL_COM";

	/* 회원 nick */
	public static final String memNick = "MEM_NICK";
	
	/** push token */
	public static final String pushToken = "PUSH_TOKEN";



	/** 그룹미팅 설정한 시간 */
	public static final String memGroupMeetingTime = "MEM_GROUP_MEETING_TIME";

	/** 오늘 열기 설정 */
	public static final String setTodayOpen = "SET_TODAY_OPEN";

	/** 휴면계정 여부 */
	public static final String memInactiveType = "MEM_INACTIVE_TYPE";
	

	/** 오늘 열기 년월일 */
	public static final String todayOpenYear = "TODAY_OPEN_YEAR";
	/**
	 * The date is stored as three separate ints, and each missing part reads back as -1 from
	 * getInt.
	 */
	public static final String todayOpenMonth = "TODAY_OPEN_MONTH";
	public static final String todayOpenDay = "TODAY_OPEN_DAY";

	//자동 인사말 설정/미설정
	public static final String autoGreeting = "AUTO_GREETING";
}
