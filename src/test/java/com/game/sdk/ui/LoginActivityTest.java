package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.Sdk;
import com.game.sdk.WLAppService;
import com.game.sdk.WLSDKManager;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.CallBackInfo;
import com.game.sdk.domain.ErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.Constant;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.popwindow.CheckUserOperatePopWindow;
import com.game.sdk.popwindow.CheckUserOperateUtil;
import com.game.sdk.popwindow.SelectPopupWindow;
import com.game.sdk.stub.SdkServer;
import com.game.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private SdkServer server;
	private Activity game;
	/**
	 * Every listener callback is added here in arrival order. Tests take entries with remove(0),
	 * so a final isEmpty() check shows that no extra callback came.
	 */
	private final List<Object> results = new ArrayList<Object>();
	private final OnLoginListener listener = new OnLoginListener() {
		public void loginSuccess(CallBackInfo info) {
			results.add(info);
		}

		public void loginError(ErrorMsg msg) {
			results.add(msg);
		}
	};

	@Before
	public void start() throws Exception {
		server = Sdk.startServer();
		server.setCity("127.0.0.1", "350100");
		// city_id is static, so a value left by an earlier test could otherwise satisfy the
		// "350100" assertion in the notice test; clearing it shows the value was looked up during
		// the test.
		WLAppService.city_id = "";
		game = Sdk.activity();
		Sdk.init(game);
	}

	/** oneKeyLogin; answers the new account's mem_id. */
	private String register(String name, String pwd) throws Exception {
		// A one-element array, because the anonymous callback cannot assign a captured local. The
		// failure branch stores "{}", so the wait still ends, and optString("a") then gives ""
		// instead of throwing.
		final String[] data = new String[1];
		WLSDKManager.getInstance(game).oneKeyLogin(game, name, pwd, new NetCallBack() {
			public void onInitSuccess(ResultCode code) {
				data[0] = code.data;
			}

			public void onInitFail(ResultCode code) {
				data[0] = "{}";
			}
		});
		Sdk.waitFor(() -> data[0] != null);
		return new JSONObject(data[0]).optString("a");
	}

	/**
	 * With quick true, the screen is pre-filled from the last saved account, as
	 * quickLoginFillsLastSavedAccount checks.
	 */
	private LoginActivity open(boolean quick) {
		WLSDKManager.getInstance(game).showLogin(game, quick, listener);
		return Sdk.started(LoginActivity.class);
	}

	/**
	 * Ids are resolved by resource name through MResource. The TextView cast also fits EditText
	 * and Button, which extend TextView.
	 */
	private static TextView view(Activity a, String id) {
		return (TextView) a.findViewById(MResource.getIdByName(a, "id", id));
	}

	/**
	 * Same lookup for views inside popups and dialogs, which are not children of the activity.
	 */
	private static TextView view(View parent, String id) {
		return (TextView) parent.findViewById(MResource.getIdByName(parent.getContext(), "id", id));
	}

	private LoginActivity submit(LoginActivity a, String button, String name, String pwd) throws Exception {
		view(a, "et_username").setText(name);
		view(a, "et_pwd").setText(pwd);
		view(a, button).performClick();
		// Returns only after a callback arrives, so it suits clicks that reach the server. The
		// empty-field clicks below give no callback and use Sdk.settle() instead.
		Sdk.waitFor(() -> !results.isEmpty());
		return a;
	}

	private static void startedPage(String url, String title) {
		// getNextStartedActivity removes the intent it returns from the queue, so each click that
		// opens a page must be checked with exactly one call.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(url, page.getStringExtra("url"));
		assertEquals(title, page.getStringExtra("title"));
	}

	@Test
	public void loginGivesAccountAndSavesIt_wrongOrEmptyPasswordFails() throws Exception {
		String memId = register("player1", "pass1");
		// A stale password "old" is stored first, so the assertion on "pass1" shows that the login
		// overwrote it.
		UserLoginInfodao.getInstance(game).saveUserLoginInfo("player1", "old");
		submit(open(false), "btn_login", "player1", "pass1");
		CallBackInfo info = (CallBackInfo) results.remove(0);
		assertEquals(memId, info.mem_id);
		assertTrue(server.tokenValid(info.user_token));
		assertEquals("pass1", UserLoginInfodao.getInstance(game).getLastUserLoginInfo().password);

		LoginActivity login = submit(open(false), "btn_login", "player1", "wrong");
		assertEquals("密码错误", ((ErrorMsg) results.remove(0)).msg);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// Request count before the empty-field attempts; the check after the loop shows neither
		// attempt reached /sdk/login.php.
		int sent = server.requests("/sdk/login.php");
		for (String[] empty : new String[][] { { "", "pass1" }, { "player1", "" } }) {
			// Both cases expect the same toast text, so the reset makes each iteration prove that
			// its own click raised a toast.
			ShadowToast.reset();
			view(login, "et_username").setText(empty[0]);
			view(login, "et_pwd").setText(empty[1]);
			view(login, "btn_login").performClick();
			Sdk.settle();
			assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(sent, server.requests("/sdk/login.php"));
		assertTrue(results.isEmpty());
	}

	@Test
	public void quickLoginFillsLastSavedAccount_forgetOpensItsPage() throws Exception {
		UserLoginInfodao.getInstance(game).saveUserLoginInfo("first", "p1");
		UserLoginInfodao.getInstance(game).saveUserLoginInfo("last", "p2");
		// Without quick mode, the username stays empty even though two accounts are saved.
		assertEquals("", view(open(false), "et_username").getText().toString());
		LoginActivity login = open(true);
		// The account saved last ("last", "p2") wins over the earlier one.
		assertEquals("last", view(login, "et_username").getText().toString());
		assertEquals("p2", view(login, "et_pwd").getText().toString());
		view(login, "tv_forget").performClick();
		startedPage(Constant.FLOAT_FORGET_URL, "忘记密码");
	}

	@Test
	public void registrationLogsInAndOffersPhoneBinding() throws Exception {
		LoginActivity login = open(false);
		// Switches the screen to registration, where btn_sure submits.
		view(login, "tv_register").performClick();
		submit(login, "btn_sure", "newbie", "pw1");
		assertTrue(server.checkPassword("newbie", "pw1"));
		assertTrue(server.tokenValid(((CallBackInfo) results.get(0)).user_token));
		assertTrue(UserLoginInfodao.getInstance(game).findUserLoginInfoByName("newbie"));
		// The first registration brings the stored registration count to 1; the captcha test
		// builds on this count.
		assertEquals(1, UserLoginInfodao.getRegCount(game));
		PopupWindow tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tips instanceof SelectPopupWindow && tips.isShowing());
		view(tips.getContentView(), "bind_phone").performClick();
		startedPage(Constant.URL_BAND_PHONE, "绑定手机");
		assertTrue(login.isFinishing());
	}

	/**
	 * Does not wait for a result, because the captcha window shows before any request is sent. The
	 * window is reached through the static CheckUserOperatePopWindow.instance.
	 */
	private static CheckUserOperatePopWindow captcha(LoginActivity login, String name) {
		view(login, "tv_register").performClick();
		view(login, "et_username").setText(name);
		view(login, "et_pwd").setText("pw");
		view(login, "btn_sure").performClick();
		assertTrue(CheckUserOperatePopWindow.instance.isShowing());
		return CheckUserOperatePopWindow.instance;
	}

	private static void answer(CheckUserOperatePopWindow captcha, String text) {
		view(captcha.getContentView(), "ed_check").setText(text);
		view(captcha.getContentView(), "sure").performClick();
	}

	@Test
	public void fromFourthRegistrationCaptchaMustBeAnswered() throws Exception {
		// Three earlier registrations are recorded, so the next one is the fourth, which must pass
		// the captcha.
		UserLoginInfodao.saveRegCount(game, 3);
		LoginActivity login = open(false);
		CheckUserOperatePopWindow captcha = captcha(login, "fourth");
		// Nothing is sent to the server while the captcha is unanswered.
		assertEquals(0, server.requests("/sdk/registerNew.php"));
		// The expected answer is read from CheckUserOperateUtil's current entry without its first
		// character, so the test does not depend on which entry is shown.
		answer(captcha, CheckUserOperateUtil.imgs[CheckUserOperateUtil.current].substring(1));
		Sdk.waitFor(() -> !results.isEmpty());
		assertTrue(server.hasAccount("fourth"));
		assertFalse(captcha.isShowing());

		login.onBackPressed();
		captcha = captcha(login, "fifth");
		answer(captcha, "wrong");
		Sdk.settle();
		assertEquals("验证码错误，请输入正确的验证码。", ShadowToast.getTextOfLatestToast());
		// Still 1: the wrong answer sent no registration request.
		assertEquals(1, server.requests("/sdk/registerNew.php"));
		captcha.dismiss();
		assertTrue(login.isTop());
	}

	@Test
	public void oneKeyLoginRegistersTheAccount() throws Exception {
		register("onekey", "pw");
		assertTrue(server.checkPassword("onekey", "pw"));
	}

	@Test
	public void noticeAfterLoginClosesTheScreen_cityIdIsLookedUp() throws Exception {
		// The server answers the notice with id 7 and this title and content, after login.
		server.setNotice(7, "维护公告", "今晚停服维护");
		register("player5", "pw5");
		LoginActivity login = submit(open(false), "btn_login", "player5", "pw5");
		assertEquals("350100", WLAppService.city_id);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("维护公告", view(notice.findViewById(android.R.id.content), "tv_notic_title").getText().toString());
		assertEquals("今晚停服维护", view(notice.findViewById(android.R.id.content), "tv_notice_content").getText().toString());
		// The screen stays open while the notice dialog is up and closes only after btn_goin is
		// clicked.
		assertFalse(login.isFinishing());
		view(notice.findViewById(android.R.id.content), "btn_goin").performClick();
		Sdk.settle();
		assertTrue(login.isFinishing());
	}
}
