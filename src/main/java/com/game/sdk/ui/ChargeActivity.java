/*
 * Shows the list of payment channels and runs the payment the user picks. onCreate reads money,
 * userid and usertoken from the launching intent and builds the ChargeView. When the user is
 * logged in, it also fetches the balance into WLAppService.yxb and redraws the list. Tapping an
 * item looks up that position in WLAppService.channels and calls pay with the channel's type.
 * Results go to the static paymentListener, and the back key always reports a cancel.
 */
package com.game.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.game.sdk.WLAppService;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PayInfo;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.WxWebActivity;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.pay.heepay.NetUtil;
import com.game.sdk.pay.tenpay.TenPayActivity;
import com.game.sdk.popwindow.WlbToChargePop;
import com.game.sdk.popwindow.WlbToLoginPop;
import com.game.sdk.popwindow.WlbToPayPop;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DateUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;
import com.game.sdk.view.ChargeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台：列出支付通道，按所选通道支付
 */
public class ChargeActivity extends BaseActivity {
	/**
	 * Static and set by the caller before this screen starts; Util.onPayReqFail reports through it
	 * too, so it must not be null when any result arrives.
	 */
	public static OnPaymentListener paymentListener;

	private ChargeView chargeView;
	private double money;
	private String userid;
	private String usertoken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTaskManager.getInstance().putActivity("ChargeActivity", this);
		Intent it = getIntent();
		// Defaults to 0 when the extra is absent.
		money = it.getDoubleExtra("money", 0);
		userid = it.getStringExtra("userid");
		usertoken = it.getStringExtra("usertoken");
		chargeView = new ChargeView(this, null, new PayInfo(money, money));
		chargeView.setBackOnlist(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		chargeView.setBackOnListItem(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes WLAppService.channels directly, so the list must show
				// channels in that same order.
				pay(WLAppService.channels.get(position).type);
			}
		});
		pushView2Stack(chargeView.getContentView());
		if (WLAppService.isLogin) {
			// Refreshes the balance; on failure the previous WLAppService.yxb value stays.
			com.game.sdk.pay.wlbpay.NetUtil.getYxb(
					WLAppService.userinfo.mem_id,
					WLAppService.userinfo.user_token, this, new NetCallBack() {
						@Override
						public void onInitSuccess(ResultCode resultCode) {
							try {
								// Reads the balance from key "a" of data, then redraws the pay
								// list found by name.
								WLAppService.yxb = new JSONObject(resultCode.data)
										.getInt("a");
								((ListView) findViewById(MResource.getIdByName(
										ChargeActivity.this, "id",
										"gv_pay_sort"))).invalidateViews();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onInitFail(ResultCode resultCode) {
						}
					});
		}
	}

	/** 每次支付的订单号 */
	private String newPayToken() {
		// Appends a random number to a millisecond timestamp. Math.random()*9000+1000 lies in
		// [1000, 10000), so the int cast gives 1000 to 9999 and the suffix is always four digits.
		return DateUtil.newInstance().getCurrentDateFormat("yyyyMMddHHmmssSSS")
				+ (int) (Math.random() * 9000 + 1000);
	}

	private void pay(String type) {
		View parent = chargeView.getContentView();
		if ("gamepay".equals(type)) {
			// Balance payment needs a login first; without one, only the login prompt is shown.
			if (!WLAppService.isLogin) {
				new WlbToLoginPop(this).showAtLocation(parent, Gravity.CENTER, 0, 0);
				return;
			}
			// Converts money by the rate and truncates. Example: money 6.0 at rate 10 gives 60;
			// money 6.5 at rate 1.5 gives 9.75, which becomes 9.
			final int yxbnum = (int) (money * WLAppService.ttbrate);
			// When the balance is too low, the charge prompt is shown and no request is sent.
			if (WLAppService.yxb < yxbnum) {
				new WlbToChargePop(this).showAtLocation(parent, Gravity.CENTER, 0, 0);
				return;
			}
			Intent it = getIntent();
			// The int cast drops any fraction for the confirm popup only; the request below still
			// sends money as a double string.
			final WlbToPayPop payPop = new WlbToPayPop(this, (int) money,
					it.getStringExtra("serverid"), it.getStringExtra("productname"),
					it.getStringExtra("productdesc"), it.getStringExtra("roleid"),
					it.getStringExtra("attach"));
			payPop.setPayOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payPop.dismiss();
					// Runs only after the user confirms, and each confirm creates a new order
					// number.
					com.game.sdk.pay.wlbpay.NetUtil.reqYxbpay(
							WLAppService.userinfo.mem_id,
							WLAppService.userinfo.user_token, money + "",
							newPayToken(), yxbnum + "", ChargeActivity.this,
							new NetCallBack() {
								@Override
								public void onInitSuccess(ResultCode resultCode) {
									PaymentCallbackInfo info = new PaymentCallbackInfo();
									info.money = money;
									info.msg = resultCode.msg;
									paymentListener.paymentSuccess(info);
									finish();
								}

								@Override
								public void onInitFail(ResultCode resultCode) {
									// Uses the server message when there is one, otherwise a fixed
									// text; Util.onPayReqFail also closes this screen.
									Util.onPayReqFail(resultCode == null
											|| TextUtils.isEmpty(resultCode.msg) ? "支付失败"
											: resultCode.msg, money,
											ChargeActivity.this);
								}
							});
				}
			});
			payPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else if ("heepay".equals(type)) {
			// Web payment: on success, opens WxWebActivity with url "b" and order id "a" taken
			// from data.
			NetUtil.reqHeepay(userid, usertoken, money + "", newPayToken(), this,
					new NetCallBack() {
						@Override
						public void onInitSuccess(ResultCode resultCode) {
							try {
								JSONObject data = new JSONObject(resultCode.data);
								Intent intent = new Intent(ChargeActivity.this,
										WxWebActivity.class);
								intent.putExtra("url", data.getString("b"));
								intent.putExtra("orderid", data.getString("a"));
								intent.putExtra("charge_money", money + "");
								intent.putExtra("title", "微信支付");
								startActivity(intent);
							} catch (JSONException e) {
								Util.onPayReqFail("请求微信支付失败", money,
										ChargeActivity.this);
							}
						}

						@Override
						public void onInitFail(ResultCode resultCode) {
							Util.onPayReqFail("请求微信支付失败", money,
									ChargeActivity.this);
						}
					});
		} else if ("tenpay".equals(type)) {
			// Copies every launch extra to TenPayActivity and adds a fresh pay_token; this screen
			// stays open and reports nothing here.
			Intent intent = new Intent(getIntent());
			intent.setClass(this, TenPayActivity.class);
			intent.putExtra("pay_token", newPayToken());
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Overrides BaseActivity's stack handling: back reports a cancel with code -1 and closes
		// the screen, even when a view could be popped.
		PaymentErrorMsg msg = new PaymentErrorMsg();
		msg.code = -1;
		msg.msg = "取消支付";
		msg.money = money;
		paymentListener.paymentError(msg);
		finish();
	}
}
