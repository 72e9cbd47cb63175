/*
 * Sends one request to the master server and waits for its answer. The constructor runs init and
 * then sends. init shows a loading dialog, starts a 30-second timeout and registers a
 * SessionListener on the current session. When a response of one of the listed msg types arrives,
 * the listener closes the dialog, stops the timeout, unregisters itself and posts what=0 with the
 * response to the result handler. If the timeout fires first, it unregisters, shows a reconnect
 * alert, and the error handler is signalled when that alert is dismissed. Both handlers are only
 * read when a response or timeout arrives, so they need to be set before then.
 */
package m4u.mobile.user.video.server;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.activity.BaseActivity;
import tordalix.app.libs.dialog.LoadingDialog;

import m4u.mobile.user.dialog.CommonAlertDialog;
import m4u.mobile.user.video.server.masterdata.ResponseRoot;
import m4u.mobile.user.video.server.masterdata.TargetUserResponse;

import org.jboss.netty.channel.ExceptionEvent;

/**
 * 소켓에 대한 한가지 요청에 대한 응답 처리를 쉽게 해주기 위한 적용된 클래스
 *
 */
public class MasterSocketLikeAPI {
	
	/** The session listener. */
	private SessionListener sessionListener;
	
	/** The result handler. */
	private Handler _resultHandler = null;
	
	/** The error handler. */
	private Handler _errorHandler = null;

	/** The context. */
	private Activity _context;
	
	/** The progress dialog. */
	private LoadingDialog _progressDialog;
	
	/** The timeout handler. */
	private Handler _timeoutHandler = null;

	/**
	 * Instantiates a new master socket like api.
	 *
	 * @param context the context
	 * @param msgType the msg type
	 */
	public MasterSocketLikeAPI(Activity context, String msgType){
		// With a null context nothing is set up or sent, and the object does nothing.
		if(context==null) return;
		
		init(context);
		sendSocket(msgType);
	}
	
	/**
	 * Instantiates a new master socket like api.
	 *
	 * @param context the context
	 * @param msgType the msg type
	 * @param status the status
	 * @param userSeq the user seq
	 */
	public MasterSocketLikeAPI(Activity context, String msgType, int status, int userSeq){
		if(context==null) return;
		
		init(context);
		sendSocket(msgType, status, userSeq);
	}

