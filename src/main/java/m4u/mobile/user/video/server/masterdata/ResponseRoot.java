package m4u.mobile.user.video.server.masterdata;

/**
 * Base of every reply from the master server, parsed by Gson from the JSON body of a frame.
 * status (1 = accepted) stays null when the reply carries none; result is "true" or "false".
 */
public class ResponseRoot
{
	private String	msgType;

	private Integer	status;

	private String	result;

	public String getMsgType()
	{
		return msgType;
	}

	public Integer getStatus()
	{
		return status;
	}

	public String getResult()
	{
		return result;
	}

	/**
	 * Shows msgType only.
	 */
	@Override
	public String toString()
	{
		return "ResponseRoot [msgType=" + msgType + "]";
	}
}
