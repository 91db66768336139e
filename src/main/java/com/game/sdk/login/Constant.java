/*
 * Holds the endpoint addresses that the login helpers post to: password login, plain registration,
 * logout, one-tap registration, and phone-number registration and login.
 */
package com.game.sdk.login;

public class Constant {
	
	/**
	 * 密码登录接口
	 */
	public static final String URL_LOGIN_NORMAL = "https://api.sdkhost.example/sdk/login.php";
	/**
	 * 注册接口
	 */
	public static final String REGIST_NORMAL_URL = "https://api.sdkhost.example/sdk/registerNew.php";
	/* 用户登出请求的URL */
	public static final String URL_LOGIN_OUT = "https://api.sdkhost.example/sdk/logout.php";
	/*一键注册*/
	public static final String URL_REGISTERONE = "https://api.sdkhost.example/sdk/registerOne.php";
	/**
	 * Same address as URL_REGISTERONE; LoginUtils.registOne posts to this name.
	 */
	public final static String REGIST_ONE_URL = "https://api.sdkhost.example/sdk/registerOne.php";//手机一键注册接口
	/**
	 * 手机用户注册接口
	 */
	public static final String URL_REGIST_MSG = "https://api.sdkhost.example/sdk/registerMobile.php";
	/**
	 * 手机用户直接登录接口
	 */
	public static final String URL_LOGIN_MSG= "https://api.sdkhost.example/sdk/loginMobile.php";
}
