/*
 * Sends the SDK's account requests (password login, logout, username registration, one-tap
 * registration, phone registration and phone login) as background network tasks. Each public
 * method asks a private builder for a parameter object, turns it into a string, and starts a
 * NetTask. That task's onPostExecute passes the raw reply, the value 1 and the caller's callback
 * to Util.netResponseCommHandler. Builders read static state from WLAppService and DataSafeUtil,
 * so that state must be filled before any call. Each builder sets api_token from an action name
 * and the current time, then signs the fields set so far as params_key.
 */
package com.game.sdk.login;

import android.content.Context;

import com.game.sdk.WLAppService;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

public class LoginUtils {
	/**
	 * 退出的时候调用的登出接口
	 * @param userid
	 * @param user_token
	 * @param context
	 * @param callback
	 */
	public static void loginOut(String userid, String user_token,
			Context context, final NetCallBack callback) {
		// The payload is built here on the calling thread before the task starts, so the shared
		// WLAppService values are read at call time, not when the request runs.
		String params = getLoginOutParamsObjs(userid, user_token).toString();
		NetTask task = new NetTask() {
			@Override
			protected void onPostExecute(String result) {
				// Receives the raw response text; every request in this class passes 1 as the
				// handler's first argument, so callers all get the same response handling.
				Util.netResponseCommHandler(
						1, result, callback);
			}
		};
		// The four trailing true flags are passed identically by every request in this class.
		task.execute(context, Constant.URL_LOGIN_OUT, params, true, true, true,
				true);
	}

