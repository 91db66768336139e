/*
 * Demo screen for the SDK, in which three buttons drive login, payment and logout through the
 * WLSDKManager singleton. A successful login stores the returned member id and token in fields,
 * and the payment button then passes them to showPay. Paying before a login passes null for both.
 * The float view is shown in onResume and removed in onStop, so it follows the activity's visible
 * lifetime.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.domain.CallBackInfo;
import com.game.sdk.domain.ErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.util.MResource;

public class WLSDKActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private Button btn_login;
	private Button btn_charger;
	private Button btn_logout;
	private EditText et_money;
	private TextView tv_msg;
	private String mem_id;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The layout and view ids are looked up at run time by resource type and name through
		// MResource.
		setContentView(MResource.getIdByName(getApplication(), "layout",
				"ttw_sdk"));
		btn_login = (Button) findViewById(MResource.getIdByName(
				getApplication(), "id", "btn_login"));
		btn_charger = (Button) findViewById(MResource.getIdByName(
				getApplication(), "id", "btn_charger"));
		btn_logout = (Button) findViewById(MResource.getIdByName(
				getApplication(), "id", "btn_logout"));
		tv_msg = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "tv_msg"));
		et_money = (EditText) findViewById(MResource.getIdByName(
				getApplication(), "id", "et_money"));

		btn_login.setOnClickListener(this);
		btn_charger.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id, and the null checks skip any button whose lookup
		// found no view.
		if (btn_login != null && btn_login.getId() == v.getId()) {// 登陆
			WLSDKManager.getInstance(mContext).showLogin(this, true,
					new OnLoginListener() {

						@Override
						public void loginSuccess(CallBackInfo info) {
							Toast.makeText(WLSDKActivity.this,
									"用户id：" + info.mem_id + " 用户token："
											+ info.user_token,
									Toast.LENGTH_LONG).show();
							// Kept so that a later payment click can send them to showPay.
							WLSDKActivity.this.mem_id = info.mem_id;
							token = info.user_token;

						}

						@Override
						public void loginError(ErrorMsg msg) {

						}
					});
		} else if (btn_charger != null && btn_charger.getId() == v.getId()) {// 充值
			String money = et_money.getText().toString().trim();
			// An empty amount falls back to "1"; non-numeric text is passed on and showPay
			// rejects it.
			if (TextUtils.isEmpty(money) || "".equals(money)) {
				// For example, a blank field becomes "1", so showPay receives an amount of one.
				money = "1";
			}
			// Fixed demo values for the server, product name, description and pass-through data.
			String serverID = "server01";
			String productName = "金币";
			String productDesc = "1000金币";
			String attach = "传递参数";
			WLSDKManager.getInstance(mContext).showPay(this, this.mem_id,
					this.token, money, serverID, productName, productDesc,
					attach, new OnPaymentListener() {

						@Override
						public void paymentSuccess(PaymentCallbackInfo info) {
							Toast.makeText(
									WLSDKActivity.this.getApplication(),
									"充值金额数：" + info.money + " 消息提示："
											+ info.msg, Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void paymentError(PaymentErrorMsg msg) {
							Toast.makeText(
									WLSDKActivity.this.getApplication(),
									"充值失败：code:" + msg.code + "  ErrorMsg:"
											+ msg.msg + "  预充值的金额："
											+ msg.money, Toast.LENGTH_LONG)
									.show();
						}
					});
		} else if (btn_logout != null && btn_logout.getId() == v.getId()) {
			// recycle acts only when WLAppService.userinfo is set: it logs out, then stops the
			// service and hides the float view.
			WLSDKManager.getInstance(mContext).recycle();
		}
	}

	@Override
	protected void onStop() {
		WLSDKManager.getInstance(mContext).removeFloatView();
		super.onStop();
	}

	@Override
	protected void onResume() {
		// showFloatView does nothing until WLAppService.isLogin is true, so no float view appears
		// on resume before a login.
		WLSDKManager.getInstance(mContext).showFloatView();
		super.onResume();
	}
}
