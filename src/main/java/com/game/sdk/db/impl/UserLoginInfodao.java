/*
 * Keeps saved login accounts on this device in one SQLite table, and keeps a registration count in
 * private shared preferences. A single helper instance, built from the application context, backs
 * every table call. After a successful login, LoginActivity deletes any earlier row for the same
 * name and then inserts the account again. Because of that, the newest row (the one with the
 * highest _id) is the account offered for quick login. The count methods are static and do not
 * touch the database.
 */
package com.game.sdk.db.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.domain.UserInfo;

/**
 * 本机保存的登录账号(用户名、密码)，以及本机注册次数
 */
public class UserLoginInfodao extends SQLiteOpenHelper {
	private static final String DB_NAME = "sdk_user.db";
	private static final String TABLE = "userlogin";
	private static final String PREFS = "sdk_reg";
	private static final String REG_COUNT = "reg_count";
	/**
	 * The single shared helper, created lazily under the class lock in getInstance.
	 */
	private static UserLoginInfodao instance;

	private UserLoginInfodao(Context context) {
		// Uses the application context so the long-lived singleton does not hold on to an
		// Activity; with version 1, onUpgrade runs only once this number is raised.
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	public static synchronized UserLoginInfodao getInstance(Context context) {
		if (instance == null) {
			instance = new UserLoginInfodao(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT)");
	}

	/**
	 * Does nothing, so raising the version would leave the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns true when at least one row has this name; the cursor is closed even if moveToFirst
	 * throws.
	 */
	public boolean findUserLoginInfoByName(String username) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT 1 FROM " + TABLE + " WHERE username = ?",
				new String[] { username });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * Inserts without checking for duplicates; callers delete any existing row first so each name
	 * keeps one row.
	 */
	public void saveUserLoginInfo(String username, String password) {
		getWritableDatabase().execSQL(
				"INSERT INTO " + TABLE + " (username, password) VALUES (?, ?)",
				new Object[] { username, password });
	}

	public void deleteUserLoginByName(String username) {
		getWritableDatabase().execSQL(
				"DELETE FROM " + TABLE + " WHERE username = ?",
				new Object[] { username });
	}

	/** 最后保存的账号，没有时为null */
	public UserInfo getLastUserLoginInfo() {
		// The newest insert comes first because _id is autoincrement and sorted descending.
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT username, password FROM " + TABLE
						+ " ORDER BY _id DESC LIMIT 1", null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			UserInfo info = new UserInfo();
			info.username = c.getString(0);
			info.password = c.getString(1);
			return info;
		} finally {
			c.close();
		}
	}

	public static int getRegCount(Context context) {
		// Returns 0 when no count has been saved yet.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getInt(REG_COUNT, 0);
	}

	public static void saveRegCount(Context context, int count) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE).edit();
		// commit writes synchronously and returns only after the value is stored.
		editor.putInt(REG_COUNT, count).commit();
	}
}