	/**
	 * The username comes from WLAppService.userinfo, not from an argument, so userinfo must be set
	 * before logout is called.
	 */
	private static Object getLoginOutParamsObjs(String userid, String user_token) {
		ParamJson json = new ParamJson();
		json.setAppid(WLAppService.appid);
		json.setUsername(WLAppService.userinfo.username);
		json.setFrom("1");//手机后面加个标志
		json.setUserid(userid);
		json.setImei(WLAppService.dm.imeil);
		json.setAgentgame(WLAppService.agentid);
		json.setDeviceinfo(WLAppService.dm.deviceinfo);
		json.setUserua(WLAppService.dm.userua);
		json.setIpaddrid(WLAppService.city_id);//手机比平台多的字段
		json.setUser_token(user_token);
        json.setCode(DataSafeUtil.code+"");
        json.setClient_id(WLAppService.clientId+"");
        // The token combines the action name "logout", the current millisecond time and the client
        // key, so each built payload is stamped with the moment it was made.
        json.setApi_token(DataSafeUtil.getApiToken("logout",System.currentTimeMillis(), WLAppService.clientKey));
        // params_key is computed from getParamsString() over the fields already set, so this line
        // must stay after every other setter; a field set later is not covered by the signature.
        json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), WLAppService.clientKey));
		return json.buildParams();
	}

	/**
	 * 密码登录调用接口
	 */
	public static void login(String username, String password,
			Context context, final NetCallBack callback) {
		String params = getLoginParamsObjs(username, password).toString();
		NetTask task = new NetTask() {
			@Override
			protected void onPostExecute(String result) {
				Util.netResponseCommHandler(1,
						result, callback);
			}
		};
		task.execute(context, Constant.URL_LOGIN_NORMAL, params, true, true,
				true, true);
	}

	/**
	 * Same field set as the logout payload, but with the given username and password, no user
	 * token, and the action name "login" in the token.
	 */
	private static Object getLoginParamsObjs(String username, String password) {
		ParamJson json = new ParamJson();
		json.setAppid(WLAppService.appid);
		json.setUsername(username);
		json.setImei(WLAppService.dm.imeil);
		json.setFrom("1");
		json.setAgentgame(WLAppService.agentid);
		json.setDeviceinfo(WLAppService.dm.deviceinfo);
		json.setUserua(WLAppService.dm.userua);
		json.setPassword(password);
		json.setCode(DataSafeUtil.code+"");
		json.setClient_id(WLAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("login",System.currentTimeMillis(), WLAppService.clientKey));
		json.setIpaddrid(WLAppService.city_id);//手机比平台多的字段
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), WLAppService.clientKey));
		return json.buildParams();
	}

	/**
	 * Unlike login, the context comes first in this method's parameters.
	 */
	public static void regist(Context context, final String username,
			final String password, final NetCallBack callback) {
		String params = getRegistParamsObjs(username, password).toString();
		NetTask task = new NetTask() {
			@Override
			protected void onPostExecute(String result) {
				Util.netResponseCommHandler(1,
						result, callback);
			}
		};
		task.execute(context, Constant.REGIST_NORMAL_URL, params,
				true, true, true, true);
	}

	/**
	 * Same fields as the login payload, stamped with the action name "registerNew".
	 */
	private static Object getRegistParamsObjs(String username, String password) {
		ParamJson json = new ParamJson();
		json.setAppid(WLAppService.appid);
		json.setImei(WLAppService.dm.imeil);
		json.setUsername(username);
		json.setFrom("1");
		json.setAgentgame(WLAppService.agentid);
		json.setUserua(WLAppService.dm.userua);
		json.setDeviceinfo(WLAppService.dm.deviceinfo);
		json.setCode(DataSafeUtil.code+"");
		json.setPassword(password);
		json.setClient_id(WLAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("registerNew",System.currentTimeMillis(), WLAppService.clientKey));
		json.setIpaddrid(WLAppService.city_id);//手机比平台多的字段
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), WLAppService.clientKey));
		return json.buildParams();
	}

	/**
	 * 一键注册接口
	 */
	public static void registOne(Context context, final NetCallBack callback) {
		String params = getRegistOneParamsObjs().toString();
		NetTask task = new NetTask() {
			@Override
			protected void onPostExecute(String result) {
				Util.netResponseCommHandler(1,
						result, callback);
			}
		};
		task.execute(context, Constant.REGIST_ONE_URL, params, true, true,
				true, true);
	}
	
	/**
	 * Sends only app and device fields, with no username or password, under the action name
	 * "registerOne".
	 */
	private static Object getRegistOneParamsObjs() {
		ParamJson json = new ParamJson();
		json.setAppid(WLAppService.appid);
		json.setImei(WLAppService.dm.imeil);
		json.setFrom("1");
		json.setDeviceinfo(WLAppService.dm.deviceinfo);
		json.setUserua(WLAppService.dm.userua);
		json.setAgentgame(WLAppService.agentid);
		json.setCode(DataSafeUtil.code+"");
		json.setClient_id(WLAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("registerOne",System.currentTimeMillis(), WLAppService.clientKey));
		json.setIpaddrid(WLAppService.city_id);//手机比平台多的字段
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), WLAppService.clientKey));
		return json.buildParams();
	}
	
	/**
	 * 手机用户注册接口
	 * @param username
	 * @param password
	 * @param code
	 * @param issend
	 * @param context
	 * @param callback
	 */
	public static void registMsg(String username, String password,
			String code, String issend, Context context,
			final NetCallBack callback) {
		
		// Here code is the SMS code; it is unrelated to DataSafeUtil.code, which the builder sets
		// separately.
		String params = getRegistMsgParamsObjs(username, password, code, issend).toString();
		NetTask task = new NetTask() {
			@Override
			protected void onPostExecute(String result) {
				Util.netResponseCommHandler(1,
						result, callback);
			}
		};
		task.execute(context, Constant.URL_REGIST_MSG, params, true, true,
				true, true);
	}
	/**
	 * 手机用户登录接口
	 * @param username
	 * @param code
	 * @param issend
	 * @param context
	 * @param callback
	 */
	public static void loginMsg(String username, String code, String issend, Context context,
			final NetCallBack callback) {
		
		String params = getLoginMsgParamsObjs(username, code, issend).toString();
		NetTask task = new NetTask() {
			@Override
			protected void onPostExecute(String result) {
				Util.netResponseCommHandler(1,
						result, callback);
			}
		};
		task.execute(context, Constant.URL_LOGIN_MSG, params, true, true,
				true, true);
	}
	/**
	 * 手机用户直接登录接口组装字段
	 * @param username
	 * @param code
	 * @param issend
	 * @return
	 */
	private static Object getLoginMsgParamsObjs(String username,
			String code, String issend) {
		// Builds the phone-login payload; username doubles as the phone number and issend controls
		// whether the SMS code goes out.
		ParamJson json = new  ParamJson();
		json.setAppid(WLAppService.appid);
		json.setUsername(username);
		json.setImei(WLAppService.dm.imeil);
		json.setFrom("1");//手机登录
		json.setAgentgame(WLAppService.agentid);
		json.setDeviceinfo(WLAppService.dm.deviceinfo);
		json.setUserua(WLAppService.dm.userua);
		json.setIssend(issend);
		// The SMS code is attached only when issend is exactly "1"; for "0", any other value or
		// null, sendcode stays unset and only issend is sent.
		if("1".equals(issend)) {
			json.setSendcode(code);
		}
		json.setUserphone(username);//用户名作为手机号传递
		json.setCode(DataSafeUtil.code+"");
		json.setClient_id(WLAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("loginMobile",System.currentTimeMillis(), WLAppService.clientKey));
		json.setIpaddrid(WLAppService.city_id);//手机比平台多的字段
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), WLAppService.clientKey));
		return json.buildParams();
	}
	/**
	 * 手机用户注册接口组装字段
	 * @param username
	 * @param password
	 * @param code
	 * @param isSend
	 * @return
	 */
	private static Object getRegistMsgParamsObjs(String username,
			String password, String code, String isSend) {
		// Builds the phone-registration payload with the same device fields as phone login, under
		// the action name "registerMobile".
		ParamJson json = new  ParamJson();
		json.setAppid(WLAppService.appid);
		json.setUsername(username);
		json.setImei(WLAppService.dm.imeil);
		json.setFrom("1");//手机登录
		json.setAgentgame(WLAppService.agentid);
		json.setDeviceinfo(WLAppService.dm.deviceinfo);
		json.setUserua(WLAppService.dm.userua);
		json.setIssend(isSend);
		// With isSend "1" both password and SMS code are sent; with "0" or null neither is, so the
		// request carries only the phone number and the issend flag.
		if("1".equals(isSend)) {
			json.setPassword(password);
			json.setSendcode(code);
		}
		json.setUserphone(username);//用户名作为手机号传递
		json.setCode(DataSafeUtil.code+"");
		json.setClient_id(WLAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("registerMobile",System.currentTimeMillis(), WLAppService.clientKey));
		json.setIpaddrid(WLAppService.city_id);//手机比平台多的字段
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), WLAppService.clientKey));
		return json.buildParams();
	}
}
