/*
 * One payment channel: id, name, description and type string, all set once in the constructor.
 */
package com.game.sdk.domain;

/**
 * 支付通道
 */
public class ChannelMessage {
	public int channelId;
	public String channelName;
	public String channelDes;
	public String type;

	public ChannelMessage(int channelId, String channelName, String channelDes,
			String type) {
		this.channelId = channelId;
		this.channelName = channelName;
		this.channelDes = channelDes;
		this.type = type;
	}
}
