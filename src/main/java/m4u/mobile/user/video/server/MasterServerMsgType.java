/*
 * Holds the two-character type codes that open each message exchanged with the master server.
 * MasterSessionHandler reads the first two bytes of an inbound frame, compares them with these
 * constants and picks the response class to parse the rest into. The groups cover connection
 * lifecycle, random matching, target video, volume and screen control, and real-time messaging.
 */
package m4u.mobile.user.video.server;

public class MasterServerMsgType {

    /**
     * 초기화
     */
    // 서버 접속
    public final static String CONNECT = "00";

    // 서버 접속해제
    public final static String DISCONNECT = "01";

    // 동일시스템 접속
    public final static String DUPLICATE_CONNECT = "02";

    // QKey 갱신
    public final static String UPDATE_QKEY = "06";
    // 핑
    public final static String HEART_BEAT = "03";

    /**
     * 기능
     */
    // UID 차단
    public final static String USER_BLOCK = "91";

    // RANDOM 매칭 요청
    public final static String RANDOM_MATCHING_START = "31";
    /**
     * Inbound frames of this type are parsed as RandomMatchSuccessResponse.
     */
    public final static String RANDOM_MATCHING_SUCCESS = "32";
    public final static String RANDOM_MATCHING_CANCEL = "33";
    public final static String RANDOM_MATCHING_REQUEST_C = "34";
    /**
     * Video form of the confirmation request. The handler parses it, like
     * RANDOM_MATCHING_REQUEST_C, as TargetUserResponse.
     */
    public final static String RANDOM_MATCHING_REQUEST_C_VIDEO = "47";
    public final static String RANDOM_MATCHING_CONFIRM = "35";
    public final static String RANDOM_MATCHING_CONFIRM_REECIVE = "36";

    // 특정 사용자에게 영상, 음성 송출 요청
    public final static String TARGET_VIDEO_PERMISSION_RESPONSE = "46";
    /**
     * Inbound frames of this type are parsed as a plain ResponseRoot. The matching response code,
     * 46, is parsed as TargetUserResponse.
     */
    public final static String TARGET_VIDEO_PERMISSION_REQUEST = "45";
    public final static String SCREEN_CONTROL_RESPONSE = "44";
    public final static String SCREEN_CONTROL_REQUEST = "43";
    public final static String VOLUME_CONTROL_RESPONSE = "42";
    public final static String VOLUME_CONTAROL_REQUEST = "41";
    public final static String TARGET_VIDEO_RESQUEST = "39";
    public final static String TARGET_VIDEO_RESPONSE = "40";

    // 실시간 메세지 전송
    public final static String MESSAGE_SEND_REQUEST = "64";
    /**
     * The handler has no branch for the messaging codes, so inbound frames carrying them reach no
     * listener.
     */
    public final static String MESSAGE_RESPONSE = "65";
    public final static String MESSAGE_ROOM_ACCESS = "62";
    public final static String MESSAGE_ROOM_EXIT = "63";


}
