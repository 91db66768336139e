/*
 * Holds the logged-in account and device details; saveLogin fills it and stores it in
 * WLAppService.userinfo.
 */
package com.game.sdk.domain;

public class UserInfo {
	public String imeil;
	public String deviceinfo;
	public String agent;
	public int issend;
	public String sendcode;
	public String username;
	public String password;
	public String mem_id;
	public String user_token;
}
