package com.game.sdk.floatwindow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.WLAppService;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.pay.heepay.NetUtil;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Util;
import com.game.sdk.view.ChargeView;

import java.util.HashMap;
import java.util.Map;

public class WxWebActivity extends Activity implements OnClickListener{

	private static final String TAG = "FloatWebActivity";
	private WebView wv;
	private StringBuffer postData = new StringBuffer("");
	private String url;
	private String title;
	private String appid;
	private ParamJson params;
	private TextView tv_back;
	private ImageView iv_cancel;
	private String orderid;
	private String money;
	private String type;
	private TextView tv_charge_title;
	private Button returnBtn;
	private String username;
	private String memkey;
	/**
	 * Cleared when a page starts loading and the loading dialog is shown, and set again when the
	 * page finishes; while false, onClick ignores every control except the return button.
	 */
	private boolean clickable = true;
	/**
	 * Sent with the first load and again with each in-place navigation, so every page request
	 * carries the same Referer.
	 */
	Map<String, String> extraHeaders = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this.getApplication(), "layout","sdk_wx_web"));
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		appid = intent.getStringExtra("appid");
		params = (ParamJson) intent.getSerializableExtra("params");
		type = intent.getStringExtra("type");
		orderid = intent.getStringExtra("orderid");
		money = intent.getStringExtra("charge_money");
		username = intent.getStringExtra("username");
		memkey = intent.getStringExtra("memkey");
		
		
		// Without a session id no payment can be set up, so the screen closes before any view is
		// bound; the return stops the rest of onCreate running on a finishing activity.
		if(TextUtils.isEmpty(GetDataImpl.PHPSESSID)){
			Toast.makeText(this, "还没有初始化sdk", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		wv = (WebView) findViewById(MResource.getIdByName(getApplication(), "id","wv_content"));
		tv_back = (TextView) findViewById(MResource.getIdByName(getApplication(), "id","tv_back"));
		iv_cancel = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id","iv_cancel"));
		returnBtn = (Button) findViewById(MResource.getIdByName(this.getApplication(), "id", "return_btn"));
		
		tv_charge_title = (TextView) findViewById(MResource.getIdByName(getApplication(), "id","tv_charge_title"));
		
		tv_charge_title.setText(title);
		tv_back.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		String token = "";
		if(WLAppService.userinfo!=null && !TextUtils.isEmpty(WLAppService.userinfo.user_token)){
			token = WLAppService.userinfo.user_token;
		}
		

		// Form-style body of the user token, a param token derived from it, and the session id;
		// the token stays empty when no user info is present.
		postData.append("user_token=").append(token).append("&param_token=").append(Util.getTokenForFloat(token)).append("&session_id=").append(GetDataImpl.PHPSESSID);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.getSettings().setDomStorageEnabled(true); 
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		wv.setWebChromeClient(new WebChromeClient());

		wv.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Only shows the dialog, and locks clicks, when none is already showing, so
				// redirects within one load don't stack dialogs.
				if(!DialogUtil.isShowing()){
					clickable = false;
					DialogUtil.showDialog(WxWebActivity.this, "正在加载...");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Re-picks the cache mode after each page, since back navigation switches it to
				// cache-first.
				webviewCompat(view);

				// Wrapped so that a failed dismissal can't skip setting clickable back to true.
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				clickable = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (WxWebActivity.this.parseScheme(url)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);     
					startActivity(intent);
				} else if (url.contains("weixin://wap/pay?")) {
					// hand the payment over to the WeChat app and show the return button
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(WxWebActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
						// Returning here leaves the page visible and the return button hidden when
						// no app can open the link.
						return true;
					}
					wv.setVisibility(View.GONE);
					returnBtn.setVisibility(View.VISIBLE);
				}else {
					Log.e("sdkLog", extraHeaders.toString());
					// Loading the URL here instead of returning false keeps the Referer header on
					// in-place navigation.
					view.loadUrl(url,extraHeaders);
				}

				// Always true, so the WebView never loads a URL on its own; each branch above has
				// already handled it.
				return true;
			}
		});

		
		// Chooses the cache mode for the first load from the current network state.
		webviewCompat(wv);
		extraHeaders.put("Referer", "http://pay.example");
		Log.e("sdkLog", extraHeaders.toString());
		wv.loadUrl(url,extraHeaders);


	}

	/**
	 * Appends the user token and its derived param token as query parameters;
	 * WLAppService.userinfo must be set, or this throws.
	 */
	public String getUrl(String url){
		return url+"?user_token="+WLAppService.userinfo.user_token+"&param_token="+Util.getTokenForFloat(WLAppService.userinfo.user_token);
	}
	@Override
	public void onClick(View v) {
		// The return button skips the clickable check, so the order can be confirmed even while a
		// page is loading.
		if(v.getId()==returnBtn.getId()){
			checkOrder();
			return;
		}
		if(!clickable){
			return;
		}
		if(v.getId()==tv_back.getId()){
			// With no web history the float window is removed for the "忘记密码" title and shown
			// otherwise; the activity itself stays open.
			if(!wv.canGoBack()){
				if(title.equals("忘记密码")){
					FloatViewImpl.getInstance(this);
					FloatViewImpl.removeFloat();
				}else{
					FloatViewImpl.getInstance(this);
					FloatViewImpl.ShowFloat();
				}

			}else{
				if(title.equals("礼包中心")){
					FloatViewImpl.getInstance(this);
					FloatViewImpl.ShowFloat();
				}else{
					wv.goBack();
					// After going back, cache-first mode lets the earlier page show from cache
					// instead of refetching it.
					wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				}


			}
		}
		if(v.getId()==iv_cancel.getId()){
			if(title.equals("忘记密码")){
				FloatViewImpl.getInstance(this);
				FloatViewImpl.removeFloat();
			}else{
				FloatViewImpl.getInstance(this);
				FloatViewImpl.ShowFloat();
			}
			finish();
		}
		// Reached after back and cancel clicks too, so each of them also queries the order.
		checkOrder();
	}


	/**
	 * Online uses the default cache rules; offline falls back to cached pages so earlier content
	 * can still show.
	 */
	private void webviewCompat(WebView webview) {
		if(NetworkImpl.isNetWorkConneted(webview.getContext())){
			webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With web history, the back key navigates inside the page and the event is consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK&&wv.canGoBack()){
			wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			wv.goBack();
			return true;
		}
		// Keys other than back get the default handling.
		if(keyCode!=KeyEvent.KEYCODE_BACK){
			return super.onKeyUp(keyCode, event);
		}
		if(title.equals("忘记密码")){
			FloatViewImpl.getInstance(this);
			FloatViewImpl.removeFloat();
		}else{
			FloatViewImpl.getInstance(this);
			FloatViewImpl.ShowFloat();
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity, yet the order is still queried and the result
		// reported.
		checkOrder();
	}

	/**
	 * True when the host string appears anywhere in the URL, not only as its prefix.
	 */
	public boolean parseScheme (String url) {
		if (url.contains("https://mclient.alipay.com")) {
			return true;
		}else {
			return false;
		}
	}



	//check order
	public void checkOrder(){
		// A code of 1 means the order is paid; any other code is reported as an error with the
		// server's code and message. charge_money must be a numeric string: "12.5" is reported as
		// 12.5.
		NetUtil.checkOrder(orderid, this, new NetCallBack() {

			@Override
			public void onInitSuccess(ResultCode message) {
				if (message.code==1) {
					ChargeView.ischarge=true;
					PaymentCallbackInfo callbackinfo=new PaymentCallbackInfo();
					callbackinfo.money=Double.parseDouble(money);
					callbackinfo.msg=message.msg;
					ChargeActivity.paymentListener.paymentSuccess(callbackinfo);
				}else {
					ChargeView.ischarge=false;
					PaymentErrorMsg msg=new PaymentErrorMsg();
					msg.code=message.code;
					msg.msg=message.msg;
					msg.money=Double.parseDouble(money);
					ChargeActivity.paymentListener.paymentError(msg);					
				}

				WxWebActivity.this.finish();
				// Removing ChargeActivity closes the rest of the payment flow along with this
				// screen.
				ActivityTaskManager.getInstance().removeActivity("ChargeActivity");
			}

			@Override
			public void onInitFail(ResultCode message) {
				ChargeView.ischarge=false;
				PaymentErrorMsg msg=new PaymentErrorMsg();
				// A failed request is always reported as code -100 with a cancel message, whatever
				// the server returned.
				msg.code=-100;
				msg.msg="支付取消";
				msg.money=Double.parseDouble(money);
				ChargeActivity.paymentListener.paymentError(msg);
				WxWebActivity.this.finish();
				ActivityTaskManager.getInstance().removeActivity("ChargeActivity");
				return ;
			}
		});
	}


}
