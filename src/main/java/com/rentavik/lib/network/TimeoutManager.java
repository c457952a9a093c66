/*
 * Supplies the connect and read timeouts, both fixed at 15 * 1000 = 15000.
 */
package com.rentavik.lib.network;

public final class TimeoutManager {
	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	private TimeoutManager() {
	}

	public static int getConnectTimeout() {
		return DEFAULT_TIMEOUT;
	}

	public static int getReadimeout() {
		return DEFAULT_TIMEOUT;
	}
}
