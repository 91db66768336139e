/*
 * Game callback for payment results; ChargeActivity reports both cancels and failures through
 * paymentError.
 */
package com.game.sdk.domain;

public interface OnPaymentListener {
	public void paymentSuccess(PaymentCallbackInfo info);

	public void paymentError(PaymentErrorMsg msg);
}
