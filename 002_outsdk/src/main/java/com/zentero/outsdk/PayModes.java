package com.zentero.outsdk;

import java.util.LinkedHashMap;

/**
 * Maps pay-mode codes to display names. The map is built once on first call, so the strings are
 * resolved only at that time. LinkedHashMap keeps this insertion order when the map is iterated.
 */
public final class PayModes {
	public static LinkedHashMap getPayModes() {
		if (modes == null) {
			modes = new LinkedHashMap();
			modes.put("ZFB", StringResolver.getString(StringIds.paymode_zfb));
			modes.put("MPCARD", StringResolver.getString(StringIds.paymode_card));
			modes.put("JNCARD", StringResolver.getString(StringIds.paymode_jcard));
			modes.put("QCOIN", StringResolver.getString(StringIds.paymode_360coin));
			modes.put("PAYPALM", StringResolver.getString(StringIds.paymode_palm));
			modes.put("DEBITCARD", StringResolver.getString(StringIds.paymode_palm_debit));
			modes.put("CREDITCARD", StringResolver.getString(StringIds.paymode_credit));
			modes.put("UNPAY", StringResolver.getString(StringIds.paymode_unpay));
			modes.put("ZFBWAP", StringResolver.getString(StringIds.paymode_zfbwap));
			modes.put("LCSMS", StringResolver.getString(StringIds.paymode_mmpay));
			modes.put("OTSMS", StringResolver.getString(StringIds.paymode_callcharge_wap));
		}
		return modes;
	}

	private static LinkedHashMap modes;
}
