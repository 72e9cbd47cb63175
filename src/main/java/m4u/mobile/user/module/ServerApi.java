/*
 * Builds and sends the app's server calls and turns stored image paths into full URLs. The request
 * methods share one shape: create an ApiRequest (RetrofitModel in initAppConfig), set whether a
 * loading overlay shows, put string parameters under the server's field names, attach the caller's
 * success and error Handlers, then call send with a command name such as "msg.send" as the last
 * step. The methods return void, so any reply has to reach the caller through the Handlers passed
 * in. Most member-scoped calls send nothing when the member number is null or -1. The host used by
 * the URL helpers and by the dev/live switch comes from the AppEnvironment config through
 * getServerHost, the only shared state read here.
 */
package m4u.mobile.user.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import tordalix.app.libs.AppEnvironment;
import tordalix.app.libs.model.ApiRequest;
import tordalix.app.libs.model.DeviceInfo;
import tordalix.app.libs.model.RetrofitModel;

import java.util.ArrayList;

/**
 * Declares no fields and only static methods, so calls keep no state between them; each request
 * method works on its own freshly built request object.
 */
public final class ServerApi {
    
    /**
     * 실제 접속 Host 가져오기
     * @param context
     * @return 실제 host string
     */
    public static String getServerHost(Context context) {
        // Holds the host picked below; the method has no other side effects and reads the config
        // fresh on every call.
        String v;

        // 사용자 구동 환경에 따라 테스트 서버 or 운영 서버 선택
        if (((AppEnvironment) context.getApplicationContext()).config.getMode().contains("debug")) {
            v = ((AppEnvironment) context.getApplicationContext()).config.getDebugHost();
        } else {
            v = ((AppEnvironment) context.getApplicationContext()).config.getHost();
        }
        return v;
    }
    
    /**
     * img 경로를 정상화
     * @param context
     * @param rawUrl 이미지 경로
     * @return toImageUrl
     */
    public static String toImageUrl(Context context, String rawUrl) {
        // Works on a copy so rawUrl can still be tested for null below without reflecting the
        // rewrites.
        String resultUrl = rawUrl;

        try {
            // The three rewrites run in this order and String.replace changes every occurrence,
            // not just the first. Example: "up/photo_mobile/thumb_7.jpg" becomes
            // "up/photo/thumb_7.jpg", then has no "mobile" left, then becomes
            // "up/photo/org_7.jpg".
            if ( rawUrl != null ) {
                // This rule must come before the plain "mobile" rule: on its own the "mobile" rule
                // would turn "photo_mobile" into "photo_org" instead of "photo".
                if ( resultUrl.indexOf("photo_mobile") >= 0 ) {
                    resultUrl = resultUrl.replace("photo_mobile", "photo");
                }
                // Any remaining "mobile" anywhere in the path, including in a host or file name,
                // is changed to "org".
                if ( resultUrl.indexOf("mobile") >= 0 ) {
                    resultUrl = resultUrl.replace("mobile","org");
                }
                // Maps thumbnail paths to the same "org" form, e.g. "thumb_12.jpg" becomes
                // "org_12.jpg".
                if ( resultUrl.indexOf("thumb") >= 0 ) {
                    resultUrl = resultUrl.replace("thumb","org");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
            
        // A null input ends here as an empty string, so callers never receive null from this
        // method.
        if ( resultUrl == null ) {
            return "";
        }
        if ( resultUrl.indexOf("http://") < 0 ) {
            resultUrl = "http://"+ ServerApi.getServerHost(context) + "/" + resultUrl;
        }
        
		// Checked after the prefix step, so both relative and absolute paths naming the default
		// image end as "", which is the value callers receive for that case.
		if (resultUrl.indexOf("default_img") >= 0) {
            resultUrl = "";
        }
        
        return resultUrl;
    }

    /**
     * 전체 URL 을 반환 - 기본 이미지일 경우 ""을 반환.
     * @param context
     * @param rawUrl 이미지 경로
     * @return toFullUrl
     */
	public static String toFullUrl(Context context, String rawUrl) {
		// Only prefixes and blanks; unlike toImageUrl it does no photo/mobile/thumb rewriting and
		// has no null guard, so rawUrl must be non-null because indexOf is called on it directly.
		String resultUrl = rawUrl;

		if (resultUrl.indexOf("http://") < 0) {
			resultUrl = "http://" + ServerApi.getServerHost(context) + "/" + resultUrl;
		}

		// A URL mentioning "default_img" anywhere becomes "", matching the documented contract
		// that default images yield an empty string.
		if (resultUrl.indexOf("default_img") >= 0) {
			resultUrl = "";
		}

		return resultUrl;
	}
    
	private static String normalizeImageUrl(Context context, String rawUrl) {
		String resultUrl = rawUrl;

		try {
			if (rawUrl != null) {
				// Same order dependency as in toImageUrl: "photo_mobile" is collapsed to "photo"
				// before the general "mobile" to "org" rule sees it.
				if (resultUrl.indexOf("photo_mobile") >= 0) {
					resultUrl = resultUrl.replace("photo_mobile", "photo");
				}
				if (resultUrl.indexOf("mobile") >= 0) {
					resultUrl = resultUrl.replace("mobile", "org");
				}
				if (resultUrl.indexOf("thumb") >= 0) {
					resultUrl = resultUrl.replace("thumb", "org");
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Relative results get the scheme and configured host, so the returned value is an
		// absolute URL unless it is blanked below.
		if (resultUrl.indexOf("http://") < 0) {
			resultUrl = "http://" + ServerApi.getServerHost(context) + "/" + resultUrl;
		}

		// The default-image test runs last, so it sees the final, possibly prefixed, string.
		if (resultUrl.indexOf("default_img") >= 0) {
			resultUrl = "";
		}

		return resultUrl;
	}
	
	/**
	 * Sends no member number, only a fixed "android" device label and the device id, so it can run
	 * before any member is known.
	 */
	public static void requestSetPayPrice(Context context,
			Handler successHandler, Handler errorHandler, boolean isShowModal) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;
		request.put("device", "android");
		request.put("device_id", DeviceInfo.getDeviceId(context));
		// Handlers are attached only when supplied, so passing null leaves whatever ApiRequest
		// holds by default instead of clearing it; the same null-guarded assignment recurs in most
		// methods below.
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;
		request.send("set.pay.price");
	}
	/**
	 * Neither mem_no nor idx is guarded against null. String.valueOf on a null Integer gives the
	 * text "null", so a missing mem_no is sent as "null" rather than omitted.
	 */
	public static void requestVideoChatList(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer idx, boolean isShowModal) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;
		request.put("mem_no", String.valueOf(mem_no));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		// idx is optional: when null the key is left out entirely, which keeps the request
		// distinct from one carrying "idx=null".
		if (idx != null)
			request.put("idx", String.valueOf(idx));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("videochat.list");
	}
	/**
	 * Always silent (no loading overlay) and unguarded: a null yn_blind or mem_no is sent as the
	 * literal "null" via String.valueOf.
	 */
	public static void requestVideoChatConfigUpdate(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String yn_blind) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = false;
		request.put("device_id", DeviceInfo.getDeviceId(context));
		request.put("yn_blind", String.valueOf(yn_blind));
		request.put("mem_no", String.valueOf(mem_no));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("videochat.config.update");
	}
	public static void requestVideoChatAdUser(Context context,
			Handler successHandler, Handler errorHandler, String mem_gen,
			boolean isShowModal) {

		// With a null or empty mem_gen nothing is built or sent, and the Handlers are never used,
		// so the caller receives no callback at all.
		if (mem_gen != null && mem_gen.length() > 0) {
			ApiRequest request = new ApiRequest(context);
			request.showLoading = isShowModal;
			request.put("mem_gen", mem_gen);
			if (successHandler != null)
				request.successHandler = successHandler;
			if (errorHandler != null)
				request.errorHandler = errorHandler;

			request.send("videochat.ad.user");
		}
	}
	/**
	 * Unlike most calls, the device id comes from the caller instead of DeviceInfo, so the caller
	 * decides which id is checked.
	 */
	public static void checkAppUser(Context context, Handler successHandler,
			Handler errorHandler, String device_id, String mem_mobile,
			boolean isShowModal) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;
		
		// Picks dev or live by the first host label: for a host "devapi.x.y" the text before the
		// first dot is "devapi", which contains "dev", so live is false; for "api.x.y" live is
		// true. The host must contain a dot, since indexOf returning -1 would make substring throw
		// StringIndexOutOfBoundsException. This same test is repeated in the other methods that
		// set live.
		if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
			request.live = false;
		else
			request.live = true;
		
		request.put("device_id", device_id);
		request.put("mem_mobile", mem_mobile);
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("chk.app.user");
	}

	/**
	 * Runs the dev/live host test before putting parameters; member number, mobile number and
	 * device id all come from the caller.
	 */
	public static void checkAppAuth(Context context, Handler successHandler,
			Handler errorHandler, Integer mem_no, String mem_mobile,
			String device_id, boolean isShowModal) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;

		if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
			request.live = false;
		else
			request.live = true;
		
		// Uses a >= 0 test, so 0 is sent while null, -1 or any other negative number omits the key
		// but still sends the request; the many != -1 guards elsewhere would send -2.
		if (mem_no != null)
			if (mem_no >= 0)
				request.put("mem_no", String.valueOf(mem_no));
		request.put("mem_mobile", mem_mobile);
		request.put("device_id", device_id);
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("chk.app.auth");
	}

	/**
	 * Always sends; the member number is optional and only attached when it is zero or positive.
	 */
	public static void requestLandPage(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			boolean isShowModal) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;
		request.put("device_id", DeviceInfo.getDeviceId(context));
		// With mem_no null or negative the request still goes out carrying only the device id.
		if (mem_no != null)
			if (mem_no >= 0)
				request.put("mem_no", String.valueOf(mem_no));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("land.page");
	}

