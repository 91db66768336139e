/*
 * Holds the endpoint address that tenpay charge requests are posted to.
 */
package com.game.sdk.pay.tenpay;

public class Constant {
	public static final String URL_TENPAY = "https://pay.vendor.example/sdk/tenpay/tenpay.php";
	
}
