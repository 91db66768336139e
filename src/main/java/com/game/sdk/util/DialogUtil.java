/*
 * Keeps at most one progress dialog in a static field. Showing a new dialog first dismisses the
 * old one, and dismissDialog always clears the reference, even for a dialog that is not showing.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 同一时间只显示一个进度框
 */
public class DialogUtil {
	private static ProgressDialog dialog;

	public static void showDialog(Context context, String msg) {
		dismissDialog();
		try {
			dialog = new ProgressDialog(context);
			dialog.setMessage(msg);
			// The dialog cannot be cancelled by the user, so it closes only through dismissDialog;
			// every result path must call it.
			dialog.setCancelable(false);
			dialog.show();
		} catch (RuntimeException e) {
			// 非Activity的context不能显示窗口
			dialog = null;
		}
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void showTipDialog(Activity activity, String msg) {
		// Separate from the progress dialog; the null listener means the button only closes the
		// dialog.
		new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
