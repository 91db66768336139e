/*
 * Runs a phone-number account form. The user types an 11-character phone number, requests a
 * verification code, then submits a password entered twice together with that code. Both network
 * steps go through LoginUtils.registMsg, with flag "0" for the code request and "1" for the
 * submission. A UserInfo built by initData from telephony data gathers the entered values. When a
 * submission reply parses, its member id and token go into WLAppService and the credentials are
 * saved locally; the activity finishes once any successful reply has been handled. A 60-second
 * CountDownTimer keeps the code button locked after a code request that returns code 1.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.WLAppService;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdView extends BaseView {
	private ImageView btn_back;
	private ImageView btn_more;
	private TextView tv_title;
	private TextView tv_title_hint;
	private EditText et_username;
	private EditText et_pwd;
	private EditText et_code;
	private Button btn_login;
	private Button btn_code;
	/**
	 * Static field holding the application context, overwritten by each new instance. Toasts, the
	 * dialog and the network callbacks all use it.
	 */
	public static Context acontext;

	private Activity act;
	private boolean isPortrait;
	private UserInfo userinfo;
	private EditText et_pwd_sure;
	/**
	 * Written by watcher1 in onTextChanged and read right afterwards in afterTextChanged.
	 */
	private int userNamelength;// 输入手机号的长度
	private SharedPreferences sp;

	private TextWatcher watcher1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			userNamelength = s.length();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Exactly 11 characters enables the code button. Typing the 11th character enables it,
			// and deleting one disables it again.
			if (userNamelength == 11) {

				btn_code.setClickable(true);
				btn_code.setPressed(true);

			} else {
				btn_code.setClickable(false);
				btn_code.setPressed(false);

			}

		}
	};

	public ForgetPwdView(Activity act) {
		this.act = act;
		acontext = act.getApplicationContext();
		// Needs act to be assigned first, because initData reads the TelephonyManager from act.
		initData();

		isPortrait = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (isPortrait) {
			content_view = inflater.inflate(MResource.getIdByName(act,
					"layout", "sdk_charge_forget"), null);
		} else {
			content_view = inflater.inflate(MResource.getIdByName(act,
					"layout", "sdk_charge_forget_lan"), null);
		}
		btn_back = (ImageView) content_view.findViewById(MResource.getIdByName(act, "id", "iv_back"));
		btn_more = (ImageView) content_view.findViewById(MResource.getIdByName(act, "id", "iv_more"));
		tv_title = (TextView) content_view.findViewById(MResource.getIdByName(act, "id", "title"));
		tv_title_hint = (TextView) content_view.findViewById(MResource.getIdByName(act, "id", "title_hint"));
		et_username = (EditText) content_view.findViewById(MResource.getIdByName(act, "id", "et_username"));
		et_pwd = (EditText) content_view.findViewById(MResource.getIdByName(act,
				"id", "et_pwd"));
		et_code = (EditText) content_view.findViewById(MResource.getIdByName(act,
				"id", "et_code"));
		btn_login = (Button) content_view.findViewById(MResource.getIdByName(act,
				"id", "btn_login"));
		btn_code = (Button) content_view.findViewById(MResource.getIdByName(act,
				"id", "btn_code"));
		et_pwd_sure = (EditText) content_view.findViewById(MResource.getIdByName(act,
				"id", "et_pwd_sure"));
		tv_title.setText("忘记密码");
		tv_title_hint.setText("示例收银台");
		tv_title_hint.setVisibility(View.VISIBLE);
		btn_more.setVisibility(View.GONE);

		et_username.addTextChangedListener(watcher1);


		btn_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		// Private "config" preferences. They are used only after a parsed submission reply, to
		// clear the first-install flag.
		sp = acontext.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	
	public View getContentView() {
		return content_view;
	}

	/**
	 * Drives btn_code. onTick shows the remaining whole seconds and keeps the button unclickable,
	 * and onFinish relabels the button and makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			// 表示以毫秒为单位 倒计时的总数
			// 例如 millisInFuture=1000 表示1秒
			//
			// countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
			// 例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
			super(millisInFuture, countDownInterval);
		}

		// 计时完毕
		@Override
		public void onFinish() {

			btn_code.setText("重新发送");

			btn_code.setClickable(true);
			btn_code.setPressed(true);

		}

		// 计时过程
		@Override
		public void onTick(long millisUntilFinished) {

			btn_code.setClickable(false);

			// For example, 59500 ms remaining divided by 1000 gives 59, shown as "59秒".
			btn_code.setText(millisUntilFinished / 1000 + "秒");

		}
	}

	/**
	 * One timer per view: 60000 ms in total with a tick every 1000 ms. It is started only from the
	 * code request callback.
	 */
	TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

	public void onClick(View v) {

		if (v.getId() == btn_back.getId()) {
			act.finish();
		} else if (v.getId() == btn_login.getId()) {
			String username = et_username.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			String pwdsure = et_pwd_sure.getText().toString().trim();
			String vcode = et_code.getText().toString().trim();
			// Matches any single character in the CJK unified ideograph range and is used to
			// reject passwords that contain one.
			Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
			// Requires 1, then one of 3, 4, 5, 7, 8 or 9, then nine digits: 11 characters in all.
			// matches() checks the whole string, so "13000000000" passes and "12000000000" fails
			// on the second digit.
			Pattern pattern = Pattern.compile("[1][345789]\\d{9}");
			// The checks run in this order, and the first one that fails shows its toast and
			// returns before any network call.
			if (!pattern.matcher(username).matches()) {
				Toast.makeText(acontext, "手机号码输入不正确，请重新输入！", Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (TextUtils.isEmpty(vcode)) {
				Toast.makeText(acontext, "请输入验证号", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(username)) {
				Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			} else if (pwd.length() < 6 || pwd.length() > 16
					|| p.matcher(pwd).find()) {
				Toast.makeText(acontext, "密码只能由6到16位16位英文或数字组成",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!pwd.equals(pwdsure)) {
				Toast.makeText(acontext, "密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}

			// The constructor normally sets userinfo, and it is rebuilt here only if it is null.
			if (userinfo == null) {
				initData();
			}
			// issend is 0 for a submission and 1 for a code request.
			userinfo.issend = 0;
			userinfo.sendcode = vcode;
			userinfo.username = username;
			userinfo.password = pwd;
			DialogUtil.showDialog(acontext, "正在注册帐号...");
			LoginUtils.registMsg(username, pwd, vcode,"1", acontext, new NetCallBack() {

				@Override
				public void onInitSuccess(ResultCode mesage) {
					String Strmessage = mesage.data;
					if (!TextUtils.isEmpty(Strmessage)) {
						try {
							JSONObject obj = new JSONObject(Strmessage);
							// The reply data is a JSON object holding the member id under "a" and
							// the token under "b". Malformed JSON is caught below and shows a
							// toast.
							int memId = (Integer) obj.get("a");
							String token = (String) obj.get("b");
							// Any saved entry with the same name is deleted before saving, so each
							// username keeps one entry with the new password.
							if (!UserLoginInfodao.getInstance(acontext)
									.findUserLoginInfoByName(username)) {
								UserLoginInfodao.getInstance(acontext)
										.saveUserLoginInfo(username, pwd);
							} else {
								UserLoginInfodao.getInstance(acontext)
										.deleteUserLoginByName(username);
								UserLoginInfodao.getInstance(acontext)
										.saveUserLoginInfo(username, pwd);
							}

							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("isfirst_install_config", false);
							editor.commit();
							
							LogincallBack call = new LogincallBack();
							// The session becomes global: WLAppService.userinfo now refers to this
							// view's UserInfo, and the member id and token from the reply are then
							// written into it.
							WLAppService.isLogin = true;
							WLAppService.userinfo = userinfo;
							
							WLAppService.userinfo.mem_id= memId+"";
							WLAppService.userinfo.user_token = token;
							// The stored registration count goes up by one, for example from 2 to
							// 3.
							int count = UserLoginInfodao
									.getRegCount(acontext) + 1;
							UserLoginInfodao.saveRegCount(acontext, count);
							call.mem_id = memId + "";
							call.user_token = GetDataImpl.PHPSESSID;
							DialogUtil.showTipDialog(act, "注册成功");
						} catch (JSONException e) {
							e.printStackTrace();
							Util.showNetFailToast(acontext,
									"服务器格式不对", null);
						}

					} else {
						Util.showNetFailToast(acontext,
								"服务器没有数据给我们", null);
					}
					// Runs after the parsed case and after both error toasts in this callback.
					// onInitFail leaves the activity open.
					act.finish();
				}

				@Override
				public void onInitFail(ResultCode fialMessage) {
					Util.showNetFailToast(acontext, "注册失败", fialMessage);
				}
			});

		} else if (v.getId() == btn_code.getId()) {
			// Sends whatever number is in the field. It relies on userinfo having been created in
			// the constructor.
			String username = et_username.getText().toString().trim();
			userinfo.username = username;
			userinfo.issend = 1;
			LoginUtils.registMsg(username, null,"", "0", acontext, new NetCallBack() {

				@Override
				public void onInitSuccess(ResultCode mesage) {
					// The countdown starts only when the reply code equals 1.
					if(mesage.code==1){
						time.start();
					}
					Util.showNetFailToast(acontext, "获取验证码失败", mesage);
				}

				@Override
				public void onInitFail(ResultCode fialMessage) {
					Util.showNetFailToast(acontext, "获取验证码失败", fialMessage);
				}
			});			
		}

	}

	/**
	 * Builds a new UserInfo from the device id, the line-1 number joined with "||android" and the
	 * OS release, and the agent id. With a null number and release "9", deviceinfo becomes
	 * "null||android9".
	 */
	private void initData() {
		userinfo = new UserInfo();
		TelephonyManager tm = (TelephonyManager) act
				.getSystemService(Context.TELEPHONY_SERVICE);
		userinfo.imeil = tm.getDeviceId();
		userinfo.deviceinfo = tm.getLine1Number() + "||android"
				+ Build.VERSION.RELEASE;
		userinfo.agent = WLAppService.agentid;
	}
}
