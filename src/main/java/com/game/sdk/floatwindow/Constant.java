package com.game.sdk.floatwindow;

public class Constant {
	public final static String URL_BAND_PHONE="http://portal.example/float.php/Admin/Binding/mobile";
	
	public static final String  FLOAT_USER_URL="http://portal.example/float.php";
	public static final String  FLOAT_GIFT_URL="http://portal.example/float.php/admin/Gift/index";
	public static final String  FLOAT_HELP_URL="http://portal.example/float.php/admin/Help/index";
	public static final String  FLOAT_SERVER_URL="http://portal.example/float.php/admin/Help/index";
	
	public static final String  FLOAT_FORGET_URL="http://portal.example/float.php/admin/Forgetpwd/index";
	
	public static final String URL_FLOAT_BBS ="/float.php/admin/Bbs/index";
	
}
