/*
 * Amount and server message sent to paymentSuccess after a balance payment.
 */
package com.game.sdk.domain;

public class PaymentCallbackInfo {
	public double money;
	public String msg;
}