	/**
	 * SessionListener 를 등록해둔다 
	 * 타임아웃 처리를 맞춘다.
	 * 작업중 call dialog를 맞춘다.
	 * 해당 msgType에 응답인지를 확인한다.
	 *
	 * @param context the new context
	 */
	public void init(Activity context) {
		
		this._context = context;
		
		// The no-argument Handler binds to the calling thread's Looper, so the timeout runs on
		// that thread; message 0 fires unless it is removed by a response or onDestroy.
		_timeoutHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				cancelDialog();
				removeSessionListener();
				
				if (_context == null || _context.isFinishing()) {
					
				} else {
					try{
						CommonAlertDialog dialog = new CommonAlertDialog(_context, false, false);
						dialog.setContent("연결상태가 좋지 않습니다.\n서버에 재연결하시겠습니까?");
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								// On dismiss, if a session exists but has no channel, the client
								// is stopped. The error handler gets message 0 in every case.
								if(MasterServer.getInstance().getSession() == null || MasterServer.getInstance().getSession().getChannel() == null){
									if(MasterServer.getInstance().getSession() != null)
										MasterServer.getInstance().stopClient();
								}

								_errorHandler.sendEmptyMessage(0);
							}
						});
						dialog.show();
					}catch(Exception ex){ex.printStackTrace();}
				}
			}
		};
		
		// The timeout is 30000 ms, or 30 seconds, counted from init, which runs before the request
		// is sent.
		_timeoutHandler.sendEmptyMessageDelayed(0, 30000L);
		
		// On activity destroy, the pending timeout is removed, the listener is unregistered and
		// the dialog is closed, so no alert or callback reaches a destroyed activity.
		if (context instanceof BaseActivity) {
			((BaseActivity)context).setOnDestroyListener(new BaseActivity.OnDestroyListener() {
				@Override
				public void onDestroy() {
					_timeoutHandler.removeMessages(0);
					removeSessionListener();
					try{
						if (_progressDialog != null && _progressDialog.isShowing()) {
							_progressDialog.dismiss();
						}
					}catch(Exception ex){ex.printStackTrace();}
				}
			});
		}
		
		try{
			if (_context == null || _context.isFinishing()) {
			
			} else {
				// The dialog is not cancelable, so only cancelDialog or onDestroy can close it.
				_progressDialog = new LoadingDialog(_context);
				_progressDialog.setCancelable(false);
				_progressDialog.show();
			}
		}catch(Exception ex){ex.printStackTrace();}
		
		
		// Without a session no listener is registered. The request is still attempted, so the wait
		// can only end through the timeout alert.
		if (MasterServer.getInstance() != null && MasterServer.getInstance().getSession() != null) {
			sessionListener = new SessionListener() {
	
				@Override
				public void onServerFail(ResponseRoot obj) {
				}
	
				@Override
				public boolean onReceived(ResponseRoot obj) {
					// Each branch unregisters the listener before posting, so a later response of
					// any listed type is not delivered twice. A response of any of these types
					// completes the request, whichever type was sent. Three of the branches cast
					// the response to TargetUserResponse.
					if(MasterServerMsgType.RANDOM_MATCHING_START.equals(obj.getMsgType())){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = obj;
						_resultHandler.sendMessage(msg);
					} else if (MasterServerMsgType.RANDOM_MATCHING_CANCEL.equals(obj.getMsgType())) {
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = obj;
						_resultHandler.sendMessage(msg);
						
					}else if (MasterServerMsgType.TARGET_VIDEO_RESQUEST.equals(obj.getMsgType())) {
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						TargetUserResponse response = (TargetUserResponse) obj;
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = response;
						_resultHandler.sendMessage(msg);
					}else if (MasterServerMsgType.RANDOM_MATCHING_REQUEST_C.equals(obj.getMsgType())) {
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						TargetUserResponse response = (TargetUserResponse) obj;
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = response;
						_resultHandler.sendMessage(msg);
					}else if (MasterServerMsgType.RANDOM_MATCHING_CONFIRM.equals(obj.getMsgType())) {
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = obj;
						_resultHandler.sendMessage(msg);
					}else if (MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO.equals(obj.getMsgType())) {
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						TargetUserResponse response = (TargetUserResponse) obj;
						
						Message msg = new Message();
						msg.what = 0;
						msg.obj = response;
						_resultHandler.sendMessage(msg);
					}
					
					// Returns false for every response, matched or not.
					return false;
				}
	
				@Override
				public boolean onConnected() {
					
					return false;
				}
	
				@Override
				public boolean onException(ExceptionEvent e) {
					
					return false;
				}
	
				@Override
				public boolean onDisconnected() {
					
					return false;
				}
	
			};
			MasterServer.getInstance().getSession().addSessionListeners(sessionListener);
		}
	}

	/**
	 * msgType에 해당하는 요청을 전송한다.
	 * @param msgType the msg type
	 */
	private void sendSocket(String msgType) {

		// A msgType that matches no branch sends nothing, but the dialog and timeout are already
		// armed. The caller then sees the reconnect alert after 30 seconds.
		if(MasterServerMsgType.RANDOM_MATCHING_CANCEL.equals(msgType)) {			
			MasterSocket.randomMatchCancel();
		} else if(MasterServerMsgType.RANDOM_MATCHING_START.equals(msgType)) {
			MasterSocket.randomMatchStart();
		} else if(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C.equals(msgType)) {
			MasterSocket.CuserMatchStart();			
		}else if(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C.equals(msgType)) {
			MasterSocket.CuserMatchStart();
		}else if(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO.equals(msgType)) {
			MasterSocket.CVideouserMatchStart();
		}
	}
	
	/**
	 * msgType에 해당하는 요청을 전송한다.
	 * @param msgType the msg type
	 * @param status the status
	 * @param userSeq the user seq
	 */
	private void sendSocket(String msgType, int status, int userSeq) {

		// userSeq is passed on as the target user seq. Any other msgType sends nothing.
		if(MasterServerMsgType.RANDOM_MATCHING_CONFIRM.equals(msgType)) {			
			MasterSocket.randomMatchConfirm(status, userSeq);
		}else if(MasterServerMsgType.TARGET_VIDEO_RESQUEST.equals(msgType)) {			
			MasterSocket.videoCallRequest(status, userSeq);
		}
	}

	/**
	 * Sets the result handler.
	 *
	 * @param handler the new result handler
	 */
	public void setResultHandler(Handler handler) {
		_resultHandler = handler;
	}
	
	/**
	 * Sets the error handler.
	 *
	 * @param handler the new error handler
	 */
	public void setErrorHandler(Handler handler) {
		_errorHandler = handler;
	}

	/**
	 * Removes the session listener, if registered.
	 */
	private void removeSessionListener() {
		// Guards against a listener that was never registered or a session that is gone, so this
		// is a no-op when called from both the timeout and onDestroy.
		if (sessionListener != null && MasterServer.getInstance() != null && MasterServer.getInstance().getSession() != null) {
			MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
		}
	}

	/**
	 * Cancel dialog.
	 */
	private void cancelDialog() {
		try{
			// A finishing activity is skipped, so dismiss is never called on a window that is
			// being torn down.
			if (_context == null || _context.isFinishing()) {
				
			} else {
				if (_progressDialog != null && _progressDialog.isShowing()) {
					_progressDialog.dismiss();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
