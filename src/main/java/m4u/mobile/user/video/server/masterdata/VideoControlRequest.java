package m4u.mobile.user.video.server.masterdata;

/**
 * Volume ("41") or screen ("43") control:
 * the member number, the other member's number, and the inherited status.
 */
public class VideoControlRequest extends RequestRoot
{
	private Integer userSeq;

	private int targetUserSeq;

	public void setUserSeq(Integer userSeq)
	{
		this.userSeq = userSeq;
	}

	public void setTargetUserSeq(int targetUserSeq)
	{
		this.targetUserSeq = targetUserSeq;
	}
}
