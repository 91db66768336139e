/*
 * Collects request parameters as nullable fields and turns them into either a key=value string or
 * a JSON object. values() and NAMES are parallel arrays of 26 entries in the same order, so index
 * i pairs a name with its value. Any field added must go into both arrays at the same position.
 * getParamsString leaves out the last entry, params_key, so a caller can build the string, store
 * its signature with setParams_key, then call buildParams to send every set field including that
 * key.
 */
package com.game.sdk.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数。未设置的字段不发送；params_key是其余已设置字段按固定顺序拼成的串的签名。
 */
public class ParamJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appid;
	private String userid;
	private String user_token;
	private String username;
	private String password;
	private String userphone;
	private String issend;
	private String sendcode;
	private String imei;
	private String server;
	private String from;
	private String agentgame;
	private String deviceinfo;
	private String userua;
	/**
	 * Integer rather than int so an unset value stays null and is left out of both outputs; the
	 * same holds for userLevel.
	 */
	private Integer userUid;
	private String userGameName;
	private Integer userLevel;
	private String amount;
	private String ptbnum_yxbnum;
	private String pay_token;
	private String ipaddrid;
	private String version;
	private String code;
	private String client_id;
	private String api_token;
	private String params_key;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public void setIssend(String issend) {
		this.issend = issend;
	}

	public void setSendcode(String sendcode) {
		this.sendcode = sendcode;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setAgentgame(String agentgame) {
		this.agentgame = agentgame;
	}

	public void setDeviceinfo(String deviceinfo) {
		this.deviceinfo = deviceinfo;
	}

	public void setUserua(String userua) {
		this.userua = userua;
	}

	public void setUserUid(int userUid) {
		this.userUid = userUid;
	}

	public void setUserGameName(String userGameName) {
		this.userGameName = userGameName;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setPtbnum_yxbnum(String ptbnum_yxbnum) {
		this.ptbnum_yxbnum = ptbnum_yxbnum;
	}

	public void setPay_token(String pay_token) {
		this.pay_token = pay_token;
	}

	public void setIpaddrid(String ipaddrid) {
		this.ipaddrid = ipaddrid;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public void setApi_token(String api_token) {
		this.api_token = api_token;
	}

	public void setParams_key(String params_key) {
		this.params_key = params_key;
	}

	/**
	 * The order must match NAMES exactly, because both methods pair the two arrays by index.
	 */
	private Object[] values() {
		return new Object[] { appid, userid, user_token, username, password, userphone, issend, sendcode, imei, server, from, agentgame, deviceinfo, userua, userUid, userGameName, userLevel, amount, ptbnum_yxbnum, pay_token, ipaddrid, version, code, client_id, api_token, params_key };
	}

	private static final String[] NAMES = { "appid", "userid", "user_token", "username", "password", "userphone", "issend", "sendcode", "imei", "server", "from", "agentgame", "deviceinfo", "userua", "userUid", "userGameName", "userLevel", "amount", "ptbnum_yxbnum", "pay_token", "ipaddrid", "version", "code", "client_id", "api_token", "params_key" };

	/** 已设置字段（params_key除外）按固定顺序拼成 key=value&key=value */
	public String getParamsString() {
		StringBuilder sb = new StringBuilder();
		Object[] values = values();
		// The bound NAMES.length - 1 stops before params_key. Example: with only appid "1" and
		// username "u" set, the result is "appid=1&username=u".
		for (int i = 0; i < NAMES.length - 1; i++) {
			if (values[i] != null) {
				// Adds the separator only between entries, so the string never starts or ends with
				// '&'.
				if (sb.length() > 0)
					sb.append('&');
				sb.append(NAMES[i]).append('=').append(values[i]);
			}
		}
		return sb.toString();
	}

	public JSONObject buildParams() {
		JSONObject json = new JSONObject();
		Object[] values = values();
		try {
			for (int i = 0; i < NAMES.length; i++) {
				// putOpt skips null values, so unset fields never appear as keys.
				json.putOpt(NAMES[i], values[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
