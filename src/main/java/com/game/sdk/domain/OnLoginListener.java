/*
 * Game callback that receives either login success info or an error.
 */
package com.game.sdk.domain;

public interface OnLoginListener {
	public void loginSuccess(CallBackInfo info);

	public void loginError(ErrorMsg msg);
}
