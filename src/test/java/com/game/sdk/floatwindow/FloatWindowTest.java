/*
 * Tests the float ball and the web pages it opens. setUp clears FloatViewImpl's static singleton
 * and layout and the session id. It then installs a layout factory on every activity about to be
 * created: the factory builds WebView tags itself and wraps each WebView's provider in a proxy
 * that records postUrl calls into posts. ball logs in and shows the float view, so each test
 * starts with the ball attached to the window manager.
 */
package com.game.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewProvider;

import com.game.sdk.Sdk;
import com.game.sdk.WLAppService;
import com.game.sdk.WLSDKManager;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/** What the pages post ("url body"): the WebViews get a provider that records postUrl. */
	private final List<String> posts = new ArrayList<String>();

	@Before
	public void setUp() {
		// Static fields survive between tests in one JVM, so they are reset before each test.
		ReflectionHelpers.setStaticField(FloatViewImpl.class, "instance", null);
		ReflectionHelpers.setStaticField(FloatViewImpl.class, "mFloatLayout", null);
		GetDataImpl.PHPSESSID = null;
		// The view name, context and attributes are read counting from the end of the arguments,
		// so both the three- and four-argument onCreateView forms work. Returning null for any
		// other tag leaves it to default inflation.
		final InvocationHandler factory = (p, m, a) -> {
			if (!"WebView".equals(a[a.length - 3])) {
				return null;
			}
			WebView web = new WebView((Context) a[a.length - 2], (AttributeSet) a[a.length - 1]);
			Object real = ReflectionHelpers.getField(web, "mProvider");
			// Every provider call still goes to the real provider; postUrl is first recorded as
			// the url, a space and the body decoded as UTF-8.
			ReflectionHelpers.setField(web, "mProvider", proxy(WebViewProvider.class, (q, n, b) -> {
				if (n.getName().equals("postUrl")) {
					posts.add(b[0] + " " + new String((byte[]) b[1], "UTF-8"));
				}
				return n.invoke(real, b);
			}));
			return web;
		};
		app.registerActivityLifecycleCallbacks(proxy(Application.ActivityLifecycleCallbacks.class, (p, m, a) -> {
			// onActivityPreCreated runs before the activity's onCreate inflates its layout, so the
			// factory is in place for the first setContentView.
			if (m.getName().equals("onActivityPreCreated")) {
				((Activity) a[0]).getLayoutInflater().setFactory2(proxy(LayoutInflater.Factory2.class, factory));
			}
			return null;
		}));
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private View ball() throws Exception {
		Sdk.startServer();
		Activity activity = Sdk.activity();
		Sdk.login(activity, "float1", "pw1234");
		WLSDKManager.getInstance(activity).showFloatView();
		// The layout that showFloatView added is read from FloatViewImpl's static field and must
		// be among the window manager's views.
		View ball = ReflectionHelpers.getStaticField(FloatViewImpl.class, "mFloatLayout");
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm())).getViews().contains(ball));
		return ball;
	}

	private WindowManager wm() {
		return (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
	}

	private View find(View root, String id) {
		return root.findViewById(MResource.getIdByName(app, "id", id));
	}

	@Test
	public void menuItemsOpenPagesThatPostTokenAndSession() throws Exception {
		View ball = ball();
		// Clicking the icon expands the menu in item_lay.
		find(ball, "iv_float").performClick();
		assertEquals(View.VISIBLE, find(ball, "item_lay").getVisibility());
		// Each row holds the menu item id, the expected page title, the expected posted URL and
		// the id of that page's close control.
		String[][] items = { { "float_item_user_lay", "用户中心", Constant.FLOAT_USER_URL, "tv_back" },
				{ "float_item_gift_lay", "礼包中心", Constant.FLOAT_GIFT_URL, "iv_cancel" },
				{ "float_item_server_lay", "客服中心", Constant.FLOAT_SERVER_URL, "iv_cancel" } };
		String token = WLAppService.userinfo.user_token;
		for (String[] item : items) {
			find(ball, item[0]).performClick();
			// Opening a page hides the ball until the page's close control is clicked.
			assertEquals(View.GONE, ball.getVisibility());
			FloatWebActivity page = Sdk.started(FloatWebActivity.class);
			assertEquals(item[1], page.getIntent().getStringExtra("title"));
			assertTrue(posts.get(0).startsWith("https://"));
			// The form body carries the user token, a token derived from it by
			// Util.getTokenForFloat, and the session id. remove(0) empties the list for the next
			// item.
			assertEquals(item[2] + " user_token=" + token + "&param_token=" + Util.getTokenForFloat(token)
					+ "&session_id=" + GetDataImpl.PHPSESSID, posts.remove(0));
			find(page.getWindow().getDecorView(), item[3]).performClick();
			assertEquals(View.VISIBLE, ball.getVisibility());
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void sameOriginLinkIsPostedNotFetched() throws Exception {
		find(ball(), "float_item_user_lay").performClick();
		FloatWebActivity page = Sdk.started(FloatWebActivity.class);
		WebView web = (WebView) find(page.getWindow().getDecorView(), "wv_content");
		// true: the page posts it itself, and the WebView does not also load it by GET
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, Constant.FLOAT_USER_URL + "/admin/Gift/index"));
	}

	@Test
	public void dragPastMiddleDocksBallRight() throws Exception {
		View ball = ball();
		View icon = find(ball, "iv_float");
		// A drag from x 10 to x 300 with a pause after the press; releasing there must set the
		// ball's x to the full display width.
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		Thread.sleep(250);
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 100, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0));
		assertEquals(wm().getDefaultDisplay().getWidth(), ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
	}

	@Test
	public void pageBeforeInitSaysSoAndCloses() throws Exception {
		// Started directly without init, so the page toasts, finishes and posts nothing.
		Intent intent = new Intent(app, FloatWebActivity.class).putExtra("url", Constant.FLOAT_USER_URL)
				.putExtra("title", "用户中心");
		FloatWebActivity page = Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
		assertEquals("还没有初始化sdk", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		assertEquals(0, posts.size());
	}
}
