/*
 * Code and message passed to loginError; LoginActivity uses -1 when there was no usable reply.
 */
package com.game.sdk.domain;

/**
 * 登录失败回调给游戏的信息
 */
public class ErrorMsg {
	public int code;
	public String msg;
}
