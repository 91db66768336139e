/*
 * Builds the phone-number registration screen, from requesting an SMS code to creating the
 * account. The constructor first fills a UserInfo with device details, then inflates the layout
 * for the current orientation and wires the buttons. The code button sends the number to
 * LoginUtils.registMsg with type "0" and starts a 60-second countdown when the reply code is 1.
 * The register button validates its input, fills userinfo and sends type "1". On success it stores
 * the credentials locally, clears the first-install flag, publishes the login state in
 * WLAppService and finishes the activity.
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

public class ChargeRegistView extends BaseView {

	private Activity act;
	private boolean isPortrait;
	private ImageView btn_back;
	private ImageView btn_more;
	private TextView tv_title;
	private TextView tv_title_hint;
	private EditText et_username;
	private EditText et_pwd;
	private EditText et_code;
	private Button btn_login;
	/**
	 * Static application context used by toasts and the DAO inside the network callbacks; each new
	 * instance overwrites it.
	 */
	public static Context acontext;
	private UserInfo userinfo;
	private Button btn_code;
	private int userNamelength;
	/**
	 * "config" preferences, assigned at the end of the constructor and written only after a
	 * successful registration.
	 */
	private SharedPreferences sp;

	public ChargeRegistView(Activity act) {
		this.act = act;
		acontext = act.getApplicationContext();
		// Runs before the views exist, so userinfo is ready before any click can reach onClick.
		initData();

		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isPortrait = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (isPortrait) {
			content_view = inflater.inflate(MResource.getIdByName(act,
					"layout", "sdk_charge_register"), null);
		} else {
			content_view = inflater.inflate(MResource.getIdByName(act,
					"layout", "sdk_charge_register_lan"), null);
		}
		btn_back = (ImageView) content_view.findViewById(MResource.getIdByName(
				act, "id", "iv_back"));
		btn_more = (ImageView) content_view.findViewById(MResource.getIdByName(
				act, "id", "iv_more"));
		tv_title = (TextView) content_view.findViewById(MResource.getIdByName(
				act, "id", "title"));
		tv_title_hint = (TextView) content_view
				.findViewById(MResource.getIdByName(act, "id", "title_hint"));
		et_username = (EditText) content_view.findViewById(MResource
				.getIdByName(act, "id", "et_username"));
		et_pwd = (EditText) content_view.findViewById(MResource.getIdByName(
				act, "id", "et_pwd"));
		et_code = (EditText) content_view.findViewById(MResource.getIdByName(
				act, "id", "et_code"));
		btn_login = (Button) content_view.findViewById(MResource.getIdByName(
				act, "id", "btn_login"));
		btn_code = (Button) content_view.findViewById(MResource.getIdByName(act,
				"id", "btn_code"));

		tv_title.setText("账号注册");
		tv_title_hint.setText("微蓝收银台");
		tv_title_hint.setVisibility(View.VISIBLE);
		btn_more.setVisibility(View.GONE);

		et_username.addTextChangedListener(watcher1);

		btn_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		sp = acontext.getSharedPreferences("config", Activity.MODE_PRIVATE);
	}

	@Override
	public View getContentView() {
		return content_view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_back.getId()) {
			act.finish();
		} else if (v.getId() == btn_login.getId()) {
			final String username = et_username.getText().toString().trim();
			final String psw = et_pwd.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			// Matches any single CJK ideograph from U+4E00 to U+9FA5; it is used with find(), so
			// one such character anywhere rejects the password.
			Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
			// An 11-digit number: '1', then one of 3, 4, 5, 7, 8 or 9, then nine digits.
			// "13912345678" passes, while "12912345678" fails on its second digit. A 12-digit
			// input also fails, because matches() needs the whole string to match.
			String regex = "[1][345789]\\d{9}";
			if (!Pattern.compile(regex).matcher(username).matches()) {
				// 手机号码输入不正确
				Toast.makeText(acontext, "手机号码输入不正确，请重新输入！", Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(acontext, "请输入验证号", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(username)) {
				Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(psw)) {
				Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			} else if (((psw.length() < 6) || psw.length() > 16)
					|| p.matcher(psw).find()) {
				Toast.makeText(acontext, "密码只能由6位至16位16位英文或数字组成",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (userinfo == null) {
				initData();
			}

			// issend 0 marks a registration submit, while the code button sets it to 1.
			userinfo.issend = 0;
			userinfo.sendcode = code;
			userinfo.username = username;
			userinfo.password = psw;
			DialogUtil.showDialog(acontext, "正在注册帐号...");
			LoginUtils.registMsg(username, psw, code, "1", acontext,
					new NetCallBack() {

						@Override
						public void onInitSuccess(ResultCode resultCode) {
							String result = resultCode.data;
							if (!TextUtils.isEmpty(result)) {
								JSONObject jo;
								try {
									jo = new JSONObject(result);
									// Key "a" carries the member id as a JSON integer and "b"
									// carries the token.
									int memId = (Integer) jo.get("a");
									String token = (String) jo.get("b");
									// 保存用户名密码
									if (!UserLoginInfodao
											.getInstance(acontext)
											.findUserLoginInfoByName(username)) {
										// 不存在，保存
										UserLoginInfodao
												.getInstance(acontext)
												.saveUserLoginInfo(username,
														psw);
									} else {
										// 存在，更新密码
										UserLoginInfodao
												.getInstance(acontext)
												.deleteUserLoginByName(username);
										UserLoginInfodao
												.getInstance(acontext)
												.saveUserLoginInfo(username,
														psw);
									}
									SharedPreferences.Editor editor = sp
											.edit();
									editor.putBoolean(
											"isfirst_install_config", false);
									// commit() writes synchronously on the calling thread.
									editor.commit();
									LogincallBack back = new LogincallBack();
									// 全局保留登录信息
									WLAppService.isLogin = true;
									// WLAppService.userinfo now points to this view's userinfo
									// object, so later changes to either are seen by both.
									WLAppService.userinfo = userinfo;
									WLAppService.userinfo.mem_id = memId + "";
									WLAppService.userinfo.user_token = token;
									// Reads the stored registration count, adds one and writes it
									// back.
									UserLoginInfodao.getInstance(acontext)
											.saveRegCount(
													acontext,
													UserLoginInfodao
															.getInstance(
																	acontext)
															.getRegCount(
																	acontext) + 1);
									back.mem_id = memId + "";
									back.user_token = GetDataImpl.PHPSESSID;
									DialogUtil.showTipDialog(act, "注册成功");
								} catch (JSONException e) {
									e.printStackTrace();
									Util.showNetFailToast(acontext, "服务器格式不对",
											null);
								}
							} else {
								Util.showNetFailToast(acontext, "服务器没有数据给我们",
										null);
							}
							// Reached after success, a parse error or empty data alike; only
							// onInitFail leaves the screen open.
							act.finish();
						}

						@Override
						public void onInitFail(ResultCode resultCode) {
							Util.showNetFailToast(acontext, "注册失败",
									resultCode);
						}
					});

		} else if (v.getId() == btn_code.getId()) {
			// 发送验证码
			String code = et_username.getText().toString().trim();
			// Changes the shared userinfo before the request, sending a null password and an empty
			// code with type "0".
			userinfo.username = code;
			userinfo.issend = 1;
			LoginUtils.registMsg(code, null, "", "0", acontext,
					new NetCallBack() {

						@Override
						public void onInitSuccess(ResultCode resultCode) {
							// Only a reply code of 1 starts the countdown that locks the button.
							if (resultCode.code == 1) {
								time.start();
							}
							Util.showNetFailToast(acontext, "获取验证码失败", resultCode);
						}

						@Override
						public void onInitFail(ResultCode resultCode) {
							Util.showNetFailToast(acontext, "获取验证码失败", resultCode);
						}
					});

		}
	}

	/**
	 * Counts down 60,000 ms in 1,000 ms steps, giving about 60 ticks.
	 */
	TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button after the countdown so another code can be requested.
			btn_code.setText("重新发送");
			btn_code.setClickable(true);
			btn_code.setPressed(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_code.setClickable(false);
			// Integer division drops the fraction: 45,300 ms remaining shows "45秒".
			btn_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 收集用户信息参数
	 */
	private void initData() {
		// A new UserInfo replaces any earlier one, discarding values set by previous clicks.
		userinfo = new UserInfo();
		TelephonyManager tm = (TelephonyManager) act
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId and getLine1Number need the phone-state permission; if no number is
		// available, string concatenation inserts the text "null".
		userinfo.imeil = tm.getDeviceId();
		userinfo.deviceinfo = tm.getLine1Number() + "||android"
				+ Build.VERSION.RELEASE;
		// Takes the agent id as it stands when the view is created.
		userinfo.agent = WLAppService.agentid;
	}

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
			// Only the username length matters here: exactly 11 characters make the code button
			// clickable.
			if (userNamelength == 11) {
				btn_code.setClickable(true);
				btn_code.setPressed(true);
			} else {
				btn_code.setClickable(false);
				btn_code.setPressed(false);
			}
		}
	};
}
