package m4u.mobile.user.controller.net;

import android.app.Activity;
import android.os.Handler;

import m4u.mobile.user.module.ServerApi;

/**
 * Forwards each call to ServerApi with the Activity given at construction. The wrapper names do
 * not describe the ServerApi operation they call, so go by the call.
 */
public final class ApiRequester {

    private Activity activity;

    public ApiRequester(Activity ac) {
        this.activity = ac;
    }

    private void requestItem(Handler result, int id, boolean lastmsg) {
        // The same handler fills both handler arguments. Later methods pass these separately as
        // runHandler and errorHandler.
        ServerApi.updateSpamMsg(activity, result, result, id, lastmsg);
    }

    private void requestCode(int id) {
        // Passes no handler for this call.
        ServerApi.confirmMsgView(activity,null, id);
    }

    private void requestPaged(Handler result,int type,int mid,int page,int count, boolean lastPage) {
        ServerApi.requestMsgInfo(activity, result, result, type,mid,page,count,lastPage);
    }

    private void requestStatus(Handler result, int type, boolean isCache) {
        ServerApi.deleteMsg(activity,result,result,type,isCache);
    }

    private void requestRegister(Handler result, int type, int mid, String msg, String pickId, String path, boolean isCache) {
        ServerApi.sendMsg(activity,result,result,type,mid,msg,pickId,path,isCache);
    }

    private void requestUpdate(Handler result,int type,int amount,String userId, boolean lastMsg) {
        ServerApi.addFriend(activity,result,result,type,amount,userId,lastMsg);
    }

    private void requestToggle(Handler result,int id,boolean lastMsg,boolean scrollEnable) {
        ServerApi.requestMemInfo(activity,result,result,id,lastMsg,scrollEnable);
    }

    private void requestSearch(Handler result,int id, String mid, boolean isReset) {
        ServerApi.modifyConfigNewbiePropose(activity,result,result,id,mid,isReset);
    }

    private void requestLookup(Handler result,int type,String reason, boolean lastAction) {
        ServerApi.modifyConfigRecvMsgType(activity,result,result,type,reason,lastAction);
    }

    private void requestRating(Handler result, int nCmType,int mid, boolean lastMsg) {
        // mid is sent as its decimal string, for example 42 becomes "42".
        ServerApi.checkMyFan(activity,result,result,nCmType,String.valueOf(mid),lastMsg);
    }

    private void requestSubmit(Handler result, int mid, String userId, String userName, String usePayPrice, boolean replaceUserId) {
        ServerApi.setMyHomeIdPw(activity,result,result,mid,userId,userName,usePayPrice, replaceUserId);
    }

    private void requestAsync(Handler runHandler, Handler errorHandler, boolean isCache) {
        ServerApi.requestSetPayPrice(activity, runHandler, errorHandler, isCache);
    }

    /**
     * The Integer arguments are forwarded as they are, so a null reaches ServerApi without being
     * unboxed here.
     */
    private void requestRange(Handler runHandler, Handler errorHandler, Integer page, Integer sortId, boolean isCache) {
        ServerApi.requestVideoChatList(activity, runHandler, errorHandler, page, sortId, isCache);
    }

    private void requestNamed(Handler runHandler, Handler errorHandler,int chatId, String initUserId) {
        ServerApi.requestVideoChatConfigUpdate(activity, runHandler, errorHandler, chatId, initUserId);
    }

    private void requestByText(Handler runHandler, Handler errorHandler, String failMsg, boolean isFromSignin) {
        ServerApi.requestVideoChatAdUser(activity, runHandler, errorHandler, failMsg, isFromSignin);
    }

    private void requestPair(Handler runHandler, Handler errorHandler,String type, String msg, boolean isFromSignin) {
        ServerApi.checkAppUser(activity, runHandler, errorHandler, type, msg, isFromSignin);
    }

    private void requestMulti(Handler runHandler, Handler errorHandler,Integer broadcastId, String callId, String isEnable, boolean isFromSignin) {
        ServerApi.checkAppAuth(activity, runHandler, errorHandler, broadcastId, callId, isEnable, isFromSignin);
    }

    private void requestFlag(Handler runHandler, Handler errorHandler,Integer mid, boolean isFromSignin) {
        ServerApi.requestLandPage(activity, runHandler, errorHandler, mid, isFromSignin);
    }

    private void requestTagged(Handler runHandler, Handler errorHandler,Integer mypargo, String mfMsg,boolean lastMfMsgCategory) {
        ServerApi.setMyWord(activity, runHandler, errorHandler,mypargo,mfMsg,lastMfMsgCategory);
    }

    private void requestSpan(Handler runHandler, Handler errorHandler,Integer id, Integer from, boolean isFromSignin) {
        ServerApi.requestMeet(activity, runHandler, errorHandler,id,from,isFromSignin);
    }

    private void requestTextual(Handler runHandler, Handler errorHandler,Integer mid, String dstMid, boolean isFromSignin) {
        ServerApi.requestDstProfile(activity, runHandler, errorHandler,mid,Integer.valueOf(dstMid),null,isFromSignin);
    }

    private void requestFull(Handler runHandler, Handler errorHandler,Integer mid, String type, String serialNo, String nspCode, boolean isFromSignin) {
        ServerApi.sendMobileAuthConfirm(activity, runHandler, errorHandler, mid,type,serialNo,nspCode,isFromSignin);
    }

}