	public static void setMyWord(Context context, Handler successHandler,
			Handler errorHandler, Integer mem_no, String myword,
			boolean isShowModal) {
		// The whole call is skipped for a null or negative member number; myword itself is put as
		// given without checks.
		if (mem_no != null)
			if (mem_no >= 0) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("device_id", DeviceInfo.getDeviceId(context));
				request.put("mem_no", String.valueOf(mem_no));
				request.put("myword", myword);
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("set.myword");
			}
	}

	/**
	 * Guarded on mem_no only; recv_no is not checked, so a null recipient is sent as the text
	 * "null".
	 */
	public static void requestMeet(Context context, Handler successHandler,
			Handler errorHandler, Integer mem_no, Integer recv_no,
			boolean isShowModal) {

		if (mem_no != null)
			if (mem_no >= 0) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("device_id", DeviceInfo.getDeviceId(context));
				request.put("mem_no", String.valueOf(mem_no));
				request.put("recv_no", String.valueOf(recv_no));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("req.meet");
			}
	}
	/**
	 * Skipped entirely for a null or negative member number; yn_agree is passed through unchanged.
	 */
	public static void setMsgAutoAgree(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String yn_agree, boolean isShowModal) {

		if (mem_no != null)
			if (mem_no >= 0) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("yn_agree", yn_agree);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("set.msg.auto.agree");
			}
	}
	/**
	 * Sets the dev/live flag from the host before filling parameters, like the other
	 * authentication calls.
	 */
	public static void sendMobileAuthConfirm(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String mem_mobile, String rand_num, String auth_type,
			boolean isShowModal) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;
		if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
			request.live = false;
		else
			request.live = true;

		// This guard tests != -1, so a null or -1 member number omits the key while 0 or -5 is
		// still sent; the confirmation proceeds either way.
		if (mem_no != null)
			if (mem_no != -1)
				request.put("mem_no", String.valueOf(mem_no));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		request.put("mem_mobile", mem_mobile);
		request.put("rand_num", rand_num);
		request.put("auth_type", auth_type);
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("send.auth.mobile.confirm");
	}

	/**
	 * Requests an authentication code for a mobile number; no member number is involved, so it can
	 * run before sign-up.
	 */
	public static void sendMobileAuth(Context context,
			Handler successHandler, Handler errorHandler, String mem_mobile,
			String auth_type, String mem_addr1, String mem_birth,
			boolean showModal) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = showModal;
		if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
			request.live = false;
		else
			request.live = true;

		request.put("mem_mobile", mem_mobile);
		request.put("auth_type", auth_type);
		// Address and birth are optional by null only: an empty string is still put and sent as an
		// empty value.
		if (mem_addr1 != null)
			request.put("mem_addr1", mem_addr1);
		if (mem_birth != null)
			request.put("mem_birth", mem_birth);

		request.put("device_id", DeviceInfo.getDeviceId(context));

		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("send.auth.mobile");
	}

	/**
	 * Sends to the same "send.auth.mobile" command as sendMobileAuth but with a member number
	 * instead of address and birth, and with the loading overlay always on.
	 */
	private static void sendMobileAuthWithNo(Context context,
			Handler successHandler, Handler errorHandler, String mem_no,
			String mem_mobile, String auth_type) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;

		if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
			request.live = false;
		else
			request.live = true;

		// A String member number here is dropped when null or empty, unlike the Integer variants
		// that test for -1.
		if (mem_no != null)
			if (mem_no.length() > 0)
				request.put("mem_no", mem_no);
		request.put("mem_mobile", mem_mobile);
		request.put("auth_type", auth_type);
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("send.auth.mobile");
	}

	/**
	 * Confirms a find-id/password code; every field is put unconditionally and the device id is
	 * supplied by the caller, not read from DeviceInfo.
	 */
	private static void confirmFindIdPwAuth(Context context,
			Handler successHandler, Handler errorHandler, String mem_mobile,
			String rand_num, String mem_addr1, String mem_birth,
			String device_id) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;

		if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
			request.live = false;
		else
			request.live = true;

		request.put("mem_mobile", mem_mobile);
		request.put("mem_addr1", mem_addr1);
		request.put("mem_birth", mem_birth);
		request.put("rand_num", rand_num);
		request.put("device_id", device_id);
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("find.idpw2.auth.mobile.confirm");
	}

	/**
	 * Registration request: the seven core profile fields are always put, and the dev/live flag is
	 * derived from the host first.
	 */
	private static void requestSimpleSign(Context context,
			Handler successHandler, Handler errorHandler, String mem_nick,
			String mem_birth, String mem_mobile, String mem_gen,
			String mem_addr1, String mem_addr2, String device_id,
			String rand_num, String mem_mobile_co, String by_order) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;

		if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
			request.live = false;
		else
			request.live = true;

		request.put("mem_nick", mem_nick);
		request.put("mem_birth", mem_birth);
		request.put("mem_mobile", mem_mobile);
		request.put("mem_gen", mem_gen);
		request.put("mem_addr1", mem_addr1);
		request.put("mem_addr2", mem_addr2);
		request.put("device_id", device_id);
		// rand_num, mem_mobile_co and by_order are optional and skipped when null or empty, so a
		// blank value never reaches the server as an empty field.
		if (rand_num != null)
			if (rand_num.length() > 0)
				request.put("rand_num", rand_num);
		if (mem_mobile_co != null)
			if (mem_mobile_co.length() > 0)
				request.put("mem_mobile_co", mem_mobile_co);
		if (by_order != null)
			if (by_order.length() > 0)
				request.put("by_order", by_order);
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("simple.sign");
	}
	
	/**
	 * The final modifier on context has no effect on behaviour here; the call is skipped when
	 * mem_no is null or -1.
	 */
	public static void requestDailyCouple(final Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			boolean isShowModal) {
		
		// Two nested guards: null is tested first so the unboxing in mem_no != -1 cannot throw
		// NullPointerException.
		if ( mem_no != null ) {
			if ( mem_no != -1 ) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;
				
				request.send("daily.couple");
			}
		}
	}

	/**
	 * Always shows the loading overlay; type is not guarded, so a null type is sent as "null".
	 */
	private static void requestDailyCoupleMore(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer type) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("type", String.valueOf(type));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("daily.couple.more");
			}
		}
	}

	/**
	 * Sets the dev/live flag before showLoading; the order of these assignments does not matter
	 * since both only configure the request before send.
	 */
	public static void setMemberInactive(Context context, Handler successHandler,
			Handler errorHandler, Integer mem_no, Integer type_no,
			String inactive_type, String mem_mobile, String rand_num,
			boolean isShowModal) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
					request.live = false;
				else
					request.live = true;

				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				// The cast unboxes type_no, so type_no must be non-null or this line throws
				// NullPointerException; a negative type_no leaves the key out, e.g. -1 sends no
				// type_no.
				if ((int) type_no >= 0)
					request.put("type_no", String.valueOf(type_no));
				// String.valueOf turns a null inactive_type or mem_mobile into the text "null"
				// instead of omitting it.
				request.put("inactive_type", String.valueOf(inactive_type));
				request.put("mem_mobile", String.valueOf(mem_mobile));
				// rand_num is attached only when non-empty, so a first call without a code and a
				// later call with one can share this method.
				if (rand_num != null)
					if (rand_num.length() > 0)
						request.put("rand_num", String.valueOf(rand_num));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("set.member.inactive");
			}
		}
	}

	/**
	 * Skipped for a null or -1 member number; inactive_type and mem_mobile go through
	 * String.valueOf, so nulls become "null".
	 */
	public static void returnMemberInactive(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String inactive_type, String mem_mobile, boolean isShowModal) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
					request.live = false;
				else
					request.live = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("inactive_type", String.valueOf(inactive_type));
				request.put("mem_mobile", String.valueOf(mem_mobile));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("return.member.inactive");
			}
		}
	}

	/**
	 * Follows the same guard and dev/live switch as the other inactive-member calls, with rand_num
	 * optional.
	 */
	public static void requestInactiveLogin(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String inactive_type, String mem_mobile, String rand_num,
			boolean isShowModal) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
					request.live = false;
				else
					request.live = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("inactive_type", String.valueOf(inactive_type));
				request.put("mem_mobile", String.valueOf(mem_mobile));
				// An empty or null rand_num leaves the key out rather than sending an empty code.
				if (rand_num != null)
					if (rand_num.length() > 0)
						request.put("rand_num", String.valueOf(rand_num));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("inactive.login");
			}
		}
	}

	/**
	 * Always shows loading; idx and today_meet_create_log_idx are unguarded and become "null" when
	 * null.
	 */
	private static void pickDailyCouple(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer idx, Integer today_meet_create_log_idx) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("idx", String.valueOf(idx));
				request.put("today_meet_create_log_idx",
						String.valueOf(today_meet_create_log_idx));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;
				
				request.send("daily.couple.pick");
			}
		}
	}

	/**
	 * Silent update: no loading overlay, and yn_daily is put as given.
	 */
	public static void setRtmAutoJoinDaily(Context context,
			Handler successHandler, Handler errorHandler,
			Integer mem_no, String yn_daily) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = false;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("yn_daily", yn_daily);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;
				request.send("set.rtm.auto.join.daily");
			}
		}
	}

	/**
	 * Silent; skipped for a null or -1 member number, and welcome_msg is passed through unchanged.
	 */
	public static void insertWelcomeMsg(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String welcome_msg) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = false;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("welcome_msg", welcome_msg);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("insert_welcome_msg");
			}
		}
	}

	/**
	 * Login call: id, password and device id come straight from the caller, and the dev/live flag
	 * follows the host.
	 */
	public static void simpleLogin(Context context, Handler successHandler,
			Handler errorHandler, String mem_id, String mem_pw, String device_id) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;
		if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
			request.live = false;
		else
			request.live = true;

		request.put("mem_id", mem_id);
		request.put("mem_pw", mem_pw);
		request.put("device_id", device_id);
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;
		request.send("simple.login");
	}

	/**
	 * Both password fields are put as given; no comparison between passwd1 and passwd2 happens
	 * here.
	 */
	public static void setMyHomeIdPw(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String mem_id, String passwd1, String passwd2,
			boolean isShowModal) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
					request.live = false;
				else
					request.live = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("mem_id", mem_id);
				request.put("passwd1", passwd1);
				request.put("passwd2", passwd2);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("myhome.set.idpw");
			}
		}
	}

	/**
	 * Attaches no Handlers at all, so the caller gets no callback from this method; nothing is
	 * sent when mem_no is null or -1.
	 */
	public static void setGcmToken(Context context, Integer mem_no,
			String app_kind, String token, String ver, String device_id) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = false;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("app_kind", app_kind);
				request.put("token", token);
				// String.valueOf on a String only changes null, which becomes "null".
				request.put("ver", String.valueOf(ver));
				request.put("device_id", device_id);

				request.send("set.gcm");
			}
		}
	}

	/**
	 * Always shows loading; title and reason are put as given.
	 */
	public static void postGroupMeet(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String meet_title, String meet_reason) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("meet_title", meet_title);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				request.put("meet_reason", meet_reason);
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;
				
				request.send("group.meet.post");
			}
		}
	}
	
	/**
	 * Needs no member number, so it can run before login; popup_type and os_type are the caller's
	 * choice.
	 */
	public static void getPopupImage(Context context,
			Handler successHandler, Handler errorHandler, String popup_type, String os_type) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;
		request.put("popup_type", popup_type);
		request.put("os_type", os_type);
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("get.popup.image");
	}
	
	/**
	 * Skipped for a null or -1 member number; the overlay follows isShowModal.
	 */
	public static void requestOwnProfile(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			boolean isShowModal) {

		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("own.profile");
			}
		}
	}
	
	/**
	 * dst_no is not guarded, so a null target is sent as "null"; only mem_no controls whether the
	 * request is sent.
	 */
	public static void requestDstProfile(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer dst_no, String inactive_type, boolean isShowModal) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("dst_no", String.valueOf(dst_no));
				// inactive_type is optional and dropped when null or empty.
				if (inactive_type != null)
					if (inactive_type.length() > 0) {
						request.put("inactive_type", inactive_type);
					}
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("dst.profile");
			}
		}
	}

	/**
	 * Sends the same "dst.profile" command as requestDstProfile but without inactive_type and with
	 * the overlay forced on.
	 */
	private static void requestDstProfileSimple(Context context,
			Handler successHandler, Integer mem_no, Integer dst_no) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("dst_no", String.valueOf(dst_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				// Assigned without a null test, so a null successHandler is written into the
				// request; no error handler is attached at all.
				request.successHandler = successHandler;

				request.send("dst.profile");
			}
		}
	}

	/**
	 * Silent call with only the device id; no member number is required.
	 */
	private static void requestNewMemberCount(Context context,
			Handler successHandler, Handler errorHandler) {

		ApiRequest request = new ApiRequest(context);

		request.showLoading = false;
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("new.mem.cnt");
	}
	/**
	 * Silent; nothing is sent for a null or -1 member number.
	 */
	public static void requestRealtimeMeet(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = false;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("realtime.meet");
			}
		}
	}

	/**
	 * Attaches no Handlers, so the caller cannot observe the outcome; the overlay is still shown.
	 */
	private static void agreeRealtimeAutoJoin(Context context,
			Integer mem_no) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				request.send("realtime.auto.join.agree");
			}
		}
	}
	/**
	 * Loading overlay follows isShowModal; skipped for a null or -1 member number.
	 */
	private static void getTimeEventLog(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			boolean isShowModal) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("get.time.event.log");
			}
		}
	}
	/**
	 * Silent fetch, skipped for a null or -1 member number.
	 */
	public static void requestSuperMsg(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = false;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("super.msg");
			}
		}
	}

	/**
	 * Both member numbers arrive as Strings and pass through String.valueOf, so a null becomes
	 * "null"; there is no guard, so this call is always sent.
	 */
	public static void sendMyStyle(Context context,
			Handler successHandler, Handler errorHandler, String own_no,
			String dst_no, String send_type) {

		ApiRequest request = new ApiRequest(context);

		request.showLoading = true;
		request.put("own_no", String.valueOf(own_no));
		request.put("dst_no", String.valueOf(dst_no));
		request.put("send_type", String.valueOf(send_type));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("send.my.style");
	}

	/**
	 * Silent; my_gen and mem_style are always put (null as "null"), while address and age are left
	 * out when null or empty.
	 */
	private static void getMyStyle(Context context, Handler successHandler,
			Handler errorHandler, String my_gen, String mem_addr1,
			String mem_age, String mem_style) {

		ApiRequest request = new ApiRequest(context);

		request.showLoading = false;
		request.put("my_gen", String.valueOf(my_gen));
		if (mem_addr1 != null)
			if (mem_addr1.length() > 0)
				request.put("mem_addr1", String.valueOf(mem_addr1));
		if (mem_age != null)
			if (mem_age.length() > 0)
				request.put("mem_age", String.valueOf(mem_age));
		request.put("mem_style", String.valueOf(mem_style));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("get.my.style");
	}

	/**
	 * Uses RetrofitModel instead of ApiRequest but fills it the same way: overlay flag, device id,
	 * optional Handlers, then send with the command name.
	 */
	private static void initAppConfig(Context context, Handler successHandler,
			Handler errorHandler, boolean isShowModal) {
		RetrofitModel client = new RetrofitModel(context);

		client.showLoading = isShowModal;
		client.put("device_id", DeviceInfo.getDeviceId(context));

		if (successHandler != null)
			client.successHandler = successHandler;
		if (errorHandler != null)
			client.errorHandler = errorHandler;

		client.send("init.app.config");
	}

	/**
	 * Silent; the braced null checks behave the same as the unbraced ones elsewhere.
	 */
	private static void requestChatbotRankUp(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no) {

		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = false;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null) {
					request.successHandler = successHandler;
				}
				if (errorHandler != null) {
					request.errorHandler = errorHandler;
				}
				request.send("chatbot.profile.rank.up");
			}
		}
	}

	/**
	 * Skipped for a null or -1 member number; the overlay follows isShowModal.
	 */
	public static void requestMyHome(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			boolean isShowModal) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("myhome");
			}
	}

	/**
	 * Silent and needs no member number; store is passed through String.valueOf, so null becomes
	 * "null".
	 */
	public static void requestInAppProductList(Context context,
			Handler successHandler, Handler errorHandler, String store) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = false;
		request.put("store", String.valueOf(store));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("inapp.product.list");
	}
	/**
	 * Always shows loading; nothing is sent for a null or -1 member number.
	 */
	private static void requestUserProfile2(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("user.profile2");
			}
	}
	/**
	 * limit and page are not guarded; each becomes "null" when null, e.g. page null with limit 20
	 * sends limit "20" and page "null".
	 */
	public static void requestPhotoList(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer limit, Integer page, boolean isShowModal) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("limit", String.valueOf(limit));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				request.put("page", String.valueOf(page));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("photo.list2");
			}
	}

	/**
	 * The request is built even without a member: mem_no is optional here and only controls
	 * whether its key is added.
	 */
	private static void requestMeetStage(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String mem_age, String mem_addr1, String mem_addr2, int page,
			int limit, boolean isShowModal) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;

		if (mem_no != null) {
			if (mem_no != -1)
				request.put("mem_no", String.valueOf(mem_no));
		}
		// Filter values are dropped when null, empty or the "전체" (all) choice, so an unfiltered
		// screen sends no mem_age key.
		if (mem_age != null && mem_age.length() > 0 && !mem_age.equals("전체"))
			request.put("mem_age", mem_age);
		// Besides "전체", the unselected label "지역1" is also dropped; for example mem_addr1 "지역1"
		// sends no mem_addr1.
		if (mem_addr1 != null && mem_addr1.length() > 0
				&& !mem_addr1.equals("전체") && !mem_addr1.equals("지역1"))
			request.put("mem_addr1", mem_addr1);
		// Same rule for the second address level with its own label "지역2".
		if (mem_addr2 != null && mem_addr2.length() > 0
				&& !mem_addr2.equals("전체") && !mem_addr2.equals("지역2"))
			request.put("mem_addr2", mem_addr2);
		// -1 means no page: the key is left out; any other value, including 0, is sent.
		if (page != -1)
			request.put("page", String.valueOf(page));
		// limit is always sent from the int argument, e.g. 20 becomes "20".
		request.put("limit", String.valueOf(limit));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("meet.stage");
	}
	
	/**
	 * Same filters and command as requestMeetStage, with an optional inactive_type and a fixed
	 * page size.
	 */
	private static void requestMeetStageWithInactive(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String mem_age, String mem_addr1, String mem_addr2,
			String inactive_type, int page, boolean isShowModal) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;
		if (mem_no != null) {
			if (mem_no != -1)
				request.put("mem_no", String.valueOf(mem_no));
		}
		if (mem_age != null && mem_age.length() > 0 && !mem_age.equals("전체"))
			request.put("mem_age", mem_age);
		if (mem_addr1 != null && mem_addr1.length() > 0
				&& !mem_addr1.equals("전체") && !mem_addr1.equals("지역1"))
			request.put("mem_addr1", mem_addr1);
		if (mem_addr2 != null && mem_addr2.length() > 0
				&& !mem_addr2.equals("전체") && !mem_addr2.equals("지역2"))
			request.put("mem_addr2", mem_addr2);
		if (page != -1)
			request.put("page", String.valueOf(page));

		// inactive_type is added only when non-empty, so members without one produce a request
		// identical to the plain stage call apart from the page size.
		if (inactive_type != null && inactive_type.length() > 0) {
			request.put("inactive_type", inactive_type);
		}
		// Page size is fixed at "30" here rather than taken from a parameter.
		request.put("limit", "30");
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("meet.stage");
	}
	/**
	 * Shares the "modify.config" command with modifyConfigNewbiePropose and
	 * modifyConfigRecvMsgType; each sends only its own setting key, so one call changes only that
	 * setting's field.
	 */
	public static void modifyConfigDongchinAuto(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String dongchin_auto, boolean isShowModal) {

		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				request.put("dongchin_auto", dongchin_auto);
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("modify.config");
			}
		}
	}
	/**
	 * Silent and member-independent: only the device id is sent.
	 */
	public static void requestDongchinTopic(Context context,
			Handler successHandler, Handler errorHandler) {

		ApiRequest request = new ApiRequest(context);

		request.showLoading = false;
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("dongchin.topic");
	}
	/**
	 * All four topic fields are put as given; nothing is sent for a null or -1 member number.
	 */
	public static void addDongchinTopic(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String topic_type, String topic_idx, String topic_name,
			String topic_txt, boolean isShowModal) {

		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("topic_type", topic_type);
				request.put("topic_idx", topic_idx);
				request.put("topic_name", topic_name);
				request.put("topic_txt", topic_txt);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("dongchin.add");
			}
		}
	}

	/**
	 * Silent post; the device id is put first, before the optional filter terms.
	 */
	private static void postSuperMsg(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String message, String terms1, String terms2, String terms3) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = false;

				request.put("device_id", DeviceInfo.getDeviceId(context));
				// Each term is labelled with a field name before sending: terms1 "3" becomes
				// "mem_lcode1:3". A null term is left out, but an empty one is still sent, e.g.
				// terms2 "" becomes "mem_birth:".
				if (terms1 != null)
					request.put("terms1", "mem_lcode1:" + String.valueOf(terms1));
				if (terms2 != null)
					request.put("terms2", "mem_birth:" + String.valueOf(terms2));
				if (terms3 != null)
					request.put("terms3", "mem_last_date:" + String.valueOf(terms3));

				request.put("mem_no", String.valueOf(mem_no));
				request.put("message", message);
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("super.msg.post");
			}
		}
	}

	/**
	 * dst_no is a primitive int, so it can never be sent as "null"; from_send is fixed to
	 * "rt_fail" for this path.
	 */
	private static void sendRealtimeMeetMsg(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			int dst_no, String content) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("dst_no", String.valueOf(dst_no));
				request.put("from_send", "rt_fail");
				request.put("content", String.valueOf(content));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;
				request.send("realtime.meet.send.msg");
			}
		}
	}

	/**
	 * Always shows loading; room_idx passes through String.valueOf, so null becomes "null".
	 */
	private static void joinRealtimeMeet(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String room_idx, boolean isAutoJoin) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("room_idx", String.valueOf(room_idx));
				// The flag is sent only when true; for false the key is absent rather than
				// "false".
				if (isAutoJoin)
					request.put("is_auto_join", "true");
				request.put("device_id", DeviceInfo.getDeviceId(context));
				 if (successHandler != null) 
					 request.successHandler = successHandler; 
				 if (errorHandler != null)
					 request.errorHandler = errorHandler;
				request.send("realtime.meet.join");
			}
		}

	}

	/**
	 * Silent choice; room_idx and dst_no become "null" when null.
	 */
	private static void chooseRealtimeMeet(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String room_idx, String dst_no) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = false;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("room_idx", String.valueOf(room_idx));
				request.put("dst_no", String.valueOf(dst_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("realtime.meet.choice");
			}
		}
	}

	/**
	 * page is a String here and goes through String.valueOf, so null is sent as "null".
	 */
	public static void realtimeMeetSuccess(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String page) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				request.put("page", String.valueOf(page));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("realtime.meet.success");
			}
		}
	}

	/**
	 * Same parameter set as realtimeMeetSuccess but a different command; the overlay is always
	 * shown.
	 */
	public static void chooseRealtimeMeetMe(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String page) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", String.valueOf(page));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("realtime.meet.choice.me");
			}
		}
	}
	/**
	 * Always shows loading; dst_no null becomes "null".
	 */
	private static void sendRealtimeMeetPhoto(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String dst_no) {

		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("dst_no", String.valueOf(dst_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("realtime.meet.photo");
			}
		}
	}

	/**
	 * The member number is sent under the key "own_no", not "mem_no", for this command.
	 */
	public static void addFriend(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer dst_no, String from_method, boolean isShowModal) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("own_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				request.put("dst_no", String.valueOf(dst_no));
				// from_method is optional and omitted when null; an empty string would still be
				// sent.
				if (from_method != null)
					request.put("from_method", String.valueOf(from_method));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("add.friend");
			}
		}
	}

	/**
	 * Uses "own_no" like addFriend; limit, page and yn_spam are Strings passed through
	 * String.valueOf, so nulls become "null".
	 */
	public static void requestMessageList(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String limit, String page, String yn_spam) {

		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("own_no", String.valueOf(mem_no));
				request.put("limit", String.valueOf(limit));
				request.put("page", String.valueOf(page));
				request.put("yn_spam", String.valueOf(yn_spam));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("msg.list2");
			}
		}
	}

	/**
	 * Differs from requestNewMemListRand only in command name and in letting the caller choose the
	 * overlay.
	 */
	private static void requestNewMemListRandNew(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			boolean isShowModal) {

		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("new.mem.list.rand.new");
			}
		}
	}

	/**
	 * Silent variant; skipped for a null or -1 member number.
	 */
	private static void requestNewMemListRand(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no) {

		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = false;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("new.mem.list.rand");
			}
		}
	}

	/**
	 * cause_no, cause_msg and content are put as given, while dst_no goes through String.valueOf.
	 */
	private static void postReport(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String dst_no, String cause_no, String cause_msg, String content) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("dst_no", String.valueOf(dst_no));
				request.put("cause_no", cause_no);
				request.put("cause_msg", cause_msg);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				request.put("content", content);
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("report.post");
			}
		}
	}

	/**
	 * Same "modify.config" command as the other configuration setters, carrying only
	 * newbie_propose (null sent as "null").
	 */
	public static void modifyConfigNewbiePropose(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String newbie_propose, boolean isShowModal) {

		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("newbie_propose", String.valueOf(newbie_propose));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("modify.config");
			}
		}
	}
	/**
	 * Sends only recv_msg_type under "modify.config", leaving the other settings untouched by this
	 * request.
	 */
	public static void modifyConfigRecvMsgType(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String recv_msg_type, boolean isShowModal) {

		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("recv_msg_type", String.valueOf(recv_msg_type));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("modify.config");
			}
		}
	}
	/**
	 * Always shows loading; nothing is sent for a null or -1 member number.
	 */
	public static void requestClearMessages(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no) {
		if (mem_no != null) {
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("msg.del.all");
			}
		}
	}
	/**
	 * No member guard: the message is addressed by idx alone, and a null idx is sent as "null".
	 */
	public static void deleteMsg(Context context,
			Handler successHandler, Handler errorHandler, Integer idx,
			boolean isShowModal) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;

		request.put("idx", String.valueOf(idx));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("msg.del");
	}
	/**
	 * yn_spam is hard-coded to "Y", so this method can only mark a message as spam, never clear
	 * the mark.
	 */
	public static void updateSpamMsg(Context context,
			Handler successHandler, Handler errorHandler, Integer info_no,
			boolean isShowModal) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;

		request.put("info_no", String.valueOf(info_no));
		request.put("yn_spam", "Y");
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;
		request.send("update.spam.msg");
	}
	/**
	 * Uses "own_no" for the member; dst_no, page and limit are unguarded and become "null" when
	 * null.
	 */
	public static void requestMsgInfo(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer dst_no, Integer page, Integer limit, boolean isShowModal) {
		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;

				request.put("own_no", String.valueOf(mem_no));
				request.put("dst_no", String.valueOf(dst_no));
				request.put("page", String.valueOf(page));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				request.put("limit", String.valueOf(limit));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;
				request.send("msg.info");
			}
	}

	/**
	 * page is put as given while limit goes through String.valueOf; a null member number or -1
	 * sends nothing.
	 */
	public static void requestWhoAu(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String page, String limit) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);

				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", page);
				request.put("limit", String.valueOf(limit));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("whoau");
			}
	}
	/**
	 * Same shape as requestWhoAu with a different command; page is passed through unchanged.
	 */
	public static void requestMyFriend(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String page, String limit) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", page);
				request.put("limit", String.valueOf(limit));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("my.friend");
			}
	}

	/**
	 * Uses "own_no"; always shows loading.
	 */
	private static void deleteFriend(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer dst_no) {
		if (mem_no != null)
			if (mem_no != -1) {

				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("own_no", String.valueOf(mem_no));
				request.put("dst_no", String.valueOf(dst_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;
				request.send("del.friend");
			}
	}
	/**
	 * Takes the target as a String and uses the "del.friend.new" command; the overlay follows
	 * isShowModal.
	 */
	private static void deleteFriendNew(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String dst_no, boolean isShowModal) {
		if (mem_no != null)
			if (mem_no != -1) {

				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("own_no", String.valueOf(mem_no));
				request.put("dst_no", String.valueOf(dst_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("del.friend.new");
			}
	}
	
	/**
	 * dst_no and yn_spam go through String.valueOf, unlike rejectMember, which puts them as given.
	 */
	private static void rejectMemberNew(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String dst_no, String yn_spam) {
		if (mem_no != null)
			if (mem_no != -1) {

				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("dst_no", String.valueOf(dst_no));
				request.put("yn_spam", String.valueOf(yn_spam));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("reject.member.new");
			}
	}
	
	/**
	 * Skipped for a null or -1 member number; page is put as given.
	 */
	public static void requestRecoFriend(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String page, String limit) {

		if (mem_no != null)
			if (mem_no != -1) {

				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", page);
				request.put("limit", String.valueOf(limit));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("reco.friend");
			}
	}
	
	/**
	 * Sends no limit, only the page and member number.
	 */
	public static void requestRejectList(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String page) {

		if (mem_no != null)
			if (mem_no != -1) {

				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", page);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("reject.list");
			}
	}
	
	/**
	 * Puts dst_no and yn_spam without conversion, so whatever ApiRequest.put does with a null
	 * value applies here.
	 */
	private static void rejectMember(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String dst_no, String yn_spam) {
		if (mem_no != null)
			if (mem_no != -1) {

				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("dst_no", dst_no);
				request.put("device_id", DeviceInfo.getDeviceId(context));

				request.put("yn_spam", yn_spam);
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("reject.member");
			}
	}
	
	/**
	 * dst_no is put as given; the overlay follows isShowModal.
	 */
	public static void checkMyFan(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String dst_no, boolean isShowModal) {
		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("dst_no", dst_no);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("chk.myfan");
			}
	}
	
	/**
	 * Uses "own_no" for the sender; str_key and content are always put, from_send only when
	 * non-null.
	 */
	public static void sendMsg(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer dst_no, String content, String from_send, String str_key,
			boolean isShowModal) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("own_no", String.valueOf(mem_no));
				request.put("dst_no", String.valueOf(dst_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (from_send != null)
					request.put("from_send", from_send);
				request.put("str_key", str_key);
				request.put("content", content);
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("msg.send");
			}
	}
	
	/**
	 * page is a primitive int, so it is always sent as a number.
	 */
	public static void requestGroupMeet(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			int page) {
		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", String.valueOf(page));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("group.meet");
			}
	}
	
	/**
	 * Unlike requestFaqList, this call is sent even without a member; mem_no only adds a key when
	 * it is non-null and not -1.
	 */
	public static void requestNoticeList(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			int page) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;

		if (mem_no != null)
			if (mem_no != -1) {
				request.put("mem_no", String.valueOf(mem_no));
			}
		request.put("page", String.valueOf(page));
		// Page size is fixed at "30" for notices.
		request.put("limit", "30");
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("notice.list");
	}
	
	/**
	 * Requires a member number: a null or -1 value sends nothing, unlike requestNoticeList.
	 */
	public static void requestFaqList(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			int page) {
		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", String.valueOf(page));
				request.put("limit", "30");
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("faq.list");
			}
	}
	
	/**
	 * view_type goes through String.valueOf, so null becomes "null"; the page size is fixed at
	 * "30".
	 */
	public static void requestMyItem(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String view_type, int page) {
		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", String.valueOf(page));
				request.put("limit", "30");
				request.put("view_type", String.valueOf(view_type));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("my.item");
			}
	}
	
	/**
	 * Same shape as requestMyItem with coin_type in place of view_type.
	 */
	public static void requestCoinLog(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String coin_type, int page) {
		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", String.valueOf(page));
				request.put("limit", "30");
				request.put("coin_type", String.valueOf(coin_type));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("coin.log");
			}
	}

	/**
	 * cate_name is put as given; nothing is sent for a null or -1 member number.
	 */
	private static void cancelAutoPay(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String cate_name) {
		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("cate_name", cate_name);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("auto.pay.cancel");
			}
	}
	
	public static void requestMemInfo(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			boolean debugMode, boolean isShowModal) {
		// Any Throwable raised while building or sending, including from the host parsing, is
		// caught and only printed, so the caller gets no exception.
		try {
			if (mem_no != null) {
				if (mem_no != -1) {
					ApiRequest request = new ApiRequest(context);
					// The dev/live flag is set only in debug mode; otherwise live keeps whatever
					// value ApiRequest starts with.
					if ( debugMode ) {
						if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
							request.live = false;
						else
							request.live = true;
					}
					request.showLoading = isShowModal;
					request.put("mem_no", String.valueOf(mem_no));
					request.put("device_id", DeviceInfo.getDeviceId(context));
					if (successHandler != null)
						request.successHandler = successHandler;
					if (errorHandler != null)
						request.errorHandler = errorHandler;

					request.send("mem_info");
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * No guard at all: a null mem_no is sent as "null" and -1 as "-1".
	 */
	private static void requestMemInfoNoCheck(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			boolean isShowModal) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;
		request.put("mem_no", String.valueOf(mem_no));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("mem_info");
	}
	
	/**
	 * Always shows loading; item_no is put as given.
	 */
	public static void postItemBuy(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String item_no, boolean fromDongchinChat) {
		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("item_no", item_no);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				// When the purchase comes from the dongchin chat, from_method is fixed to
				// "dongchin_chat"; otherwise the key is absent.
				if (fromDongchinChat)
					request.put("from_method", "dongchin_chat");
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("item.buy.post");
			}
	}

	/**
	 * 문의 전송
	 * 
	 * @param context
	 * @param successHandler
	 * @param errorHandler
	 * @param mem_no
	 * @param mem_email
	 * @param type_no
	 * @param content
	 * @param mem_mobile
	 * @param mem_birth
	 */
	private static void sendInquiry(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String mem_email, String type_no, String content,
			String mem_mobile, String mem_birth) {
		// Sent whether or not a member is logged in; the dev/live flag follows the host.
		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;

		if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
			request.live = false;
		else
			request.live = true;

		// The member number is optional, so anonymous inquiries still go out with only email, type
		// and content.
		if (mem_no != null)
			if (mem_no != -1) {
				request.put("mem_no", String.valueOf(mem_no));
			}
		request.put("mem_email", mem_email);
		request.put("type_no", type_no);
		// Mobile and birth are attached only when non-empty.
		if (mem_mobile != null)
			if (mem_mobile.length() > 0)
				request.put("mem_mobile", mem_mobile);
		if (mem_birth != null)
			if (mem_birth.length() > 0)
				request.put("mem_birth", mem_birth);
		request.put("device_id", DeviceInfo.getDeviceId(context));
		request.put("content", content);
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("inquiry.send");
	}

	/**
	 * Every field is put without checks once the member number passes the null and -1 guard; the
	 * dev/live flag follows the host.
	 */
	private static void leaveMember(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String type_no, String mem_mobile, String rand_num,
			String exit_reason) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
					request.live = false;
				else
					request.live = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("type_no", type_no);
				request.put("mem_mobile", mem_mobile);
				request.put("rand_num", rand_num);
				request.put("exit_reason", exit_reason);
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("member.leave");
			}
	}

	/**
	 * Sends "meeting.req" with from_method fixed to "profile"; recv_no null becomes "null".
	 */
	private static void requestMeeting(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer recv_no) {

		if (mem_no != null)
			if (mem_no != -1) {

				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("recv_no", String.valueOf(recv_no));
				request.put("from_method", "profile");
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("meeting.req");
			}
	}

	/**
	 * type null 이면 request.put하지 않음
	 * @param context
	 * @param successHandler
	 * @param errorHandler
	 * @param mem_no
	 * @param recv_no
	 * @param type
	 * @param isShowModal
	 */
	private static void requestMeetingWithType(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer recv_no, String type, boolean isShowModal) {

		// Same command and fixed "profile" from_method as requestMeeting, plus a caller-controlled
		// overlay.
		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("recv_no", String.valueOf(recv_no));
				if(type != null) {
					request.put("type", String.valueOf(type));
				}
				request.put("from_method", "profile");
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("meeting.req");
			}
	}
	
	/**
	 * Silent check; recv_no null becomes "null".
	 */
	private static void checkExistMeeting(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer recv_no) {
		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = false;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("recv_no", String.valueOf(recv_no));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("exist.meeting");
			}
	}
	
	/**
	 * Sent even without a member, unlike the recv/nice/send meet lists that require one.
	 */
	public static void requestMeetList(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer page, Integer limit) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;
		if (mem_no != null)
			if (mem_no != -1) {
				request.put("mem_no", String.valueOf(mem_no));
			}
		// page and limit are Integers passed through String.valueOf, so nulls become "null".
		request.put("page", String.valueOf(page));
		request.put("limit", String.valueOf(limit));

		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("list.meet");
	}
	/**
	 * Requires a member number; otherwise identical in shape to requestNiceMeet and
	 * requestSendMeet.
	 */
	public static void requestRecvMeet(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer page, Integer limit) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", String.valueOf(page));
				request.put("limit", String.valueOf(limit));

				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("recv.meet");
			}
	}
	/**
	 * Skipped for a null or -1 member number; always shows loading.
	 */
	public static void requestNiceMeet(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer page, Integer limit) {
		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", String.valueOf(page));
				request.put("limit", String.valueOf(limit));

				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("nice.meet");
			}
	}
	/**
	 * Skipped for a null or -1 member number; always shows loading.
	 */
	public static void requestSendMeet(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer page, Integer limit) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", String.valueOf(page));
				request.put("limit", String.valueOf(limit));

				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("send.meet");
			}
	}
	
	/**
	 * Always shows loading; idx null is sent as "null".
	 */
	private static void passMeeting(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer idx) {
		if (mem_no != null)
			if (mem_no != -1) {

				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("idx", String.valueOf(idx));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("meeting.pass");
			}
	}
	
	/**
	 * Same parameters as passMeeting; only the command differs.
	 */
	private static void okMeeting(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer idx) {
		if (mem_no != null)
			if (mem_no != -1) {

				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("idx", String.valueOf(idx));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("meeting.ok");
			}
	}
	
	/**
	 * Same parameters as okMeeting with the "meeting.getphone_v2" command.
	 */
	private static void requestMeetingPhone(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Integer idx) {

		if (mem_no != null)
			if (mem_no != -1) {

				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;
				request.put("mem_no", String.valueOf(mem_no));
				request.put("idx", String.valueOf(idx));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("meeting.getphone_v2");
			}
	}
	
	/**
	 * Sent even without a member; each filter has its own presence rule below.
	 */
	public static void requestUserList(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String mem_gen, String mem_addr1, String mem_age, int page) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;

		if (mem_no != null)
			if (mem_no != -1) {
				request.put("mem_no", String.valueOf(mem_no));
			}
		// mem_gen is dropped only when null, so an empty string is still sent.
		if (mem_gen != null) {
			request.put("mem_gen", String.valueOf(mem_gen));
		}
		// mem_addr1 is dropped when null or empty, a stricter rule than for mem_gen and mem_age.
		if (mem_addr1 != null)
			if (mem_addr1.length() > 0) {
				request.put("mem_addr1", String.valueOf(mem_addr1));
			}
		if (mem_age != null) {
			request.put("mem_age", String.valueOf(mem_age));
		}
		request.put("page", String.valueOf(page));
		// The page size is fixed at "30".
		request.put("limit", "30");

		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("list.user");
	}
	/**
	 * Skipped for a null or -1 member number; the page size is fixed at "30".
	 */
	public static void getNewMemberList(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			int page) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", String.valueOf(page));
				request.put("limit", "30");
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("list.newbie");
			}
	}

	/**
	 * Sends no limit key; mem_addr1 is dropped when null or empty, mem_age only when null.
	 */
	public static void requestPicsList(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String mem_addr1, String mem_age, int page) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("mem_no", String.valueOf(mem_no));
				if (mem_addr1 != null)
					if (mem_addr1.length() > 0) {
						request.put("mem_addr1", String.valueOf(mem_addr1));
					}
				if (mem_age != null) {
					request.put("mem_age", String.valueOf(mem_age));
				}
				request.put("page", String.valueOf(page));

				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("list.pics");
			}
	}
	
	/**
	 * Only mem_no is guarded; bbs_no and content become "null" when null.
	 */
	public static void setPhotoReply(Context context,
			Handler successHandler, Handler errorHandler, Integer bbs_no,
			Integer mem_no, String content) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = true;

				request.put("bbs_no", String.valueOf(bbs_no));
				request.put("mem_no", String.valueOf(mem_no));
				request.put("content", String.valueOf(content));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("set.photo.reply");
			}
	}
	
	/**
	 * Same command as getPopupImage with popup_type and os_type fixed to "fam" and "android".
	 */
	private static void getFamPopupImage(Context context,
			Handler successHandler, Handler errorHandler, boolean isShowModal) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;
		request.put("popup_type", "fam");
		request.put("os_type", "android");
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("get.popup.image");
	}

	/**
	 * Sends only the fixed device label and the device id; the overlay follows isShowModal.
	 */
	private static void setPayFam(Context context,
			Handler successHandler, Handler errorHandler, boolean isShowModal) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = isShowModal;
		request.put("device", "android");
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("set.pay.fam");
	}
	
	/**
	 * Same parameters as setPayFam but always shows loading and uses the "set.pay.fam.v2" command.
	 */
	private static void setPayFamV2(Context context,
			Handler successHandler, Handler errorHandler) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;
		request.put("device", "android");
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("set.pay.fam.v2");
	}
	
	/**
	 * The page size is fixed at "30"; bbs_no is unguarded and becomes "null" when null.
	 */
	private static void getPhotoReply(Context context,
			Handler successHandler, Handler errorHandler, Integer bbs_no,
			Integer mem_no, int page, boolean isShowModal) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;

				request.put("bbs_no", String.valueOf(bbs_no));
				request.put("mem_no", String.valueOf(mem_no));
				request.put("page", String.valueOf(page));
				request.put("device_id", DeviceInfo.getDeviceId(context));
				request.put("limit", "30");
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("get.photo.reply");
			}
	}
	
	/**
	 * No member guard; the reply is addressed by reply_no alone.
	 */
	private static void deletePhotoReply(Context context,
			Handler successHandler, Handler errorHandler, Integer reply_no) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;

		request.put("reply_no", String.valueOf(reply_no));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("del.photo.reply");
	}
	
	/**
	 * No member guard; the photo is addressed by bbs_no alone.
	 */
	private static void deletePhoto(Context context,
			Handler successHandler, Handler errorHandler, Integer bbs_no) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;
		request.put("bbs_no", String.valueOf(bbs_no));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("photo.del");
	}
	
	/**
	 * Silent and attaches only a success handler; info_no null becomes "null".
	 */
	public static void confirmMsgView(Context context,
			Handler successHandler, Integer info_no) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = false;
		request.put("info_no", String.valueOf(info_no));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		request.send("msg.view.confirm");
	}

	/**
	 * The bitmap is attached with putFile only when non-null; without it the request is still sent
	 * with the other fields.
	 */
	private static void addMPhoto(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String from_method, Bitmap mphoto, boolean isShowModal) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));

				if (mphoto != null)
					request.putFile(mphoto);

				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (from_method != null)
					request.put("from_method", from_method);
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("mphoto.add");
			}
	}

	/**
	 * subject is put without a check; the photo and from_method are optional.
	 */
	private static void addPhoto(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			Bitmap photo, String from_method, String subject,
			boolean isShowModal) {

		if (mem_no != null)
			if (mem_no != -1) {
				ApiRequest request = new ApiRequest(context);
				request.showLoading = isShowModal;
				request.put("mem_no", String.valueOf(mem_no));
				if (from_method != null)
					request.put("from_method", from_method);
				request.put("subject", subject);
				if (photo != null)
					request.putFile(photo);

				request.put("device_id", DeviceInfo.getDeviceId(context));
				if (successHandler != null)
					request.successHandler = successHandler;
				if (errorHandler != null)
					request.errorHandler = errorHandler;

				request.send("photo.add");
			}
	}

	/**
	 * No member guard: mem_no, mem_addr1 and mem_addr2 all go through String.valueOf, so nulls
	 * become "null".
	 */
	private static void modifyMyLcode(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String mem_addr1, String mem_addr2) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;
		if (getServerHost(context).substring(0, getServerHost(context).indexOf(".")).indexOf("dev") != -1)
			request.live = false;
		else
			request.live = true;

		request.put("mem_no", String.valueOf(mem_no));
		request.put("mem_addr1", String.valueOf(mem_addr1));
		request.put("mem_addr2", String.valueOf(mem_addr2));
		request.put("device_id", DeviceInfo.getDeviceId(context));
		if (successHandler != null)
			request.successHandler = successHandler;
		if (errorHandler != null)
			request.errorHandler = errorHandler;

		request.send("mylcode.modify");
	}
	/**
	 * Turns parallel keys and values into fields: keys {"a","b"} with values [3, null] sends a="3"
	 * and b="null".
	 */
	private static void modifyMyProfile(Context context,
			Handler successHandler, Handler errorHandler, Integer mem_no,
			String[] keys, ArrayList<Integer> values) {
		ApiRequest request = new ApiRequest(context);
		request.showLoading = true;
		request.put("mem_no", String.valueOf(mem_no));
		request.put("device_id", DeviceInfo.getDeviceId(context));

		// values must hold at least keys.length entries, or values.get throws
		// IndexOutOfBoundsException; extra values beyond that are ignored.
		for (int i = 0; i < keys.length; i++) {
			request.put(keys[i], "" + String.valueOf(values.get(i)));
		}
		// Both Handlers are assigned without null tests, so nulls passed here are written into the
		// request.
		request.successHandler = successHandler;
		request.errorHandler = errorHandler;

		request.send("myprofile.modify");
	}

	/**
	 * Sends four fixed values and no device id or member number; only a success handler is
	 * attached.
	 */
	private static void requestVideoChatServerConfig(Context context,
			Handler successHandler) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = false;
		request.put("appType", "2");
		request.put("os", "1");
		request.put("store", "1");
		request.put("nationCode", "123");

		request.successHandler = successHandler;

		request.send("videochat.server.config");
	}

	/**
	 * Sends no parameters at all; the overlay is off and only the success handler is attached.
	 */
	private static void getPushType(Context context,
			Handler successHandler) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = false;
		request.successHandler = successHandler;

		request.send("get.push.type");
	}

	/**
	 * All numbers are primitives, so none can become "null"; no Handlers are attached, so the
	 * caller gets no callback.
	 */
	private static void requestVideoChatMatching(Context context,
			int mem_no, int dst_no, int app_type, int matching_seq) {

		ApiRequest request = new ApiRequest(context);

		request.showLoading = false;
		request.put("appType", "2");
		request.put("os", "1");
		request.put("store", "1");
		request.put("nationCode", "123");
		request.put("mem_no", String.valueOf(mem_no));
		request.put("dst_no", String.valueOf(dst_no));
		request.put("dst_app_type", String.valueOf(app_type));
		request.put("videochat_matching_seq", String.valueOf(matching_seq));

		request.send("videochat.matching");
	}

	/**
	 * Reuses the same four fixed values as the other video chat calls plus the member number.
	 */
	private static void acceptConfirm(Context context, int mem_no,
			Handler successHandler) {

		ApiRequest request = new ApiRequest(context);

		request.showLoading = false;
		request.put("appType", "2");
		request.put("os", "1");
		request.put("store", "1");
		request.put("nationCode", "123");
		request.put("mem_no", String.valueOf(mem_no));
		if (successHandler != null)
			request.successHandler = successHandler;

		request.send("accept.confirm");
	}
	/**
	 * Same fixed values as requestVideoChatMatching, without the matching sequence and with an
	 * optional success handler.
	 */
	private static void reportVideoChat(Context context, int mem_no, int dst_no,
			int app_type, Handler successHandler) {

		ApiRequest request = new ApiRequest(context);

		request.showLoading = false;
		request.put("appType", "2");
		request.put("os", "1");
		request.put("store", "1");
		request.put("nationCode", "123");
		request.put("mem_no", String.valueOf(mem_no));
		request.put("dst_no", String.valueOf(dst_no));
		request.put("dst_app_type", String.valueOf(app_type));
		if (successHandler != null)
			request.successHandler = successHandler;
		request.send("videochat.report");
	}

	/**
	 * Sends no parameters; silent, with only an optional success handler.
	 */
	private static void getNewbieMsg(Context context,
			Handler successHandler) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = false;
		if (successHandler != null)
			request.successHandler = successHandler;
		request.send("get.newbiew.msg");
	}
	
	/**
	 * Silent and without Handlers; recv_h is put as given while the other values go through
	 * String.valueOf.
	 */
	public static void setPushInflow(Context context, String recv_date,
			String recv_h, int push_kind, int mem_type, int chk_type,
			String recv_gen) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = false;

		request.put("recv_date", String.valueOf(recv_date));
		request.put("recv_h", recv_h);
		request.put("push_kind", String.valueOf(push_kind));
		request.put("mem_type", String.valueOf(mem_type));
		request.put("chk_type", String.valueOf(chk_type));
		request.put("recv_gen", String.valueOf(recv_gen));

		request.send("set.push.inflow");
	}
	
	/**
	 * Same four parameters as statMsgCount; only the command differs, and no Handlers are
	 * attached.
	 */
	public static void checkPushSend(Context context, int msg_idx, String type,
			int chk_type, int mem_type) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = false;

		request.put("msg_idx", String.valueOf(msg_idx));
		request.put("type", type);
		request.put("chk_type", String.valueOf(chk_type));
		request.put("mem_type", String.valueOf(mem_type));

		request.send("push.send.chk");
	}
	
	/**
	 * Silent and without Handlers; type is put as given.
	 */
	public static void statMsgCount(Context context, int msg_idx,
			String type, int chk_type, int mem_type) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = false;

		request.put("msg_idx", String.valueOf(msg_idx));
		request.put("type", type);
		request.put("chk_type", String.valueOf(chk_type));
		request.put("mem_type", String.valueOf(mem_type));

		request.send("stat.msg.cnt");
	}

	private static void newSilentRequest(Context context) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = false;
	}
	
	/**
	 * Overrides the request path, sends a fixed idx of "1", and passes "none" as the command name.
	 */
	private static void requestStaticRealtimeMeet(
			Context context, String type) {

		ApiRequest request = new ApiRequest(context);
		request.showLoading = false;
		request.path = "/static.realtime_meet.php";
		request.put("idx", "1");
		request.put("type", type);
		request.send("none");
	}

	/**
	 * Sets its own path; showLoading is never assigned here, so the overlay follows ApiRequest's
	 * default.
	 */
	private static void sendInstallStats(Context context, Handler successHandler, Handler errorHandler,
										String company, String keyValue, String appKind) {

		ApiRequest request = new ApiRequest(context);

		// Unlike most calls, no device id is sent; the company, key and app kind come from the
		// caller.
		request.path = "office/api.stats.php";
		request.put("key_value", keyValue);
		request.put("company", company);
		request.put("device", "android");
		request.put("app_kind", appKind);

		if (successHandler != null) {
			request.successHandler = successHandler;
		}
		if (errorHandler != null) {
			request.errorHandler = errorHandler;
		}

		request.send("install");
	}

	/**
	*  회원의 pcode 변경
	* 
	* @param context
	*/
	private static void changePcode(Context context, Handler successHandler, Handler errorHandler,
					String id, String pcode) {
		// The overlay is left at ApiRequest's default, and the id and pcode are put as given.
		ApiRequest request = new ApiRequest(context);

		request.put("mem_id", id);
		request.put("pcode", pcode);

		if (successHandler != null) {
			request.successHandler = successHandler;
		}
		if (errorHandler != null) {
			request.errorHandler = errorHandler;
		}
		request.send("chg.pcode");
	}
}
