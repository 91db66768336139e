/*
 * Tests the cashier that showPay opens: amount checks, the channel list, and each channel's path
 * to the OnPaymentListener. pay starts a server, logs in as payer, sets the coin balance and
 * clears earlier activity starts. charge then takes the cashier and waits until the balance it
 * fetched matches. The listener writes a summary into result and counts calls in results, so tests
 * can assert that exactly one outcome is reported.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.Sdk;
import com.game.sdk.WLAppService;
import com.game.sdk.WLSDKManager;
import com.game.sdk.domain.CallBackInfo;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.floatwindow.WxWebActivity;
import com.game.sdk.pay.tenpay.OnkeypayChargeNextActivity;
import com.game.sdk.pay.tenpay.TenPayActivity;
import com.game.sdk.stub.SdkServer;
import com.game.sdk.util.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
	private SdkServer server;
	private Activity game;
	private CallBackInfo user;
	/** what the listener got: "ok 6.0 msg" or "error 6.0 msg" */
	private String result;
	/**
	 * Counts listener calls, so a second report of one payment is caught.
	 */
	private int results;

	/** Init and login as "payer" with the given coins; showPay(money). */
	private void pay(String money, int coins) throws Exception {
		server = Sdk.startServer();
		game = Sdk.activity();
		user = Sdk.login(game, "payer", "secret1");
		server.setCoins("payer", coins);
		// Clears the starts queued so far, so only activities started from showPay are seen
		// afterwards.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		WLSDKManager.getInstance(game).showPay(game, user.mem_id, user.user_token, money,
				"s1", "元宝", "60元宝", "attach", new OnPaymentListener() {
					public void paymentSuccess(PaymentCallbackInfo info) {
						result = "ok " + info.money + " " + info.msg;
						results++;
					}

					public void paymentError(PaymentErrorMsg msg) {
						result = "error " + msg.money + " " + msg.msg;
						results++;
					}
				});
	}

	/** The ChargeActivity of pay("6", coins), its balance known. */
	private ChargeActivity charge(final int coins) throws Exception {
		pay("6", coins);
		ChargeActivity charge = Sdk.started(ChargeActivity.class);
		// The cashier loads the balance asynchronously; waiting ensures the gamepay choice sees
		// it.
		Sdk.waitFor(() -> WLAppService.yxb == coins);
		return charge;
	}

	private static View find(Activity a, View root, String id) {
		return root.findViewById(MResource.getIdByName(a, "id", id));
	}

	private static void click(ChargeActivity charge, int row) {
		ListView list = (ListView) charge.findViewById(MResource.getIdByName(charge, "id", "gv_pay_sort"));
		// Clicks the row with its view, its position, and an id equal to the position.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** The view of that id in a popup shown over the activity, or null. */
	private static View popup(Activity a, String id) {
		ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
		for (View window : wm.getViews()) {
			// Only windows created with this activity's context are searched.
			if (window.getContext() == a && find(a, window, id) != null) {
				return find(a, window, id);
			}
		}
		return null;
	}

	private static <T extends Activity> T next(Class<T> type) throws Exception {
		// Channel screens start after a server reply, so the test waits for a start before
		// Sdk.started takes the last one.
		Sdk.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Sdk.started(type);
	}

	@Test
	public void showPayChecksAmountThenListsChannels() throws Exception {
		// An empty amount is refused with a toast. "0" is refused separately, with a null listener
		// because no payment follows, and no cashier opens.
		pay("", 0);
		assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
		WLSDKManager.getInstance(game).showPay(game, user.mem_id, user.user_token, "0", "s1", "元宝",
				"60元宝", "attach", null);
		assertEquals("充值金额要大于0", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		ChargeActivity charge = charge(0);
		// Amount 6 is shown with two decimals and the unit.
		assertEquals("6.00元", ((TextView) charge.findViewById(MResource.getIdByName(charge, "id", "tv_money"))).getText());
		ListView list = (ListView) charge.findViewById(MResource.getIdByName(charge, "id", "gv_pay_sort"));
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.append(((TextView) find(charge, list.getChildAt(i), "tv_pay_type")).getText()).append(' ');
		}
		// Rows match the channels init returned, in the same order.
		assertEquals("游戏币支付 微信支付 财付通 ", rows.toString());
	}

	@Test
	public void gamepayWithEnoughCoinsPaysWithCoins() throws Exception {
		ChargeActivity charge = charge(100);
		click(charge, 0);
		popup(charge, "btn_pay").performClick();
		Sdk.waitFor(() -> result != null);
		assertEquals("ok 6.0 支付成功", result);
		// Paying 6 here costs 60 coins: 100 - 60 leaves 40.
		assertEquals(40, server.coins("payer"));
		assertTrue(charge.isFinishing());
	}

	@Test
	public void gamepayPromptsTopUpOrLogin() throws Exception {
		ChargeActivity charge = charge(59);
		click(charge, 0);
		// 59 coins is one short of the 60 needed for 6, so the top-up button shows instead of the
		// pay button.
		assertNull(popup(charge, "btn_pay"));
		popup(charge, "wlb_charge").performClick();
		assertEquals("去微蓝币充值页面充值", ShadowToast.getTextOfLatestToast());

		charge = charge(100);
		// With enough coins but logged out, the top-up button leads to ChargeLoginActivity
		// instead.
		WLAppService.isLogin = false;
		click(charge, 0);
		assertNull(popup(charge, "btn_pay"));
		popup(charge, "wlb_charge").performClick();
		assertEquals(ChargeLoginActivity.class.getName(), shadowOf(charge).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void heepayOpensPageAndChecksOrderOnceOnLeaving() throws Exception {
		// Runs the heepay path twice, resetting result and results each round: first leaving
		// unpaid, then leaving after the order is marked paid.
		for (boolean paid : new boolean[] { false, true }) {
			result = null;
			results = 0;
			ChargeActivity charge = charge(0);
			click(charge, 1);
			WxWebActivity web = next(WxWebActivity.class);
			String order = web.getIntent().getStringExtra("orderid");
			// The page URL is the server's heepay address with the order id taken from the intent.
			assertEquals("http://127.0.0.1:" + server.port() + "/pay/heepay?order=" + order,
					web.getIntent().getStringExtra("url"));
			if (paid) {
				server.markPaid(order);
				web.findViewById(MResource.getIdByName(web, "id", "tv_back")).performClick();
			} else { // a WeChat link on a device without WeChat keeps the page
				shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
				WebView page = (WebView) web.findViewById(MResource.getIdByName(web, "id", "wv_content"));
				// true means the WebView does not load the link itself; the page stays visible and
				// a toast is shown.
				assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"));
				assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
				assertEquals(View.VISIBLE, page.getVisibility());
				web.onBackPressed();
			}
			Sdk.waitFor(() -> result != null);
			// Settling after the first result leaves time for any second report or order check to
			// arrive.
			Sdk.settle();
			assertEquals(paid ? "ok 6.0 支付成功" : "error 6.0 支付取消", result);
			assertEquals(1, results);
			// The order is checked exactly once on leaving, whether paid or not.
			assertEquals(1, server.requests("/sdk/checkOrder.php"));
			assertTrue(charge.isFinishing());
		}
	}

	@Test
	public void tenpayOpensPayPageAndBackCancels() throws Exception {
		ChargeActivity charge = charge(0);
		click(charge, 2);
		next(TenPayActivity.class);
		// TenPayActivity starts the pay page itself, so the two starts are awaited in turn.
		OnkeypayChargeNextActivity page = next(OnkeypayChargeNextActivity.class);
		assertTrue(page.getIntent().getStringExtra(TenPayActivity.BANK_PAY_URL)
				.startsWith("http://127.0.0.1:" + server.port() + "/pay/tenpay?token="));
		// back_game reports the cancel without a wait and closes the cashier.
		page.findViewById(MResource.getIdByName(page, "id", "back_game")).performClick();
		assertEquals("error 6.0 取消支付", result);
		assertTrue(charge.isFinishing());
	}

	@Test
	public void backOnChannelListCancels() throws Exception {
		ChargeActivity charge = charge(0);
		// Backing out of the channel list reports a cancel with the amount and finishes the
		// cashier.
		charge.findViewById(MResource.getIdByName(charge, "id", "iv_back")).performClick();
		assertEquals("error 6.0 取消支付", result);
		assertTrue(charge.isFinishing());
	}
}
