/*
 * Base request message: callers set msgType and status, while appType, os, store, deviceLanguage
 * and nationCode are filled with fixed or locale values when the object is built.
 */
package m4u.mobile.user.video.server.masterdata;

import java.io.Serializable;
import java.util.Locale;

public class RequestRoot implements Serializable
{
	private String	msgType;

	private Integer	status;

	private String 	appType = "2";

	private String	os		= "1";

	private String	store;

	private String 	deviceLanguage;
	
	private String 	nationCode;
	
	public RequestRoot()
	{
		store = getStoreType();		
		// The language is read from the default locale once, when the request is created, so a
		// later locale change does not affect an existing request.
		deviceLanguage = Locale.getDefault().getLanguage();
		nationCode = "123";
	}

	public String getMsgType()
	{
		return msgType;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}

	public void setMsgType(String msgType)
	{
		this.msgType = msgType;
	}

	@Override
	public String toString()
	{
		return "RequestRoot [msgType=" + msgType + "]";
	}

	private String getStoreType()
	{
		return "1";
	}
}
