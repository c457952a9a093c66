/*
 * Implements the per-card phone operations for one slot by passing cardId directly as the int
 * argument of vendor methods on TelephonyManager, ITelephony and SmsManager, named like the
 * standard methods or suffixed "OnSubscription". Most calls go through the private
 * invokeReflective, which returns null after printing the exceptions it catches, so several
 * getters check for null and fall back to a single-card value or a constant. No service is looked
 * up again after construction, so telephonyService keeps whatever the constructor found.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.qihoo360.mobilesafe.telephony_huaweis8520.DoubleTelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class HuaweiPhoneCard extends PhoneCardInterface {

	protected SmsManager smsManager;
	protected TelephonyManager telephonyManager;
	protected ITelephony telephonyService;
	
	/**
	 * Only its Context is used, once in the constructor; the constructor dereferences it, so a
	 * null argument fails there.
	 */
	DoubleTelephonyManager dualTelephony;
	
	/**
	 * Shared parameter list for the vendor overloads that take only the card id as an int.
	 */
	private final Class<?>[] subIdParamTypes = new Class<?>[] {int.class};
	
	public HuaweiPhoneCard(int cardId, DoubleTelephonyManager dualTelephony) {
		this.cardId = cardId;
		this.dualTelephony = dualTelephony;

		smsManager = SmsManager.getDefault();
		telephonyManager = (TelephonyManager) dualTelephony.context.getSystemService(Context.TELEPHONY_SERVICE);

		// Null if the service is not registered; reflective calls on it then throw
		// NullPointerException from getClass, which invokeReflective does not catch.
		telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
	}

	@Override
	public int getPhoneType() {
		// invokeReflective returns null on failure, so the result is checked before unboxing,
		// here and for every Boolean and Integer cast below.
		Object type = invokeReflective(telephonyManager, "getPhoneType", subIdParamTypes, cardId);
		return type != null ? (Integer) type : telephonyManager.getPhoneType();
	}

	@Override
	public boolean isAvailable() {
		boolean simStatus = true;
		
		// Card 0 is judged by a non-empty IMSI and any other card by a non-empty SIM operator,
		// both read for this slot; a failed lookup returns null and so counts as unavailable.
		if (cardId == 0) {
			simStatus = !TextUtils.isEmpty(getIMSI());
		} else {
			simStatus = !TextUtils.isEmpty(getCardOperator());			
		}

		return simStatus;
	}

	@Override
	public void listen(PhoneStateListener listener, int events) {
		// Looks up the standard two-argument listen reflectively, so no card id is passed, and a
		// lookup failure is printed rather than thrown.
		invokeReflective(telephonyManager, "listen", new Class<?>[] { PhoneStateListener.class, int.class }, listener, events);
	}

	@Override
	public ITelephony getTelephonyService() {
		return ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
	}

	@Override
	public String getIMEI() {
		return (String) invokeReflective(telephonyManager, "getDeviceId", subIdParamTypes, cardId);
	}

	@Override
	public String getIMSI() {
		// Returned as read, with no prefix filtering; null when the lookup fails.
		String imsi = (String) invokeReflective(telephonyManager, "getSubscriberId", subIdParamTypes, cardId);
		
		return imsi;
	}

	@Override
	public void endCall() throws RemoteException {
		// Failures of the lookup or call are printed and swallowed rather than thrown as
		// RemoteException.
		invokeReflective(telephonyService, "endCallOnSubscription", subIdParamTypes, cardId);
	}

	@Override
	public boolean hangUpCall() throws RemoteException {
		Object ended = invokeReflective(telephonyService, "endCallOnSubscription", subIdParamTypes, cardId);
		// Both a failed call and a false result give false.
		return ended != null && (Boolean) ended;
	}

	@Override
	public boolean isRinging() throws RemoteException {
		Object ringing = invokeReflective(telephonyService, "isRingingOnSubscription", subIdParamTypes, cardId);
		return ringing != null && (Boolean) ringing;
	}

	@Override
	public void dailPhone(Context context, String number) {
		invokeReflective(telephonyService, "dialOnSubscription", new Class[]{ String.class, int.class }, number, cardId);
	}

	@Override
	public boolean phoneCall(Context context, String number) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// The slot index itself goes in the "Subscription" extra; "%23" is turned back into "#",
		// so "12%233" becomes "12#3".
		intent.putExtra("Subscription", cardId);
		intent.setData(Uri.fromParts("tel", number.replaceAll("%23", "#"), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		boolean result = true;
		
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
		// Uses the shared ReflectionHelper with no parameter types, so no card id is passed.
		ReflectionHelper.invokeReflective(telephonyService, "silenceRinger", null, null);
	}

	@Override
	public void answerRingingCall() throws RemoteException {
        // Unlike the other binder calls here, failures are rethrown as RemoteException.
        try {                                         
    		Method method = telephonyService.getClass().getDeclaredMethod( "answerRingingCallOnSubscription" , int.class);
    		method.setAccessible(true);
    		method.invoke(telephonyService, cardId);
		} catch (Exception e) {
			throw new RemoteException();
		} 
	}

	@Override
	public boolean sendTextMessage(String phoneNumber, String smsc,
			String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        boolean result;
        try {
            Class<?>[] parts = {
                    String.class,
                    String.class,
                    String.class,
                    PendingIntent.class,
                    PendingIntent.class,
                    int.class
            };

            // getDeclaredMethod searches only the runtime class of smsManager, not its
            // superclasses; if the six-argument overload is not declared there, the trace is
            // printed and false is returned.
            Method method = smsManager.getClass().getDeclaredMethod("sendTextMessage", parts);
            method.invoke(smsManager, phoneNumber, smsc, text, sentIntent, deliveryIntent, cardId);
            
            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
	    return result;
	}

	@Override
	public boolean sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents) {
		boolean result;
        try {
            Class<?>[] partsTypes = {
                    String.class,
                    String.class,
                    ArrayList.class,
                    ArrayList.class,
                    ArrayList.class,
                    int.class
            };
            
            Method method = smsManager.getClass().getDeclaredMethod("sendMultipartTextMessage", partsTypes);
            // setAccessible is applied here but not in sendTextMessage.
            method.setAccessible(true);
            method.invoke(smsManager, destinationAddress, scAddress, parts, sentIntents, deliveryIntents, cardId);
            
            result = true;
            
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
		return result;
	}

	@Override
	public SmsMessageBase[] getSmsMessage(Object[] pdus) {	    
        int phoneType;
        
        // The decoder follows this slot's phone type from getPhoneType; each element of pdus must
        // be a byte[].
        phoneType = getPhoneType();
        
        SmsMessageBase[] retval = null;
        if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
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
		Object hasCard = invokeReflective(telephonyManager, "hasIccCard", subIdParamTypes, cardId);
		return hasCard != null && (Boolean) hasCard;
	}

	@Override
	public int getCardState() {
		// Only READY or ABSENT can come back, derived from isAvailable rather than from a per-slot
		// SIM state.
		return isAvailable() ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT;
	}

	@Override
	public String getCardOperator() {
		return (String) invokeReflective(telephonyManager, "getSimOperator", subIdParamTypes, cardId);
	}

	@Override
	public int getCallState() throws RemoteException {
		Object state = invokeReflective(telephonyManager, "getCallState", subIdParamTypes, cardId);
		// IDLE when the per-slot lookup fails.
		return state != null ? (Integer) state : TelephonyManager.CALL_STATE_IDLE;
	}

	@Override
	public int getNetworkType() {
		Object networkType = invokeReflective(telephonyManager, "getNetworkType", subIdParamTypes, cardId);
		return networkType != null ? (Integer) networkType : TelephonyManager.NETWORK_TYPE_UNKNOWN;
	}

	@Override
	public int getDataState() {
		// Not per slot; both cards report the same data state.
		return telephonyManager.getDataState();
	}

	/**
	 * Invokes a declared method reflectively.
	 * 
	 * @param object Object to act upon
	 * @param methodName method name to reflectively call
	 * @param paramTypes array param types
	 * @param params Array of params (can be empty)
	 * @return null if there's an exception, or the return value from the method
	 */
	private Object invokeReflective(Object object, String methodName, Class<?>[] paramTypes, Object... params) {
		// A null object throws NullPointerException from getClass, which none of the catch blocks
		// handles. Exceptions thrown by the invoked method arrive wrapped in
		// InvocationTargetException and are swallowed, so value stays null.
		Object value = null;
		try {
			Method method = object.getClass().getDeclaredMethod(methodName, paramTypes);
			method.setAccessible(true);
			value = method.invoke(object, params);
			
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} 
		
		return value;
	}

}
