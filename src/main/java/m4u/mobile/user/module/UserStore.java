/*
 * Lazily created singleton that keeps the user's data and mirrors it into default preferences as
 * Gson JSON under the key user.
 */
package m4u.mobile.user.module;

import com.google.gson.Gson;

import m4u.mobile.user.base.MyApplication;
import m4u.mobile.user.data.UserData;

/**
 * 회원정보 저장하는 클래스
 */
public final class UserStore  {

	private static UserStore instance;
	private UserData userData;

	public static UserStore getInstance() {
		if(instance == null) {
			instance = new UserStore();
		}
		
		return instance;
	}
	
	private UserData getUserData() {
		if(userData == null) {
			Gson gson = new Gson();
			String json = PrefUtil.getString(MyApplication.getInstance(), "user");
			// When nothing is cached, the stored JSON is parsed again on each call, and the result
			// is not kept in userData.
			return gson.fromJson(json, UserData.class);
		}
		
		return userData;
	}
	
	public void setUserData(UserData userData) {
		this.userData = userData;
		
		Gson gson = new Gson();
		PrefUtil.putString(MyApplication.getInstance(), "user", gson.toJson(this.userData));
	}
}
