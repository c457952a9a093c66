/*
 * Builds and caches, on first use, an ordered map from pay-mode codes to their localized labels.
 * Because a LinkedHashMap keeps insertion order, iterating it gives the modes in the order they
 * are put here. The labels are read from MessageTable once, on the first call, and every later
 * call returns that same map.
 */
package com.zentero.outsdk;

import java.util.LinkedHashMap;

public final class PayModes {
	public static LinkedHashMap getPayModes() {
		if (modes == null) {
			modes = new LinkedHashMap();
			modes.put("ZFB", MessageTable.getMessage(StringKey.paymode_zfb));
			modes.put("MPCARD", MessageTable.getMessage(StringKey.paymode_card));
			modes.put("JNCARD", MessageTable.getMessage(StringKey.paymode_jcard));
			modes.put("QCOIN", MessageTable.getMessage(StringKey.paymode_360coin));
			modes.put("PAYPALM", MessageTable.getMessage(StringKey.paymode_palm));
			modes.put("DEBITCARD", MessageTable.getMessage(StringKey.paymode_palm_debit));
			modes.put("CREDITCARD", MessageTable.getMessage(StringKey.paymode_credit));
			modes.put("UNPAY", MessageTable.getMessage(StringKey.paymode_unpay));
			modes.put("ZFBWAP", MessageTable.getMessage(StringKey.paymode_zfbwap));
			modes.put("LCSMS", MessageTable.getMessage(StringKey.paymode_mmpay));
			modes.put("OTSMS", MessageTable.getMessage(StringKey.paymode_callcharge_wap));
		}
		return modes;
	}

	private static LinkedHashMap modes;
}
