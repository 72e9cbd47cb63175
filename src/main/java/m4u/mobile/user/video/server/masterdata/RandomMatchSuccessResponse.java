/*
 * Response message that adds a matched User, a nullable matching sequence and an isBlind flag to
 * ResponseRoot.
 */
package m4u.mobile.user.video.server.masterdata;

import m4u.mobile.user.video.data.User;

public class RandomMatchSuccessResponse extends ResponseRoot
{
	private User						targetUser;

	private Integer						videoChatMatchingSeq;

	/**
	 * isBlind is a primitive int, so it reads 0 when never set, unlike the Integer sequence, which
	 * stays null.
	 */
	private int isBlind;
	
	public User getTargetUser()
	{
		return targetUser;
	}

	public void setTargetUser(User targetUser)
	{
		this.targetUser = targetUser;
	}

	public Integer getVideoChatMatchingSeq()
	{
		return videoChatMatchingSeq;
	}

	public void setVideoChatMatchingSeq(Integer videoChatMatchingSeq)
	{
		this.videoChatMatchingSeq = videoChatMatchingSeq;
	}

	public int getIsBlind() {
		return isBlind;
	}

	public void setIsBlind(int isBlind) {
		this.isBlind = isBlind;
	}
}
