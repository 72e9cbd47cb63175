/*
 * Decodes inbound frames from the master server and hands them to the MasterSession attached to
 * the channel. Each frame is a two-byte type code followed by a JSON body. The code chooses the
 * Gson target class, and the parsed object goes to onMessageReceived, so listeners tell messages
 * apart by their runtime type. Disconnects go to the attached session, while exceptions go to
 * whatever session the MasterServer singleton currently holds.
 */
package m4u.mobile.user.video.server;

import com.google.gson.Gson;

import m4u.mobile.user.video.server.masterdata.ConnectResponse;
import m4u.mobile.user.video.server.masterdata.RandomMatchSuccessResponse;
import m4u.mobile.user.video.server.masterdata.ResponseRoot;
import m4u.mobile.user.video.server.masterdata.TargetUserResponse;
import m4u.mobile.user.video.server.masterdata.UserSeqResponse;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class MasterSessionHandler extends SimpleChannelUpstreamHandler {

    private Gson gson = new Gson();

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        super.handleUpstream(ctx, e);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {

        // Relies on earlier pipeline stages delivering one whole frame as a ChannelBuffer. Any
        // other message type fails the cast.
        ChannelBuffer cb = (ChannelBuffer) e.getMessage();
        // If no session is attached, this is null, and any matching branch throws. Netty then
        // routes the exception to exceptionCaught.
        MasterSession session = (MasterSession) e.getChannel().getAttachment();

        /**
         * 1. 메세지 타입을 구한다.
         */
        byte[] msgType = new byte[2];
        // For a 10-byte frame this gives 2 type bytes and an 8-byte body. A frame shorter than 2
        // bytes gives a negative length and throws.
        byte[] msg = new byte[cb.readableBytes() - 2];

        cb.readBytes(msgType);
        cb.readBytes(msg);

        // Decoded with the platform charset. The codes are ASCII digits, so the bytes for 3 and 2
        // become "32".
        String mt = new String(msgType);

        // Every byte has already been read, and clear only resets the buffer indexes.
        cb.clear();

        /**
         * 2. 메세지 분기
         */

        // 접속요청/응답
        if (MasterServerMsgType.CONNECT.equals(mt)) {
            // Codes with no branch here, such as HEART_BEAT, UPDATE_QKEY, USER_BLOCK and the
            // messaging codes, match nothing, and their frames are dropped without notice.
            ConnectResponse rep = gson.fromJson(new String(msg), ConnectResponse.class);
            session.onMessageReceived(rep);
        }
        // 서버 접속해제 메세지
        else if (MasterServerMsgType.DISCONNECT.equals(mt)) {
            ResponseRoot rep = gson.fromJson(new String(msg), ResponseRoot.class);
            session.onMessageReceived(rep);
        }

        // RANDOM 매칭 START
        else if (MasterServerMsgType.RANDOM_MATCHING_START.equals(mt)) {
            ResponseRoot rep = gson.fromJson(new String(msg), ResponseRoot.class);
            session.onMessageReceived(rep);
        }
        // RANDOM 매칭 성공
        else if (MasterServerMsgType.RANDOM_MATCHING_SUCCESS.equals(mt)) {
            RandomMatchSuccessResponse rep = gson.fromJson(new String(msg), RandomMatchSuccessResponse.class);
            session.onMessageReceived(rep);
        }
        // RANDOM 매칭 취소
        else if (MasterServerMsgType.RANDOM_MATCHING_CANCEL.equals(mt)) {
            ResponseRoot rep = gson.fromJson(new String(msg), ResponseRoot.class);
            session.onMessageReceived(rep);
        }
        // RANDOM 매칭 컨펌
        else if (MasterServerMsgType.RANDOM_MATCHING_CONFIRM.equals(mt)) {
            ResponseRoot rep = gson.fromJson(new String(msg), ResponseRoot.class);
            session.onMessageReceived(rep);
        }
        // RANDOM 매칭 컨펌 요청사항
        else if (MasterServerMsgType.RANDOM_MATCHING_REQUEST_C.equals(mt)) {
            TargetUserResponse rep = gson.fromJson(new String(msg), TargetUserResponse.class);
            session.onMessageReceived(rep);

        }
        // RANDOM 매칭 컨펌 응답수신
        else if (MasterServerMsgType.RANDOM_MATCHING_CONFIRM_REECIVE.equals(mt)) {
            TargetUserResponse rep = gson.fromJson(new String(msg), TargetUserResponse.class);
            session.onMessageReceived(rep);
        }
        // 볼륨 조절 응답
        else if (MasterServerMsgType.VOLUME_CONTROL_RESPONSE.equals(mt)) {
            ResponseRoot rep = gson.fromJson(new String(msg), ResponseRoot.class);
            session.onMessageReceived(rep);
        }
        // 화면 밝기 조절 응답
        else if (MasterServerMsgType.SCREEN_CONTROL_RESPONSE.equals(mt)) {
            ResponseRoot rep = gson.fromJson(new String(msg), ResponseRoot.class);
            session.onMessageReceived(rep);
        }
        // 특정 신호 송출 응답
        else if (MasterServerMsgType.TARGET_VIDEO_RESPONSE.equals(mt)) {
            TargetUserResponse rep = gson.fromJson(new String(msg), TargetUserResponse.class);
            session.onMessageReceived(rep);
        }
        // 특정 신호 송출 요청
        else if (MasterServerMsgType.TARGET_VIDEO_RESQUEST.equals(mt)) {
            TargetUserResponse rep = gson.fromJson(new String(msg), TargetUserResponse.class);
            session.onMessageReceived(rep);
        }
        // 특정 신호 송출 권한 응답
        else if (MasterServerMsgType.TARGET_VIDEO_PERMISSION_RESPONSE.equals(mt)) {
            TargetUserResponse rep = gson.fromJson(new String(msg), TargetUserResponse.class);
            session.onMessageReceived(rep);
        }
        // 특정 신호 송출 권한 요청
        else if (MasterServerMsgType.TARGET_VIDEO_PERMISSION_REQUEST.equals(mt)) {
            ResponseRoot rep = gson.fromJson(new String(msg), ResponseRoot.class);
            session.onMessageReceived(rep);
        }
        // 중복로그인 메세지 핸들링
        else if (MasterServerMsgType.DUPLICATE_CONNECT.equals(mt)) {
            // A duplicate-login notice carries a UserSeqResponse.
            UserSeqResponse rep = gson.fromJson(new String(msg), UserSeqResponse.class);
            session.onMessageReceived(rep);
        }

        // RANDOM 매칭 영상 컨펌 요청사항
        else if (MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO.equals(mt)) {
            TargetUserResponse rep = gson.fromJson(new String(msg), TargetUserResponse.class);
            session.onMessageReceived(rep);
        }
    }

    /**
     * Left empty, so connection success is not reported from here. It comes from the connect
     * future in MasterSession instead.
     */
    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent evt) throws Exception {
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // The default handling runs first, and then the session tells its listeners.
        super.channelDisconnected(ctx, e);

        Channel channel = e.getChannel();
        Object attachment = channel.getAttachment();

        // Skips channels with no attached session, including a null attachment.
        if (attachment instanceof MasterSession) {
            ((MasterSession) attachment).onDisconnected();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        // Uses the singleton's current session rather than the channel attachment. After initilize
        // has replaced the session, an exception on the old channel therefore reaches the new
        // session's listeners.
        MasterSession session = MasterServer.getInstance().getSession();
        if (session != null && session instanceof MasterSession)
            session.onException(e);
    }
}
