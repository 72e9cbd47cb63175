package com.valralio.client.iap;

import android.content.Context;

import com.valralio.client.BindManager;
import com.valralio.ipc.common.ApiConfigData;

public final class BindManagerFactory {
	private BindManagerFactory() {}
	/**
	 * OneStore Service 의 AIDL 서비스 바인드 정보를 갖고 있는 BindManager 인스턴스를 생성 
	 * 
	 * @param isFreePass FreePass AIDL 연결을 위한 매니저를 생성할지. false 인 경우 IAP 연결을 위한 매니저를 생성 
	 * @param context 
	 * @param clientId 클라이언트 키 값
	 * @param apiConfig OneStore Service API 에 대한 버전 정보
	 * @return 생성된 BindManager 인스턴스
	 */
	public static BindManager newInstance(boolean isFreePass, Context context, String clientId, ApiConfigData apiConfig) {
		BindManager mgr = null;
		
		// true selects the FreePass service, false the IAP service; both use the handshake and
		// checks in BindManager.
		if(isFreePass) {
			mgr = new FreePassBindManager(context, clientId, apiConfig);
		} else {
			mgr = new IapBindManager(context, clientId, apiConfig);
		}
		
		return mgr;
	}
}
