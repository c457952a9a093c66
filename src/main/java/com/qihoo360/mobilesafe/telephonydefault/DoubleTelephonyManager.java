/*
 * Maps SIM identity through four hooks. getSimIdColumn and getSimIdExtra name where rows and
 * intents keep the SIM, and toCardId and toSysId convert between stored values and card ids. Here
 * the hooks return null or the value unchanged, so the SIM-id methods defer to the interface class
 * or do nothing, and subclasses override the hooks to change that. Cards are built lazily through
 * createCards, and listen gives each observer serial one listener per card from createListener.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_mtk.PhoneStateListenerProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.CallLogProbe;
import unnamed.PhoneCardImpl;
import unnamed.PhoneStateObserver;

/**
 * Manager of a plain single-SIM device. The platform managers extend it and build their own cards
 * and listeners.
 */
public class DoubleTelephonyManager extends DoubleTelephonyManagerInterface {

	/**
	 * Subclasses read this directly, for example to register receivers or to build their cards.
	 */
	public Context context;

	/**
	 * Null until the first getPhoneCardsList call.
	 */
	protected ArrayList<PhoneCardInterface> cards;

	/** Listeners per observer serial, one per card. */
	private final HashMap<Integer, PhoneStateListener[]> listeners = new HashMap<Integer, PhoneStateListener[]>();

	/** Which call-log columns the provider has; made on first use. */
	private CallLogProbe callLogProbe;

	public DoubleTelephonyManager(Context context) {
		this.context = context;
	}

	/**
	 * The provider column that holds a row's SIM for this type, from the platform's key table;
	 * null where rows carry none, as on a single-SIM device.
	 */
	protected String getSimIdColumn(SysIdType type) {
		return null;
	}

	/** The intent extra that holds the SIM; null where intents carry none. */
	protected String getSimIdExtra(SysIdType type) {
		return null;
	}

	/** The card id of a value read from the SIM column or extra. */
	protected int toCardId(SysIdType type, int value) {
		return value;
	}

	/** The value the SIM column or extra holds for a card id. */
	protected int toSysId(SysIdType type, int cardId) {
		return cardId;
	}

	@Override
	public String[] addSimIdColumnToProjection(SysIdType type, String[] projection) {
		String column = getSimIdColumn(type);
		// The projection comes back unchanged when this type has no column, when the projection is
		// null, or when the column is already requested, so the column is never added twice.
		if (column == null || projection == null || Arrays.asList(projection).contains(column)) {
			return projection;
		}
		// Only for the call log is the column first checked against the provider. The probe is
		// made once and then kept.
		if (type == SysIdType.CALL) {
			if (callLogProbe == null) {
				callLogProbe = new CallLogProbe(context);
			}
			if (!callLogProbe.isColumnSupported(column)) {
				return projection;
			}
		}
		// A copy with the column appended: {_id, number} becomes {_id, number, column}, and the
		// caller's array is left as it is.
		String[] result = Arrays.copyOf(projection, projection.length + 1);
		result[projection.length] = column;
		return result;
	}

	@Override
	public int getSimId(SysIdType type, Cursor cursor) {
		return getSimId(type, cursor, CARD_ID1);
	}

	@Override
	public int getSimId(SysIdType type, Cursor cursor, int defaultSimId) {
		String column = getSimIdColumn(type);
		if (column == null) {
			return super.getSimId(type, cursor, defaultSimId);
		}
		int index = cursor.getColumnIndex(column);
		// A cursor without the column (index -1) or with a null value gives defaultSimId.
		// Otherwise the stored int goes through toCardId and then clampCardId.
		return index < 0 || cursor.isNull(index) ? defaultSimId : clampCardId(toCardId(type, cursor.getInt(index)));
	}

	@Override
	public void setSimId(SysIdType type, ContentValues values, int simid) {
		String column = getSimIdColumn(type);
		if (column != null) {
			// What gets stored is toSysId of the card id, not the card id itself. Without a column
			// nothing is written.
			values.put(column, toSysId(type, simid));
		}
	}

