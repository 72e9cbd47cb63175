package m4u.mobile.user.video.util;

import android.content.Context;
import android.os.Handler;

import tordalix.app.libs.model.ApiRequest;

/**
 * 비디오 API
 */
public class VideoAPI {
    /**
     * VideoChat 서버 설정 정보
     * @param context context
     * @param handler handler
     */
    public static void videochatServerConfig(Context context, Handler handler) {
        // Every request here sends the same four fixed values for appType, os, store and
        // nationCode.
        ApiRequest apiRequest = new ApiRequest(context);
        apiRequest.showProgress = false;
        apiRequest.addParam("appType", "2");
        apiRequest.addParam("os", "1");
        apiRequest.addParam("store", "1");
        apiRequest.addParam("nationCode", "123");
        // A null handler leaves the request's own handler in place rather than overwriting it with
        // null.
        if (handler != null) apiRequest.handler = handler;
        apiRequest.execute("videochat.server.config");
    }

    /**
     * videochat 매칭 요청
     * @param context context
     * @param memNo member number
     * @param dstNo destination number
     * @param dstAppType destination app type
     * @param matchingSeq videochat_matching_seq
     */
    public static void videoChatMatching(Context context, int memNo, int dstNo, int dstAppType, int matchingSeq) {
        // Unlike the other calls, no handler is set here, so the caller supplies no callback for
        // the result.
        ApiRequest apiRequest = new ApiRequest(context);
        apiRequest.showProgress = false;
        apiRequest.addParam("appType", "2");
        apiRequest.addParam("os", "1");
        apiRequest.addParam("store", "1");
        apiRequest.addParam("nationCode", "123");
        // Integer ids are sent as decimal strings, e.g. memNo 1042 becomes "1042".
        apiRequest.addParam("mem_no", String.valueOf(memNo));
        apiRequest.addParam("dst_no", String.valueOf(dstNo));
        apiRequest.addParam("dst_app_type", String.valueOf(dstAppType));
        apiRequest.addParam("videochat_matching_seq", String.valueOf(matchingSeq));
        apiRequest.execute("videochat.matching");
    }

    /**
     * accept.confirm
     * @param context context
     * @param memNo member number
     * @param handler Handler
     */
    public static void acceptConfirm(Context context, int memNo, Handler handler) {
        // Sends only mem_no beyond the fixed values; the handler rule is the same as in
        // videochatServerConfig.
        ApiRequest apiRequest = new ApiRequest(context);
        apiRequest.showProgress = false;
        apiRequest.addParam("appType", "2");
        apiRequest.addParam("os", "1");
        apiRequest.addParam("store", "1");
        apiRequest.addParam("nationCode", "123");
        apiRequest.addParam("mem_no", String.valueOf(memNo));
        if (handler != null) apiRequest.handler = handler;
        apiRequest.execute("accept.confirm");
    }

    /**
     * videochat.report
     * @param context context
     * @param memNo my profile number
     * @param dstNo dest profile number
     * @param dstAppType dest app type
     * @param handler handler
     */
    public static void videochatReport(Context context, int memNo, int dstNo, int dstAppType, Handler handler) {
        // Takes the same ids as videoChatMatching, but without a matching sequence and with an
        // optional handler.
        ApiRequest apiRequest = new ApiRequest(context);
        apiRequest.showProgress = false;
        apiRequest.addParam("appType", "2");
        apiRequest.addParam("os", "1");
        apiRequest.addParam("store", "1");
        apiRequest.addParam("nationCode", "123");
        apiRequest.addParam("mem_no", String.valueOf(memNo));
        apiRequest.addParam("dst_no", String.valueOf(dstNo));
        apiRequest.addParam("dst_app_type", String.valueOf(dstAppType));
        if (handler != null) apiRequest.handler = handler;
        apiRequest.execute("videochat.report");
    }

}
