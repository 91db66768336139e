package com.game.sdk.pay.tenpay;

public class Constant {
	public static final String URL_TENPAY = "http://pay.vendor.example/sdk/tenpay/tenpay.php";
	
}
