/*
 * Shared helpers: reading the SDK config into WLAppService's static fields, sending parsed server
 * replies to a NetCallBack, showing failure toasts, reporting payment failures to ChargeActivity's
 * listener, and signing the float token. getGameAndAppId must run before any code that reads
 * appid, agentid or clientKey.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.ChannelUtil;
import com.game.sdk.WLAppService;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.ui.ChargeActivity;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Util {

	/** 用户代理 */
	public static String getUserUa(Context context) {
		// Ignores the context and returns the http.agent system property, which may be null.
		return System.getProperty("http.agent");
	}

	/**
	 * 读取res/xml/config.xml中的SDK配置：<sdk appid="" gameid="" agentid=""
	 * clientid="" clientkey=""/>；APK里写入的渠道优先于配置的agentid
	 */
	public static void getGameAndAppId(Context context) {
		XmlResourceParser parser = context.getResources().getXml(
				MResource.getIdByName(context, "xml", "config"));
		try {
			// Every matching sdk tag overwrites the fields, so the last one wins; a missing
			// attribute sets its field to null.
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& "sdk".equals(parser.getName())) {
					WLAppService.appid = parser.getAttributeValue(null, "appid");
					WLAppService.gameid = parser.getAttributeValue(null, "gameid");
					WLAppService.agentid = parser.getAttributeValue(null, "agentid");
					WLAppService.clientId = parser.getAttributeValue(null, "clientid");
					WLAppService.clientKey = parser.getAttributeValue(null, "clientkey");
				}
			}
		} catch (Exception e) {
			// Parse errors are only printed; fields already read stay set and the channel override
			// still runs.
			e.printStackTrace();
		} finally {
			parser.close();
		}
		String channel = ChannelUtil.getChannel(context);
		// A non-empty channel replaces the agentid read from config.
		if (!TextUtils.isEmpty(channel)) {
			WLAppService.agentid = channel;
		}
	}

	/**
	 * 解析服务端返回：code等于successCode时onInitSuccess，否则(包括无返回、格式错误)onInitFail
	 */
	public static void netResponseCommHandler(int successCode, String result,
			NetCallBack callback) {
		ResultCode resultCode = null;
		try {
			// Any failure, including a null result, calls onInitFail(null), so every callback must
			// handle a null argument.
			resultCode = new ResultCode();
			resultCode.parseCommJson(new JSONObject(result));
		} catch (Exception e) {
			callback.onInitFail(null);
			return;
		}
		// Example: with successCode 1, a reply {"code":1} goes to success, and
		// {"code":0,"msg":"x"} goes to failure with that message.
		if (resultCode.code == successCode) {
			callback.onInitSuccess(resultCode);
		} else {
			callback.onInitFail(resultCode);
		}
	}

	/** 有服务端消息时提示它，否则提示fallback */
	public static void showNetFailToast(Context context, String fallback,
			ResultCode resultCode) {
		String msg = resultCode == null || TextUtils.isEmpty(resultCode.msg) ? fallback
				: resultCode.msg;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 支付请求失败：回调游戏并关闭界面 */
	public static void onPayReqFail(String msg, double money, Activity activity) {
		// Dismisses any progress dialog, reports code -1 with the amount, then closes the given
		// activity.
		DialogUtil.dismissDialog();
		PaymentErrorMsg error = new PaymentErrorMsg();
		error.code = -1;
		error.msg = msg;
		error.money = money;
		ChargeActivity.paymentListener.paymentError(error);
		activity.finish();
	}

	/** 浮窗页面的token签名 */
	public static String getTokenForFloat(String userToken) {
		// Uses the clientKey read from config, so getGameAndAppId must have run first.
		return DataSafeUtil.getIdentifyKey(userToken, WLAppService.clientKey);
	}
}
