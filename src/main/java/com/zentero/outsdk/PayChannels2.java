/*
 * Builds the supported channel set on the first call from the three public codes and returns that
 * same set afterwards. Later changes to those fields do not change the set.
 */
package com.zentero.outsdk;

import java.util.HashSet;
import java.util.Set;

public final class PayChannels2
{
	public static String ALIPAY_CHANNEL = "ZFBMOBILE";
	public static String PAYPAL_CHANNEL = "PAYPALM";

	public static String UNIONPAY_CHANNEL = "UPBYPAY";
	private static Set channels;

	public static Set getSupportedChannels()
	{
		if (channels == null)
		{
			channels = new HashSet();
			channels.add(ALIPAY_CHANNEL);
			channels.add(PAYPAL_CHANNEL);
			channels.add(UNIONPAY_CHANNEL);
		}
		return channels;
	}
}
