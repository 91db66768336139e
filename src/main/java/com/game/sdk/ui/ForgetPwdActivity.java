/*
 * Shows the forgot-password screen. It registers with ActivityTaskManager under its own name, sets
 * the window to resize for the soft keyboard, and pushes a ForgetPwdView's content onto the base
 * activity's view stack.
 */
package com.game.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.ForgetPwdView;

public class ForgetPwdActivity extends BaseActivity {
	private Context ctx;
	private ForgetPwdView forgetPwdView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getApplicationContext();
		ActivityTaskManager.getInstance().putActivity("ForgetPwdActivity",
				this);
		// 防止遮罩住ediitext
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// This screen is opened from the login screen's forget link, and that screen has already
		// finished.
		forgetPwdView = new ForgetPwdView(this);
	    pushView2Stack(forgetPwdView.getContentView());
	}



}
