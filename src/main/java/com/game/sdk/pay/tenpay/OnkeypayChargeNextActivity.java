/*
 * Shows the tenpay payment page in a WebView, loading the URL passed under
 * TenPayActivity.BANK_PAY_URL and covering each page load with a loading dialog. It also exposes a
 * JavaScript bridge named wl_web_back that carries this activity and the amount. The back_game
 * button closes the page and reports a cancellation to ChargeActivity's payment listener, while
 * the hardware Back key is swallowed.
 */
package com.game.sdk.pay.tenpay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.domain.CloseWindowJavaScriptInterface;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;

public class OnkeypayChargeNextActivity extends Activity implements
		View.OnClickListener {
	private final static String TAG = "OnkeypayChargeNextActivity";

	private WebView wv;

	private double money;// 用来记录充值的金额
	private boolean ispay = false;

	private String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplication(), "layout",
				"web_pay_layout"));
		findViewById(
				MResource.getIdByName(getApplication(), "id", "back_game"))
				.setOnClickListener(this);

		Intent it = getIntent();
		orderid = it.getStringExtra("ORDER_ID");
		// Defaults to 0 when the caller passes no amount.
		money = it.getDoubleExtra("money", 0);
		String bankUrl = it.getStringExtra(TenPayActivity.BANK_PAY_URL);

		wv = (WebView) findViewById(MResource.getIdByName(getApplication(),
				"id", "wv_content"));
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true);

		CloseWindowJavaScriptInterface cwjsi = new CloseWindowJavaScriptInterface();
		cwjsi.ctx = this;// 生成js接口类对象，并注入上下文对象
		// The cast drops the fraction, so 12.5 is passed to the bridge as 12.
		cwjsi.money = (int) money;
		wv.addJavascriptInterface(cwjsi, "wl_web_back");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Opens the dialog only when none is already up, so a page that starts while
				// another is loading does not open a second one.
				if(!DialogUtil.isShowing()){
					DialogUtil.showDialog(OnkeypayChargeNextActivity.this,
							"正在加载...");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		wv.loadUrl(bankUrl);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(getApplication(), "id",
				"back_game")) {
			finish();
			// Also removes ChargeActivity by name from ActivityTaskManager, so both payment
			// screens are left.
			ActivityTaskManager.getInstance().removeActivity("ChargeActivity");
			PaymentErrorMsg message = new PaymentErrorMsg();
			// Code -1, with the amount taken from the Intent, marks the payment as cancelled.
			message.code = -1;
			message.msg = "取消支付";
			message.money = money;
			ChargeActivity.paymentListener.paymentError(message);
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes the Back key release, so Activity never runs its default back
		// handling; back_game is the exit that reports the cancellation.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
