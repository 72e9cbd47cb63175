package m4u.mobile.user.video.server.masterdata;

/**
 * Connect request ("00"): the member number and the device udid.
 */
public class SocketConnectRequest extends RequestRoot
{
	private Integer userSeq;

	private String udid;

	public void setUserSeq(Integer userSeq)
	{
		this.userSeq = userSeq;
	}

	public void setUdid(String udid)
	{
		this.udid = udid;
	}
}
