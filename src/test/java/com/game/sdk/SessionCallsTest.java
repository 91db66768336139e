/*
 * Drives the SDK's session calls against a local SdkServer and checks both the callback and the
 * server's state. The calls covered are role info after login, logout ending the token, reading
 * the channel from the APK, synchronous NetUtil login, one-tap registration and phone-code login.
 * The result helper turns any callback-based call into a blocking one by running the main looper
 * until either callback fires.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.domain.CallBackInfo;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.NetCallBack;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.login.NetUtil;
import com.game.sdk.stub.SdkServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionCallsTest {

	/** Runs a call and waits for its callback: the ResultCode on success, null on failure. */
	private static ResultCode result(Consumer<NetCallBack> call) throws Exception {
		// Single-element arrays let the anonymous callback write values that the test thread
		// reads.
		final ResultCode[] result = new ResultCode[1];
		final boolean[] done = new boolean[1];
		call.accept(new NetCallBack() {
			public void onInitSuccess(ResultCode code) {
				result[0] = code;
				done[0] = true;
			}

			public void onInitFail(ResultCode code) {
				// Failure marks done but leaves result null, so callers assert null to detect it.
				done[0] = true;
			}
		});
		Sdk.waitFor(() -> done[0]);
		return result[0];
	}

	@Test
	public void roleInfoNeedsLoginThenReachesServer() throws Exception {
		SdkServer server = Sdk.startServer();
		Activity activity = Sdk.activity();
		// Forces the logged-out state, so getRoleInfo refuses with a toast.
		WLAppService.isLogin = false;
		WLSDKManager.getInstance(activity).getRoleInfo(activity, 7, "hero", 12, "s1");
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		Sdk.login(activity, "role1", "pw1234");
		WLSDKManager.getInstance(activity).getRoleInfo(activity, 7, "hero", 12, "s1");
		// The role report is asynchronous, so the test waits for the server to record exactly one.
		Sdk.waitFor(() -> server.roleInfos().size() == 1);
		JSONObject role = server.roleInfos().get(0);
		assertEquals("7 hero 12 s1", role.getInt("userUid") + " " + role.getString("userGameName") + " "
				+ role.getInt("userLevel") + " " + role.getString("server"));
	}

	@Test
	public void logoutEndsTokenOnce() throws Exception {
		SdkServer server = Sdk.startServer();
		Activity activity = Sdk.activity();
		CallBackInfo info = Sdk.login(activity, "out1", "pw1234");
		WLSDKManager sdk = WLSDKManager.getInstance(activity);
		// The first logout succeeds and ends the token. Repeating it with the same token fails, so
		// the second result is null.
		assertNotNull(result(cb -> sdk.logout(info.mem_id, info.user_token, activity, cb)));
		assertFalse(server.tokenValid(info.user_token));
		assertNull(result(cb -> sdk.logout(info.mem_id, info.user_token, activity, cb)));
	}

	@Test
	public void channelIsReadFromApk() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File apk = File.createTempFile("game", ".apk");
		// Builds a minimal APK zip with a META-INF/gamechannel JSON entry; pointing sourceDir at
		// it makes ChannelUtil read agentgame from there.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("META-INF/gamechannel"));
			zip.write("{\"agentgame\":\"a1\"}".getBytes("UTF-8"));
		}
		app.getApplicationInfo().sourceDir = apk.getPath();
		assertEquals("a1", ChannelUtil.getChannel(app));
		// Rewriting the file without the channel entry yields an empty string, not the earlier
		// value.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
		}
		assertEquals("", ChannelUtil.getChannel(app));
	}

	@Test
	public void netUtilLoginReturnsServerResult() throws Exception {
		Sdk.startServer();
		Activity activity = Sdk.activity();
		Sdk.init(activity);
		assertNotNull(result(cb -> LoginUtils.regist(activity, "net1", "pw1234", cb)));
		// NetUtil.login returns the ResultCode directly: code 1 for the right password, and code 0
		// with the server's message for a wrong one.
		ResultCode right = NetUtil.getInstance(activity).login(params("net1", "pw1234"));
		assertEquals(1, right.code);
		ResultCode wrong = NetUtil.getInstance(activity).login(params("net1", "bad"));
		assertEquals("0 密码错误", wrong.code + " " + wrong.msg);
	}

	/**
	 * Builds the request body from a ParamJson holding only username and password.
	 */
	private static String params(String username, String password) {
		ParamJson json = new ParamJson();
		json.setUsername(username);
		json.setPassword(password);
		return json.buildParams().toString();
	}

	@Test
	public void registOneMakesAccount() throws Exception {
		SdkServer server = Sdk.startServer();
		Activity activity = Sdk.activity();
		Sdk.init(activity);
		ResultCode made = result(cb -> LoginUtils.registOne(activity, cb));
		// The name checked against the server's accounts is read from key c of the result data.
		assertTrue(server.hasAccount(new JSONObject(made.data).getString("c")));
	}

	@Test
	public void phoneCodeLogsIn() throws Exception {
		SdkServer server = Sdk.startServer();
		Activity activity = Sdk.activity();
		Sdk.init(activity);
		String phone = "13800000001";
		// Flag "0" with no code asks the server to send one. Flag "1" then logs in with the code
		// the server recorded for that phone, and the token under key b must be valid.
		assertNotNull(result(cb -> LoginUtils.loginMsg(phone, null, "0", activity, cb)));
		String code = server.lastCode(phone);
		ResultCode in = result(cb -> LoginUtils.loginMsg(phone, code, "1", activity, cb));
		assertTrue(server.tokenValid(new JSONObject(in.data).getString("b")));
	}
}
