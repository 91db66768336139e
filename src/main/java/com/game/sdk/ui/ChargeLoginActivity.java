/*
 * Shows the charge login screen: it registers itself with ActivityTaskManager and sets the window
 * to resize for the soft keyboard. It then builds a ChargeLoginView and pushes that view's content
 * onto the base activity's view stack. Clicks on the forget-password or register links open the
 * matching activity and close this one.
 */
package com.game.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.MResource;
import com.game.sdk.view.ChargeLoginView;

public class ChargeLoginActivity extends BaseActivity {
	
	private ChargeLoginView chargeLoginView;
	private Context ctx;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getApplicationContext();
		// Registered under the name "ChargeLoginActivity", the key other code would look this
		// instance up by.
		ActivityTaskManager.getInstance().putActivity("ChargeLoginActivity",
				this);
		// 防止遮罩住ediitext
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		chargeLoginView= new ChargeLoginView(this);
		// The view routes its link clicks to the listener below.
		chargeLoginView.setBackOnlist(onclick);
		pushView2Stack(chargeLoginView.getContentView());

	}

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// View ids are looked up by resource name on every click, not held as constants.
			if (v.getId() == MResource.getIdByName(ChargeLoginActivity.this,
					"id", "tv_forget")) {
				Intent intent = new Intent(ChargeLoginActivity.this,
						ForgetPwdActivity.class);
				startActivity(intent);
				// Finishing means going back from the next screen does not return here.
				finish();
			} else if (v.getId() == MResource.getIdByName(
					ChargeLoginActivity.this, "id", "tv_register")) {
				Intent intent = new Intent(ChargeLoginActivity.this,
						ChargeRegistActivity.class);
				startActivity(intent);
				finish();
			}

		}
	};


}
