/*
 * Runs the demo WLSDKActivity end to end against SdkServer. It covers login through LoginActivity,
 * charging with the default and typed amounts, and the float ball leaving and returning as the
 * activity stops and restarts. Logout must end the token, remove the ball and stop WLAppService.
 * The helpers find views by resource name through MResource, and ball scans the shadow
 * WindowManager for the window that holds iv_float.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.stub.SdkServer;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The demo app as a user runs it (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class WLSDKActivityTest {

	@Test
	public void demoLogsInChargesAndLogsOut() throws Exception {
		SdkServer server = Sdk.startServer();
		// Called only to reset the SDK singletons; the returned activity is unused.
		Sdk.activity();
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<WLSDKActivity> demo = Robolectric.buildActivity(WLSDKActivity.class).setup();
		WLSDKActivity activity = demo.get();

		click(activity, "btn_login");
		// The login screen opens asynchronously, so the test waits until an activity start is
		// queued.
		Sdk.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		LoginActivity login = Sdk.started(LoginActivity.class);
		// Registers demo1 from the login screen's context and ignores the callback; the server
		// check is the wait condition.
		LoginUtils.regist(login, "demo1", "pw1234", NONE);
		Sdk.waitFor(() -> server.hasAccount("demo1"));
		text(login, "et_username").setText("demo1");
		text(login, "et_pwd").setText("pw1234");
		click(login, "btn_login");
		// String.valueOf guards the case where no toast has been shown yet.
		Sdk.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("用户id："));
		String token = WLAppService.userinfo.user_token;
		assertEquals("用户id：" + WLAppService.userinfo.mem_id + " 用户token：" + token,
				ShadowToast.getTextOfLatestToast());

		click(activity, "btn_charger");
		// Before any amount is typed, the demo passes 1.0 as money.
		assertEquals(1.0, Sdk.started(ChargeActivity.class).getIntent().getDoubleExtra("money", 0), 0);
		text(activity, "et_money").setText(".");
		click(activity, "btn_charger");
		assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
		// A non-numeric amount is refused with a toast before any activity starts.
		assertNull(shadowOf(app).peekNextStartedActivity());
		text(activity, "et_money").setText("6");
		click(activity, "btn_charger");
		Intent pay = Sdk.started(ChargeActivity.class).getIntent();
		assertEquals(6.0, pay.getDoubleExtra("money", 0), 0);
		assertEquals(token, pay.getStringExtra("usertoken"));

		// Stopping the demo removes the ball from the window manager, and restarting it adds the
		// ball back.
		demo.pause().stop();
		assertNull(ball(app));
		demo.restart().start().resume();
		assertNotNull(ball(app));
		click(activity, "btn_logout");
		// Logout completes asynchronously; isLogin turning false is the signal.
		Sdk.waitFor(() -> !WLAppService.isLogin);
		assertFalse(server.tokenValid(token));
		assertNull(ball(app));
		assertEquals(WLAppService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * Callback that ignores both outcomes, for calls whose effect is checked on the server.
	 */
	static final NetCallBack NONE = new NetCallBack() {
		public void onInitSuccess(ResultCode code) {
		}

		public void onInitFail(ResultCode code) {
		}
	};

	/** The float window's ball in the WindowManager, or null. */
	static View ball(Context ctx) {
		Object wm = ctx.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			// Each window view is searched for iv_float, and the first one that has it is
			// returned.
			if (view.findViewById(MResource.getIdByName(ctx, "id", "iv_float")) != null) {
				return view;
			}
		}
		return null;
	}

	static void click(Activity activity, String id) {
		activity.findViewById(MResource.getIdByName(activity, "id", id)).performClick();
	}

	static EditText text(Activity activity, String id) {
		return (EditText) activity.findViewById(MResource.getIdByName(activity, "id", id));
	}
}
