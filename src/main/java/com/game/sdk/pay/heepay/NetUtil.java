/*
 * Builds signed request parameters and posts them on a background NetTask, either to the heepay
 * charge endpoint or to the order-check endpoint. Each raw response goes to
 * Util.netResponseCommHandler together with the caller's NetCallBack. The request methods are
 * static and take their own Context, so they work without getInstance. The singleton only keeps
 * the first non-null Context in a static field.
 */
package com.game.sdk.pay.heepay;

import android.content.Context;

import com.game.sdk.WLAppService;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

public class NetUtil {
	private static final String TAG = "yeepayNetUtil";
	private static NetUtil instance;

	private static Context ctx;

	private NetUtil(Context ctx) {
		NetUtil.ctx = ctx;
	}

	/**
	 * Creates the instance lazily on the first call. A later Context replaces the stored one only
	 * while the stored one is still null.
	 */
	public static NetUtil getInstance(Context ctx) {
		if (instance == null)
			instance = new NetUtil(ctx);
		if (NetUtil.ctx == null)
			NetUtil.ctx = ctx;
		return instance;
	}

	/**
	 * 请求heepay支付相关参数（远程）
	 */
	public static void reqHeepay(String userid,String user_token,String amount,String pay_token,Context ctx,final NetCallBack callback){
		String para = getHeepayParamsObjs(userid,user_token,amount,pay_token).toString();
		NetTask task = new NetTask() {
			@Override
			protected void onPostExecute(String result) {
				Util.netResponseCommHandler(1, result, callback);
			}
		};
		task.execute(ctx, Constant.URL_CHARGER_HEEPAY, para, true, true, true,true);
	}
	
	private static Object getHeepayParamsObjs(String userid,
			String user_token, String amount, String pay_token) {
		ParamJson pm = new ParamJson();
		pm.setAppid(WLAppService.appid);
		pm.setAmount(amount);
		pm.setUserid(userid);
		pm.setUser_token(user_token);
		pm.setCode(DataSafeUtil.code + "");
		pm.setFrom("1");
		pm.setClient_id(WLAppService.clientId+"");
		// The API token is derived from the action name, the current time in milliseconds and the
		// client key, so it depends on when the request is built.
		pm.setApi_token(DataSafeUtil.getApiToken("heepay", System.currentTimeMillis(), WLAppService.clientKey));
		pm.setPay_token(pay_token);
		// Derived from getParamsString() after every other field is set, so a field added after
		// this line would not be covered by the key.
		pm.setParams_key(DataSafeUtil.getIdentifyKey(pm.getParamsString(),WLAppService.clientKey));
		return pm.buildParams();
		
	}
	
	public static void checkOrder(String pay_token,Context ctx,final NetCallBack callback){
		String para = getCheckParamsObjs(pay_token).toString();
		NetTask task = new NetTask() {
			@Override
			protected void onPostExecute(String result) {
				Util.netResponseCommHandler(1, result, callback);
			}
		};
		task.execute(ctx, "https://pay.vendor.example/sdk/checkOrder.php", para, true, true, true,true);
	}

	/**
	 * Uses the same signing steps as the charge request. The only payload is the pay token, and
	 * the API token uses the checkorder action name.
	 */
	private static Object getCheckParamsObjs(String pay_token) {
		ParamJson pm = new ParamJson();
		pm.setAppid(WLAppService.appid);
		pm.setPay_token(pay_token);
		pm.setCode(DataSafeUtil.code+"");
		pm.setFrom("1");
		pm.setClient_id(WLAppService.clientId);
		pm.setApi_token(DataSafeUtil.getApiToken("checkorder", System.currentTimeMillis(), WLAppService.clientKey));
		pm.setParams_key(DataSafeUtil.getIdentifyKey(pm.getParamsString(),WLAppService.clientKey));
		return pm.buildParams();
	}
}
