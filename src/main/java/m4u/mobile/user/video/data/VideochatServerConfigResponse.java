/*
 * Wrapper for a response carrying a stats code and a server config. If Gson finds no such keys,
 * stats stays 0 and the config stays null.
 */
package m4u.mobile.user.video.data;

public class VideochatServerConfigResponse {

    int stats;
    VideochatServerConfig videochatServerConfig;

    public int getStats() {
        return stats;
    }

    public void setStats(int stats) {
        this.stats = stats;
    }

    public VideochatServerConfig getVideochatServerConfig() {
        return videochatServerConfig;
    }

    public void setVideochatServerConfig(VideochatServerConfig videochatServerConfig) {
        this.videochatServerConfig = videochatServerConfig;
    }
}
