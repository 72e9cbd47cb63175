package m4u.mobile.user.video.server;

import tordalix.app.libs.model.DeviceInfo;

import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.module.PrefUtil;
import m4u.mobile.user.video.server.masterdata.HeartBeatRequest;
import m4u.mobile.user.video.server.masterdata.RandomMatchConfirmRequest;
import m4u.mobile.user.video.server.masterdata.RandomMatchRequest;
import m4u.mobile.user.video.server.masterdata.SocketConnectRequest;
import m4u.mobile.user.video.server.masterdata.SocketDisconnectRequest;
import m4u.mobile.user.video.server.masterdata.TargetUserRequest;
import m4u.mobile.user.video.server.masterdata.UpdateQkeyRequest;
import m4u.mobile.user.video.server.masterdata.VideoControlRequest;

/**
 * The Class MasterSocket.
 */
public class MasterSocket {

	/**
	 * 서버통신 제어를 요청한다.
	 * 메세지타입은 고정값이다.   액션에 해당한다.
	 */
	public static void heartbeat(){
		HeartBeatRequest request = new HeartBeatRequest();
		
		// Every request stamps the member number read from the "MEM_NO" preference. The
		// two-character type is written ahead of the JSON body by MessageEncoder, so it also acts
		// as the frame prefix.
		request.setMsgType(MasterServerMsgType.HEART_BEAT);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * 서버와 접속을 요청한다.
	 * 서버가 최초 접속 이므로 udid가 필요하다.
	 */
	public static void connect(){
		SocketConnectRequest request = new SocketConnectRequest();
		
		// This is the only request that carries the device udid.
		request.setMsgType(MasterServerMsgType.CONNECT);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		request.setUdid(DeviceInfo.getUdid(MyApplication.getInstance()));
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * 서버와 접속을 종료를 요청한다.
	 */
	public static void disconnect(){
		SocketDisconnectRequest request = new SocketDisconnectRequest();
		
		request.setMsgType(MasterServerMsgType.DISCONNECT);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * QKEY 값을 갱신한다.
	 *
	 * @param qKey the new qkey
	 */
	public static void updateQkey(Integer qKey){
		UpdateQkeyRequest request = new UpdateQkeyRequest();
		
		// The new qkey is sent as given, together with the current member number.
		request.setMsgType(MasterServerMsgType.UPDATE_QKEY);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		request.setqKey(qKey);
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * 랜덤 매치를 요청한다.
	 *	응답까지 Waiting인 상태이다.
	 */
	public static void randomMatchStart(){
		RandomMatchRequest request = new RandomMatchRequest();
		
		// MasterSocketLikeAPI waits for a reply with this same type ("31"), so the two must be
		// changed together.
		request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_START);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		MasterServer.getInstance().send(request);
	}
	
	
	/**
	 * 작업중 randomMatchStart 요청에 대해 randomMatchCancel가 필요한 경우 개별 요청이 필요
	 *	응답까지 Waiting인 상태이다.
	 */
	public static void randomMatchCancel(){
		RandomMatchRequest request = new RandomMatchRequest();
		
		// This reuses RandomMatchRequest. Only the type "33" tells it apart from a match start.
		request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_CANCEL);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * 영상(C)user Normal 상태를 서버에 전송
	 * msgType 34
	 */	
	public static void CuserMatchStart() {
		RandomMatchRequest request = new RandomMatchRequest();

		// Same request class as the random match. The server distinguishes it only by type "34";
		// MasterSocketLikeAPI expects a TargetUserResponse back.
		request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * 영상(C)user Normal 상태를 서버에 전송
	 * msgType 47
	 */	
	public static void CVideouserMatchStart(){
		RandomMatchRequest request = new RandomMatchRequest();

		// Type "47" gets a TargetUserResponse reply in MasterSocketLikeAPI, like "34".
		request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * 랜덤 매치를 승인 한다.
	 *
	 * @param status the status
	 * @param targetUserSeq the target user seq
	 */
	public static void randomMatchConfirm(int status, int targetUserSeq){
		RandomMatchConfirmRequest request = new RandomMatchConfirmRequest();
		
		// The status and target are passed through unchecked; their meaning is left to the server.
		request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_CONFIRM);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		request.setTargetUserSeq(targetUserSeq);
		request.setStatus(status);
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * 영상통화 볼륨 제어를 요청한다.
	 *
	 * @param status the new status : 동영상 제어의 제어 타입
	 * @param targetUserSeq the target user seq
	 */
	public static void setVideoVolume(int status, int targetUserSeq){
		VideoControlRequest request = new VideoControlRequest();
		
		// Volume and screen control share VideoControlRequest and differ only by type ("41" here,
		// "43" for screen).
		request.setMsgType(MasterServerMsgType.VOLUME_CONTAROL_REQUEST);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		request.setTargetUserSeq(targetUserSeq);
		request.setStatus(status);
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * 영상통화 화면 제어를 요청한다.
	 *
	 * @param status the new status : 동영상 제어의 제어 타입
	 * @param targetUserSeq the target user seq
	 */
	public static void setVideoScreen(int status, int targetUserSeq){
		VideoControlRequest request = new VideoControlRequest();
		
		request.setMsgType(MasterServerMsgType.SCREEN_CONTROL_REQUEST);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		request.setTargetUserSeq(targetUserSeq);
		request.setStatus(status);
		MasterServer.getInstance().send(request);
	}
	

	/**
	 * 영상통화를 요청한다 혹은 응답한다
	 *
	 * @param status the new status
	 * @param targetUserSeq the target user seq
	 */
	public static void videoCallRequest(int status, int targetUserSeq){
		TargetUserRequest request = new TargetUserRequest();
		
		// The same type "39" is used both to place a call and to answer one; status carries which.
		request.setMsgType(MasterServerMsgType.TARGET_VIDEO_RESQUEST);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		request.setTargetUserSeq(targetUserSeq);
		request.setStatus(status);
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * 영상권한 사용 여부
	 *
	 * @param targetUserSeq the target user seq
	 * @param status the status
	 */
	public static void videoPermissionRequest(int targetUserSeq, int status){
		// The parameter order is (targetUserSeq, status), the reverse of the other target methods.
		TargetUserRequest request = new TargetUserRequest();
		
		request.setMsgType(MasterServerMsgType.TARGET_VIDEO_PERMISSION_REQUEST);
		request.setUserSeq(PrefUtil.getInt(MyApplication.getInstance(), "MEM_NO"));
		request.setTargetUserSeq(targetUserSeq);
		request.setStatus(status);
		MasterServer.getInstance().send(request);
	}
}
