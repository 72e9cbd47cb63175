/*
 * Tracks a single active video-call session and receives session callbacks from the QuickBlox
 * video chat SDK. It forwards those callbacks to the VideoActivity instance whenever one exists.
 * The current session lives in a static field, so it is shared process-wide. An incoming session
 * is adopted only while none is current, and closing the current session clears it so the next one
 * can be taken.
 */
package m4u.mobile.user.video.qb;

import android.content.Context;

import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacksImpl;

import m4u.mobile.user.video.VideoActivity;

public class WebRtcSessionManager extends QBRTCClientSessionCallbacksImpl {

    private static final String TAG = WebRtcSessionManager.class.getSimpleName();

    private static WebRtcSessionManager instance;
    private Context context;
    private static QBRTCSession currentSession;

    private WebRtcSessionManager(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton: the context from the first call is kept, and contexts passed later are
     * ignored.
     */
    public static WebRtcSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebRtcSessionManager(context);
        }

        return instance;
    }

    public QBRTCSession getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(QBRTCSession currentSession) {
        WebRtcSessionManager.currentSession = currentSession;
    }

    @Override
    public void onReceiveNewSession(QBRTCSession session) {

        // While a session is current, further incoming sessions are neither stored nor forwarded
        // to the activity.
        if (currentSession == null) {
            setCurrentSession(session);
            if (VideoActivity.getInstance() != null) {
                VideoActivity.getInstance().onReceiveNewSession(currentSession);
            }
        }

    }

    @Override
    public void onSessionClosed(final QBRTCSession session) {
        // A closed session that is not the current one leaves the current session in place, but
        // the close is still forwarded to the activity.
        if (session.equals(getCurrentSession())) {
            setCurrentSession(null);
        }
        if (VideoActivity.getInstance() != null) {
            VideoActivity.getInstance().onSessionClosed(session);
        }
    }
}
