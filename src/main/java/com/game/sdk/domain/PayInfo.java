/*
 * Immutable pair of a price and a channel price; ChargeActivity passes the same amount for both.
 */
package com.game.sdk.domain;

public class PayInfo {
	private double price;
	private double channel_price;

	public PayInfo(double price, double channel_price) {
		this.price = price;
		this.channel_price = channel_price;
	}

	public double getPrice() {
		return price;
	}

	public double getChannel_price() {
		return channel_price;
	}
}
