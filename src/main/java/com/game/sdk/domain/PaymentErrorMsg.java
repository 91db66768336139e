/*
 * Failure or cancel report with the amount; every shown use sets code to -1.
 */
package com.game.sdk.domain;

public class PaymentErrorMsg {
	public int code;
	public String msg;
	public double money;
}
