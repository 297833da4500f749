/*
 * Singleton business layer that turns each server operation into a form-parameter POST and returns
 * a parsed result to a listener the caller supplies. Each public request method builds a parameter
 * map, hashing password fields with Md5 and adding the current token where the endpoint needs it.
 * It then calls portal, which posts through the shared HttpUtil and re-posts the outcome onto
 * mHandler. There a transport result of 0 leads to onPortal with the raw JSON, and any other value
 * leads to onFailed. The request methods parse that JSON with the shared Gson, and login and
 * getcoverimg also cache successful responses in SPUtils under the key constants.
 */
package com.selmemex.schoolpayment.logic;

import android.os.Handler;

import com.google.gson.Gson;
import com.selmemex.schoolpayment.application.App;
import com.selmemex.schoolpayment.entity.AgreementCheckRet;
import com.selmemex.schoolpayment.entity.GetCovingRet;
import com.selmemex.schoolpayment.entity.GetNewVersionRet;
import com.selmemex.schoolpayment.entity.LoginRet;
import com.selmemex.schoolpayment.entity.Result;
import com.selmemex.schoolpayment.utils.DecodingAndEncoding;
import com.selmemex.schoolpayment.utils.PackageUtil;
import com.selmemex.schoolpayment.utils.SPUtils;
import com.selmemex.schoolpayment.utils.http.HttpUtil;
import com.selmemex.schoolpayment.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * App的逻辑层，用于处理App所有业务逻辑
 */
public class Logic {
	public static final String DEFAULT_VALUE = "defaultValue";
	/**
	 * SPUtils key under which login stores the whole raw JSON of a response whose code is "0".
	 */
	public static final String LOGIN_SP_KEY = "LOGIN_SP_KEY";
	/**
	 * SPUtils key under which getcoverimg stores the whole raw JSON of a response whose code is
	 * "0".
	 */
	public static final String GET_COVERIMG_SP_KEY = "GET_COVERIMG_SP_KEY";
	/**
	 * Single shared instance, created on the first call to get and reused afterwards.
	 */
	private static Logic sLogic;
	private static final String TAG = Logic.class.getSimpleName();
	private HttpUtil mUtil;
	private Gson mGson;
	/**
	 * Delivers every request outcome on the thread whose Looper was current when the instance was
	 * built.
	 */
	private Handler mHandler;
	private SPUtils mSpUtils;

	/**
	 * Creates the instance on the first call only. The constructor builds a Handler, so this first
	 * call must run on a thread that has a Looper.
	 */
	public static Logic get() {
		if (sLogic == null) {
			sLogic = new Logic();
		}
		return sLogic;
	}

	private Logic() {
		mUtil = HttpUtil.newOkHttpUtil();
		mGson = new Gson();
		// The no-argument Handler binds to the calling thread's Looper and throws if that thread
		// has none. All onPortal and onFailed callbacks later run on that thread.
		mHandler = new Handler();
		// App.getContext() must already return a usable context when get is first called.
		mSpUtils = new SPUtils(App.getContext());
	}

	/**
	 * Internal callback between portal and the public request methods. It separates transport
	 * failure from a received body, whatever code that body carries.
	 */
	private interface OnPortal {
		void onFailed();

		void onPortal(String result);
	}

