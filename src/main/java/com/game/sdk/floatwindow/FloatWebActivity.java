/*
 * Shows one web page, named by the "url" extra, in a WebView under a title bar set from the
 * "title" extra. The first load and every later same-origin link are sent as POST requests. Their
 * body carries the user token, a derived param token and the session id. A loading dialog covers
 * each page load and blocks the buttons until it finishes. Leaving the screen brings the floating
 * ball back, or removes it entirely when the title is "忘记密码".
 */
package com.game.sdk.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.WLAppService;
import com.game.sdk.domain.CloseWindowJavaScriptInterface;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Util;

import org.apache.http.util.EncodingUtils;

public class FloatWebActivity extends Activity implements View.OnClickListener{

	private final static String TAG = FloatWebActivity.class.getSimpleName();
	private String url;
	private WebView wv;
	/**
	 * Built once in onCreate and re-sent unchanged with every same-origin request.
	 */
	private StringBuffer postData = new StringBuffer("");
	/**
	 * False while a page is loading. onClick ignores the buttons until onPageFinished sets it
	 * back.
	 */
	private boolean clickable = true;
	private TextView tv_back;
	private TextView tv_charge_title;

	private ImageView iv_cancel;
	private String title;
	
	private String appid;
	private ParamJson params;
	private String type;
	private String username;
	private String memkey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getApplication(), "layout" ,"sdk_float_web"));
		Intent intent  = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		appid = intent.getStringExtra("appid");
		params = (ParamJson) intent.getSerializableExtra("params");
		type = intent.getStringExtra("type");
		username = intent.getStringExtra("username");
		memkey = intent.getStringExtra("memkey");
		// Without a session id, shows a toast and closes the screen. The return skips all WebView
		// setup.
		if(TextUtils.isEmpty(GetDataImpl.PHPSESSID)){
			Toast.makeText(FloatWebActivity.this, "还没有初始化sdk", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		wv = (WebView) findViewById(MResource.getIdByName(getApplication(), "id", "wv_content"));
		tv_back = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_back"));
		iv_cancel = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "iv_cancel"));
		tv_charge_title = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_charge_title"));
		tv_charge_title.setText(title);
		tv_back.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);

		// Stays empty when no user is logged in. The body is still sent, with empty values.
		String user_token = "";
		if(WLAppService.userinfo!=null){
			if(!TextUtils.isEmpty(WLAppService.userinfo.user_token)){
				user_token = WLAppService.userinfo.user_token;
			}
		}
		// Produces a form body of the shape user_token=…&param_token=…&session_id=…, with the
		// values appended as they are.
		postData.append("user_token=").append(user_token).append("&param_token=")
		.append(Util.getTokenForFloat(user_token)).
		append("&session_id=").append(GetDataImpl.PHPSESSID);
		
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		
		CloseWindowJavaScriptInterface cwjsi = new CloseWindowJavaScriptInterface();
		cwjsi.ctx = this;
		// Exposes the object to page scripts under the name "ttw_w". The object holds this
		// activity.
		wv.addJavascriptInterface(cwjsi, "ttw_w");
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shows the dialog only when none is already showing, so redirects do not stack
				// dialogs.
				if (!DialogUtil.isShowing()){
					clickable = false;
					DialogUtil.showDialog(FloatWebActivity.this, "正在加载...");
				}
			}

			@Override
			public void onPageFinished(WebView webview, String url) {
				super.onPageFinished(webview, url);
				// Re-checks connectivity after each load, so the cache mode follows the current
				// network state.
				webviewCompat(webview);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				clickable = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Same-origin links are reloaded here as POST with the session body. Returning
				// false lets other links load normally, without the body.
				if (isSameOrigin(url)) {
					view.postUrl(url, EncodingUtils.getBytes(postData.toString(), "UTF-8"));
					return true;
				}
				return false;
			}

		});                                                                                          
		webviewCompat(wv);
		wv.postUrl(url, EncodingUtils.getBytes(postData.toString(), "UTF-8"));
	}
	
	/**
	 * Compares scheme and host without regard to case, and ports exactly. A missing port is
	 * reported as −1, so a host with no port and the same host with an explicit 443 do not match.
	 */
	private boolean isSameOrigin(String target) {
		if (url == null || target == null) {
			return false;
		}
		Uri base = Uri.parse(url);
		Uri dest = Uri.parse(target);
		return base.getHost() != null && base.getHost().equalsIgnoreCase(dest.getHost())
				&& base.getScheme() != null && base.getScheme().equalsIgnoreCase(dest.getScheme())
				&& base.getPort() == dest.getPort();
	}
	
	/**
	 * Builds a GET address with the token in the query string. WLAppService.userinfo must be
	 * non-null here.
	 */
	public String getUrl(String s) {		
		String user_token = WLAppService.userinfo.user_token;
		return s+"?user_token="+user_token+"&param_token="+Util.getTokenForFloat(user_token);
	}
	
	@Override
	public void onClick(View v) {
	
		if (!clickable){
			return;
		}
		
		// With no page history, closes the screen. The floating ball is removed for the "忘记密码"
		// page and re-shown for all others. With history, the "礼包中心" page still closes, while
		// other pages go back and prefer cached content. title must be non-null.
		if (v.getId()==tv_back.getId()) {
			if (!wv.canGoBack()) {
				if (title.equals("忘记密码")) {
					// getInstance creates the window if no instance exists, so removeFloat or
					// ShowFloat then acts on a real window.
					FloatViewImpl.getInstance(FloatWebActivity.this);
					FloatViewImpl.removeFloat();
					FloatWebActivity.this.finish();
				}else{
					FloatViewImpl.getInstance(FloatWebActivity.this);
 					FloatViewImpl.ShowFloat();
					FloatWebActivity.this.finish();
				}
				
			}else {
				if (title.equals("礼包中心")) {
					FloatViewImpl.getInstance(FloatWebActivity.this);
 					FloatViewImpl.ShowFloat();
					FloatWebActivity.this.finish();
				}else {
					wv.goBack();
					wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				}
			}
		}
		// The close icon always leaves the screen, with the same ball handling as a back tap with
		// no history.
		if (v.getId()==iv_cancel.getId()) {
			if (title.equals("忘记密码")) {
				FloatViewImpl.getInstance(FloatWebActivity.this);
				FloatViewImpl.removeFloat();
				FloatWebActivity.this.finish();
			}else {
				FloatViewImpl.getInstance(FloatWebActivity.this);
 				FloatViewImpl.ShowFloat();
				FloatWebActivity.this.finish();
			}
		}
		
	}
	
	/**
	 * 根据网络状态缓存数据
	 */
	private void webviewCompat(WebView wv) {
		// Online, pages load with normal caching. Offline, cached copies are used before the
		// network is tried.
		boolean isConnetedNet = NetworkImpl.isNetWorkConneted(wv.getContext());
		if (isConnetedNet) {
			wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// The hardware back key first steps back through page history, preferring cached copies.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()){
			wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			wv.goBack();
			return true;
		}else {
			// Keys other than back get the default handling.
			if (keyCode != KeyEvent.KEYCODE_BACK) {
				return super.onKeyUp(keyCode, event);
			}
			// Back with no page history handles the floating ball as the close icon does, then
			// leaves the rest of the key handling to the default.
			if (title.equals("忘记密码")) {
				FloatViewImpl.getInstance(FloatWebActivity.this);
				FloatViewImpl.removeFloat();
				return super.onKeyUp(keyCode, event);
			}else {
				FloatViewImpl.getInstance(FloatWebActivity.this);
 				FloatViewImpl.ShowFloat();
				return super.onKeyUp(keyCode, event);
			}
			
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
