/*
 * Plain holder for device identifier, device info and user agent text.
 */
package com.game.sdk.domain;

public class DeviceMsg {
	public String imeil;// imei
	public String deviceinfo;// 手机号||系统版本
	public String userua;
}
