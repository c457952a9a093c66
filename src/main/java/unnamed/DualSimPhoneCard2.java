/*
 * Implements the per-card phone operations of PhoneCardInterface for one SIM slot on a dual-card
 * device, routing each request to vendor methods whose names end in "Ext" and that take a phone
 * type to pick the card. The constructor reads the device's dual-GSM flag and its main and sub
 * phone types once, and from them decides which type belongs to card 0. getPhoneTypeFor then turns
 * cardId into the int passed to every reflective call, asking dualTelephony first and falling back
 * to the cached types. Calls on the ITelephony binder run ensureService first, so a missing
 * service is looked up again.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_htc328.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DualSimPhoneCard2 extends PhoneCardInterface {

	/**
	 * Supplies the Context in the constructor and the per-card phone types in getPhoneTypeFor and
	 * getPhoneType; the constructor dereferences it, so a null argument fails there.
	 */
	DoubleTelephonyManager dualTelephony;
	
	protected SmsManager smsManager;
	protected TelephonyManager telephonyManager;
	/**
	 * Set in the constructor and set again by ensureService while it is null; it stays null as
	 * long as the "phone" service cannot be found.
	 */
	protected ITelephony telephonyService;
	
	private final TelephonyManager systemTelephonyManager;
	
	/**
	 * Static, so every instance reads and overwrites the same flag; the card constructed last
	 * decides the branch isAvailable takes for all cards.
	 */
	public static boolean dualSimEnabled = false;
	
	/**
	 * Both start at -1 and are replaced in the constructor by the results of getMainPhoneType and
	 * getSubPhoneType, read reflectively from the system TelephonyManager.
	 */
	private int mainPhoneType = -1;
	private int subPhoneType = -1;
	// True when the sub phone type belongs to the first card
	private boolean typesSwapped = false;
	
	public DualSimPhoneCard2(int cardId, DoubleTelephonyManager dualTelephony) {
		this.cardId = cardId;
		this.dualTelephony = dualTelephony;
		
    	telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
		smsManager = SmsManager.getDefault();
		telephonyManager = (TelephonyManager) dualTelephony.context.getSystemService(Context.TELEPHONY_SERVICE);
		
		systemTelephonyManager = (TelephonyManager) dualTelephony.context.getSystemService(Context.TELEPHONY_SERVICE);
		
		dualSimEnabled = (Boolean) ReflectionHelper.invokeReflective(systemTelephonyManager, "dualGSMPhoneEnable", false, null);
		mainPhoneType = (Integer) ReflectionHelper.invokeReflective(systemTelephonyManager, "getMainPhoneType", TelephonyManager.PHONE_TYPE_NONE, null); 
		subPhoneType = (Integer) ReflectionHelper.invokeReflective(systemTelephonyManager, "getSubPhoneType", TelephonyManager.PHONE_TYPE_NONE, null);

		// Decides which cached type belongs to card 0. Example: with dualSimEnabled false, main
		// GSM and sub CDMA, typesSwapped becomes true, so getDefaultPhoneType returns CDMA and
		// getAlternatePhoneType returns GSM. With dualSimEnabled true, a GSM sub type causes the
		// swap instead.
		if (dualSimEnabled) {
			if (subPhoneType == TelephonyManager.PHONE_TYPE_GSM) {
				typesSwapped = true;
			}
		} else {
			if (subPhoneType == TelephonyManager.PHONE_TYPE_CDMA) {
				typesSwapped = true;
			}
		}
	}

	/**
	 * Type of card 0 from the cached values; getPhoneTypeFor and getPhoneType use it only when
	 * dualTelephony is null.
	 */
	public int getDefaultPhoneType() {
		return typesSwapped ? subPhoneType : mainPhoneType;
	}
	
	/**
	 * Type of card 1, the counterpart of getDefaultPhoneType.
	 */
	public int getAlternatePhoneType() {
		return typesSwapped ? mainPhoneType : subPhoneType;
	}
	
	/**
	 * Maps a card id to the phone type the "Ext" methods expect. Ids other than 0 and 1 are
	 * treated as card 0 here, whereas getPhoneType treats any nonzero id as card 1; for example,
	 * cardId 2 yields the first card's type here but the second card's type there.
	 */
	private int getPhoneTypeFor(int cardId)
	{
		if (cardId == 0) {
			return dualTelephony != null ? dualTelephony.getFirstCardPhoneType() : getDefaultPhoneType();	
		} else if (cardId == 1) {
			return dualTelephony != null ? dualTelephony.getSecondCardPhoneType() : getAlternatePhoneType();
		} else {
			return dualTelephony != null ? dualTelephony.getFirstCardPhoneType() : getDefaultPhoneType();
		}
	}
	
	/**
	 * getSmsMessage uses this result to choose the PDU decoder.
	 */
	@Override
	public int getPhoneType() {
		if (cardId == 0) {
			return dualTelephony == null ? getDefaultPhoneType() : dualTelephony.getFirstCardPhoneType();	
		} else {
			return dualTelephony == null ? getAlternatePhoneType() : dualTelephony.getSecondCardPhoneType();
		}
	}

	@Override
	public boolean isAvailable() {
		boolean availble = false;
		// Three strategies: on the matched model, the card is available when hasIccCardExt reports
		// a card for its phone type; otherwise the dualSimEnabled flag picks between a UIM-state
		// check and SIM-state checks. In the IMSI-based checks, getIMSI returns null for IMSIs
		// without the accepted prefix, so such a card counts as unavailable.
		if (DeviceModelMatcher.matchesModel("HTC T328w")) {
			ensureService();
			availble = (Boolean)ReflectionHelper.invokeReflective(systemTelephonyManager, "hasIccCardExt", false, new Class<?>[] {int.class}, getPhoneTypeFor(cardId));
		} else if (!dualSimEnabled) {
			if (cardId == 0) {
		        try {
		        	// getUimState is looked up on the manager's runtime class; if it is absent or
		        	// its call fails, the exception is printed and availble stays false.
		        	Method method = systemTelephonyManager.getClass().getDeclaredMethod("getUimState");
		        	availble = (Integer)method.invoke(systemTelephonyManager) == TelephonyManager.SIM_STATE_READY;
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
			} else {
				availble = !TextUtils.isEmpty(getIMSI());
			}
		} else {
			if (cardId == 0) {
				// Card 0 needs both a ready SIM state and an IMSI; getSimState here is the
				// single-card call and takes no card id.
				availble = systemTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY && !TextUtils.isEmpty(getIMSI());
			} else {
				availble = !TextUtils.isEmpty(getIMSI());
			}
		}

		return availble;
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		// No phone type is passed, so the listener is registered the same way for both cards.
		telephonyManager.listen(listener, events);
	}

	@Override
	public ITelephony getTelephonyService() {
    	// Looks the binder up on every call; it neither reads nor updates telephonyService.
    	return ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
	}
	
	@Override
	public String getIMEI() {
		return (String) ReflectionHelper.invokeReflective(telephonyManager, "getDeviceIdExt", "", new Class<?>[] {int.class}, getPhoneTypeFor(cardId));
	}

	@Override
	public String getIMSI() {
		String imsi = (String) ReflectionHelper.invokeReflective(telephonyManager, "getSubscriberIdExt", "", new Class<?>[] {int.class}, getPhoneTypeFor(cardId));
		
		// Only IMSIs with the 460 country code are accepted
		return (imsi != null && imsi.startsWith("460")) ? imsi : null;
	}

	@Override
	public void endCall() throws RemoteException {
		// Any failure, including a null telephonyService after ensureService or a missing
		// endCallExt, is rethrown as a bare RemoteException without the original exception
		// attached.
		ensureService();
		
		try {
			Method method = telephonyService.getClass().getDeclaredMethod(
					"endCallExt", int.class);
			method.setAccessible(true);
			method.invoke(telephonyService, getPhoneTypeFor(cardId));
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public boolean hangUpCall() throws RemoteException {
        ensureService();

		try {
			Method method = telephonyService.getClass().getDeclaredMethod("endCallExt", int.class);
			method.setAccessible(true);
			Object ret = method.invoke(telephonyService, getPhoneTypeFor(cardId));
			// A null return from endCallExt is reported as false rather than as an error.
			return ret != null ? (Boolean)(ret) : false;
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public boolean isRinging() throws RemoteException {
        ensureService();

		try {
			Method method = telephonyService.getClass().getDeclaredMethod( "isRingingExt" , int.class);
			method.setAccessible(true);
			Object ret = method.invoke(telephonyService, getPhoneTypeFor(cardId));
			// A null return is reported as not ringing; lookup and call failures become
			// RemoteException as in endCall.
			return ret != null ? (Boolean)ret : false; 
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public void dailPhone(Context context, String number) {
        ensureService();
    	
		try {
			// Plain dial with no card selection; failures are only printed.
			telephonyService.dial(number);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean phoneCall(Context context, String number) {
		boolean result = true;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// The card is selected by its phone type in the "phone_type" extra. The replace turns an
		// encoded "%23" back into "#", e.g. "12%233" becomes "12#3". NEW_TASK is set because the
		// given context may not be an Activity.
		intent.putExtra("phone_type", getPhoneTypeFor(cardId));
		intent.setData(Uri.fromParts("tel", number.replaceAll("%23", "#"), null));
		intent
			.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void silenceRinger() throws RemoteException {
        ensureService();
    	
		try {
			Method method = telephonyService.getClass().getDeclaredMethod( "silenceRingerExt" , int.class);
			method.setAccessible(true);
			method.invoke(telephonyService, getPhoneTypeFor(cardId));
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public void answerRingingCall() throws RemoteException {
        ensureService();
    	
		try {
			Method method = telephonyService.getClass().getDeclaredMethod( "answerRingingCallExt" , int.class);
			method.setAccessible(true);
			method.invoke(telephonyService, getPhoneTypeFor(cardId));
		} catch (Exception e) {
			throw new RemoteException();
		} 
	}

	@Override
	public boolean sendTextMessage(String phoneNumber, String smsc, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
		boolean result = false;
		try {
			Method method = smsManager.getClass().getDeclaredMethod(
					"sendTextMessageExt", new Class[] {String.class, String.class,
							String.class, PendingIntent.class, PendingIntent.class, 
							Bundle.class, int.class });
			// The Bundle slot is passed as null; true means only that the reflective call returned
			// without throwing, not that the message was sent or delivered.
			Object[] param = new Object[] {phoneNumber, smsc, text, sentIntent, deliveryIntent, null, getPhoneTypeFor(cardId)};
			method.invoke(smsManager, param);

			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean sendMultipartTextMessage(String phoneNumber, String scAddress,
			ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntentsExtends,
			ArrayList<PendingIntent> deliveryIntentsExtends) {
		boolean result = false;
		try {
			Method method = smsManager.getClass().getDeclaredMethod(
					"sendMultipartTextMessageExt", new Class[] {String.class,
							String.class, ArrayList.class, ArrayList.class,
							ArrayList.class, Bundle.class, int.class });
			// Same layout as sendTextMessage, with the three lists in place of the single text and
			// intents and the phone type last.
			Object[] param = new Object[] {phoneNumber, scAddress, parts,
					sentIntentsExtends, deliveryIntentsExtends, null, 
					getPhoneTypeFor(cardId)};
			method.invoke(smsManager, param);
			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} 
		return result;
	}

    @Override
	public SmsMessageBase[] getSmsMessage(Object[] pdus) {
    	SmsMessageBase[] retval = null;
        // The decoder is chosen from getPhoneType. Each element of pdus must be a byte[], or a
        // ClassCastException is thrown; a null pdus throws NullPointerException, and an empty
        // array yields an empty result.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
        	retval = new SmsMessage[pdus.length];
        	for (int i = 0; i < pdus.length; i++) {
        		retval[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
        	}
        } else {
        	retval = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
	        for (int i = 0; i < pdus.length; i++) {
	        	retval[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdus[i]);
	        }
        }
        
		return retval;
	}

	@Override
	public boolean hasIccCard() {
        ensureService();
		// Unlike the T328w branch of isAvailable, this asks the ITelephony binder, not the
		// TelephonyManager, for hasIccCardExt.
		return (Boolean)ReflectionHelper.invokeReflective(telephonyService, "hasIccCardExt", false, new Class<?>[] {int.class}, getPhoneTypeFor(cardId));
	}

	@Override
	public int getCardState() {
        // Single-card SIM state, the same for both card ids.
        return telephonyManager.getSimState();
	}

	@Override
	public String getCardOperator() {
		return (String) ReflectionHelper.invokeReflective(telephonyManager, "getNetworkOperatorExt", "", new Class<?>[] {int.class}, getPhoneTypeFor(cardId));
	}

	@Override
	public int getCallState() throws RemoteException {
        ensureService();
		// Queries the binder, not the TelephonyManager that getIMEI and getIMSI use.
		return (Integer)ReflectionHelper.invokeReflective(telephonyService, "getCallStateExt", 0, new Class<?>[] {int.class}, getPhoneTypeFor(cardId));
	}

	@Override
	public int getNetworkType() {
        ensureService();
		return (Integer)ReflectionHelper.invokeReflective(telephonyService, "getNetworkTypeExt", 0, new Class<?>[] {int.class}, getPhoneTypeFor(cardId));
	}

	@Override
	public int getDataState() {
        ensureService();
        
        int result = 0;
        try { 
        	// If the reflective result is null, unboxing it throws NullPointerException, which is
        	// caught here and leaves result at 0.
        	result  = (Integer)ReflectionHelper.invokeReflective(
        		telephonyService, 
        		"getDataStateExt", 
        		0, 
        		new Class<?>[] {int.class}, 
				getPhoneTypeFor(cardId));
        } catch (NullPointerException e) {}
		return result;
	}
	
    /**
     * Looks the "phone" service up again only while telephonyService is null and returns whether
     * it is now set; the callers in this class ignore that return value and go on to use the
     * field.
     */
    public boolean ensureService() {
    	if (telephonyService == null) {
    		telephonyService = ITelephony.Stub.asInterface(
    			    ServiceManager.checkService("phone"));
    	}
    	
    	return telephonyService != null;
    }
}
