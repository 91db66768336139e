package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.CallBackInfo;
import com.game.sdk.domain.ErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitUtil;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.shareprefreneces.PreferencesUtils;
import com.game.sdk.stub.SdkServer;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;

import java.lang.reflect.Field;import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the stand-in server, waiting for NetTasks, an initialised SDK. */
public class Sdk {

	public static SdkServer startServer() throws Exception {
		SdkServer server = new SdkServer().start();
		// Points the SDK's requests at this server's port, so it must be set before init runs.
		System.setProperty("sdk.server", "http://127.0.0.1:" + server.port());
		return server;
	}

	/** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses the wall clock, because idleFor only advances the looper's fake clock.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idleFor runs posted main-thread work and due timers, and the sleep gives background
			// request threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	/** Lets pending requests finish: the looper runs for a while. */
	public static void settle() throws Exception {
		// This runs 50 rounds of 20 ms looper time plus 10 ms sleep, about 1 s of looper time and
		// at least 0.5 s of real time.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	/** A new activity in a fresh app: the SDK's singletons that keep a Context start anew, as in a new process. */
	public static Activity activity() throws Exception {
		// The manager and InitUtil drop their Context first, and the dao is closed before its
		// reference is cleared, so no open database handle is orphaned.
		clear(WLSDKManager.class, "instance", "acontext");
		clear(InitUtil.class, "instance", "ctx");
		Field dao = UserLoginInfodao.class.getDeclaredField("instance");
		dao.setAccessible(true);
		if (dao.get(null) != null) {
			((UserLoginInfodao) dao.get(null)).close();
		}
		clear(UserLoginInfodao.class, "instance");
		clear(GetDataImpl.class, "instance");
		// setup drives the activity through create, start, resume and visible.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Each name must be a static field of the type, or NoSuchFieldException is thrown.
	 */
	private static void clear(Class<?> type, String... names) throws Exception {
		for (String name : names) {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Starts the SDK on the activity and waits for init against the stand-in. */
	public static WLSDKManager init(final Activity activity) throws Exception {
		WLSDKManager sdk = WLSDKManager.getInstance(activity);
		sdk.SDKinit();
		// Init counts as done once its status in preferences reads true.
		waitFor(() -> PreferencesUtils.getInitStatus(activity));
		return sdk;
	}

	/** The screen that the SDK started last, built and shown. */
	public static <T extends Activity> T started(Class<T> type) {
		Intent intent = null;
		// This drains the queue so the last started intent wins and earlier ones are discarded.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			intent = next;
		}
		// If nothing was started, intent is null and this throws NullPointerException.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Init, then an account registered at the stand-in and logged in through showLogin's LoginActivity. */
	public static CallBackInfo login(Activity activity, String username, String password) throws Exception {
		WLSDKManager sdk = init(activity);
		final CallBackInfo[] info = new CallBackInfo[1];
		final boolean[] registered = new boolean[1];
		// Both outcomes end the wait, so an account that already exists does not stall the login.
		LoginUtils.regist(activity, username, password, new NetCallBack() {
			public void onInitSuccess(ResultCode resultCode) {
				registered[0] = true;
			}

			public void onInitFail(ResultCode code) {
				registered[0] = true;
			}
		});
		waitFor(() -> registered[0]);
		sdk.showLogin(activity, false, new OnLoginListener() {
			public void loginSuccess(CallBackInfo success) {
				info[0] = success;
			}

			public void loginError(ErrorMsg msg) {
			}
		});
		LoginActivity login = started(LoginActivity.class);
		((EditText) login.findViewById(MResource.getIdByName(login, "id", "et_username"))).setText(username);
		((EditText) login.findViewById(MResource.getIdByName(login, "id", "et_pwd"))).setText(password);
		// loginSuccess fills info, while a loginError leaves it null and the wait below times out.
		login.findViewById(MResource.getIdByName(login, "id", "btn_login")).performClick();
		waitFor(() -> info[0] != null);
		return info[0];
	}
}
