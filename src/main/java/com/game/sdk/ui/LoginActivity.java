/*
 * Runs login and registration backed by the local account store. onCreate starts the init requests
 * and inflates the portrait or landscape layout by name. If asked, it pre-fills the last saved
 * account, then pushes the login view. Tapping register pushes a registration view onto the same
 * stack. Both flows end in LoginCallBack: on success it stores the user through saveLogin, raises
 * the registration count for registrations, and reports to the static loginlistener. On failure it
 * shows a toast and reports loginError.
 */
package com.game.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.game.sdk.WLAppService;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.CallBackInfo;
import com.game.sdk.domain.ErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.Constant;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.init.InitUtil;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.popwindow.CheckUserOperateUtil;
import com.game.sdk.popwindow.SelectPopupWindow;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录/注册界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static listener that the caller must set before this screen opens; a null value throws at
	 * the first report.
	 */
	public static OnLoginListener loginlistener;

	private boolean isPortrait;
	private View loginView;
	private View registView;
	private EditText et_username;
	private EditText et_pwd;
	private EditText et_reg_username;
	private EditText et_reg_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTaskManager.getInstance().putActivity("LoginActivity", this);
		// The orientation is read only once, at creation, to choose layout names.
		isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		InitUtil.getCityId(this, new Handler());
		InitUtil.sdkInitNotice(this);

		loginView = inflate(isPortrait ? "ttw_login" : "sdk_login_landscape");
		et_username = (EditText) find(loginView, "et_username");
		et_pwd = (EditText) find(loginView, "et_pwd");
		find(loginView, "btn_login").setOnClickListener(this);
		find(loginView, "tv_register").setOnClickListener(this);
		find(loginView, "tv_forget").setOnClickListener(this);
		// Pre-fills only when the launching intent asks for it and a saved account exists.
		if (getIntent().getBooleanExtra("isShowQuikLogin", false)) {
			UserInfo last = UserLoginInfodao.getInstance(this)
					.getLastUserLoginInfo();
			if (last != null) {
				et_username.setText(last.username);
				et_pwd.setText(last.password);
			}
		}
		pushView2Stack(loginView);
	}

	private View inflate(String layout) {
		return getLayoutInflater().inflate(
				MResource.getIdByName(this, "layout", layout), null);
	}

	private View find(View parent, String id) {
		return parent.findViewById(MResource.getIdByName(this, "id", id));
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on every click, so both layouts must use these names.
		if (v.getId() == MResource.getIdByName(this, "id", "btn_login")) {
			String username = et_username.getText().toString().trim();
			String password = et_pwd.getText().toString().trim();
			// Input is trimmed first, so text made only of spaces counts as empty.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
				return;
			}
			DialogUtil.showDialog(this, "正在登录...");
			LoginUtils.login(username, password, this, new LoginCallBack(
					username, password, false));
		} else if (v.getId() == MResource.getIdByName(this, "id", "tv_forget")) {
			Intent intent = new Intent(this, FloatWebActivity.class);
			intent.putExtra("url", Constant.FLOAT_FORGET_URL);
			intent.putExtra("title", "忘记密码");
			startActivity(intent);
		} else if (v.getId() == MResource.getIdByName(this, "id", "tv_register")) {
			// A new view is inflated on every tap, and et_reg_* are rebound to its fields; back
			// pops it off the stack.
			registView = inflate(isPortrait ? "sdk_user_register"
					: "sdk_user_register_landscape");
			et_reg_username = (EditText) find(registView, "et_username");
			et_reg_pwd = (EditText) find(registView, "et_pwd");
			find(registView, "btn_sure").setOnClickListener(this);
			pushView2Stack(registView);
		} else if (v.getId() == MResource.getIdByName(this, "id", "btn_sure")) {
			final String username = et_reg_username.getText().toString().trim();
			final String password = et_reg_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Registration is sent only after the check popup succeeds; on failure nothing is
			// sent.
			CheckUserOperateUtil.showCheckUser(this, registView,
					new CheckUserOperateUtil.OnCheckBack() {
						@Override
						public void onCheckSus() {
							registView.setVisibility(View.VISIBLE);
							DialogUtil.showDialog(LoginActivity.this, "正在注册...");
							LoginUtils.regist(LoginActivity.this, username,
									password, new LoginCallBack(username,
											password, true));
						}

						@Override
						public void onCheckFail() {
						}
					});
		}
	}

	/** 登录、注册的返回：成功则保存登录信息并回调游戏 */
	private class LoginCallBack implements NetCallBack {
		/**
		 * Kept so the credentials can be saved locally once the server accepts them.
		 */
		private String username;
		private String password;
		private boolean isRegist;

		LoginCallBack(String username, String password, boolean isRegist) {
			this.username = username;
			this.password = password;
			this.isRegist = isRegist;
		}

		@Override
		public void onInitSuccess(ResultCode resultCode) {
			DialogUtil.dismissDialog();
			UserInfo user;
			try {
				// If data cannot be parsed, a toast is shown and the method returns; neither
				// listener method is called.
				user = saveLogin(LoginActivity.this, username, password, resultCode);
			} catch (JSONException e) {
				e.printStackTrace();
				Util.showNetFailToast(LoginActivity.this, "服务器格式不对", null);
				return;
			}
			// The count goes up only after saveLogin succeeds. Example: a stored 2 becomes 3.
			if (isRegist) {
				UserLoginInfodao.saveRegCount(LoginActivity.this,
						UserLoginInfodao.getRegCount(LoginActivity.this) + 1);
			}
			CallBackInfo info = new CallBackInfo();
			info.mem_id = user.mem_id;
			info.user_token = user.user_token;
			// The game is told about success before any popup appears.
			loginlistener.loginSuccess(info);
			if (isRegist) {
				// After registration, the bind-phone tips are shown; this screen closes only if
				// the user picks that option.
				showAccountSafeTips();
			} else {
				// After login, the notice is shown and the screen finishes when the notice closes.
				InitUtil.showNotice(LoginActivity.this, getLayoutInflater(),
						new InitUtil.NoticeCallBack() {
							@Override
							public void onCloseNotice() {
								finish();
							}
						});
			}
		}

		@Override
		public void onInitFail(ResultCode resultCode) {
			DialogUtil.dismissDialog();
			Util.showNetFailToast(LoginActivity.this, isRegist ? "注册失败"
					: "登录失败", resultCode);
			ErrorMsg error = new ErrorMsg();
			// A null resultCode (no reply, or a reply that could not be parsed) becomes code -1
			// with a null message.
			error.code = resultCode == null ? -1 : resultCode.code;
			error.msg = resultCode == null ? null : resultCode.msg;
			loginlistener.loginError(error);
		}
	}

	/** 保存登录结果：登录用户、登录状态和本机账号(已有则更新密码) */
	public static UserInfo saveLogin(Context ctx, String username,
			String password, ResultCode resultCode) throws JSONException {
		// Throws JSONException when data is not a JSON object or lacks "a" or "b".
		JSONObject data = new JSONObject(resultCode.data);
		UserInfo user = new UserInfo();
		user.mem_id = data.getString("a");
		user.user_token = data.getString("b");
		user.username = username;
		user.password = password;
		user.imeil = WLAppService.dm.imeil;
		user.deviceinfo = WLAppService.dm.deviceinfo;
		user.agent = WLAppService.agentid;
		WLAppService.userinfo = user;
		// Sets the shared login state that other screens read, such as ChargeActivity's login
		// check.
		WLAppService.isLogin = true;
		UserLoginInfodao dao = UserLoginInfodao.getInstance(ctx);
		// Deleting first gives the re-inserted row the highest _id, so getLastUserLoginInfo
		// returns this account with the new password.
		if (dao.findUserLoginInfoByName(username)) {
			dao.deleteUserLoginByName(username);
		}
		dao.saveUserLoginInfo(username, password);
		return user;
	}

	/** 注册成功后提示绑定手机 */
	private void showAccountSafeTips() {
		final SelectPopupWindow tips = new SelectPopupWindow(this, null);
		tips.getContentView()
				.findViewById(MResource.getIdByName(this, "id", "bind_phone"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tips.dismiss();
						Intent intent = new Intent(LoginActivity.this,
								FloatWebActivity.class);
						intent.putExtra("url", Constant.URL_BAND_PHONE);
						intent.putExtra("title", "绑定手机");
						startActivity(intent);
						finish();
					}
				});
		// Anchored to registView, which exists because this runs only after a registration.
		tips.showAtLocation(registView, Gravity.CENTER, 0, 0);
	}
}
