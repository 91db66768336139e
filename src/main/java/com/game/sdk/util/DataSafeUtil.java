/*
 * Builds MD5 signatures for requests and exposes the client identity held by WLAppService.
 * getApiToken hashes the action, the calendar day of a timestamp, the shared offset code and a
 * secret. getIdentifyKey hashes an MD5 of the parameters joined with a key. The static code also
 * shifts the key index in Encrypt, so changing it alters both signatures and encoded text.
 */
package com.game.sdk.util;

import com.game.sdk.WLAppService;

/**
 * 数据安全工具类,对身份标识，和消息再包装处理
 * 
 */
public class DataSafeUtil {

	public static int code; // 默认为0.就是不做加减
	public static int defultCode;// 默认为0，就是不做加减
	public final static int SEED = 10000;

	/**
	 * 提供每次用户调用接口而生成的签名
	 * 
	 * @param action
	 *            接口名
	 * @param timeSign
	 *            用户提交请求的时间戳
	 * @param clientSecret
	 *            客户端秘钥
	 * @return 签名的md5值
	 */
	public static String getApiToken(String action, long timeSign,
			String clientSecret) {
		StringBuilder signaturePars = new StringBuilder();
		signaturePars.append(action);
		DateUtil dateUtil = DateUtil.newInstance();
		String time = dateUtil.getCurrentDateFormatDefult(timeSign);
		signaturePars.append(time);
		// Appended as a decimal, so with code 0 a "0" sits between the date and the secret;
		// because the date has only day precision, two timestamps on the same day give the same
		// token.
		signaturePars.append(code);
		signaturePars.append(clientSecret);
		String md5Str = Md5Util.md5(signaturePars.toString());
		return md5Str;
	}

	/**
	 * 
	 * 私钥签名
	 * 
	 * @param params
	 * @param clientKey
	 *            客户端秘钥
	 * @return 签名的md5值
	 */
	public static String getIdentifyKey(String params, String clientKey) {
		StringBuilder signaturePars = new StringBuilder();
		signaturePars.append(Md5Util.md5(params));
		signaturePars.append(clientKey);
		String md5Str = Md5Util.md5(signaturePars.toString());
		return md5Str;
	}

	public static String getClientId() {

		return WLAppService.clientIdentifier;
	}

	public static String getClientKey() {

		return WLAppService.clientKey;
	}

}
