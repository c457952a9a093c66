/*
 * Passes every event except call state to the cards through the default manager. Call state is
 * kept instead on one broadcast receiver per observer serial, which each listen call replaces. SIM
 * ids in provider rows and intents go through the DeviceSimConfig keys and its adjustSlot and
 * adjustNum conversions.
 */
package com.qihoo360.mobilesafe.telephony_samsung_gt;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DeviceSimConfig;
import unnamed.PhoneStateObserver;
import unnamed.SlotPhoneCard;

/**
 * This platform's manager: its own cards in slot order; call states of both slots come from the
 * phone-state broadcast (PhoneStateReceiver), the other events from the cards.
 */
public class DoubleTelephonyManager extends com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager {

	/**
	 * Registered receivers keyed by observer serial. listen keeps at most one for each serial.
	 */
	private final HashMap<Integer, PhoneStateReceiver> receivers = new HashMap<Integer, PhoneStateReceiver>();

	public DoubleTelephonyManager(Context context) {
		super(context);
	}

	@Override
	protected ArrayList<PhoneCardInterface> createCards() {
		ArrayList<PhoneCardInterface> list = new ArrayList<PhoneCardInterface>();
		list.add(new SlotPhoneCard(0, this));
		list.add(new SlotPhoneCard(1, this));
		return list;
	}

	@Override
	public void listen(PhoneStateObserver observer, int events) {
		// The cards never get LISTEN_CALL_STATE. For LISTEN_CALL_STATE | LISTEN_SERVICE_STATE they
		// are asked only for service state.
		super.listen(observer, events & ~PhoneStateListener.LISTEN_CALL_STATE);
		// Any earlier receiver is unregistered first, so a repeated listen replaces it instead of
		// stacking. A mask without call state, such as LISTEN_NONE, leaves no receiver at all.
		PhoneStateReceiver receiver = receivers.remove(observer.serial);
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		if ((events & PhoneStateListener.LISTEN_CALL_STATE) != 0) {
			receiver = new PhoneStateReceiver(observer);
			context.registerReceiver(receiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			receivers.put(observer.serial, receiver);
		}
	}

	/** Calls keep the SIM under the model's number key, SMS and MMS under its id key. */
	@Override
	protected String getSimIdColumn(SysIdType type) {
		DeviceSimConfig config = DeviceSimConfig.getInstance();
		return type == SysIdType.CALL ? config.getSimNumKey() : config.getSimIdKey();
	}

	@Override
	protected String getSimIdExtra(SysIdType type) {
		return DeviceSimConfig.getInstance().getSimIdExtraKey();
	}

	@Override
	protected int toCardId(SysIdType type, int value) {
		// The base class passes the result through clampCardId in getSimId and getSimIdFromIntent.
		return DeviceSimConfig.getInstance().adjustSlot(type, value);
	}

	@Override
	protected int toSysId(SysIdType type, int cardId) {
		return DeviceSimConfig.getInstance().adjustNum(type, cardId);
	}
}
