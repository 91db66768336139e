/*
 * Fixed server endpoints for init, payment init and notices, plus an IP lookup URL that expects an
 * IP appended.
 */
package com.game.sdk.init;

/**
 * url constant
 */
public class Constant {

	public static final String URL_INIT = "https://pay.example/sdk/init.php";

	public static final String URL_INIT_PAY = "https://pay.example/sdk/initpay.php";

	public static final String URL_NOTICE = "https://pay.example/sdk/notice.php";

	public static final String URL_CITY_ID = "https://ip.taobao.com/service/getIpInfo.php?ip=";

}
