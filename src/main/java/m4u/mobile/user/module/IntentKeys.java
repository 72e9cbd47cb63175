/*
 * Collects the string keys used to pass Intent extras and to name pages, screens, terms and
 * payment items. It also holds small int codes for join, region, inactive-account and video chat
 * steps, page and photo slots, and one request/result code pair. Every member is a compile-time
 * constant except appName, a plain static field that can be reassigned. Some names share one
 * value, so code that compares values treats those names as the same key.
 */
package m4u.mobile.user.module;

/**
 * 인텐트 키값과 코드 상수
 * 
 * 
 */
public final class IntentKeys {

    // URL 접두어
    public static final String httpPrefix = "http://";

    /**
     * Gender is coded as one uppercase letter, unlike the int step codes below.
     */
    public static final String genderMale = "M";
    public static final String genderFemale = "F";

    /**
     * Codes 1 and 2 follow the Ok and Cancel names. 0 stands for None, the same 0 used by
     * inactiveNone, regionStepNone and videoChatNone, so a bare zero does not identify its flow.
     */
    public static final int joinAgreeAgainOk = 1;
    public static final int joinAgreeAgainCancel = 2;
    public static final int joinAgreeAgainNone = 0;

    public static final int signOk = 1;

    /**
     * Inactive-account codes run from 0 to 5. Values 1 and 2 repeat the Ok/Cancel numbering of the
     * join-again codes, so a single int cannot tell the two sets apart.
     */
    public static final int inactiveOk = 1;
    public static final int inactiveCancel = 2;
    public static final int inactiveNone = 0;
    public static final int inactiveAuth = 3;
    public static final int inactiveLeave = 4;
    public static final int inactiveRejoin = 5;

    /**
     * Join steps are consecutive from 0 to 3, so a step can double as an index, and joinStepDone
     * equals the number of steps before it.
     */
    public static final int joinStepGender = 0;
    public static final int joinStepRegion = 1;
    public static final int joinStepBirth = 2;
    public static final int joinStepDone = 3;

    public static final int regionStepNone = 0;
    public static final int regionStepFirst = 1;
    public static final int regionStepSecond = 2;

    /**
     * videoChatSend and videoChatReceive reuse 0 and 1 from these mode codes, so direction and
     * mode values overlap.
     */
    public static final int videoChatNone = 0;
    public static final int videoChatVideo = 1;
    public static final int videoChatGift = 2;

    public static final int videoChatSend = 0;
    public static final int videoChatReceive = 1;


    /**
     * 회원가입 관련 인텐트 Intent Key
     */
    public static final String typeIntentJoinGen = "TYPE_INTENT_JOIN_GEN";
    public static final String typeIntentJoinLocal1 = "TYPE_INTENT_JOIN_LOCAL1";
    public static final String typeIntentJoinLocal2 = "TYPE_INTENT_JOIN_LOCAL2";
    public static final String typeIntentJoinLocalPos = "TYPE_INTENT_JOIN_LOCAL_POS";
    public static final String typeIntentJoinBirthYear = "TYPE_INTENT_JOIN_BIRTH_YEAR";
    public static final String typeIntentJoinAge = "TYPE_INTENT_JOIN_AGE";
    public static final String typeIntentRunCs = "TYPE_INTENT_RUN_CS";
    public static final String typeIntentTermsInfoType = "TYPE_INTENT_TERMS_INFO_TYPE";
    public static final String typeIntentStartUrl = "TYPE_INTENT_START_URL";
    public static final String typeIntentFindIdPw = "TYPE_INTENT_FIND_ID_PW";
    public static final String typeIntentIsJoin = "TYPE_INTENT_IS_JOIN";
    /**
     * Holds the same key string as typeIntentIsJoin, so putting either name into an Intent writes
     * one extra and reading either name returns it.
     */
    public static final String typeIntentIsJoinAgain = "TYPE_INTENT_IS_JOIN";

    
    public static final String typeIntentBirth = "TYPE_INTENT_BIRTH";
    
    /** Dst Data Type Intent Key */
    public static final String dstDataMember = "dst_data_member";

    public static final String fromSend = "from_send";

    public static final String runPage = "run_page";

    public static final String realmeetPhoto = "realmeet_photo";

    public static final String sendRealmeeting = "send_realmeeting";

    public static final String sendRealmeetingResult = "send_realmeeting_result";

    public static final String dstDataPhoto = "dst_data_photo";

