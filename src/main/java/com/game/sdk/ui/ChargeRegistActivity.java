/*
 * Shows the charge registration screen. It registers with ActivityTaskManager, sets the window to
 * resize for the soft keyboard, and pushes a ChargeRegistView's content onto the base activity's
 * view stack.
 */
package com.game.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.ChargeRegistView;

public class ChargeRegistActivity extends BaseActivity {
	
	private ChargeRegistView chargeRegistView;
	private Context ctx;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getApplicationContext();
		// Uses the same "ChargeLoginActivity" key as the login screen.
		ActivityTaskManager.getInstance().putActivity("ChargeLoginActivity",
				this);
		// 防止遮罩住ediitext
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The view gets this activity and needs no click listener from it.
		chargeRegistView= new ChargeRegistView(this);
		pushView2Stack(chargeRegistView.getContentView());

	}



}
