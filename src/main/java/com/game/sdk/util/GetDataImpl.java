/*
 * Sends HTTP requests and carries one server session cookie across all of them. doRequest encrypts
 * and compresses its body through Encrypt and posts it, while NetTask calls request directly with
 * its own encoding choices. After each 200 reply, the PHPSESSID from Set-Cookie is stored in a
 * static field and sent as a Cookie header on every later request. unzip decodes a reply stream
 * back to text.
 */
package com.game.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 发送请求并保持服务端会话(PHPSESSID)。设置了系统属性sdk.server(如 http://127.0.0.1:8080)时，
 * 请求发往该地址，保留原url的路径和参数。
 */
public class GetDataImpl {
	public static String PHPSESSID;
	private static GetDataImpl instance;
	/**
	 * Only the first context passed in is kept; later getInstance calls ignore theirs.
	 */
	private static Context ctx;

	private GetDataImpl(Context context) {
		ctx = context;
	}

	public static GetDataImpl getInstance(Context context) {
		if (instance == null) {
			instance = new GetDataImpl(context);
		}
		return instance;
	}

	/** POST reqParam，与NetTask同样加密压缩 */
	public InputStream doRequest(String url, String reqParam) {
		return request(url, Encrypt.computeData(reqParam, true, true));
	}

	/** body为null时发GET；失败返回null */
	InputStream request(String url, byte[] body) {
		try {
			String server = System.getProperty("sdk.server");
			if (server != null && server.length() > 0) {
				url = server + new URL(url).getFile();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// Allows ten seconds for connecting and ten for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (PHPSESSID != null) {
				conn.setRequestProperty("Cookie", "PHPSESSID=" + PHPSESSID);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			// Any status other than 200 returns null without reading the body or cookies.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields()
					.entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					for (String cookie : header.getValue()) {
						if (cookie.startsWith("PHPSESSID=")) {
							// Skips the 10 characters of "PHPSESSID=" and cuts at the first ';'.
							// Example: "PHPSESSID=abc; path=/" gives "abc".
							PHPSESSID = cookie.substring(10).split(";")[0];
						}
					}
				}
			}
			// The caller reads and closes the stream.
			return conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 服务端返回的json文本 */
	public static String unzip(InputStream in) {
		return Encrypt.readNetStream(in, true, true);
	}
}
