/*
 * Holds the string product codes and other constants used by payment code. The special codes are
 * matched against inapp_code in the server price list, and the rest are plain named values.
 */
package m4u.mobile.user.payment.product;

/**
 * 结算用ID管理
 * 
 * */
public final class ProductCodes {

    /**
     * SpecialMemberActivity starts SPECIAL only when SPECIAL_AUTO is absent from the server price
     * list.
     */
    public static final String SPECIAL = "special"; // 特殊会员
    public static final String SPECIAL_AUTO = "special_auto"; // 特殊会员(自动)

    /**
     * Coin product codes; each value is the prefix "coin" followed by the number in its constant
     * name.
     */
    public static final String COIN_50 = "coin50";
    public static final String COIN_80 = "coin80";
    public static final String COIN_100 = "coin100";
    public static final String COIN_120 = "coin120";
    public static final String COIN_200 = "coin200";
    public static final String COIN_300 = "coin300";
    public static final String COIN_500 = "coin500";

    public static final String COIN_432 = "coin432";

    public static final String OA_CODE = "YOUR_APP_ID";

    /**
     * Ten-digit numeric strings kept as text so that the leading zero is preserved.
     */
    public static final String PHONE_NUMBER_1 = "0910069435";
    public static final String PHONE_NUMBER_2 = "0910069436";
    public static final String PHONE_NUMBER_3 = "0910069437";
    public static final String PHONE_NUMBER_4 = "0910069438";
    public static final String PHONE_NUMBER_5 = "0910069439";
    public static final String PHONE_NUMBER_6 = "0910003662";
    public static final String PHONE_NUMBER_7 = "0910030790";
    public static final String PHONE_NUMBER_8 = "0910124678";

    /**
     * Regular product codes; each value is the prefix "regular" followed by the number in its
     * constant name.
     */
    public static final String REGULAR_260 = "regular260";
    public static final String REGULAR_270 = "regular270";
    public static final String REGULAR_280 = "regular280";
    public static final String REGULAR_290 = "regular290";
    public static final String REGULAR_350 = "regular350";
}
