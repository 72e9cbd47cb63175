/*
 * Gathers the SDK's string constants. Most are names under which values are stored through
 * PrefManager. The rest are the request encryption switch and key, a manifest meta-data name,
 * image scale and browser strings, and enums for interstitial and ending screens. Stored data is
 * found only by the exact key string, so editing any of these strings makes values saved by
 * earlier runs unreachable. Constants marked protected are visible only within this package and to
 * subclasses.
 */
package com.fennera.sdk;

public class Key {

    /**
     * Not final: getDefaultParams reads it on every call, so changing it switches later requests
     * between plain parameters and a single mb_secret value.
     */
    protected static boolean isEncryption = true;

    /**
     * Passed to Crypto.encrypt together with the joined request parameters in getDefaultParams.
     */
    protected static final String SECRET_KEY = "<SECRET_KEY>"; // 통신 암호화 키
    /**
     * Written as a single name=value pair, the same form the joined request parameters take.
     */
    protected static final String EMPTY_AD_KEYWORD = "userid=sampleuser01"; // 빈 광고상품 대체용 키워드

    protected static final String USER_AGENT = "USER_AGENT";

    /**
     * Despite their names, FENNERA_API_DOMAIN and URL hold key names, not addresses.
     */
    protected static final String FENNERA_API_DOMAIN = "Key.FENNERA_API_DOMAIN";
    protected static final String URL = "Key.FENNERA_URL";
    public static final String FENNERA_BANNER_DATA = "Key.FENNERA_BANNER_DATA";
    public static final String FENNERA_INTRO_DATA = "Key.FENNERA_INTRO_DATA";
    public static final String FENNERA_ENDING_DATA = "Key.FENNERA_ENDING_DATA";

    public static final String FENNERA_JSON_DATA = "Key.FENNERA_JSON_DATA";
    public static final String FENNERA_JSON_DATA2 = "Key.FENNERA_JSON_DATA2";
    public static final String FENNERA_JSON_DATA3 = "Key.FENNERA_JSON_DATA3";
    public static final String FENNERA_JSON_DATA4 = "Key.FENNERA_JSON_DATA4";

    protected static final String ENDING_CACHE_DATA = "Key.ENDING_CACHE_DATA";
    protected static final String ENDING_CACHE_DATA_TIME = "Key.ENDING_CACHE_DATA_TIME";

    protected static final String INTERSTITIAL_CACHE_DATA = "Key.INTERSTITIAL_CACHE_DATA";
    protected static final String INTERSTITIAL_CACHE_DATA_TIME = "Key.INTERSTITIAL_CACHE_DATA_TIME";

    protected static final String NATIVE_CACHE_DATA = "Key.NATIVE_CACHE_DATA";
    protected static final String NATIVE_CACHE_TIME = "Key.NATIVE_CACHE_TIME";
    protected static final String NATIVE_CACHE_GUBUN = "Key.NATIVE_CACHE_GUBUN";

    public static final String FENNERA_MEDIA_CROSS_BROWSER_VALUE ="Key.FENNERA_MEDIA_CROSS_BROWSER_VALUE";
    /**
     * Its stored value is sent as the "us" field of the request map built by getDefaultParams.
     */
    protected static final String FENNERA_MEDIA_US_VALUE = "Key.FENNERA_MEDIA_US_VALUE";
    /**
     * Unlike its neighbours, this is message text, not a storage key.
     */
    public static final String NOFILL = "No fill";

    protected static final String FENNERA_MEDIA_U_VALUE = "Key.FENNERA_MEDIA_U_VALUE";
    protected static final String FENNERA_MEDIA_INTRO_S_VALUE = "Key.FENNERA_MEDIA_INTRO_S_VALUE";
    protected static final String FENNERA_MEDIA_MCOVER_S_VALUE = "Key.FENNERA_MEDIA_MCOVER_S_VALUE";
    protected static final String FENNERA_MEDIA_ENDING_S_VALUE = "Key.FENNERA_MEDIA_ENDING_S_VALUE";
    protected static final String FENNERA_MEDIA_BANNER_S_VALUE = "Key.FENNERA_MEDIA_BANNER_S_VALUE";

    protected static final String FENNERA_MEDIA_JSONDATA_S_VALUE = "Key.FENNERA_MEDIA_JSONDATA_S_VALUE";
    protected static final String FENNERA_MEDIA_JSONDATA_S2_VALUE = "Key.FENNERA_MEDIA_JSONDATA_S2_VALUE";

    protected static final String FENNERA_MEDIA_JSONDATA_S3_VALUE="Key.FENNERA_MEDIA_JSONDATA_S3_VALUE";
    protected static final String FENNERA_MEDIA_JSONDATA_S4_VALUE="Key.FENNERA_MEDIA_JSONDATA_S4_VALUE";

    protected static final String FENNERA_MEDIA_BACON_S_VALUE = "Key.FENNERA_MEDIA_BACON_S_VALUE";
    protected static final String FENNERA_MEDIA_AUID_FQ_VALUE = "Key.FENNERA_MEDIA_AUID_FQ_VALUE";
    protected static final String FENNERA_MEDIA_MCOVER_FQ_VALUE = "Key.FENNERA_MEDIA_MCOVER_FQ_VALUE";

