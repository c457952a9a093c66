package com.qihoo360.mobilesafe.telephonydefault;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_mtk.PhoneStateListenerProxy;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.PhoneCardImpl;
import unnamed.PhoneStateObserver;

/**
 * Manager of a plain single-SIM device. The platform managers extend it and build their own cards
 * and listeners.
 */
public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface {

	public Context context;

	protected ArrayList<PhoneCardInterface> cards;

	/** Listeners per observer serial, one per card. */
	private final HashMap<Integer, PhoneStateListener[]> listeners = new HashMap<Integer, PhoneStateListener[]>();

	public DoubleTelephonyManager(Context context) {
		this.context = context;
	}

	/** Cards in slot order; built once. */
	protected ArrayList<PhoneCardInterface> createCards() {
		ArrayList<PhoneCardInterface> list = new ArrayList<PhoneCardInterface>();
		list.add(new PhoneCardImpl(CARD_ID1, this));
		return list;
	}

	/** The listener that reports one card's events to the observer with the card's slot. */
	protected PhoneStateListener createListener(PhoneStateObserver observer, int simId) {
		return new PhoneStateListenerProxy(observer, simId);
	}

	@Override
	public ArrayList<PhoneCardInterface> getPhoneCardsList() {
		if (cards == null) {
			cards = createCards();
		}
		return cards;
	}

	@Override
	public ITelephony getDefaultTelephonyService() {
		return ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
	}

	@Override
	public void listen(PhoneStateObserver observer, int events) {
		ArrayList<PhoneCardInterface> list = getPhoneCardsList();
		PhoneStateListener[] perCard = listeners.get(observer.serial);
		if (perCard == null) {
			if (events == PhoneStateListener.LISTEN_NONE) {
				return;
			}
			perCard = new PhoneStateListener[list.size()];
			for (int i = 0; i < perCard.length; i++) {
				perCard[i] = createListener(observer, i);
			}
			listeners.put(observer.serial, perCard);
		}
		for (int i = 0; i < perCard.length; i++) {
			list.get(i).listen(perCard[i], events);
		}
		if (events == PhoneStateListener.LISTEN_NONE) {
			listeners.remove(observer.serial);
		}
	}

	@Override
	public Object getSmsFragmentText(String text) {
		return SmsMessage.fragmentText(text);
	}

	@Override
	public int getCurrentMobileState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return MOBILE_STATE_CANNOT_GET;
		}
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected() ? MOBILE_STATE_CONNECTED : MOBILE_STATE_DISCONNECTED;
	}

	@Override
	public int getCurrentNetCard(Context context) {
		return getCurrentMobileState(context) == MOBILE_STATE_CONNECTED ? CARD_ID1 : CARD_UNKNOWN;
	}

	@Override
	public int getConnectActionCardId(Intent intent) {
		return CARD_ID1;
	}

	@Override
	public int beginMMSConnectivity(Context context, int cardId) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			return cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS");
		} catch (RuntimeException e) {
			return -1;
		}
	}

	@Override
	public void endMMSConnectivity(Context context, int cardId) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			cm.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS");
		} catch (RuntimeException e) {
		}
	}

	@Override
	public boolean setMobileDataState(Context context, boolean enabled, boolean isModifyPreferred) {
		try {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
