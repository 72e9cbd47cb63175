/*
 * Response message that adds a single nullable user sequence to what ResponseRoot carries.
 */
package m4u.mobile.user.video.server.masterdata;

public class CuserMatchStartResponse extends ResponseRoot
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
