/*
 * Declares the abstract dual-card telephony contract that each platform package implements,
 * together with the shared call-state, card-id and mobile-state constants. Subclasses must supply
 * the telephony service, listener registration, card list, net-card lookup, MMS connectivity and
 * mobile-data switching. The SIM-id and expand-value hooks have default bodies that return the
 * projection unchanged, zero, an empty string or null, so an implementation only overrides the
 * ones its platform needs.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.android.internal.telephony.ITelephony;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.PhoneStateObserver;

/*
 * 为支持双卡而加的接口。
 */
public abstract class DoubleTelephonyManagerInterface 
{
	public static final boolean bAppdebug = true;
	
	public final static int CALL_STATE_IDLE = 0;
	public final static int CALL_STATE_RINGING = 1;
	public final static int CALL_STATE_OFFHOOK = 2;
	
	public final static int CARD_UNKNOWN = -1;  
	public final static int CARD_ID1 = 0;
	public final static int CARD_ID2 = 1;
	
	public final static int CALL_CARD_NOT_GET = -1;
	public final static int CALL_CARD_NOT_SUPPORT = -2;
	public final static int MOBILE_STATE_CANNOT_GET = -1;
	public final static int MOBILE_STATE_DISCONNECTED = 0;
	public final static int MOBILE_STATE_CONNECTED = 1;

	public enum SysIdType{CALL,SMS,MMS};

	public abstract ITelephony getDefaultTelephonyService();
	
	public abstract void listen(PhoneStateObserver observer,int events);
	
	public abstract ArrayList<PhoneCardInterface> getPhoneCardsList();
	
	public boolean doIpcallWithSdk14() {return false;}

	public String[] addSimIdColumnToProjection(SysIdType type, String[] projection) {
		return projection;
	}

	/**
	 * The default reports card 0 (CARD_ID1) for every row.
	 */
	public int getSimId(SysIdType type, Cursor cursor) {
		return 0;
	}

	public int getSimId(SysIdType type, Cursor cursor,int defaultSimId) {
		return 0;
	}

	public void setSimId(SysIdType type, ContentValues values, int simid) {
		return;
	}
	
	public String getExpandValues(SysIdType type,Uri uri,Cursor cursor) {
		return "";
	}
	
	public void setExpandValues(SysIdType type,Uri uri,ContentValues values,String expandValues) {
		;
	}
	
	public int getSimIdFromIntent(SysIdType type, Intent intent) {
		return 0;
	}

	public abstract Object getSmsFragmentText(String type);

	public String getExpandValueBySimId(SysIdType type,int simid) {
		return null;
	}

	public abstract int getCurrentMobileState(Context context);

	public abstract int getCurrentNetCard(Context context);
	
	/**
	 * The default gives no answer and reports CARD_UNKNOWN.
	 */
	public int getCurrentNetCardWithUnknowMotoxt800State(Context context) {
		return CARD_UNKNOWN;
	}

	/**
	 * Forces any id into the two-card range, for example -1 becomes 0, 5 becomes 1, and 1 stays 1.
	 */
	protected int clampCardId(int cardId) {
		if (cardId < CARD_ID1) {
			return CARD_ID1;
		} else if (cardId > CARD_ID2) {
			return CARD_ID2;
		} else {
			return cardId;
		}
	}

	public abstract int getConnectActionCardId(Intent intent);

	public abstract int beginMMSConnectivity(Context context, int cardId);

	public abstract void endMMSConnectivity(Context context, int cardId);

	public abstract boolean setMobileDataState(Context context, boolean enabled, boolean isModifyPreferred);

	/**
	 * The cardId is passed as the network-type argument of ConnectivityManager.requestRouteToHost;
	 * a refused route surfaces as an IOException carrying the numeric host address.
	 */
	public void requestRouteToHost(Context context, int cardId, int hostAddress,int i) throws IOException {
		ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!cm.requestRouteToHost(cardId, hostAddress)){
			throw new IOException("Cannot establish route to proxy " + hostAddress); 
		}
	}
}
