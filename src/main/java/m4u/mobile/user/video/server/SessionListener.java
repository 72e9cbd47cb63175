package m4u.mobile.user.video.server;

import m4u.mobile.user.video.server.masterdata.ResponseRoot;

import org.jboss.netty.channel.ExceptionEvent;

/**
 * The listener interface for receiving session events.
 * The class that is interested in processing a session
 * event implements this interface, and the object created
 * with that class is registered through the session's
 * addSessionListeners method. When the session event occurs,
 * that object's appropriate listener method is invoked.
 */
public interface SessionListener {
	
	/** 서버와 정상적으로 연결. */
	public boolean onConnected();
	
	/** 서버와 연결이 끊김. */
	public boolean onDisconnected();
	
	/** 서버측 Exception 발생. */
	public boolean onException(ExceptionEvent e);
	
	/** 서버에서 데이터를 Recieve하였음. */
	public boolean onReceived(ResponseRoot obj);
	
	/** 서버 오류 발생 */
	public void onServerFail(ResponseRoot obj);
}