	/**
	 * Shared path for every request. Methods that send no fields (getNewVersion, getcoverimg,
	 * getBaseUrl) pass null for param.
	 */
	private void portal(final String url, Map<String, String> param, final OnPortal onPortal) {
		Logger.d(TAG, "portal", "url=" + url);
		mUtil.post(url, param, new HttpUtil.OnJsonResponse() {

			@Override
			public int onJsonReceived(String reserved, final int result, final String json) {
				// 回到主线程分发结果
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Logger.d(TAG, "portal", ", result=" + result + ", json=" + json);

						// Only the transport result decides the branch. A body carrying a
						// server-side error code still goes to onPortal, and each caller inspects
						// the parsed code itself.
						if (result == 0) {
							onPortal.onPortal(json);
						} else {
							onPortal.onFailed();
						}
					}
				});
				return 0;
			}
		});
	}

	public interface OnLoginResult {
		void onFailed();

		void onResDataResult(LoginRet loginRet);
	}

	/**
	 * The password leaves the device only as its Md5 hash. On a code of "0", the response is
	 * cached before the listener is called, so a listener that reads LOGIN_SP_KEY inside
	 * onResDataResult already sees the new value.
	 */
	public void login(String username, String userpwd, final OnLoginResult onLoginResult) {
		Map<String, String> parms = new HashMap<>();
		parms.put("username", username);
		parms.put("userpwd", DecodingAndEncoding.Md5(userpwd));
		portal(Server.URL_BASE_SERVER + "/login", parms, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "login", "json=" + json);
				// The body is trimmed of surrounding whitespace before parsing. The listener gets
				// the parsed object whether or not the code is "0".
				LoginRet loginRet = mGson.fromJson(json.trim(), LoginRet.class);
				if (loginRet.getCode().equals("0"))
					mSpUtils.put(LOGIN_SP_KEY, json);
				onLoginResult.onResDataResult(loginRet);
			}

			@Override
			public void onFailed() {
				onLoginResult.onFailed();
			}
		});

	}

	public interface OnEditPasswordResult {
		void onFailed();

		void onResDataResult(Result result);
	}

	/**
	 * oldpwd, newpwd and connewpwd are each hashed and sent separately. This method never compares
	 * newpwd with connewpwd.
	 */
	public void editpassword(String userid, String oldpwd, String newpwd, String connewpwd, final OnEditPasswordResult onEditPasswordResult) {
		Map<String, String> parms = new HashMap<>();
		parms.put("userid", userid);
		parms.put("oldpwd", DecodingAndEncoding.Md5(oldpwd));
		parms.put("newpwd", DecodingAndEncoding.Md5(newpwd));
		parms.put("connewpwd", DecodingAndEncoding.Md5(connewpwd));
		// The token is read from App.token at call time, so a token must be set before this method
		// runs. The same holds for every method that sends one.
		parms.put("token", App.token.getToken());
		portal(Server.URL_BASE_SERVER + "/editpassword", parms, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "editpassword", "json=" + json);
				Result result = mGson.fromJson(json.trim(), Result.class);
				onEditPasswordResult.onResDataResult(result);
			}

			@Override
			public void onFailed() {
				onEditPasswordResult.onFailed();
			}
		});
	}


	public interface OnGetNewVersionResult {
		void onFailed();

		void onResDataResult(GetNewVersionRet getNewVersionRet);
	}

	/**
	 * Sends no parameters and no token. The parsed GetNewVersionRet goes to the listener
	 * unchanged.
	 */
	public void getNewVersion(final OnGetNewVersionResult onGetNewVersionResult) {
		portal(Server.URL_BASE_SERVER + "/getnewversion", null, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "getNewVersion", "json=" + json);
				GetNewVersionRet getNewVersionRet = mGson.fromJson(json.trim(), GetNewVersionRet.class);
				onGetNewVersionResult.onResDataResult(getNewVersionRet);
			}

			@Override
			public void onFailed() {
				onGetNewVersionResult.onFailed();
			}
		});
	}

	public interface OnAddErrorLogResult {
		void onFailed();

		void onResDataResult(Result result);
	}//adderrorlog

	/**
	 * Unlike most request methods, this one null-checks its listener in both branches. A caller
	 * may pass null to send the log without waiting for the reply.
	 */
	public void addErrorLog(String userid, String devicetype, String os, String model, String channelid, String cause, final OnAddErrorLogResult onAddErrorLogResult) {
		Map<String, String> parms = new HashMap<>();
		parms.put("userid", userid);
		parms.put("devicetype", devicetype);
		parms.put("os", os);
		parms.put("model", model);
		parms.put("channelid", channelid);
		parms.put("cause", cause);
		parms.put("token", App.token.getToken());
		portal(Server.URL_BASE_SERVER + "/adderrorlog", parms, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "adderrorlog", "json=" + json);
				Result result = mGson.fromJson(json.trim(), Result.class);
				if (onAddErrorLogResult != null)
					onAddErrorLogResult.onResDataResult(result);
			}

			@Override
			public void onFailed() {
				if (onAddErrorLogResult != null)
					onAddErrorLogResult.onFailed();
			}
		});
	}

	public interface OnSetUserEditPasswordLogStatusResult {
		void onFailed();

		void onResDataResult(Result result);
	}

	//setusereditpasswordlogstatus
	public void setUserEditPasswordLogStatus(String userid, final OnSetUserEditPasswordLogStatusResult onSetUserEditPasswordLogStatusResult) {
		// Sends only userid and the current token. The listener may be null, as in addErrorLog.
		Map<String, String> parms = new HashMap<>();
		parms.put("userid", userid);
		parms.put("token", App.token.getToken());
		portal(Server.URL_BASE_SERVER + "/setusereditpasswordlogstatus", parms, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "setusereditpasswordlogstatus", "json=" + json);
				Result result = mGson.fromJson(json.trim(), Result.class);
				if (onSetUserEditPasswordLogStatusResult != null)
					onSetUserEditPasswordLogStatusResult.onResDataResult(result);
			}

			@Override
			public void onFailed() {
				if (onSetUserEditPasswordLogStatusResult != null)
					onSetUserEditPasswordLogStatusResult.onFailed();
			}
		});
	}

	public interface OnGetCoverimgResult {
		void onFailed();

		void onResDataResult(GetCovingRet getCovingRet);
	}

	/**
	 * Takes no parameters. A response with code "0" is cached under GET_COVERIMG_SP_KEY before the
	 * listener runs, and any other code is not cached.
	 */
	public void getcoverimg(final OnGetCoverimgResult onGetCoverimgResult) {
		portal(Server.URL_BASE_SERVER + "/getcoverimg", null, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "getcoverimg", "json=" + json);
				GetCovingRet getCovingRet = mGson.fromJson(json.trim(), GetCovingRet.class);
				if (getCovingRet.getCode().equals("0"))
					mSpUtils.put(GET_COVERIMG_SP_KEY, json);
				onGetCoverimgResult.onResDataResult(getCovingRet);
			}

			@Override
			public void onFailed() {
				onGetCoverimgResult.onFailed();
			}
		});
	}

	public interface OnCheckTokenResult {
		void onFailed();

		void onResDataResult(Result result);
	}

	//checktoken
	public void checkToken(String userid, final OnCheckTokenResult onCheckTokenResult) {
		// Checks the stored token against userid on the server. Like addErrorLog, it tolerates a
		// null listener.
		Map<String, String> parms = new HashMap<>();
		parms.put("userid", userid);
		parms.put("token", App.token.getToken());
		portal(Server.URL_BASE_SERVER + "/checktoken", parms, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "checktoken", "json=" + json);
				Result result = mGson.fromJson(json.trim(), Result.class);
				if (onCheckTokenResult != null)
					onCheckTokenResult.onResDataResult(result);
			}

			@Override
			public void onFailed() {
				if (onCheckTokenResult != null)
					onCheckTokenResult.onFailed();
			}
		});
	}


	public interface OnSendvcodeResult {
		void onFailed();

		void onResDataResult(Result result);
	}

	//sendvcode
	public void sendvcode(String phone, String vcodetype, final OnSendvcodeResult onSendvcodeResult) {
		// No token is sent, so this can run before any login. vcodetype is passed through as
		// given.
		Map<String, String> parms = new HashMap<>();
		parms.put("phone", phone);
		parms.put("vcodetype", vcodetype);
		portal(Server.URL_BASE_SERVER + "/sendvcode", parms, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "sendvcode", "json=" + json);
				Result result = mGson.fromJson(json.trim(), Result.class);
				onSendvcodeResult.onResDataResult(result);
			}

			@Override
			public void onFailed() {
				onSendvcodeResult.onFailed();
			}
		});
	}

	public interface OnChangebindphoneResult {
		void onFailed();

		void onResDataResult(Result result);
	}

	//changebindphone
	public void changebindphone(String userid, String phone, String vcode, final OnChangebindphoneResult onChangebindphoneResult) {
		// The verification code and phone go in plain text, and no token is attached.
		Map<String, String> parms = new HashMap<>();
		parms.put("userid", userid);
		parms.put("phone", phone);
		parms.put("vcode", vcode);
		portal(Server.URL_BASE_SERVER + "/changebindphone", parms, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "changebindphone", "json=" + json);
				Result result = mGson.fromJson(json.trim(), Result.class);
				onChangebindphoneResult.onResDataResult(result);
			}

			@Override
			public void onFailed() {
				onChangebindphoneResult.onFailed();
			}
		});
	}

	public interface OnCheckusernameandphoneResult {
		void onFailed();

		void onResDataResult(Result result);
	}

	//checkusernameandphone
	public void checkusernameandphone(String username, String phone, final OnCheckusernameandphoneResult onCheckusernameandphoneResult) {
		// Sends username and phone with no token and returns only the generic Result.
		Map<String, String> parms = new HashMap<>();
		parms.put("username", username);
		parms.put("phone", phone);
		portal(Server.URL_BASE_SERVER + "/checkusernameandphone", parms, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "checkusernameandphone", "json=" + json);
				Result result = mGson.fromJson(json.trim(), Result.class);
				onCheckusernameandphoneResult.onResDataResult(result);
			}

			@Override
			public void onFailed() {
				onCheckusernameandphoneResult.onFailed();
			}
		});
	}

	public interface OnResetnewpasswordResult {
		void onFailed();

		void onResDataResult(Result result);
	}

	//resetnewpassword
	public void resetnewpassword(String username, String phone, String vcode, String newpassword1, String newpassword2, final OnResetnewpasswordResult onResetnewpasswordResult) {
		// Both new passwords are hashed separately and vcode is sent as entered. No token is
		// needed, so this works without a session.
		Map<String, String> parms = new HashMap<>();
		parms.put("username", username);
		parms.put("phone", phone);
		parms.put("vcode", vcode);
		parms.put("newpassword1", DecodingAndEncoding.Md5(newpassword1));
		parms.put("newpassword2", DecodingAndEncoding.Md5(newpassword2));
		portal(Server.URL_BASE_SERVER + "/resetnewpassword", parms, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "resetnewpassword", "json=" + json);
				Result result = mGson.fromJson(json.trim(), Result.class);
				onResetnewpasswordResult.onResDataResult(result);
			}

			@Override
			public void onFailed() {
				onResetnewpasswordResult.onFailed();
			}
		});
	}

	//agreement/check
	public interface OnAgreementCheckResult {
		void onFailed();

		void onResDataResult(AgreementCheckRet ret);
	}

	/**
	 * The only agreement call whose reply is parsed into AgreementCheckRet rather than the generic
	 * Result.
	 */
	public void agreementCheck(String userid, final OnAgreementCheckResult onAgreementCheckResult) {
		Map<String, String> parms = new HashMap<>();
		parms.put("userid", userid);
		parms.put("token", App.token.getToken());
		portal(Server.URL_BASE_SERVER + "/agreement/check", parms, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "agreementCheck", "json=" + json);
				AgreementCheckRet ret = mGson.fromJson(json.trim(), AgreementCheckRet.class);
				onAgreementCheckResult.onResDataResult(ret);
			}

			@Override
			public void onFailed() {
				onAgreementCheckResult.onFailed();
			}
		});
	}

	public interface OnAgreementReadResult {
		void onFailed();

		void onResDataResult(Result ret);
	}

	//agreement/read
	public void agreementRead(String userid, final OnAgreementReadResult onAgreementReadResult) {
		// Sends the same userid and token pair as agreementCheck, but the reply is parsed as a
		// plain Result.
		Map<String, String> parms = new HashMap<>();
		parms.put("userid", userid);
		parms.put("token", App.token.getToken());
		portal(Server.URL_BASE_SERVER + "/agreement/read", parms, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "agreementRead", "json=" + json);
				Result ret = mGson.fromJson(json.trim(), Result.class);
				onAgreementReadResult.onResDataResult(ret);
			}

			@Override
			public void onFailed() {
				onAgreementReadResult.onFailed();
			}
		});
	}

	/**
	 * Builds a fresh OkHttpClient with a 20-second connect timeout for each call and issues a
	 * plain GET. It bypasses mUtil and mHandler, so the callback runs on an OkHttp background
	 * thread, not the Handler's thread.
	 */
	public void okHttpRequest(String address, Callback callback) {
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(20, TimeUnit.SECONDS)
				.build();
		Request request = new Request.Builder().url(address).build();
		client.newCall(request).enqueue(callback);
	}

	public interface OnGetBaseUrlResult {
		void onFailed();

		void onResDataResult(String baseurl);
	}

	public void getBaseUrl(final OnGetBaseUrlResult onResult) {
		// Version of the installed package, taken from the application context and appended to the
		// query string.
		String version = PackageUtil.getVersion(App.getContext());
		Logger.d(TAG, "getBaseUrl", "version=" + version);
		// Example: a version of 1.2.0 yields URL_CENTER + "?clienttype=ANDROID&version=1.2.0",
		// posted with no form fields.
		portal(Server.URL_CENTER + "?clienttype=ANDROID&version=" + version, null, new OnPortal() {
			@Override
			public void onPortal(String json) {
				Logger.d(TAG, "getBaseUrl", "json=" + json);
				// The body is passed on unparsed and untrimmed, so the caller interprets the
				// returned base address.
				onResult.onResDataResult(json);
			}

			@Override
			public void onFailed() {
				onResult.onFailed();
			}
		});
	}
}
