/*
 * Tests the phone-account screens used from the cashier against SdkServer: ChargeLoginActivity,
 * ChargeRegistActivity and ForgetPwdActivity. Each is driven by typing into EditTexts and
 * clicking. phoneAccount makes an account by asking the server for a code and then registering
 * with it. clickForToast waits for a new toast so that server replies can be asserted. A flow that
 * succeeds is detected by its activity finishing, and then the login state, token and local login
 * record are checked.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.game.sdk.Sdk;
import com.game.sdk.WLAppService;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.stub.SdkServer;
import com.game.sdk.util.MResource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashierAccountTest {
	/**
	 * Every test uses this phone, and each starts its own server, so accounts do not carry over.
	 */
	private static final String PHONE = "17712345678";
	private static final String REG = "/sdk/registerMobile.php";

	@Test
	public void chargeLoginLogsInPhoneAccountOrToastsServerMessage() throws Exception {
		SdkServer server = Sdk.startServer();
		Activity activity = Sdk.activity();
		Sdk.init(activity);
		String memId = phoneAccount(server, activity, "abc123");
		// Reset so that isLogin being true afterwards can only come from the ChargeLoginActivity
		// login.
		WLAppService.isLogin = false;
		Activity login = Robolectric.buildActivity(ChargeLoginActivity.class).setup().get();
		type(login, "et_username", PHONE);
		type(login, "et_pwd", "wrong1");
		assertEquals("密码错误", clickForToast(login, "btn_login"));
		// A wrong password neither logs in nor closes the screen.
		assertFalse(WLAppService.isLogin || login.isFinishing());
		type(login, "et_pwd", "abc123");
		click(login, "btn_login");
		Sdk.waitFor(login::isFinishing);
		assertTrue(WLAppService.isLogin);
		assertEquals(memId, WLAppService.userinfo.mem_id);
		assertTrue(server.tokenValid(WLAppService.userinfo.user_token));
		// A successful login also stores the phone in the local login table.
		assertTrue(UserLoginInfodao.getInstance(activity).findUserLoginInfoByName(PHONE));
	}

	@Test
	public void chargeLoginLinksOpenForgetAndRegister() throws Exception {
		Activity login = Robolectric.buildActivity(ChargeLoginActivity.class).setup().get();
		// Each link opens its screen and finishes the login screen, so a fresh one is built for
		// the second link.
		click(login, "tv_forget");
		Sdk.started(ForgetPwdActivity.class);
		assertTrue(login.isFinishing());
		login = Robolectric.buildActivity(ChargeLoginActivity.class).setup().get();
		click(login, "tv_register");
		Sdk.started(ChargeRegistActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void chargeRegistSendsCodeAndRegistersPhone() throws Exception {
		SdkServer server = Sdk.startServer();
		Activity activity = Sdk.activity();
		Sdk.init(activity);
		WLAppService.isLogin = false;
		// Read first, so the single increment from this registration can be checked.
		int regCount = UserLoginInfodao.getRegCount(activity);
		Activity regist = Robolectric.buildActivity(ChargeRegistActivity.class).setup().get();
		type(regist, "et_username", "12345678901");
		type(regist, "et_code", "123456");
		type(regist, "et_pwd", "abc123");
		// 12345678901 is refused with a toast; after settling, the server has seen no registration
		// request.
		assertEquals("手机号码输入不正确，请重新输入！", clickForToast(regist, "btn_login"));
		Sdk.settle();
		assertEquals(0, server.requests(REG));
		type(regist, "et_username", PHONE);
		// Waiting for the toast gives the code request time to reach the server before lastCode
		// reads it.
		clickForToast(regist, "btn_code");
		String code = server.lastCode(PHONE);
		assertNotNull(code);
		// Picks a code sure to differ from the real one.
		type(regist, "et_code", code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", clickForToast(regist, "btn_login"));
		// A wrong code leaves no account and no login.
		assertFalse(WLAppService.isLogin || server.hasAccount(PHONE));
		type(regist, "et_code", code);
		click(regist, "btn_login");
		Sdk.waitFor(regist::isFinishing);
		assertTrue(server.checkPassword(PHONE, "abc123"));
		assertTrue(WLAppService.isLogin);
		assertTrue(server.tokenValid(WLAppService.userinfo.user_token));
		assertTrue(UserLoginInfodao.getInstance(activity).findUserLoginInfoByName(PHONE));
		assertEquals(regCount + 1, UserLoginInfodao.getRegCount(activity));
	}

	@Test
	public void forgetPwdSetsNewPasswordOnlyWhenBothMatch() throws Exception {
		SdkServer server = Sdk.startServer();
		Activity activity = Sdk.activity();
		Sdk.init(activity);
		phoneAccount(server, activity, "old123");
		Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, "et_username", PHONE);
		clickForToast(forget, "btn_code");
		type(forget, "et_code", server.lastCode(PHONE));
		type(forget, "et_pwd", "new123");
		type(forget, "et_pwd_sure", "new124");
		// A mismatched confirmation is refused with a toast; the password changes only after both
		// fields match.
		assertEquals("密码不一致", clickForToast(forget, "btn_login"));
		type(forget, "et_pwd_sure", "new123");
		click(forget, "btn_login");
		Sdk.waitFor(forget::isFinishing);
		assertTrue(server.checkPassword(PHONE, "new123"));
		// The old password stops working once the new one is set.
		assertFalse(server.checkPassword(PHONE, "old123"));
	}

	/** Registers PHONE at the stand-in with a code it sent (issend 0, then 1); returns the mem_id. */
	private static String phoneAccount(SdkServer server, Activity activity, String password)
			throws Exception {
		// Holds the latest reply; it is cleared between the two calls so each wait sees its own.
		final ResultCode[] result = new ResultCode[1];
		NetCallBack callback = new NetCallBack() {
			public void onInitSuccess(ResultCode resultCode) {
				result[0] = resultCode;
			}

			public void onInitFail(ResultCode resultCode) {
				// Any failure ends the test, with the server message when there is one.
				throw new AssertionError(resultCode == null ? null : resultCode.msg);
			}
		};
		// issend "0" with no password or code asks the server to send a code to PHONE.
		LoginUtils.registMsg(PHONE, null, "", "0", activity, callback);
		Sdk.waitFor(() -> result[0] != null);
		result[0] = null;
		LoginUtils.registMsg(PHONE, password, server.lastCode(PHONE), "1", activity, callback);
		Sdk.waitFor(() -> result[0] != null);
		// The mem_id is read from key a of the registration result data.
		return new JSONObject(result[0].data).getString("a");
	}

	private static void type(Activity activity, String id, String text) {
		((EditText) activity.findViewById(MResource.getIdByName(activity, "id", id))).setText(text);
	}

	private static void click(Activity activity, String id) {
		activity.findViewById(MResource.getIdByName(activity, "id", id)).performClick();
	}

	/** Clicks and waits for the next toast; returns its text. */
	private static String clickForToast(Activity activity, String id) throws Exception {
		// Counting shown toasts, rather than reading the latest text, tells a new toast apart from
		// an earlier one with the same text.
		final int shown = ShadowToast.shownToastCount();
		click(activity, id);
		Sdk.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}
}
