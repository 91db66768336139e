/*
 * Formats a price with exactly two decimals, e.g. 6 becomes "6.00"; DecimalFormat rounds half-even
 * by default.
 */
package com.game.sdk.util;

import java.text.DecimalFormat;

public class PriceUtil {
	/** 保留两位小数，如 6 -> 6.00 */
	public static String priceFormat(double price) {
		return new DecimalFormat("0.00").format(price);
	}
}
