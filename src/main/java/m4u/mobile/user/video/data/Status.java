/*
 * Shared integer codes for flags and result states. Values repeat across groups, so 1 means TRUE,
 * ON, ACCEPT, SUCCESS, REPORT and DELETE alike, and a code only has meaning against the group it
 * is compared with.
 */
package m4u.mobile.user.video.data;

public class Status {

    static public final int FALSE = 0;
    static public final int TRUE = 1;

    static public final int NONE = 0;

    /**
     * OFF is 2, so 0 reads as NONE or FALSE, not OFF.
     */
    static public final int OFF = 2;
    static public final int ON = 1;

    static public final int RECV_OFF = 0;
    static public final int RECV_ON = 1;


    static public final int ACCEPT = 1;
    static public final int DENY = 2;
    static public final int PASS = 3;

    static public final int ALREADY = 4;
    static public final int FAIL = 3;
    static public final int NO_ITEM = 2;
    static public final int LACK_COIN = 2;
    static public final int SUCCESS = 1;


    static public final int REPORT = 1;
    static public final int DELETE = 1;


    static public final int SNS_JOIN_SUCCESS = 1;
    static public final int SNS_DELETE_SUCCESS = 1;

    static public final int SNS_NO_USER = 2;

    static public final int SNS_ALREADY = 3;
    static public final int SNS_IS_USING = 4;
}
