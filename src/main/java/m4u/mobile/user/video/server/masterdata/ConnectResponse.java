/*
 * Response message that adds one nullable QuickBlox sequence value to whatever ResponseRoot
 * carries.
 */
package m4u.mobile.user.video.server.masterdata;

public class ConnectResponse extends ResponseRoot
{
	private Integer quickBloxSeq;
    
    public Integer getQuickBloxSeq()
	{
		return quickBloxSeq;
	}

	public void setQuickBloxSeq(Integer quickBloxSeq)
	{
		this.quickBloxSeq = quickBloxSeq;
	}

}
