/*
 * Runs one request on a background thread. The seven positional arguments must come in the
 * documented order and types; a wrong type throws ClassCastException, which is caught and turned
 * into a null result. A body is built only when params is non-null, and the reply is decoded
 * according to the last two flags.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;

/**
 * 网络请求：execute(context, url, params, isForussl, isForuzip, isBase64,
 * isInflater)，params为null时发GET。onPostExecute收到服务端返回的文本，失败时为null。
 */
public class NetTask extends AsyncTask<Object, Integer, String> {

	@Override
	protected String doInBackground(Object... args) {
		try {
			Context ctx = (Context) args[0];
			String url = (String) args[1];
			String params = (String) args[2];
			boolean isForussl = (Boolean) args[3];
			boolean isForuzip = (Boolean) args[4];
			boolean isBase64 = (Boolean) args[5];
			boolean isInflater = (Boolean) args[6];
			// With null params no body is built, so request sends a GET.
			byte[] body = params == null ? null : Encrypt.computeData(params,
					isForussl, isForuzip);
			InputStream in = GetDataImpl.getInstance(ctx).request(url, body);
			if (in == null) {
				return null;
			}
			return Encrypt.readNetStream(in, isBase64, isInflater);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
