/*
 * Holds process-wide video chat state in one lazily created instance. The server config and the
 * app user are kept in memory and mirrored as JSON through PrefUtil under the keys "serverConfig"
 * and "User". The QuickBlox user, the RTC client and the access flag live only in memory and are
 * lost when the process ends.
 */
package m4u.mobile.user.video.data;

import com.google.gson.Gson;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;

import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.module.PrefUtil;

public class AppData {

    private static AppData instance;

    private boolean isAccessQB = false;
    private QBUser currentUser;
    private QBRTCClient rtcClient;

    private VideochatServerConfig serverConfig;

    private User user;

    public static AppData getInstance() {

        if (instance == null)
            instance = new AppData();

        return instance;
    }

    private AppData() {}

    public VideochatServerConfig getServerConfig() {

        // Loads from stored JSON only while the field is null. Gson returns null for null or empty
        // text, so with nothing stored this returns null and tries again on the next call.
        if (serverConfig == null)
            serverConfig = new Gson().fromJson(PrefUtil.getString(MyApplication.getInstance(), "serverConfig"), VideochatServerConfig.class);
        return serverConfig;
    }

    public void setServerConfig(VideochatServerConfig serverConfig) {

        // The field is set before persisting, so a failed write is only logged and the in-memory
        // value still wins until restart.
        this.serverConfig = serverConfig;

        try {

            String jsonServerConfig = new Gson().toJson(serverConfig);
            PrefUtil.putString(MyApplication.getInstance(), "serverConfig", jsonServerConfig);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public User getUser() {

        if (user == null)
            user = new Gson().fromJson(PrefUtil.getString(MyApplication.getInstance(), "User"), User.class);

        return user;
    }

    public void setUser(User user) {

        this.user = user;

        try {

            String jsonUser = new Gson().toJson(user);
            PrefUtil.putString(MyApplication.getInstance(), "User", jsonUser);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public QBUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(QBUser currentUser) {
        this.currentUser = currentUser;
    }

    public boolean isAccessQB() {
        return isAccessQB;
    }

    public void setAccessQB(boolean accessQB) {
        isAccessQB = accessQB;
    }

    public QBRTCClient getRtcClient() {
        return rtcClient;
    }

    public void setRtcClient(QBRTCClient rtcClient) {
        this.rtcClient = rtcClient;
    }
}
