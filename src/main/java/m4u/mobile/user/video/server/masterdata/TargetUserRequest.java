package m4u.mobile.user.video.server.masterdata;

/**
 * Video call ("39") or video permission ("45"):
 * the member number, the other member's number, and the inherited status.
 */
public class TargetUserRequest extends RequestRoot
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
