/*
 * Requests a tenpay charge for the amount and pay token passed in its Intent. It then hands the
 * returned payment URL and order id to OnkeypayChargeNextActivity and closes itself. The request
 * starts under a loading dialog once onCreate has read every extra. An empty response, malformed
 * JSON or a failed call each end in Util.onPayReqFail with the amount.
 */
package com.game.sdk.pay.tenpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.JsonUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class TenPayActivity extends Activity {
	/**
	 * Intent extra key for the payment page URL, which OnkeypayChargeNextActivity reads through
	 * this same constant.
	 */
	public static final String BANK_PAY_URL = "tenpay_url";

	private String orderid;
	private Context ctx;
	private String reqUrl; // tenpay支付请求地址
	private double charge_money;// tenpay充值金额
	private String tenpay_token_id;
	private String attach;

	// 以下参数从外部传递进来
	private String roleid;
	private String serverid;
	private String productname;
	private String order_id;// 此订单号为游戏的cp订单号
	private String pay_token;// 提交到服务端的订单号
	private String userid;
	private String userToken;

	private String fcallbackurl;
	private String productdesc;
	private String pay_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "ttw_alipay_pay")); // 使用支付宝支付页面的布局
		ctx = getApplicationContext();
		Intent it = getIntent();
		roleid = it.getStringExtra("roleid");
		serverid = it.getStringExtra("serverid");
		charge_money = it.getDoubleExtra("money", 0);
		productname = it.getStringExtra("productname");
		productdesc = it.getStringExtra("productdesc");
		fcallbackurl = it.getStringExtra("fcallbackurl");
		attach = it.getStringExtra("attach");
		userid = it.getStringExtra("userid");
		userToken = it.getStringExtra("usertoken");
		pay_id = it.getStringExtra("pay_id");
		order_id = it.getStringExtra("order_id");
		pay_token = it.getStringExtra("pay_token");
		// Called last so that every field above is set before the request is built.
		pay();
	}

	public void pay() {
		DialogUtil.showDialog(this, "正在努力的加载...");
		// The amount is sent in Double's string form, so 6 becomes "6.0".
		NetUtil.reqTenpay(userid, userToken, charge_money+"", pay_token, ctx, new NetCallBack(){
			@Override
			public void onInitSuccess(ResultCode result) {
				String data = result.data;
				if(!TextUtils.isEmpty(data)){
					try {
						JSONObject json = new JSONObject(data);
						// Keys a, b and c fill the order id, the token id and the payment URL. Any
						// key that JsonUtil.isNull reports as null becomes an empty string.
						orderid = JsonUtil.isNull(json, "a") ? "" : json.getString("a");
						tenpay_token_id = JsonUtil.isNull(json, "b") ? "" : json.getString("b");
						reqUrl = JsonUtil.isNull(json, "c")? "" : json.getString("c");
						Intent intent = new Intent(ctx,OnkeypayChargeNextActivity.class);
						intent.putExtra(BANK_PAY_URL, reqUrl);
						intent.putExtra("ORDER_ID", orderid);
						intent.putExtra("money", charge_money);
						startActivity(intent);
						// Finishing here means that leaving the payment page does not return to
						// this loading screen.
						finish();
					
					}catch(JSONException e){
						Util.onPayReqFail("请求tenpey支付失败", charge_money, TenPayActivity.this);
						e.printStackTrace();
					}
				}else{
					Util.onPayReqFail("请求tenpey支付失败", charge_money, TenPayActivity.this);
				}
			}
			
			@Override
			public void onInitFail(ResultCode result) {
				Util.onPayReqFail("请求tenpey支付失败", charge_money, TenPayActivity.this);
			}
		});
	}
	
}
