package com.valralio.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.valralio.client.exception.ServiceNotFoundException;
import com.valralio.client.iap.BindResult;
import com.valralio.crypto.AsymmetryCryptoInterface;
import com.valralio.crypto.AsymmetryCryptoKey;
import com.valralio.crypto.AsymmetryCryptoTool;
import com.valralio.crypto.RSACrypto;
import com.valralio.ipc.common.ApiConfigData;
import com.valralio.ipc.common.ResultHandShake;
import com.valralio.ipc.iap.RequestBinder;

import java.lang.ref.WeakReference;
import java.security.KeyPair;

/**
 * 
 * OneStore Service 의 AIDL 바인드 및 핸드셰이킹을 담당하는 매니저 추상 클래스 <br>
 * <br>
 * {@link com.valralio.client.iap.BindManagerFactory} 를 사용하여 인스턴스를 생성 <br>
 * {@link #bindAsync(BindResult)} 로 서비스 바인드를 요청 <br>
 * 바인드 요청 결과는 {@link BindResult} 를 통해 콜백됨 <br>
 * {@link #unbind()} 로 서비스 바인드 해제를 요청
 * 
 */
public abstract class BindManager {
	/**
	 * Context and result are held weakly so this manager does not keep them alive; once collected,
	 * binding is skipped and callbacks are dropped.
	 */
	private WeakReference<Context> contextRef = null;
	private String clientId = null;
	private ApiConfigData apiConfig = null;
	
	private ServiceConnection connection = null;
	private ResultHandShake handShake = null;
	private TryBindTimeoutHandler timeoutHandler = null;
	private WeakReference<BindResult> resultRef = null;
	
	private RequestBinder binder = null;
	private boolean bound = false;
	private AsymmetryCryptoTool cryptoTool = null;
	
	protected BindManager(Context context, String clientId, ApiConfigData apiConfig) {
		contextRef = new WeakReference<Context>(context);
		this.clientId = clientId;
		this.apiConfig = apiConfig;
		
		connection = new BindServiceConnection();
		handShake = new HandShakeCallback();
		// Created here so the timeout handler runs on the main looper of the given context.
		timeoutHandler = new TryBindTimeoutHandler(context);
	}
	
	/**
	 * OneStore Service 의 AIDL 서비스 바인드를 요청
	 * @param result 결과 값 콜백
	 * @throws ServiceNotFoundException 연결하려는 AIDL 서비스를 찾을 수 없는 경우
	 */
	public void bindAsync(BindResult result) throws ServiceNotFoundException {
		// Returns without binding or calling back if the context has already been collected.
		Context context = contextRef.get();
		if(context == null) return;
		
		resultRef = new WeakReference<BindResult>(result);
		this.bindService(context, connection);
		bound = true;
	}
	
	/**
	 * OneStore Service 의 AIDL 서비스 바인드 해제를 요청
	 */
	public void unbind() {
		Context context = contextRef.get();
		// Does nothing unless bindAsync has bound the connection and it has not been unbound since.
		if(context != null && bound) {
			context.unbindService(connection);
			bound = false;
			clearBinding();
		}
	}
	
	private void clearBinding() {
		binder = null;
		cryptoTool = null;
	}
	
	private void resetBinding() {
		// clearBinding runs again because unbind skips it when the context is gone, which would
		// leave stale binder and key fields.
		this.unbind();
		this.clearBinding();
	}

	/**
	 * 서비스 바인드를 수행
	 * @param context
	 * @param conn OneStore Service 콜백을 수신할 객체
	 * @throws ServiceNotFoundException 연결하려는 AIDL 서비스를 찾을 수 없는 경우
	 */
	protected abstract void bindService(Context context, ServiceConnection conn) throws ServiceNotFoundException;
	
	/**
	 * 연결하려는 AIDL 서비스가 구현되어 있는지 체크
	 * @param context
	 * @return AIDL 서비스 정의 여부
	 */
	public abstract boolean hasComponent(Context context);
	
	/**
	 * OneStore Service 의 호출 권한 여부를 체크
	 * @return 권한 여부
	 */
	protected abstract boolean isAllowed();

	/* handler sends message to main thread after timeout of bindingService */
	class TryBindTimeoutHandler extends Handler {
		protected TryBindTimeoutHandler(Context context) {
			// Main looper, so onTryBindTimeout is delivered on the main thread.
			super(context.getMainLooper());
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 0:
					BindResult result = resultRef.get();
					if (result != null) {
						result.onTryBindTimeout();
					}
					break;
			}
		}
		
		public void scheduleTimeout(int second) {
			// Converts seconds to milliseconds, e.g. 10 becomes 10000; zero or negative schedules
			// nothing.
			if(second > 0) sendEmptyMessageDelayed(0, second * 1000);
		}
		public void cancelTimeout() {
			removeMessages(0);
		}
	}
	
	class BindServiceConnection implements ServiceConnection {
		private BindServiceConnection() {}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = RequestBinder.Stub.asInterface(service);
			if(binder != null) {
				// A fresh key pair for every connection. Only the private key is kept here. The
				// public key goes out in the handshake, and the service key is added in
				// onCompleted.
				AsymmetryCryptoInterface cryptoImpl = RSACrypto.make();
				KeyPair keyPair = cryptoImpl.generateKeyPair();
				AsymmetryCryptoKey key = new AsymmetryCryptoKey(null, keyPair.getPrivate());
				cryptoTool = new AsymmetryCryptoTool(key, cryptoImpl);
				
				try {
					// handshake timeout in seconds
					timeoutHandler.scheduleTimeout(10);
					binder.requestHandShake(clientId, handShake, cryptoImpl.getEncodedKey(keyPair.getPublic()), apiConfig);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			BindResult result = resultRef.get();
			if(result != null) {
				result.onDisconnected();
			}
			
			clearBinding();
		}
	}
	
	class HandShakeCallback extends ResultHandShake.Stub {
		private HandShakeCallback() {}

		@Override
		public void onNotAllowed() throws RemoteException {
			// Every handshake outcome cancels the pending timeout first, so onTryBindTimeout
			// cannot follow it.
			timeoutHandler.cancelTimeout();
			notifyNotAllowed();
			resetBinding();
		}

		@Override
		public void onNotPermissionGranted() throws RemoteException {
			timeoutHandler.cancelTimeout();
			BindResult result = resultRef.get();
			if(result != null) {
				result.onPermissionRequired();
			}
			resetBinding();
		}

		@Override
		public void onCompleted(String serverKey) throws RemoteException {
			timeoutHandler.cancelTimeout();
			// Checked inside the callback because Binder.getCallingUid() then identifies the
			// process making this call.
			if(isAllowed()) {
				// The encrypt key is set before the tool is handed over, so onConnected always
				// receives a tool holding both keys.
				cryptoTool.getkey().setEncryptKey(cryptoTool.getCrypto().getPublicKey(serverKey));
				BindResult result = resultRef.get();
				if(result != null) {
					result.onConnected(binder, cryptoTool);
				}
			} else {
				notifyNotAllowed();
				resetBinding();
			}
		}
	}

	private void notifyNotAllowed() {
		BindResult result = resultRef.get();
		if(result != null) {
			result.onNotAllowed();
		}
	}
}
