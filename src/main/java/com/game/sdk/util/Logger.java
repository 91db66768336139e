/*
 * Writes info-level log lines under one fixed tag.
 */
package com.game.sdk.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "sdk";

	public static void msg(String msg) {
		Log.i(TAG, msg);
	}
}
