/*
 * Server settings record that AppData stores as JSON and hands back through getServerConfig: a
 * socket address, six integer matching percentages, and QuickBlox API and chat domains. Gson
 * builds it through the no-arg constructor, so the two domain defaults survive whenever the JSON
 * lacks those keys, while the int fields fall to 0.
 */
package m4u.mobile.user.video.data;

import java.io.Serializable;

public class VideochatServerConfig implements Serializable {

    /**
     * Package-private fields, so classes in this package can read them directly; Gson maps JSON
     * keys to these exact names.
     */
    String socketIp;
    int socketPort;


    /**
     * Percentages are plain ints, and nothing in this class checks their range or their sum.
     */
    int manUserMatchingPercent;
    int manBotMatchingPercent;
    int manNormalBotMatchingPercent;
    int manVideoBotMatchingPercent;

    int womanNormalBotMatchingPercent;
    int womanVideoBotMatchingPercent;


    String quickbloxApiDomain;
    String quickbloxChatDomain;

    /**
     * Defaults are set only here, so a JSON value of null for a domain key still overwrites them
     * with null.
     */
    public VideochatServerConfig()
    {
        this.quickbloxApiDomain = "http://api.videochat.example";
        this.quickbloxChatDomain = "chat.videochat.example";
    }
    

    public String getSocketIp() {
        return socketIp;
    }

    public void setSocketIp(String socketIp) {
        this.socketIp = socketIp;
    }

    /**
     * Returns 0 when the port is absent from the JSON, since an int cannot be null.
     */
    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public int getManUserMatchingPercent() {
        return manUserMatchingPercent;
    }

    public void setManUserMatchingPercent(int manUserMatchingPercent) {
        this.manUserMatchingPercent = manUserMatchingPercent;
    }

    public int getManBotMatchingPercent() {
        return manBotMatchingPercent;
    }

    public void setManBotMatchingPercent(int manBotMatchingPercent) {
        this.manBotMatchingPercent = manBotMatchingPercent;
    }

    public int getManNormalBotMatchingPercent() {
        return manNormalBotMatchingPercent;
    }

    public void setManNormalBotMatchingPercent(int manNormalBotMatchingPercent) {
        this.manNormalBotMatchingPercent = manNormalBotMatchingPercent;
    }

    public int getManVideoBotMatchingPercent() {
        return manVideoBotMatchingPercent;
    }

    public void setManVideoBotMatchingPercent(int manVideoBotMatchingPercent) {
        this.manVideoBotMatchingPercent = manVideoBotMatchingPercent;
    }

    public int getWomanNormalBotMatchingPercent() {
        return womanNormalBotMatchingPercent;
    }

    public void setWomanNormalBotMatchingPercent(int womanNormalBotMatchingPercent) {
        this.womanNormalBotMatchingPercent = womanNormalBotMatchingPercent;
    }

    public int getWomanVideoBotMatchingPercent() {
        return womanVideoBotMatchingPercent;
    }

    public void setWomanVideoBotMatchingPercent(int womanVideoBotMatchingPercent) {
        this.womanVideoBotMatchingPercent = womanVideoBotMatchingPercent;
    }

    public String getQuickbloxApiDomain() {
        return quickbloxApiDomain;
    }

    public void setQuickbloxApiDomain(String quickbloxApiDomain) {
        this.quickbloxApiDomain = quickbloxApiDomain;
    }

    public String getQuickbloxChatDomain() {
        return quickbloxChatDomain;
    }

    public void setQuickbloxChatDomain(String quickbloxChatDomain) {
        this.quickbloxChatDomain = quickbloxChatDomain;
    }
}
