/*
 * Response message that adds two User objects, an auto-reject value, a video source string and an
 * isBlind flag to ResponseRoot.
 */
package m4u.mobile.user.video.server.masterdata;

import m4u.mobile.user.video.data.User;

public class TargetUserResponse extends ResponseRoot
{
	private User targetUser;

	private User user;

	private Integer				isAutoReject;

	private String videoSrc;

	/**
	 * Being a primitive, isBlind defaults to 0 when absent, while isAutoReject can stay null.
	 */
	private int isBlind;

	public User getTargetUser() {
		return targetUser;
	}

	public void setTargetUser(User targetUser) {
		this.targetUser = targetUser;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Integer getIsAutoReject() {
		return isAutoReject;
	}

	public void setIsAutoReject(Integer isAutoReject) {
		this.isAutoReject = isAutoReject;
	}

	public String getVideoSrc() {
		return videoSrc;
	}

	public void setVideoSrc(String videoSrc) {
		this.videoSrc = videoSrc;
	}

	public int getIsBlind() {
		return isBlind;
	}

	public void setIsBlind(int isBlind) {
		this.isBlind = isBlind;
	}
}
