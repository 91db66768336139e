package com.game.sdk.init;

/**
 * url constant
 */
public class Constant {

	public static final String URL_INIT = "http://pay.example/sdk/init.php";

	public static final String URL_INIT_PAY = "http://pay.example/sdk/initpay.php";

	public static final String URL_NOTICE = "http://pay.example/sdk/notice.php";

	public static final String URL_CITY_ID = "http://ip.taobao.com/service/getIpInfo.php?ip=";

}
