/*
 * Persists four independent boolean initialization flags for the SDK in one private
 * SharedPreferences file. Each flag has a save method that writes it and commits, and a get method
 * that reads it back. A flag that was never saved reads as false, so callers can treat false as
 * "not yet initialized". The methods share no in-memory state; every call reopens the preferences
 * through the given Context.
 */
package com.game.sdk.shareprefreneces;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Only static helpers; any Context of the app reaches the same file because it is opened by name.
 */
public class PreferencesUtils {

	/**
	 * All flags share this one private preferences file, opened with MODE_PRIVATE;
	 * renaming it orphans every stored flag.
	 */
	public static final String PRE_DIR = "game_pay_sdk";
	/**
	 * 游戏配置初始化状态
	 */
	public static final String INIT_STATUS = "INIT_STATUS";
	/**
	 * 第三方支付配置初始化状态
	 */
	public static final String INIT_PAY_STATUS = "INIT_PAY_STATUS";
	/**
	 * 公告初始化状态
	 */
	public static final String INIT_NOTICE_STATUS = "INIT_NOTICE_STATUS";

	/**
	 * 城市初始化状态
	 */
	public static final String INIT_CITYID_STATUS = "INIT_CITYID_TATUS";

	public static void saveInitedStatus(boolean status, Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PRE_DIR,
				Context.MODE_PRIVATE);
		// commit() writes synchronously before returning, so a get call made right after sees the
		// new value.
		preferences.edit().putBoolean(INIT_STATUS, status).commit();
	}

	public static boolean getInitStatus(Context context){
		SharedPreferences preferences = context.getSharedPreferences(PRE_DIR,
				Context.MODE_PRIVATE);
		// Defaults to false when the key is absent, e.g. on first launch or after app data is
		// cleared.
		return preferences.getBoolean(INIT_STATUS, false);
	}
	
	/**
	 * Same pattern as saveInitedStatus, but for the INIT_PAY_STATUS key.
	 */
	public static void saveInitedPayStatus(boolean status, Context context){
		SharedPreferences preferences = context.getSharedPreferences(PRE_DIR,
				Context.MODE_PRIVATE);
		preferences.edit().putBoolean(INIT_PAY_STATUS, status).commit();
	}
	
	public static boolean getInitPayStatus(Context context){
		SharedPreferences preferences = context.getSharedPreferences(PRE_DIR,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(INIT_PAY_STATUS, false);
	}
	
	public static void saveInitedNoticeStatus(boolean status, Context context){
		SharedPreferences preferences = context.getSharedPreferences(PRE_DIR,
				Context.MODE_PRIVATE);
		preferences.edit().putBoolean(INIT_NOTICE_STATUS, status).commit();
	}
	
	public static boolean getInitNoticeStatus(Context context){
		SharedPreferences preferences = context.getSharedPreferences(PRE_DIR,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(INIT_NOTICE_STATUS, false);
	}
	
	/**
	 * Writes under the key string held by INIT_CITYID_STATUS, so the stored key is that value, not
	 * the constant's name.
	 */
	public static void saveInitedCityidStatus(boolean status, Context context){
		SharedPreferences preferences = context.getSharedPreferences(PRE_DIR,
				Context.MODE_PRIVATE);
		preferences.edit().putBoolean(INIT_CITYID_STATUS, status).commit();
	}
	
	public static boolean getInitCityidStatus(Context context){
		SharedPreferences preferences = context.getSharedPreferences(PRE_DIR,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(INIT_CITYID_STATUS, false);
	}
}