    /** DstDataPhoto Position Intent Key */
    public static final String dstDataPhotoPosition = "dst_data_photo_position";

    /** DstDataPhoto Position Intent key */
    public static final String dstDataPhotoPositionAgain = "dst_data_photo_position";

    /** TermsSelectWebActivity 사용시 전송 Intent Key */
    public static final String typeIntentTermsWeb = "TYPE_INTENT_TERMS_WEB";

    public static final String caution = "caution";
    public static final String findIdpw2 = "find_idpw2";

    /** 로그인 */
    public static final String sign = "sign";

    public static final String inactive = "inactive";

    public static final String authDevice = "auth_device";

    public static final String member = "member";

    public static final String region = "region";

    public static final String inquireInquireEmail = "inquire_inquire_email";

    public static final String myProfile = "my_profile";

    public static final String who = "who";

    public static final String realMeet = "real_meet";

    public static final String specialMeet = "special_meet";

    public static final String groupMeet = "group_meet";

    public static final String superAddr = "super_addr";

    public static final String superAge = "super_age";

    public static final String superMem = "super_mem";

    public static final String allPhoto = "all_photo";

    public static final String newMember = "new_member";

    public static final String oppositesexMember = "oppositesex_member";

    public static final String myFriend = "my_friend";

    /* 스페셜회원 */
    public static final String specialMember = "\uc2a4\ud398\uc15c\ud68c\uc6d0";

    public static final String have = "have";

    public static final String realtimeMeet = "realtime_meet";

    /* 화면 이름 */
    public static final String mStoryActivity = "MStoryActivity";
    public static final String memberListActivity = "MemberListActivity";
    /**
     * memberListActivityAgain and memberListActivityThird carry the same screen name as
     * memberListActivity, so comparisons by value match all three.
     */
    public static final String memberListActivityAgain = "MemberListActivity";
    public static final String memberListActivityThird = "MemberListActivity";
    public static final String messageListActivity = "MessageListActivity";

    public static final String coin = "coin";
    public static final String fam = "fam";
    public static final String vip = "vip";

    /**
     * Not final, so unlike the other members its value can change at runtime and is not inlined
     * into callers at compile time.
     */
    public static String appName = "m4you";
    public static final String fcm = "fcm";
    public static final String android = "android";
    public static final String meet = "meet";

    public static final String dongchinChat = "dongchin_chat";

    public static final String leave = "leave";

    /** 이용약관 */
    public static final String termSms = "term_sms";
    public static final String termPersonal = "term_personal";
    public static final String termClause = "term_clause";

    /**
     * These codes are kept as digit strings, so they compare as text, not as ints.
     */
    public static final String code45005 = "45005";

    public static final String code45008 = "45008";

    public static final String code45006 = "45006";


    public static final int pageIndexZero = 0;
    public static final int pageIndexOne = 1;
    public static final int pageIndexTwo = 2;
    public static final int pageIndexThree = 3;
    public static final int pageIndexFour = 4;
    /**
     * Together these give a 500 by 625 size, a 4:5 width-to-height ratio (500 / 625 = 0.8).
     */
    public static final int imageWidth = 500;
    public static final int imageHeight = 625;
    public static final String report = "report";
    public static final String inquire = "inquire";
    /**
     * Same value as leave above.
     */
    public static final String leaveRequest = "leave";
    public static final String superKey = "super";
    public static final String talkSubject = "talk_subject";
    public static final String detailProfile = "detail_profile";

    /**
     * Same string as PrefKeys.memType, so the Intent extra and the preference share one key name.
     */
    public static final String memType = "MEM_TYPE";

    /**
     * The consecutive values 1500 and 1501 do not overlap with the small 0-based codes in this
     * class.
     */
    public static final int photoUploadRequest = 1500;
    public static final int photoUploadResult = 1501;

    //0~12 인덱스
    public static final int photoIndexZero = 0;
    public static final int photoIndexOne = 1;
    public static final int photoIndexTwo = 2;
    public static final int photoIndexThree = 3;
    public static final int photoIndexFour = 4;
    public static final int photoIndexFive = 5;
    public static final int photoIndexSix = 6;
    public static final int photoIndexSeven = 7;
    public static final int photoIndexEight = 8;
    public static final int photoIndexNine = 9;
    public static final int photoIndexTen = 10;
    public static final int photoIndexEleven = 11;
    public static final int photoIndexTwelve = 12;

}
