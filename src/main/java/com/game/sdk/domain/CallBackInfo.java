/*
 * Member id and token passed to the game's loginSuccess after a login or registration.
 */
package com.game.sdk.domain;

/**
 * 登录成功回调给游戏的信息
 */
public class CallBackInfo {
	public String mem_id;
	public String user_token;
}