	@Override
	public String getExpandValues(SysIdType type, Uri uri, Cursor cursor) {
		String column = getSimIdColumn(type);
		int index = column == null ? -1 : cursor.getColumnIndex(column);
		// The raw column text is returned without conversion, in the form setExpandValues writes
		// back.
		return index < 0 || cursor.isNull(index) ? super.getExpandValues(type, uri, cursor) : cursor.getString(index);
	}

	@Override
	public void setExpandValues(SysIdType type, Uri uri, ContentValues values, String expandValues) {
		String column = getSimIdColumn(type);
		// Null or empty strings are not written.
		if (column != null && !TextUtils.isEmpty(expandValues)) {
			values.put(column, expandValues);
		}
	}

	@Override
	public String getExpandValueBySimId(SysIdType type, int simid) {
		return getSimIdColumn(type) == null ? super.getExpandValueBySimId(type, simid) : String.valueOf(toSysId(type, simid));
	}

	@Override
	public int getSimIdFromIntent(SysIdType type, Intent intent) {
		String extra = getSimIdExtra(type);
		if (extra == null) {
			return super.getSimIdFromIntent(type, intent);
		}
		// An intent without the extra defaults to the stored form of CARD_ID1, which resolves back
		// to CARD_ID1 wherever toCardId undoes toSysId.
		return clampCardId(toCardId(type, intent.getIntExtra(extra, toSysId(type, CARD_ID1))));
	}

	/** Cards in slot order; built once. */
	protected ArrayList<PhoneCardInterface> createCards() {
		ArrayList<PhoneCardInterface> list = new ArrayList<PhoneCardInterface>();
		list.add(new PhoneCardImpl(CARD_ID1, this));
		return list;
	}

	/** The listener that reports one card's events to the observer with the card's slot. */
	protected PhoneStateListener createListener(PhoneStateObserver observer, int simId) {
		// The mtk package's proxy, given the observer and the slot index that listen passes in.
		return new PhoneStateListenerProxy(observer, simId);
	}

	@Override
	public ArrayList<PhoneCardInterface> getPhoneCardsList() {
		// The cards are built on first use rather than in the constructor, so a subclass's
		// createCards runs only after that subclass is fully constructed. The same list is
		// returned on every later call.
		if (cards == null) {
			cards = createCards();
		}
		return cards;
	}

	@Override
	public ITelephony getDefaultTelephonyService() {
		// checkService returns null when no telephony service is registered, and asInterface then
		// returns null as well.
		return ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
	}

	@Override
	public void listen(PhoneStateObserver observer, int events) {
		ArrayList<PhoneCardInterface> list = getPhoneCardsList();
		PhoneStateListener[] perCard = listeners.get(observer.serial);
		if (perCard == null) {
			// Turning off an observer that was never registered creates nothing.
			if (events == PhoneStateListener.LISTEN_NONE) {
				return;
			}
			// Sized by the card list at first registration. Later calls reuse these listeners, so
			// the number of cards must not change in between.
			perCard = new PhoneStateListener[list.size()];
			for (int i = 0; i < perCard.length; i++) {
				perCard[i] = createListener(observer, i);
			}
			listeners.put(observer.serial, perCard);
		}
		for (int i = 0; i < perCard.length; i++) {
			list.get(i).listen(perCard[i], events);
		}
		// Once every card has been sent LISTEN_NONE, the observer's entry is dropped, and the next
		// listen builds fresh listeners.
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
		// A missing mobile NetworkInfo counts as disconnected.
		return info != null && info.isConnected() ? MOBILE_STATE_CONNECTED : MOBILE_STATE_DISCONNECTED;
	}

	@Override
	public int getCurrentNetCard(Context context) {
		// Only card 1 is ever reported as carrying data.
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
			// cardId is not used. A RuntimeException, including the NullPointerException from a
			// missing ConnectivityManager, gives -1.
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
		// isModifyPreferred is not used. A RuntimeException from setDataEnabled gives false, so
		// true only means that call did not throw.
		try {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
