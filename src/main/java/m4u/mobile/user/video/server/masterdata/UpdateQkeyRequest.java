package m4u.mobile.user.video.server.masterdata;

/**
 * Qkey update ("06"): the member number and the new QuickBlox user id (qKey).
 */
public class UpdateQkeyRequest extends RequestRoot
{
	private Integer userSeq;

	private Integer qKey;

	public void setUserSeq(Integer userSeq)
	{
		this.userSeq = userSeq;
	}

	public void setqKey(Integer qKey)
	{
		this.qKey = qKey;
	}
}
