/*
 * Holds the endpoint URLs that the pay requests in this package post to.
 */
package com.game.sdk.pay.wlbpay;

public class Constant {

	public static final String URL_GAME_PAY = "https://pay.sdkvendor.example/sdk/gamepay/gamepay.php";


	
	public static final String URL_GET_YXB = "https://pay.sdkvendor.example/sdk/gamepay/getmoney.php";
}
