/*
 * Runnable that, when run, calls the owner's listen with the listener and event mask captured at
 * construction.
 */
package unnamed;

import android.telephony.PhoneStateListener;

class DelayedListenTask implements Runnable {
	final DualSimTelephony owner;
	private final PhoneStateListener listener;
	/**
	 * Event mask passed unchanged to listen.
	 */
	private final int events;

	DelayedListenTask(DualSimTelephony owner,
			PhoneStateListener listener, int events) {
		this.owner = owner;
		this.listener = listener;
		this.events = events;
	}

	@Override
	public void run() {
		owner.listen(listener, events);
		
	}
}
