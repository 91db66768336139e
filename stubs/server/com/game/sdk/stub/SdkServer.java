/*
 * A stand-in of the SDK's remote sign-in and billing service, for tests only; it is not the real
 * service. Tests start it in-process on 127.0.0.1 and point the SDK at it with the system property
 * "sdk.server". It speaks the SDK's wire format through the project's own Encrypt (request and
 * reply are gzip(Encrypt.encode(json))) and keeps sessions, accounts, tokens, phone codes, coin
 * balances and orders in memory. Orders stay unpaid unless a test marks them paid.
 */
package com.game.sdk.stub;

import com.game.sdk.util.Encrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkServer {
	private static final String CITY_PATH = "/service/getIpInfo.php";
	private static final List<String> SDK_PATHS = Arrays.asList("/sdk/init.php",
			"/sdk/initpay.php", "/sdk/notice.php", "/sdk/registerNew.php", "/sdk/login.php",
			"/sdk/registerOne.php", "/sdk/registerMobile.php", "/sdk/loginMobile.php",
			"/sdk/logout.php", "/sdk/Userinfo.php", "/sdk/gamepay/getmoney.php",
			"/sdk/gamepay/gamepay.php", "/sdk/heepay/heepay.php", "/sdk/free/heepay.php",
			"/sdk/tenpay/tenpay.php", "/sdk/checkOrder.php");

	private final SecureRandom random = new SecureRandom();
	private HttpServer http;

	// service contacts sent by init
	private final String serviceQq = "800012345";
	private final String serviceWx = "sdk_kefu";
	private final String serviceQqGroup = "123456789";

	private final Set<String> sessions = new HashSet<String>();
	private final Map<String, String> passwords = new HashMap<String, String>(); // username -> password (null: none)
	private final Map<String, Integer> memIds = new HashMap<String, Integer>(); // username -> mem_id
	private final Map<String, Integer> coins = new HashMap<String, Integer>(); // username -> balance
	private final Map<String, String> tokens = new HashMap<String, String>(); // user_token -> username
	private final Map<String, String> codes = new HashMap<String, String>(); // phone -> unused code
	private final Map<String, String> lastCodes = new HashMap<String, String>(); // phone -> last code made
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>(); // order id -> order
	private final Map<String, String> cities = new HashMap<String, String>(); // ip -> city_id
	private final Map<String, Integer> requests = new HashMap<String, Integer>(); // path -> count
	private final List<JSONObject> roleInfos = new ArrayList<JSONObject>();
	private int nextMemId = 1001;
	private int nextOrder = 1;
	private boolean failInit;
	private String initData;
	private JSONObject notice;

	public SdkServer() {
	}

	public SdkServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} finally {
				exchange.close();
			}
		});
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// ---------------------------------------------------------------- test-only calls

	public synchronized void failInit(boolean fail) {
		failInit = fail;
	}

	/** init then answers code 1 with this text as its data */
	public synchronized void setInitData(String data) {
		initData = data;
	}

	public synchronized void setNotice(int id, String title, String content) {
		try {
			notice = obj("a", id, "b", title, "c", content);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public synchronized void setCity(String ip, String cityId) {
		cities.put(ip, cityId);
	}

	public synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	public synchronized void setCoins(String username, int amount) {
		account(username);
		coins.put(username, amount);
	}

	public synchronized int coins(String username) {
		account(username);
		return coins.get(username);
	}

	public synchronized void markPaid(String orderId) {
		JSONObject order = orders.get(orderId);
		if (order == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		try {
			order.put("paid", true);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized List<JSONObject> roleInfos() {
		return new ArrayList<JSONObject>(roleInfos);
	}

	public synchronized int requests(String path) {
		Integer n = requests.get(path);
		return n == null ? 0 : n;
	}

	public synchronized boolean hasAccount(String username) {
		return passwords.containsKey(username);
	}

	/** The account's password; null when there is no such account or it has none. */
	public synchronized String password(String username) {
		return passwords.get(username);
	}

	public synchronized boolean checkPassword(String username, String password) {
		return password != null && password.equals(passwords.get(username));
	}

	public synchronized boolean tokenValid(String token) {
		return tokens.containsKey(token);
	}

	private void account(String username) {
		if (!passwords.containsKey(username)) {
			throw new IllegalArgumentException("no account " + username);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		synchronized (this) {
			Integer n = requests.get(path);
			requests.put(path, n == null ? 1 : n + 1);
			if (CITY_PATH.equals(path)) {
				send(ex, "application/json; charset=utf-8",
						cityReply(ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (!SDK_PATHS.contains(path)) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			String reply;
			try {
				reply = answer(ex, path).toString();
			} catch (JSONException e) {
				reply = "{\"code\":0,\"msg\":\"服务器错误\",\"data\":{}}";
			}
			body = Encrypt.compress(Encrypt.encode(reply).getBytes());
		}
		send(ex, "application/octet-stream", body);
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	private String cityReply(String query) {
		String ip = "";
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("ip=")) {
					ip = pair.substring(3);
				}
			}
		}
		String cityId = cities.get(ip);
		try {
			if (cityId == null) {
				return obj("code", 1, "msg", "未知的IP地址", "data", new JSONObject()).toString();
			}
			return obj("code", 0, "data", obj("city_id", cityId)).toString();
		} catch (JSONException e) {
			return "{\"code\":1}";
		}
	}

	/** The decoded request JSON, or null when the body is not in the SDK's format. */
	private static JSONObject readRequest(HttpExchange ex) {
		try {
			return new JSONObject(Encrypt.decode(Encrypt.unzip(ex.getRequestBody())));
		} catch (JSONException | RuntimeException e) {
			return null;
		}
	}

	private boolean hasSession(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String header : headers) {
				for (String cookie : header.split(";")) {
					cookie = cookie.trim();
					if (cookie.startsWith("PHPSESSID=") && sessions.contains(cookie.substring(10))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private JSONObject answer(HttpExchange ex, String path) throws JSONException {
		JSONObject req = readRequest(ex);
		if (req == null) {
			return fail("请求数据错误");
		}
		if (path.equals("/sdk/init.php")) {
			return init(ex);
		}
		if (!hasSession(ex)) {
			return fail("会话无效，请重新初始化");
		}
		switch (path) {
		case "/sdk/initpay.php":
			JSONArray channels = new JSONArray().put(obj("a", "gamepay", "b", "游戏币支付"))
					.put(obj("a", "heepay", "b", "微信支付")).put(obj("a", "tenpay", "b", "财付通"));
			return ok("获取支付方式成功", obj("a", channels.toString()));
		case "/sdk/notice.php":
			return notice == null ? fail("暂无公告") : ok("获取公告成功", new JSONObject(notice.toString()));
		case "/sdk/registerNew.php":
			return registerNew(req);
		case "/sdk/login.php":
			return login(req);
		case "/sdk/registerOne.php":
			return registerOne();
		case "/sdk/registerMobile.php":
			return registerMobile(req);
		case "/sdk/loginMobile.php":
			return loginMobile(req);
		case "/sdk/checkOrder.php":
			JSONObject order = orders.get(req.optString("pay_token"));
			return order != null && order.getBoolean("paid") ? ok("支付成功", new JSONObject())
					: fail("订单未支付");
		}
		// the rest need a signed-in user
		String user = tokens.get(req.optString("user_token"));
		if (user == null) {
			return fail("请先登录");
		}
		switch (path) {
		case "/sdk/logout.php":
			tokens.remove(req.optString("user_token"));
			return ok("退出成功", new JSONObject());
		case "/sdk/Userinfo.php":
			roleInfos.add(req);
			return ok("上传成功", new JSONObject());
		case "/sdk/gamepay/getmoney.php":
			return ok("查询成功", obj("a", coins.get(user)));
		case "/sdk/gamepay/gamepay.php":
			return gamepay(user, req);
		case "/sdk/tenpay/tenpay.php":
			return openOrder("TP", user, req);
		default: // heepay/heepay.php, free/heepay.php
			return openOrder("HP", user, req);
		}
	}

	// ---------------------------------------------------------------- endpoints

	private JSONObject init(HttpExchange ex) throws JSONException {
		if (failInit) {
			return fail("初始化失败");
		}
		String session = hex(16);
		sessions.add(session);
		ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session);
		if (initData != null) {
			return obj("code", 1, "msg", "初始化成功", "data", initData);
		}
		String ip = ex.getRemoteAddress().getAddress().getHostAddress();
		return ok("初始化成功", obj("a", 1, "b", ip, "c", 0, "d", "http://127.0.0.1:" + port(),
				"e", obj("qq", serviceQq, "wx", serviceWx, "qqgroup", serviceQqGroup)));
	}

	private JSONObject registerNew(JSONObject req) throws JSONException {
		String username = req.optString("username");
		String password = req.optString("password");
		if (username.isEmpty() || password.isEmpty()) {
			return fail("用户名和密码不能为空");
		}
		if (passwords.containsKey(username)) {
			return fail("用户名已存在");
		}
		addAccount(username, password);
		return ok("注册成功", signIn(username));
	}

	private JSONObject login(JSONObject req) throws JSONException {
		String username = req.optString("username");
		if (!passwords.containsKey(username)) {
			return fail("用户不存在");
		}
		if (!checkPassword(username, req.optString("password"))) {
			return fail("密码错误");
		}
		return ok("登录成功", signIn(username));
	}

	private JSONObject registerOne() throws JSONException {
		String username;
		do {
			username = "sdk" + (100000 + random.nextInt(900000));
		} while (passwords.containsKey(username));
		String password = hex(4);
		addAccount(username, password);
		return ok("注册成功", signIn(username).put("c", username).put("d", password));
	}

	private JSONObject registerMobile(JSONObject req) throws JSONException {
		String phone = phone(req);
		JSONObject step = codeStep(phone, req.optString("issend"));
		if (step != null) {
			return step;
		}
		String password = req.optString("password");
		if (password.isEmpty()) {
			return fail("密码不能为空");
		}
		if (!takeCode(phone, req.optString("sendcode"))) {
			return fail("验证码错误");
		}
		if (passwords.containsKey(phone)) {
			passwords.put(phone, password);
			return ok("密码修改成功", signIn(phone));
		}
		addAccount(phone, password);
		return ok("注册成功", signIn(phone));
	}

	private JSONObject loginMobile(JSONObject req) throws JSONException {
		String phone = phone(req);
		JSONObject step = codeStep(phone, req.optString("issend"));
		if (step != null) {
			return step;
		}
		if (!takeCode(phone, req.optString("sendcode"))) {
			return fail("验证码错误");
		}
		if (!passwords.containsKey(phone)) {
			addAccount(phone, null);
		}
		return ok("登录成功", signIn(phone));
	}

	private JSONObject gamepay(String user, JSONObject req) throws JSONException {
		int spend;
		try {
			spend = (int) Math.round(Double.parseDouble(req.optString("ptbnum_yxbnum")));
		} catch (NumberFormatException e) {
			spend = 0;
		}
		if (spend <= 0) {
			return fail("支付数量错误");
		}
		int balance = coins.get(user);
		if (balance < spend) {
			return fail("余额不足");
		}
		coins.put(user, balance - spend);
		return ok("支付成功", obj("a", balance - spend));
	}

	/** Opens an unpaid order: "HP" orders answer id and page url, "TP" orders also a token id. */
	private JSONObject openOrder(String prefix, String user, JSONObject req) throws JSONException {
		double amount;
		try {
			amount = Double.parseDouble(req.optString("amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			return fail("充值金额错误");
		}
		String id = prefix + nextOrder++;
		orders.put(id, obj("username", user, "amount", amount, "pay_token",
				req.optString("pay_token"), "paid", false));
		String base = "http://127.0.0.1:" + port();
		if (prefix.equals("HP")) {
			return ok("下单成功", obj("a", id, "b", base + "/pay/heepay?order=" + id));
		}
		String tokenId = hex(16);
		return ok("下单成功", obj("a", id, "b", tokenId, "c", base + "/pay/tenpay?token=" + tokenId));
	}

	// ---------------------------------------------------------------- helpers

	private void addAccount(String username, String password) {
		passwords.put(username, password);
		memIds.put(username, nextMemId++);
		coins.put(username, 0);
	}

	/** A fresh token for the user; data {"a": mem_id, "b": user_token}. */
	private JSONObject signIn(String username) throws JSONException {
		String token = hex(16);
		tokens.put(token, username);
		return obj("a", memIds.get(username), "b", token);
	}

	private static String phone(JSONObject req) {
		String phone = req.optString("userphone");
		return phone.isEmpty() ? req.optString("username") : phone;
	}

	/** The mobile calls' first step: issend "0" sends a code; null when issend is "1" and the call goes on. */
	private JSONObject codeStep(String phone, String issend) throws JSONException {
		if (phone.isEmpty()) {
			return fail("请输入手机号");
		}
		if ("0".equals(issend)) {
			return sendCode(phone);
		}
		return "1".equals(issend) ? null : fail("参数错误");
	}

	private JSONObject sendCode(String phone) throws JSONException {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		lastCodes.put(phone, code);
		return ok("验证码已发送", new JSONObject());
	}

	/** True when code is the phone's unused code; the code is then used up. */
	private boolean takeCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private static JSONObject obj(Object... pairs) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.put((String) pairs[i], pairs[i + 1]);
		}
		return o;
	}

	private static JSONObject ok(String msg, JSONObject data) throws JSONException {
		return obj("code", 1, "msg", msg, "data", data);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return obj("code", 0, "msg", msg, "data", new JSONObject());
	}
}
