/*
 * Holds the endpoint address that heepay charge requests are posted to.
 */
package com.game.sdk.pay.heepay;

public class Constant {
	public static final String URL_CHARGER_HEEPAY =  "https://pay.vendor.example/sdk/heepay/heepay.php";
	
}
