/*
 * Each method takes the caller's parameters and result handlers and passes them to the matching
 * ServerApi method together with the stored Activity, adding no logic beyond a few type
 * conversions. Two styles exist: the message, friend, member and config methods take one Handler
 * and pass it as both the success and error handler, while the later methods take separate
 * successHandler and errorHandler arguments. isShowModal is forwarded unchanged wherever it
 * appears; requestVideoChatConfigUpdate takes no such argument. The conversions are in checkMyFan
 * and requestDstProfile, and confirmMsgView passes null in place of a handler.
 */
package m4u.mobile.user.controller.net;

import android.app.Activity;
import android.os.Handler;

import m4u.mobile.user.module.ServerApi;

/**
 * Forwards each call to ServerApi with the Activity given at construction.
 */
public final class ApiRequester {

    /**
     * Only the constructor assigns it, so every request goes out with the Activity given at
     * construction.
     */
    private Activity activity;

    public ApiRequester(Activity ac) {
        this.activity = ac;
    }

    private void updateSpamMsg(Handler result, int info_no, boolean isShowModal) {
        // The same handler fills both handler arguments. Later methods pass these separately as
        // successHandler and errorHandler.
        ServerApi.updateSpamMsg(activity, result, result, info_no, isShowModal);
    }

    private void confirmMsgView(int info_no) {
        // Passes null where the other methods pass a handler, so no result reaches the caller
        // through this wrapper.
        ServerApi.confirmMsgView(activity,null, info_no);
    }

    private void requestMsgInfo(Handler result,int mem_no,int dst_no,int page,int limit, boolean isShowModal) {
        ServerApi.requestMsgInfo(activity, result, result, mem_no,dst_no,page,limit,isShowModal);
    }

    private void deleteMsg(Handler result, int idx, boolean isShowModal) {
        ServerApi.deleteMsg(activity,result,result,idx,isShowModal);
    }

    private void sendMsg(Handler result, int mem_no, int dst_no, String content, String from_send, String str_key, boolean isShowModal) {
        ServerApi.sendMsg(activity,result,result,mem_no,dst_no,content,from_send,str_key,isShowModal);
    }

    private void addFriend(Handler result,int mem_no,int dst_no,String from_method, boolean isShowModal) {
        ServerApi.addFriend(activity,result,result,mem_no,dst_no,from_method,isShowModal);
    }

    private void requestMemInfo(Handler result,int mem_no,boolean debugMode,boolean isShowModal) {
        ServerApi.requestMemInfo(activity,result,result,mem_no,debugMode,isShowModal);
    }

    private void modifyConfigNewbiePropose(Handler result,int mem_no, String newbie_propose, boolean isShowModal) {
        ServerApi.modifyConfigNewbiePropose(activity,result,result,mem_no,newbie_propose,isShowModal);
    }

    private void modifyConfigRecvMsgType(Handler result,int mem_no,String recv_msg_type, boolean isShowModal) {
        ServerApi.modifyConfigRecvMsgType(activity,result,result,mem_no,recv_msg_type,isShowModal);
    }

    private void checkMyFan(Handler result, int mem_no,int dst_no, boolean isShowModal) {
        // dst_no is sent as its decimal string, for example 42 becomes "42".
        ServerApi.checkMyFan(activity,result,result,mem_no,String.valueOf(dst_no),isShowModal);
    }

    private void setMyHomeIdPw(Handler result, int mem_no, String mem_id, String passwd1, String passwd2, boolean isShowModal) {
        // Both password strings are forwarded as given, in order, without being compared here.
        ServerApi.setMyHomeIdPw(activity,result,result,mem_no,mem_id,passwd1,passwd2, isShowModal);
    }

    private void requestSetPayPrice(Handler successHandler, Handler errorHandler, boolean isShowModal) {
        ServerApi.requestSetPayPrice(activity, successHandler, errorHandler, isShowModal);
    }

    private void requestVideoChatList(Handler successHandler, Handler errorHandler, Integer mem_no, Integer idx, boolean isShowModal) {
        // mem_no and idx are boxed, so null can be passed through as is.
        ServerApi.requestVideoChatList(activity, successHandler, errorHandler, mem_no, idx, isShowModal);
    }

    private void requestVideoChatConfigUpdate(Handler successHandler, Handler errorHandler,int mem_no, String yn_blind) {
        // No isShowModal is taken or forwarded for this request.
        ServerApi.requestVideoChatConfigUpdate(activity, successHandler, errorHandler, mem_no, yn_blind);
    }

    private void requestVideoChatAdUser(Handler successHandler, Handler errorHandler, String mem_gen, boolean isShowModal) {
        ServerApi.requestVideoChatAdUser(activity, successHandler, errorHandler, mem_gen, isShowModal);
    }

    private void checkAppUser(Handler successHandler, Handler errorHandler,String device_id, String mem_mobile, boolean isShowModal) {
        ServerApi.checkAppUser(activity, successHandler, errorHandler, device_id, mem_mobile, isShowModal);
    }

    private void checkAppAuth(Handler successHandler, Handler errorHandler,Integer mem_no, String mem_mobile, String device_id, boolean isShowModal) {
        // The order differs from checkAppUser: mem_mobile comes before device_id here, matching
        // the ServerApi.checkAppAuth parameters.
        ServerApi.checkAppAuth(activity, successHandler, errorHandler, mem_no, mem_mobile, device_id, isShowModal);
    }

    private void requestLandPage(Handler successHandler, Handler errorHandler,Integer mem_no, boolean isShowModal) {
        ServerApi.requestLandPage(activity, successHandler, errorHandler, mem_no, isShowModal);
    }

    private void setMyWord(Handler successHandler, Handler errorHandler,Integer mem_no, String myword,boolean isShowModal) {
        ServerApi.setMyWord(activity, successHandler, errorHandler,mem_no,myword,isShowModal);
    }

    private void requestMeet(Handler successHandler, Handler errorHandler,Integer mem_no, Integer recv_no, boolean isShowModal) {
        ServerApi.requestMeet(activity, successHandler, errorHandler,mem_no,recv_no,isShowModal);
    }

    private void requestDstProfile(Handler successHandler, Handler errorHandler,Integer mem_no, String dst_no, boolean isShowModal) {
        // dst_no is parsed with Integer.valueOf, so "15" becomes 15, while null, an empty string
        // or "15a" throws NumberFormatException before any request is made; null is passed as the
        // extra argument.
        ServerApi.requestDstProfile(activity, successHandler, errorHandler,mem_no,Integer.valueOf(dst_no),null,isShowModal);
    }

    private void sendMobileAuthConfirm(Handler successHandler, Handler errorHandler,Integer mem_no, String mem_mobile, String rand_num, String auth_type, boolean isShowModal) {
        ServerApi.sendMobileAuthConfirm(activity, successHandler, errorHandler, mem_no,mem_mobile,rand_num,auth_type,isShowModal);
    }

}
