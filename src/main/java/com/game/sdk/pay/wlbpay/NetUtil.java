/*
 * Sends three payment requests to the SDK server and passes each raw response to
 * Util.netResponseCommHandler along with the caller's NetCallBack. Each public method picks an
 * endpoint and asks its private builder for a ParamJson. The builder fills in the app id, client
 * id, user id and token, a timestamped api_token and a params_key. The public method then posts
 * the built string through a NetTask. getInstance keeps a singleton and a Context, but the request
 * methods are static and use the Context passed to them.
 */
package com.game.sdk.pay.wlbpay;

import android.content.Context;

import com.game.sdk.WLAppService;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

public class NetUtil {
	private static final String TAG = "NetUtil";
	private static NetUtil instance;
	private static Context ctx;

	private NetUtil(Context ctx) {
		NetUtil.ctx = ctx;
	}

	/**
	 * Creates the shared instance on the first call, and later calls return it. The stored Context
	 * is replaced only when none is held, so a Context passed later is ignored while one exists.
	 */
	public static NetUtil getInstance(Context ctx) {
		if (instance == null) {
			instance = new NetUtil(ctx);
		}
		if (NetUtil.ctx == null) {
			NetUtil.ctx = ctx;
		}
		return instance;
	}
	
	
	/**
	 * Posts to URL_GAME_PAY with the amount, pay token and ptbYxbNum, and reaches the callback
	 * only from onPostExecute once the task finishes.
	 */
	public static void reqYxbpay(String userid,String userToken,String amount,
                                String payToken,String ptbYxbNum,Context ctx,final NetCallBack callBack){

		String uri = Constant.URL_GAME_PAY;

		String data = getYxbpayParamsObjs(userid,userToken,amount,payToken,ptbYxbNum).toString();
		// 开始网络请求
		NetTask task = new NetTask() {

			@Override
			protected void onPostExecute(String result) {
				
					Util.netResponseCommHandler(1, result, callBack);
				

			}

		};
		task.execute(ctx, uri, data, true, true, true, true);
		
	}
	
	private static Object getYxbpayParamsObjs(String userid,String userToken,String amount,String payToken,String ptbYxbNum) {
		ParamJson json = new ParamJson();
		json.setAppid(WLAppService.appid);
		json.setAmount(amount);
        json.setPtbnum_yxbnum(ptbYxbNum);
		json.setUserid(userid);
		json.setUser_token(userToken);
		json.setFrom("1");
		json.setCode(DataSafeUtil.code+"");
		json.setClient_id(WLAppService.clientId+"");
		// The first argument matches the endpoint's script name here and in the other two
		// builders, and the current time in milliseconds goes into each token.
		json.setApi_token(DataSafeUtil.getApiToken("gamepay", System.currentTimeMillis(),
                WLAppService.clientKey));
		json.setPay_token(payToken);
		
		// params_key is set last, from getParamsString() read at this moment, so a field set below
		// this call cannot be part of the string it is derived from.
		json.setParams_key(DataSafeUtil.getIdentifyKey(
				json.getParamsString(), WLAppService.clientKey));

		return json.buildParams();
	}
	
	
	/**
	 * Requests URL_GET_YXB with only the identity and signing fields, and sends no amount or pay
	 * token.
	 */
	public static void getYxb(String userid,String userToken,Context ctx,final NetCallBack callBack){

		String uri = Constant.URL_GET_YXB;

		String data = getYxbParamsObjs(userid,userToken).toString();
		// 开始网络请求
		NetTask task = new NetTask() {

			@Override
			protected void onPostExecute(String result) {
					Util.netResponseCommHandler(1, result, callBack);
			}

		};
		task.execute(ctx, uri, data, true, true, true, true);
		
	}

	private static Object getYxbParamsObjs(String userid,String userToken) {
		ParamJson json = new ParamJson();
		json.setAppid(WLAppService.appid);
		json.setUserid(userid);
		json.setUser_token(userToken);
		json.setCode(DataSafeUtil.code+"");
		json.setFrom("1");
		json.setClient_id(WLAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("getmoney", System.currentTimeMillis(),
				WLAppService.clientKey));
		
	
		
		json.setParams_key(DataSafeUtil.getIdentifyKey(
				json.getParamsString(), WLAppService.clientKey));
		

		return json.buildParams();
	}
	
	
	/**
	 * Posts to the heepay endpoint, whose URL is written inline rather than taken from Constant,
	 * with the amount and pay token but no ptbYxbNum.
	 */
	public static void reqHeepay(String userid,String userToken,
            String amount,String payToken,Context ctx,final NetCallBack callBack){

		String uri = "https://pay.sdkvendor.example/sdk/free/heepay.php";

		String data = getHeepayParamsObjs(userid,userToken,amount,payToken).toString();
		// 开始网络请求
		NetTask task = new NetTask() {

			@Override
			protected void onPostExecute(String result) {
				
					Util.netResponseCommHandler(1, result, callBack);
				

			}

		};
		task.execute(ctx, uri, data, true, true, true, true);
		
	}
	
	private static Object getHeepayParamsObjs(String userid,String userToken,String amount,String payToken) {
		ParamJson json = new ParamJson();
		json.setAppid(WLAppService.appid);
		json.setAmount(amount);
		json.setUserid(userid);
		json.setUser_token(userToken);
		json.setCode(DataSafeUtil.code+"");
		json.setFrom("1");
		json.setClient_id(WLAppService.clientId);
		json.setApi_token(DataSafeUtil.getApiToken("heepay", System.currentTimeMillis(),
				WLAppService.clientKey));
		json.setPay_token(payToken);
		
	
		
		json.setParams_key(DataSafeUtil.getIdentifyKey(
				json.getParamsString(), WLAppService.clientKey));
		

		return json.buildParams();
	}
}
