/*
 * Base for phone-state callbacks that carry a slot id; each callback defaults to doing nothing,
 * and each instance takes a serial from a shared counter.
 */
package unnamed;

import android.telephony.CellLocation;
import android.telephony.ServiceState;

public abstract class PhoneStateObserver {
	/** ID */
	public final int serial;

	public PhoneStateObserver() {
		// The first instance gets 1, the second 2, and so on.
		serial = nextSerial++;
	}

	/** 序号 */
	private static int nextSerial = 1;

	/**
	 * onServiceStateChanged
	 */
	public void onServiceStateChanged(ServiceState serviceState, int phoneId) {};

	/**
	 * onCellLocationChanged
	 */
	public void onCellLocationChanged(CellLocation location, int phoneId) {};

	/**
	 * onCustomEvent
	 */
	public void onCustomEvent(int eventId, String arg, int phoneId) {};
}
