/*
 * Plain data record for a user as Gson reads it from stored JSON (see AppData.getUser) and as Java
 * serialization copies it. Gson maps JSON keys to the field names, not the getter names, so a key
 * must read exactly like "qKey" or "isBlind". Almost every field is a boxed Integer that stays
 * null when its key is absent; only isBlind and messageUnreadCount are primitives, defaulting to
 * false and 0. Three string getters substitute defaults for null, and the rest return fields as
 * stored.
 */
package m4u.mobile.user.video.data;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Boxed so that absent values stay null; assigning any of these Integer getters to an int
     * throws NullPointerException when the field was never set.
     */
    private Integer userSeq;
    private Integer qKey;
    private String name;
    private Integer nationCode;
    private Integer sex;
    private String profileImage;
    private String profileImageSub;
    private Integer isProfileImageApprove;
    private Integer coin;
    private Integer likeCount;
    private Integer reportCount;
    private Integer userType;
    private Integer videoChatPassCount;
    private String lastLoginDate;
    private Integer isLike;
    private Integer isReport;
    private Integer isPresentGive;
    private Integer isMessageSend;
    private Integer loginCount;
    private Integer isUserAlive;
    private Integer userAliveSeq;
    private Integer videoChatSeq;
    private Integer isVideoChatPlay;
    private Integer isUserAliveSortPass;
    private Integer isDelete;
    private Integer quickBloxSeq;
    private Integer birth;
    private Integer userLevel;
    private Integer appType;
    /**
     * Primitive, so it reads false when the key is absent instead of null. Gson matches the JSON
     * key "isBlind", while the accessors are isBlind and setBlind.
     */
    private boolean isBlind;
    private String area;

    /**
     * Primitive counter defaulting to 0. Like every other non-transient field, it is written into
     * the stored "User" JSON.
     */
    private int messageUnreadCount;

    /**
     * No-arg constructor leaves every field at its default; Gson can use it to create instances
     * before filling fields.
     */
    public User() {
        super();
    }

    public Integer getqKey() {
        return qKey;
    }

    public void setqKey(Integer qKey) {
        this.qKey = qKey;
    }

    public Integer getUserSeq() {
        return userSeq;
    }

    public void setUserSeq(Integer userSeq) {
        this.userSeq = userSeq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNationCode() {
        return nationCode;
    }

    public void setNationCode(Integer nationCode) {
        this.nationCode = nationCode;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * Never returns null: a missing image reads as the empty string, so callers can test isEmpty
     * without a null check.
     */
    public String getProfileImage() {
        if(profileImage == null)
            return "";
        else
            return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    /**
     * Falls back to the main image when no sub image is set, and with both null the chain ends at
     * getProfileImage and yields "". A sub image of "" is not null and is returned as is.
     */
    public String getProfileImageSub() {
        if(profileImageSub == null)
            return getProfileImage();
        else
            return profileImageSub;
    }

    public void setProfileImageSub(String profileImageSub) {
        this.profileImageSub = profileImageSub;
    }

    public Integer getIsProfileImageApprove() {
        return isProfileImageApprove;
    }

    public void setIsProfileImageApprove(Integer isProfileImageApprove) {
        this.isProfileImageApprove = isProfileImageApprove;
    }

    public Integer getCoin() {
        return coin;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getReportCount() {
        return reportCount;
    }

    public void setReportCount(Integer reportCount) {
        this.reportCount = reportCount;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getVideoChatPassCount() {
        return videoChatPassCount;
    }

    public void setVideoChatPassCount(Integer videoChatPassCount) {
        this.videoChatPassCount = videoChatPassCount;
    }

    /**
     * A null date reads as a fixed constant timestamp string, so callers never get null from this
     * getter, while setLastLoginDate can still store null.
     */
    public String getLastLoginDate() {
        if(lastLoginDate == null)
            return "2000-01-01 01:01:01";
        else
            return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public Integer getIsLike() {
        return isLike;
    }

    public void setIsLike(Integer isLike) {
        this.isLike = isLike;
    }

    public Integer getIsReport() {
        return isReport;
    }

    public void setIsReport(Integer isReport) {
        this.isReport = isReport;
    }

    public Integer getIsPresentGive() {
        return isPresentGive;
    }

    public void setIsPresentGive(Integer isPresentGive) {
        this.isPresentGive = isPresentGive;
    }

    public Integer getIsMessageSend() {
        return isMessageSend;
    }

    public void setIsMessageSend(Integer isMessageSend) {
        this.isMessageSend = isMessageSend;
    }

    public Integer getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(Integer loginCount) {
        this.loginCount = loginCount;
    }

    public Integer getIsUserAlive() {
        return isUserAlive;
    }

    public void setIsUserAlive(Integer isUserAlive) {
        this.isUserAlive = isUserAlive;
    }

    public Integer getUserAliveSeq() {
        return userAliveSeq;
    }

    public void setUserAliveSeq(Integer userAliveSeq) {
        this.userAliveSeq = userAliveSeq;
    }

    public Integer getIsUserAliveSortPass() {
        return isUserAliveSortPass;
    }

    public void setIsUserAliveSortPass(Integer isUserAliveSortPass) {
        this.isUserAliveSortPass = isUserAliveSortPass;
    }

    public Integer getVideoChatSeq() {
        return videoChatSeq;
    }

    public void setVideoChatSeq(Integer videoChatSeq) {
        this.videoChatSeq = videoChatSeq;
    }

    /**
     * Returns a primitive, so unlike the Integer getters it never needs a null check.
     */
    public int getMessageUnreadCount() {
        return messageUnreadCount;
    }

    public void setMessageUnreadCount(int messageUnreadCount) {
        this.messageUnreadCount = messageUnreadCount;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * quickBloxSeq is a separate Integer from the QBUser held by AppData; nothing in this class
     * links the two.
     */
    public Integer getQuickBloxSeq() {
        return quickBloxSeq;
    }

    public void setQuickBloxSeq(Integer quickBloxSeq) {
        this.quickBloxSeq = quickBloxSeq;
    }

    public Integer getBirth() {
        return birth;
    }

    public void setBirth(Integer birth) {
        this.birth = birth;
    }

    public Integer getIsVideoChatPlay() {
        return isVideoChatPlay;
    }

    public void setIsVideoChatPlay(Integer isVideoChatPlay) {
        this.isVideoChatPlay = isVideoChatPlay;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    public boolean isBlind() {
        return isBlind;
    }

    public void setBlind(boolean blind) {
        isBlind = blind;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * No equals or hashCode is defined, so two User objects with the same field values compare by
     * identity.
     */
    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }
}
