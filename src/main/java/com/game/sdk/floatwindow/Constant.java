/*
 * Holds fixed web addresses for the pages opened from the floating window and its web screen. Each
 * entry is a full address except URL_FLOAT_BBS.
 */
package com.game.sdk.floatwindow;

public class Constant {
	public final static String URL_BAND_PHONE="https://portal.example/float.php/Admin/Binding/mobile";
	
	public static final String  FLOAT_USER_URL="https://portal.example/float.php";
	public static final String  FLOAT_GIFT_URL="https://portal.example/float.php/admin/Gift/index";
	public static final String  FLOAT_HELP_URL="https://portal.example/float.php/admin/Help/index";
	public static final String  FLOAT_SERVER_URL="https://portal.example/float.php/admin/Help/index";
	
	public static final String  FLOAT_FORGET_URL="https://portal.example/float.php/admin/Forgetpwd/index";
	
	/**
	 * Only a path with no scheme or host, so it needs a base address in front of it before it can
	 * be loaded.
	 */
	public static final String URL_FLOAT_BBS ="/float.php/admin/Bbs/index";
	
}
