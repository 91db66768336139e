/*
 * Checks SDK start-up under Robolectric. Getting the WLSDKManager instance starts WLAppService and
 * fills its static keys, device string and config values. SDKinit then fetches the session, pay
 * channels and contacts from SdkServer. Two tests cover init failure: a failing init.php is
 * requested three times and no more, and init data that is not JSON leaves the init flag false and
 * never reaches initpay.php.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.game.sdk.domain.ChannelMessage;
import com.game.sdk.shareprefreneces.PreferencesUtils;
import com.game.sdk.stub.SdkServer;
import com.game.sdk.util.GetDataImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

	@Test
	public void startLoadsKeysDeviceAndConfig() throws Exception {
		// Getting the instance alone, without SDKinit, starts the service and loads its values.
		// Sdk.activity() first clears the singletons, so this runs as in a new process.
		WLSDKManager.getInstance(Sdk.activity());
		assertEquals(WLAppService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getComponent().getClassName());
		assertTrue(WLAppService.k.length > 0);
		assertTrue(WLAppService.dm.deviceinfo.endsWith("||android" + Build.VERSION.RELEASE));
		assertEquals("1001", WLAppService.appid);
		assertEquals("1", WLAppService.clientId);
		assertEquals("sample_client_key", WLAppService.clientKey);
		assertEquals("default", WLAppService.agentid);
		WLAppService service = Robolectric.buildService(WLAppService.class).create().startCommand(0, 1).get();
		assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId()); // 0 is no foreground
	}

	@Test
	public void initGetsSessionChannelsAndContacts() throws Exception {
		Sdk.startServer();
		Sdk.init(Sdk.activity());
		// A session id is only set once init has talked to the server.
		assertFalse(TextUtils.isEmpty(GetDataImpl.PHPSESSID));
		StringBuilder channels = new StringBuilder();
		for (ChannelMessage channel : WLAppService.channels) {
			channels.append(channel.type).append(':').append(channel.channelDes).append(' ');
		}
		// Order and text follow the channel list the server returns; the trailing space comes from
		// the loop.
		assertEquals("gamepay:游戏币支付 heepay:微信支付 tenpay:财付通 ", channels.toString());
		assertNotNull(WLAppService.service_qq);
		assertNotNull(WLAppService.service_qqGroup);
		assertEquals("127.0.0.1", WLAppService.ip);
	}

	@Test
	public void failedInitIsTriedThreeTimesThenStops() throws Exception {
		final SdkServer server = Sdk.startServer();
		server.failInit(true);
		Activity activity = Sdk.activity();
		WLSDKManager.getInstance(activity).SDKinit();
		// waitFor stops as soon as the third request lands. settle then runs the looper longer, so
		// a fourth retry, if one were scheduled, would be counted before the assertion.
		Sdk.waitFor(() -> server.requests("/sdk/init.php") == 3);
		Sdk.settle();
		assertEquals(3, server.requests("/sdk/init.php"));
		assertFalse(PreferencesUtils.getInitStatus(activity));
	}

	@Test
	public void initDataThatIsNotJsonLeavesSdkUninitialised() throws Exception {
		final SdkServer server = Sdk.startServer();
		server.setInitData("维护中");
		Activity activity = Sdk.activity();
		WLSDKManager.getInstance(activity).SDKinit();
		// Only one init request is made, so unparseable data is not retried the way a failing
		// request is. The pay init step that follows a good init is skipped.
		Sdk.waitFor(() -> server.requests("/sdk/init.php") == 1);
		Sdk.settle();
		assertFalse(PreferencesUtils.getInitStatus(activity));
		assertEquals(0, server.requests("/sdk/initpay.php"));
	}
}
