/*
 * Parses the common server reply. A missing or JSON-null msg or data becomes null, and data keeps
 * any nested JSON as text so it can be parsed later.
 */
package com.game.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回的通用结果：code、msg、data(保留为json文本)
 */
public class ResultCode {
	public int code;
	public String msg;
	public String data;

	public void parseCommJson(JSONObject json) throws JSONException {
		// getInt throws JSONException when code is missing or not numeric, and
		// Util.netResponseCommHandler treats that as a failed request.
		code = json.getInt("code");
		msg = json.isNull("msg") ? null : json.getString("msg");
		data = json.isNull("data") ? null : json.get("data").toString();
	}

	public void regJson(JSONObject json) throws JSONException {
		parseCommJson(json);
	}
}
