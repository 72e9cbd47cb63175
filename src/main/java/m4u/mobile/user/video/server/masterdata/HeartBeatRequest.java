/*
 * Request message that adds a single nullable user sequence to the RequestRoot fields.
 */
package m4u.mobile.user.video.server.masterdata;

public class HeartBeatRequest extends RequestRoot
{
	private Integer userSeq;

	public Integer getUserSeq()
	{
		return userSeq;
	}

	public void setUserSeq(Integer userSeq)
	{
		this.userSeq = userSeq;
	}
}
