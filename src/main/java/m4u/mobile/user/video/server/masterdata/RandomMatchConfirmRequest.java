package m4u.mobile.user.video.server.masterdata;

/**
 * Random match confirm ("35"):
 * the member number, the other member's number, and the inherited status.
 */
public class RandomMatchConfirmRequest extends RequestRoot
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