    /**
     * Its stored value is appended to each AdItem landing URL as au_id and is also sent as the
     * au_id field by getDefaultParams.
     */
    public static final String AUID = "Key.AUID";
    protected static final String AUID_GET_TIME = "Key.AUID_GET_TIME";
    /**
     * Written by getAdId: the advertising id when tracking is allowed, an empty string when it is
     * limited. It is read back as the adid request field.
     */
    protected static final String ADID = "Key.ADID";

    /**
     * The stored string differs from the constant name here and below, e.g. an added FENNERA_. Only
     * the string matters for stored data.
     */
    protected static final String CHILD_PACKAGE_NAME = "Key.FENNERA_CHILD_PACKAGE_NAME";

    protected static final String URL_LIST_DOWNLOAD_SAVE_DATE = "Key.FENNERA_URL_LIST_DOWNLOAD_SAVE_DATE";
    /**
     * Unlike the other preference key names, this string has no "Key." prefix.
     */
    protected static final String APP_INFO_SEND_SAVE_DATE = "APP_INFO_SEND_SAVE_DATE";

    protected static final String BANNER_ON_OFF_INTRO = "Key.FENNERA_BANNER_ON_OFF_INTRO";
    protected static final String BANNER_ON_OFF_CLOSE = "Key.FENNERA_BANNER_ON_OFF_CLOSE";
    protected static final String INTRO_POPUP_TODAY_CLOSED_VISIBILITY = "Key.INTRO_POPUP_TODAY_CLOSED_VISIBILITY";

    protected static final String MCOVER_DISPLAY_SHOWTIME = "Key.MCOVER_DISPLAY_SHOWTIME";

    protected static final String CHECK_CLOSE_POPUP_DATE = "Key.FENNERA_CHECK_CLOSE_POPUP_DATE";
    protected static final String ENDING_TEXT_COLOR = "Key.FENNERA_ENDING_TEXT_COLOR";
    protected static final String ENDING_BG_COLOR = "Key.FENNERA_ENDING_BG_COLOR";

    protected static final String FIRST_APP_INSTALL = "Key.FENNERA_FIRST_APP_INSTALL";

    //전면/엔딩 팝업 설정
    protected static final String INTERSTITIAL_POPUP_TYPE = "Key.INTERSTITIAL_POPUP_TYPE";
    protected static final String ENDING_POPUP_TYPE = "Key.ENDING_POPUP_TYPE";

    protected static final String INTERSTITIAL_CANCELABLE = "Key.INTERSTITIAL_CANCELABLE";
    protected static final String ENDING_POPUP_CANCELABLE = "Key.ENDING_POPUP_CANCELABLE";
    public static final String ENDING_POPPUP_DIM_ALPHA = "Key.ENDING_POPPUP_DIM_ALPHA";


    //전면배너 동작 구분 Close , AdClick
    public enum INTERSTITIAL_KEYCODE {  CLOSE, ADCLICK }
    //Ending 화면 동작 구분 Cancle, Close, AdClick
    public enum ENDING_KEYCODE { CANCLE, CLOSE, ADCLICK }
    //전면배너 타입
    public enum INTERSTITIAL_TYPE { NORMAL, FULL, SHORTCUT,VIDEO }

    //Ending 화면 타입
    public enum ENDING_TYPE { NORMAL, FULL, SHORTCUT,VIDEO }

    //배너관련
    public static final String SCALE_FIT = "FIT";
    /**
     * The scale values are plain option words, not storage keys.
     */
    public static final String SCALE_CENTER_INSIDE = "CENTER_INSIDE";
    public static final String SCALE_CENTER_CROP = "CENTER_CROP";

    //브라우져 관련
    public static final String DEFAULT_BROWSER_RUN = "Key.DEFAULT_BROWSER_RUN";
    public static final String CHROME_BROWSER_RUN = "Key.CHROME_BROWSER_RUN";
    public static final String SAMSUNG_BROWSER_RUN = "Key.SAMSUNG_BROWSER_RUN";
    public static final String NAVER_BROWSER_RUN = "Key.NAVER_BROWSER_RUN";
    public static final String DAUM_BROWSER_RUN = "Key.DAUM_BROWSER_RUN";
    public static final String CURRENT_BROWSER_PAKAGENAME = "Key.CURRENT_BROWSER_PAKAGENAME";

    /**
     * A manifest meta-data name, suited to CommonUtils.getMetaData, rather than a preference key.
     */
    public static final String META_DATA_MEDIA_CODE = "com.fennera.sdk.MediaCode";


    // BACON 관련
    public static final String BACON_URL_LIST_DATA = "Key.BACON_URL_LIST_DATA"; //url 저장용
    protected static final String BACON_DOWNLAD_CYCLE = "Key.BACON_DOWNLAD_CYCLE";

    protected static final String BACON_BANNER_VISIBLE = "Key.BACON_BANNER_VISIBLE";
    protected static final String BACON_BANNER_CHECKABLE = "Key.BACON_BANNER_CHECKABLE";

    protected static final String BACON_INTERSTITIAL_VISIBLE = "Key.BACON_INTERSTITIAL_VISIBLE";
    protected static final String BACON_INTERSTITIAL_CHECKABLE = "Key.BACON_INTERSTITIAL_CHECKABLE";

    protected static final String BACON_ENDING_VISIBLE = "Key.BACON_ENDING_VISIBLE";
    protected static final String BACON_ENDING_CHECKABLE = "Key.BACON_ENDING_CHECKABLE";

    protected static final String BACON_CHECKABLE_DATE = "Key.BACON_CHECKABLE_DATE";

}
