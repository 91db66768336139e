/*
 * Builds the account-login screen for a checkout flow and sends its credentials to the server. The
 * constructor inflates a portrait or landscape layout, looks up each view by name through
 * MResource, and sets the header texts. Back, login and cancel clicks all pass through onClick. A
 * login sends the trimmed username and password to LoginUtils.login, and a successful reply is
 * saved through LoginActivity.saveLogin before the activity finishes. Two text watchers share the
 * length fields and decide together whether the login button is clickable. The caller supplies the
 * register and forgot-password handlers through setBackOnlist.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import org.json.JSONException;

public class ChargeLoginView extends BaseView{
	private Activity act;
	private boolean isPortrait;
	private ImageView btn_back;
	private ImageView btn_more;
	private TextView tv_title;
	private TextView tv_title_hint;
	private TextView btn_forget_pwd;
	private TextView btn_regist;
	private EditText et_username;
	private EditText et_pwd;
	private Button btn_login;
	private Button btn_cancle;
	/**
	 * Static application context used for toasts inside the asynchronous login callbacks; each new
	 * instance overwrites it.
	 */
	public static Context acontext;
	/**
	 * Static, so every instance shares it; each successful login replaces it with the result of
	 * saveLogin.
	 */
	private static UserInfo userInfo;
	/**
	 * Both lengths are written by the watchers' onTextChanged and read by both afterTextChanged
	 * checks, so a change in either field re-evaluates the button against both.
	 */
	private int userNamelength;
	private int pwdlength;

	public ChargeLoginView(Activity act){

		this.act = act;
		acontext = act.getApplicationContext();
		 inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Orientation is read once here, so the layout choice stays fixed for the life of this
		 // view.
		 isPortrait = act.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT;
		 if (isPortrait) {
			 content_view = inflater.inflate(MResource.getIdByName(act, "layout", "sdk_charge_login"), null);
		 } else {
			 content_view = inflater.inflate(MResource.getIdByName(act, "layout", "sdk_charge_login_lan"), null);
		 }
		 btn_back = (ImageView) content_view.findViewById(MResource.getIdByName(act, "id", "iv_back"));
		 btn_more = (ImageView) content_view.findViewById(MResource.getIdByName(act, "id", "iv_more"));
		 tv_title = (TextView) content_view.findViewById(MResource.getIdByName(act, "id", "title"));
		 tv_title_hint = (TextView) content_view.findViewById(MResource.getIdByName(act, "id", "title_hint"));
		 btn_forget_pwd = (TextView) content_view.findViewById(MResource.getIdByName(act, "id", "tv_forget"));
		 btn_regist = (TextView) content_view.findViewById(MResource.getIdByName(act, "id", "tv_register"));
		 et_username = (EditText) content_view.findViewById(MResource.getIdByName(act, "id", "et_username"));
		 et_pwd = (EditText) content_view.findViewById(MResource.getIdByName(act, "id", "et_pwd"));
		 btn_login = (Button) content_view.findViewById(MResource.getIdByName(act, "id", "btn_login"));
		 btn_cancle = (Button) content_view.findViewById(MResource.getIdByName(act, "id", "btn_cancel"));
		
		 tv_title.setText("账号登录");
		 tv_title_hint.setText("微蓝收银台");
		 tv_title_hint.setVisibility(View.VISIBLE);
		 btn_more.setVisibility(View.GONE);
		
		 // The watcher fields are already set here, because Java runs field initializers before
		 // the rest of the constructor body.
		 et_username.addTextChangedListener(watcher1);
		 et_pwd.addTextChangedListener(watcher2);
		 
		 btn_back.setOnClickListener(this);
		 btn_login.setOnClickListener(this);
		 btn_cancle.setOnClickListener(this);
		
		
	}
	@Override
	public View getContentView() {
		return content_view;
	}
	@Override
	public void onClick(View v) {
		 // Clicks are told apart by comparing view ids, so each of the three buttons needs its own
		 // id in both layouts.
		 if(v.getId()==btn_back.getId()){
			 act.finish();
		 } else if (v.getId()==btn_login.getId()){
			 final String username = et_username.getText().toString().trim();
			 final String pwd = et_pwd.getText().toString().trim();
			 LoginUtils.login(username, pwd, act, new NetCallBack() {
				 @Override
				 public void onInitSuccess(ResultCode resultCode) {
					 try {
						 // The activity is finished only if saveLogin returns normally; a
						 // JSONException keeps the screen open and shows a format-error toast.
						 userInfo = LoginActivity.saveLogin(act, username, pwd, resultCode);
						 act.finish();
					 } catch (JSONException e) {
						 Util.showNetFailToast(acontext, "服务器格式不对", null);
					 }
				 }

				 @Override
				 public void onInitFail(ResultCode resultCode) {
					 // On failure the screen stays open, so the user can correct the input and try
					 // again.
					 Util.showNetFailToast(acontext, "登录失败", resultCode);
				 }
			 });
		 } else if (v.getId()==btn_cancle.getId()){
			 act.finish();
		 }
	}

	/**
	 * Until this is called, the register and forgot-password texts have no click listener.
	 */
	public void setBackOnlist(View.OnClickListener onclick) {
		btn_regist.setOnClickListener(onclick);
		btn_forget_pwd.setOnClickListener(onclick);
	}
	
	private TextWatcher watcher1 = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			userNamelength = s.length();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Enabled only when the username is exactly 11 characters and the password has at
			// least 6. For example, "13800000000" with "abc123" enables the button, while a
			// 10-character username disables it.
			if(userNamelength==11&&pwdlength>5){
				btn_login.setClickable(true);
				btn_login.setPressed(true);
			}else{
				btn_login.setClickable(false);
				btn_login.setPressed(false);
			}
		}
	};
	private TextWatcher watcher2 = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			pwdlength = s.length();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Same rule as in watcher1, so editing the password also re-checks the stored username
			// length.
			if(userNamelength==11&&pwdlength>5){
				btn_login.setClickable(true);
				btn_login.setPressed(true);
			}else{
				btn_login.setClickable(false);
				btn_login.setPressed(false);
			}
		}
	};
}
