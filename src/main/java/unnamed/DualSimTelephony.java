/*
 * Implements the card operations of PhoneCardInterface for the slot in cardId, passing that id to
 * whichever service object is on hand. The constructor and refreshServices resolve the handles: a
 * multi-SIM phone binder, the phone_msim system-service manager, a multi-SIM SMS binder and the
 * default SmsManager, each with a single-SIM fallback where the code provides one. Most public
 * methods call refreshServices first, then invoke a card-indexed method by name through
 * reflection, trying several method names in turn where devices differ. SMS sending branches on
 * smsSendMode, which detectSmsSignature fills in once from the SMS binder's sendText signature.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_qrd.DoubleTelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Dual-SIM telephony for one card slot. It reaches the system's multi-SIM phone and SMS services
 * through reflection and falls back to the single-SIM services when those are absent.
 */
public class DualSimTelephony extends PhoneCardInterface
{

	/**
	 * Shared parameter list for the card-indexed methods looked up by reflection: a single int
	 * that receives cardId.
	 */
	protected Class<?>[] intParamTypes = new Class[]{int.class};
	/**
	 * Owning manager; its context supplies system services, the main looper and the broadcast
	 * sender.
	 */
	DoubleTelephonyManager doubleTelephony;
	protected ITelephony telephony;
	/**
	 * Multi-SIM phone binder used for call control; once construction ends it holds the plain
	 * phone binder if the multi-SIM one could not be resolved.
	 */
	protected Object msimService;
	/**
	 * Result of getSystemService("phone_msim"), or the TelephonyManager when that is null; SIM
	 * state, operator, ids and call state are all read by invoking named methods on it with
	 * cardId.
	 */
	protected Object phoneMsimService;
	protected SmsManager smsManager;
	/**
	 * Multi-SIM SMS binder; stays null when its stub class or the isms_msim service is missing,
	 * and detection then throws.
	 */
	protected Object smsMsimService;
	protected TelephonyManager telephonyManager;
	
	/**
	 * Extra names under which phoneCall stores the same card id, so a receiver reading any one of
	 * them gets it.
	 */
	protected String[] subscriptionExtraKeys = new String[] {"subscription", "Subscription", "simId"};
	// -1 unknown, 0 isms_msim sendText with six parameters, 1 SmsManager, 2 isms_msim sendText with seven parameters
	protected int smsSendMode = -1;

	/**
	 * Each lookup is wrapped separately, so a missing multi-SIM service leaves its field null
	 * instead of aborting construction.
	 */
	public DualSimTelephony(int cardId, DoubleTelephonyManager doubleTelephonyManager)
	{
		this.cardId = cardId;
		doubleTelephony = doubleTelephonyManager;
		
		try
        {
			Class telePhoneClass = null;
			// API 16 and later keep the multi-SIM stubs in the msim subpackage; earlier releases
			// keep them directly in the telephony package.
			if (Build.VERSION.SDK_INT >= 16) {
				telePhoneClass = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
			} else {
				telePhoneClass = Class.forName("com.android.internal.telephony.ITelephonyMSim$Stub");
			}
        	// checkService returns null instead of waiting when the service is not registered, and
        	// a generated asInterface returns null for a null binder, so a missing service leaves
        	// msimService null.
        	IBinder binder = ServiceManager.checkService("phone_msim");
			Method telephonyMethod = telePhoneClass.getMethod("asInterface", IBinder.class);
			msimService = telephonyMethod.invoke(null, binder);
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
		
        smsManager = SmsManager.getDefault();
        phoneMsimService = doubleTelephonyManager.context.getSystemService("phone_msim");
        IBinder binder = ServiceManager.checkService("phone");
        telephony = ITelephony.Stub.asInterface(binder);
        telephonyManager = ((TelephonyManager)doubleTelephonyManager.context.getSystemService("phone"));
        
        // Without a multi-SIM phone service, calls go to the plain phone service, which may not
        // have the per-card methods.
        if(msimService == null)
        	msimService = telephony;
        
        try
        {
			Class telePhoneClass = null;
			if (Build.VERSION.SDK_INT >= 16) {
				telePhoneClass = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
			} else {
				telePhoneClass = Class.forName("com.android.internal.telephony.ISmsMSim$Stub");
			}
        	// Reuses the local binder variable; the phone binder it held has already been wrapped
        	// into telephony.
        	binder = ServiceManager.checkService("isms_msim");
			Method telephonyMethod = telePhoneClass.getMethod("asInterface", IBinder.class);
			smsMsimService = telephonyMethod.invoke(null, binder);
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // This runs before phoneMsimService falls back to telephonyManager, so a device without
        // the phone_msim service is put in SmsManager mode 1. On failure the mode is reset to -1
        // so the next send detects it again.
        try {
        	detectSmsSignature();
        } catch (Exception e) {
        	smsSendMode = -1;
        }
        
        if(phoneMsimService == null)
        	phoneMsimService = telephonyManager;
    }

	/**
	 * Reads the type through getPhoneTypeFromProperty(cardId) on the manager's own class; any
	 * exception on that path, including one from getCardOperator, switches to getPhoneType(cardId)
	 * through ReflectionHelper. The operator override only applies on the first path, so on the
	 * fallback path every operator gets whatever getPhoneType returns.
	 */
	@Override
	public int getPhoneType()
	{
		refreshServices();
		try {
			// getDeclaredMethod only sees methods declared on that exact class, so an inherited
			// method makes this path throw and take the fallback.
			Method getPhoneType = phoneMsimService.getClass().getDeclaredMethod("getPhoneTypeFromProperty", intParamTypes);
	        getPhoneType.setAccessible(true);
	        int phoneType = (Integer) getPhoneType.invoke(phoneMsimService, cardId);
			
	        // SIMs of operator 46003 are reported as CDMA
	        if ("46003".equals( getCardOperator()))
	            return 2;
	        
	        return phoneType;
		} catch(Exception e) {
			
			Integer phoneType = (Integer) ReflectionHelper.invokeReflective(phoneMsimService, "getPhoneType",
					0, intParamTypes, cardId);
			return phoneType;
		}
	}

	/**
	 * Only SIM_STATE_READY counts, so a card that is present but PIN-locked or still loading gives
	 * false; hasIccCard is the looser check.
	 */
	@Override
	public boolean isAvailable()
	{
		refreshServices();
		
		Integer simState = (Integer) ReflectionHelper.invokeReflective(phoneMsimService, "getSimState",
				0, intParamTypes, cardId);
		return simState == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Registers the listener for this card by calling listen(listener, events) on the manager.
	 * With no manager nothing is registered now; a DelayedListenTask holding this object, the
	 * listener and the event mask is posted to the main looper to run 10 seconds later.
	 */
	@Override
	public void listen(PhoneStateListener listener, int events)
	{
		refreshServices();
		
		if(phoneMsimService != null)
		{
			Class[] types = new Class[]{PhoneStateListener.class, int.class};
			ReflectionHelper.invokeReflective(phoneMsimService, "listen", null, types, listener, events);
		}
		else
		{
			Handler handler = new Handler(doubleTelephony.context.getMainLooper());
			handler.postDelayed(new DelayedListenTask(this, listener, events), 10000);
		}
	}

	/**
	 * Looks the plain phone binder up anew on every call instead of returning the cached telephony
	 * field.
	 */
	@Override
	public ITelephony getTelephonyService()
	{
		IBinder binder = ServiceManager.checkService("phone");
		return ITelephony.Stub.asInterface(binder);
	}

	/**
	 * Device id for this slot from getDeviceId(cardId) on the manager; the same pattern with other
	 * method names serves getIMSI, getCardState, getCardOperator, getCallState and getNetworkType.
	 */
	@Override
	public String getIMEI()
	{
		refreshServices();
		String deviceId = (String)ReflectionHelper.invokeReflective(phoneMsimService, "getDeviceId",
				"", intParamTypes, cardId);
		return deviceId;
	}

	@Override
	public String getIMSI()
	{
		refreshServices();
		String subscriberId = (String) ReflectionHelper.invokeReflective(phoneMsimService, "getSubscriberId",
				"", intParamTypes, cardId);
		return subscriberId;
	}

	/**
	 * Tries three hang-up routes in order and stops at the first that runs without throwing:
	 * hangupCall() with no card id on the plain phone binder, then endCall(cardId) and
	 * endCallOnSubscription(cardId) on msimService. Every failure is swallowed, so RemoteException
	 * means all three failed; a route that runs counts as done whatever it returns.
	 */
	@Override
	public void endCall() throws RemoteException
	{
		refreshServices();
		
		try
        {
	        Method movetoback = telephony.getClass().getDeclaredMethod("hangupCall");
	        
	        movetoback.invoke(telephony);
	        return ;
        } catch (Exception e)
        {
        }
		
		try
        {
	        Method movetoback = msimService.getClass().getDeclaredMethod("endCall", intParamTypes);
	        movetoback.setAccessible(true);
	        
	        movetoback.invoke(msimService, cardId);
	        return;
        } catch (Exception e)
        {
        }
		
		try
        {
	        Method movetoback = msimService.getClass().getDeclaredMethod("endCallOnSubscription", intParamTypes);
	        movetoback.setAccessible(true);
	        
	        movetoback.invoke(msimService, cardId);
	        return;
        } catch (Exception e)
        {
        }
		
		throw new RemoteException();
	}

	/**
	 * Same three routes as endCall, but returns the boolean the route produced. Only the first
	 * route treats a null result as success; the later two return false when the method returns
	 * nothing, so a void endCall(cardId) that ran still yields false.
	 */
	@Override
	public boolean hangUpCall() throws RemoteException
	{
		refreshServices();
		boolean ishangup = false;
		try
        {
	        Method movetoback = telephony.getClass().getDeclaredMethod("hangupCall");
	        
	        Object result = movetoback.invoke(telephony);
	        
	        // A method that returns nothing yields null here; the call went through, so that
	        // counts as a hang-up.
	        if(result != null)
	        	ishangup = (Boolean)result;
	        else
	        	ishangup = true;
	        
	        return ishangup;
        } catch (Exception e)
        {
        }
		
		
		try
        {
	        Method movetoback = msimService.getClass().getDeclaredMethod("endCall", intParamTypes);
	        movetoback.setAccessible(true);
	        Object result = movetoback.invoke(msimService, cardId);
	        
	        if(result != null)
	        	ishangup = (Boolean)result;
	        
	        return ishangup;
        } catch (Exception e)
        {
        }
		
		
		try
        {
	        Method movetoback = msimService.getClass().getDeclaredMethod("endCallOnSubscription", intParamTypes);
	        movetoback.setAccessible(true);
	        Object result = movetoback.invoke(msimService, cardId);
	        
	        if(result != null)
	        	ishangup = (Boolean)result;
	        
	        return ishangup;
        } catch (Exception e)
        {
        }
		
		throw new RemoteException();
	}

	@Override
	public boolean isRinging() throws RemoteException
	{
		// No refreshServices here. If msimService is null the lookup throws and the method reports
		// RemoteException.
		boolean ishangup = false;

		try
        {
	        Method movetoback = msimService.getClass().getDeclaredMethod("isRinging");
	        movetoback.setAccessible(true);
	        Object result = movetoback.invoke(msimService);
	        
	        if(result != null)
	        	ishangup = (Boolean)result;
	        
	        return ishangup;
        } catch (Exception e)
        {
        }
		
		throw new RemoteException();
	}

	/**
	 * Hands the number to dial on the plain phone binder with no card id; a failure is only logged
	 * and the caller gets no result.
	 */
	@Override
	public void dailPhone(Context context, String phoneNumber)
	{
		refreshServices();
		
		try
		{
			telephony.dial(phoneNumber);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Except on one matched model, places the call with an ACTION_CALL intent carrying cardId
	 * under every subscriptionExtraKeys name, returning true once startActivity does not throw.
	 * That model instead invokes callOnSubscription on msimService. No refreshServices call is
	 * made, so msimService is used as the constructor or an earlier call left it.
	 */
	@Override
	public boolean phoneCall(Context context, String phoneNumber)
	{
		boolean isSuccess = false;
		
		if(!DeviceModelMatcher.matchesModel("K-Touch E619"))
		{
			Intent callPhoneIntent = new Intent();
			callPhoneIntent.setAction(Intent.ACTION_CALL);
			for (int i = 0; i < subscriptionExtraKeys.length; i++) {
				callPhoneIntent.putExtra(subscriptionExtraKeys[i], cardId);
			}
			// %23 is the percent-encoding of #; it is decoded first because Uri.fromParts encodes
			// the number itself and would otherwise turn %23 into %2523.
			callPhoneIntent.setData(Uri.fromParts("tel", phoneNumber.replaceAll("%23", "#"), null));
			// Required because context need not be an Activity, and starting an activity from any
			// other context needs a new task.
			callPhoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			try
			{
				context.startActivity(callPhoneIntent);
				isSuccess = true;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return isSuccess;
		}
		
		// special handling for K-Touch E619
		
		try
        {
			// On the K-Touch E619 the call is placed directly through callOnSubscription(number,
			// card) instead of an intent.
			Method dial = msimService.getClass().getDeclaredMethod("callOnSubscription", String.class, int.class);
	        dial.setAccessible(true);
	        
	        dial.invoke(msimService, phoneNumber, cardId);
	        // if success
	        isSuccess = true;
        } catch (Exception e)
        {
	        isSuccess = false;
        }
		
		return isSuccess;
	}

	/**
	 * Calls silenceRinger() with no card id on msimService and turns any failure, a missing method
	 * included, into RemoteException.
	 */
	@Override
	public void silenceRinger() throws RemoteException
	{
		refreshServices();
		
		try
        {
	        Method silenceRinger = msimService.getClass().getDeclaredMethod("silenceRinger");
	        silenceRinger.setAccessible(true);
	        
	        silenceRinger.invoke(msimService);
	        return;
        } catch (Exception e)
        {
        	throw new RemoteException();
        }
		
		
	}
	/**
	 * Tries a headset-hook press and release as two MEDIA_BUTTON broadcasts; the direct
	 * answerRingingCall(cardId) on msimService is used only as the fallback described below.
	 */
	@Override
	public void answerRingingCall() throws RemoteException
	{
		refreshServices();
		
		try
        {
			// simulate a headset hook press and release
        	Intent btnDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
			btnDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        	// The ordered broadcasts are received only by holders of CALL_PRIVILEGED. Sending them
        	// without an exception does not prove the call was answered.
        	doubleTelephony.context.sendOrderedBroadcast(btnDown, "android.permission.CALL_PRIVILEGED");
        	
        	// The release follows the press so receivers see one complete button click.
        	Intent btnUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
			btnUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        	doubleTelephony.context.sendOrderedBroadcast(btnUp, "android.permission.CALL_PRIVILEGED");
        } catch (Exception e)
        {
        	// Reached only when sending a broadcast throws. Silent failure of the broadcasts never
        	// gets here.
        	try
	        {
		        Method answerRingingCallMethod = msimService.getClass().getDeclaredMethod("answerRingingCall", intParamTypes);
		        answerRingingCallMethod.setAccessible(true);
		        
		        answerRingingCallMethod.invoke(msimService, cardId);
		        return;
	        } catch (Exception e1)
	        {
	        	throw new RemoteException();
	        }
        }
	}
	
	/**
	 * Detects the send mode first and returns false if detection throws. The mode picks both
	 * target and signature: 1 calls SmsManager.sendTextMessage with cardId appended, 0 the
	 * binder's six-argument sendText, and 2 its seven-argument sendText with cardId passed twice.
	 * Reflection failures are logged and give false; true means the call returned, not that the
	 * message went out.
	 */
	@Override
	public boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
		refreshServices();
		boolean isSuccess = false;
		
		try {
			detectSmsSignature();
        } catch (Exception e) {
        	smsSendMode = -1;
        	return false;
        }
		
		// Modes 0 and 1 give six types, any other mode seven. If detection found no sendText the
		// mode stays -1, the array gets seven slots with the last left null, no branch below runs
		// and the method returns false.
		Class[] paramTypes = new Class[smsSendMode == 1 || smsSendMode == 0 ? 6 : 7];
		paramTypes[0] = String.class;
		paramTypes[1] = String.class;
		paramTypes[2] = String.class;
		paramTypes[3] = PendingIntent.class;
		paramTypes[4] = PendingIntent.class;
		paramTypes[5] = int.class;
		if (smsSendMode == 2) {
			paramTypes[6] = int.class;
		}
		
		try {
			if (smsSendMode == 1) {
				Method sendTextMethod = smsManager.getClass().getDeclaredMethod("sendTextMessage", paramTypes);
				sendTextMethod.invoke(smsManager, destinationAddress, scAddress, text, sentIntent, deliveryIntent, cardId);
				isSuccess = true;
			} else if (smsSendMode == 0) {
				Method sendTextMethod = smsMsimService.getClass().getDeclaredMethod("sendText", paramTypes);
				sendTextMethod.invoke(smsMsimService, destinationAddress, scAddress, text, sentIntent, deliveryIntent, cardId);
				isSuccess = true;
			} else if (smsSendMode == 2) {
				Method sendTextMethod = smsMsimService.getClass().getDeclaredMethod("sendText", paramTypes);
				sendTextMethod.invoke(smsMsimService, destinationAddress, scAddress, text, sentIntent, deliveryIntent, cardId, cardId);
				isSuccess = true;
			}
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

		return isSuccess;
	}


	/**
	 * Uses the same mode detection as sendTextMessage but a single six-argument shape for every
	 * mode, with cardId last. The three list parameters are typed ArrayList for SmsManager and
	 * List for the binder's sendMultipartText, because getDeclaredMethod matches declared types
	 * exactly. Mode -1 runs no branch and returns false.
	 */
	@Override
	public boolean sendMultipartTextMessage(String destinationAddress, String scAddress,
		                                        ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
		refreshServices();
		boolean isSuccess = false;
		
		try {
			detectSmsSignature();
        } catch (Exception e) {
        	smsSendMode = -1;
        	return false;
        }
		
		Class[] paramTypes = new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class};
		if (smsSendMode == 2 || smsSendMode == 0) {
			paramTypes[2] = List.class;
			paramTypes[3] = List.class;
			paramTypes[4] = List.class;
		}
		
		try {
			if (smsSendMode == 1) {
				Method sendTextMethod = smsManager.getClass().getDeclaredMethod("sendMultipartTextMessage", paramTypes);
				sendTextMethod.invoke(smsManager, destinationAddress, scAddress, parts, sentIntents, deliveryIntents, cardId);
				isSuccess = true;
			} else if (smsSendMode == 0 || smsSendMode == 2) {
				Method sendTextMethod = smsMsimService.getClass().getDeclaredMethod("sendMultipartText", paramTypes);
				sendTextMethod.invoke(smsMsimService, destinationAddress, scAddress, parts, sentIntents, deliveryIntents, cardId);
				isSuccess = true;
			}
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
		
		return isSuccess;
	}
	
	/**
	 * Chooses the PDU decoder from this card's phone type: CDMA goes to the CDMA SmsMessage, any
	 * other type to the GSM one. Each element must be a byte[] PDU, and an empty array gives an
	 * empty result.
	 */
	@Override
	public SmsMessageBase[] getSmsMessage(Object[] messages) {
		int  phoneType = getPhoneType();
		switch (phoneType) {
		case TelephonyManager.PHONE_TYPE_CDMA:
			SmsMessage[] cmdas = new SmsMessage[messages.length];
			for (int i = 0; i < messages.length; i++) {
				cmdas[i] = SmsMessage.createFromPdu((byte[])messages[i]);
			}
			return cmdas;
		default:
			com.android.internal.telephony.gsm.SmsMessage[] gsms = new com.android.internal.telephony.gsm.SmsMessage[messages.length];
			for (int i = 0; i < messages.length; i++) {
				gsms[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[])messages[i]);
			}
			return gsms;
		}
	}
	
	/**
	 * Any state other than absent or unknown counts as a card, so a PIN-locked card gives true
	 * here while isAvailable gives false. refreshServices runs twice, here and again inside
	 * getCardState.
	 */
	@Override
	public boolean hasIccCard() {
		refreshServices();
		int simState = getCardState();
		boolean ready = !(simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN);
		return ready;
	}
	
	@Override
	public int getCardState() {
		refreshServices();
		int simState = (Integer) ReflectionHelper.invokeReflective(phoneMsimService, "getSimState",
				0, intParamTypes, cardId);
		return simState;
	}
	
	@Override
	public String getCardOperator() {
		refreshServices();
		String simOperator = (String) ReflectionHelper.invokeReflective(phoneMsimService, "getSimOperator",
				"", intParamTypes, cardId);
		return simOperator;
	}
	
	@Override
	public int getCallState() throws RemoteException {
		refreshServices();
		int callState = (Integer) ReflectionHelper.invokeReflective(phoneMsimService, "getCallState",
				0, intParamTypes, cardId);
		return callState;
	}
	
	@Override
	public int getNetworkType() {
		refreshServices();
		int networkType = (Integer) ReflectionHelper.invokeReflective(phoneMsimService, "getNetworkType",
				0, intParamTypes, cardId);
		return networkType;
	}
	
	@Override
	public int getDataState() {
		refreshServices();
		// Unlike the other queries, this one passes no card id.
		int dataState = (Integer) ReflectionHelper.invokeReflective(phoneMsimService, "getDataState", 0, null);
		return dataState;
	}
	
	/**
	 * Runs only while the mode is -1, so the first successful detection sticks for the life of
	 * this object. On API 16+ the parameter count of the first declared sendText decides the mode:
	 * 6 gives 0, 7 gives 2, and any other count gives 1. If smsMsimService is null, getClass
	 * throws and callers reset the mode to -1.
	 */
	private void detectSmsSignature() {
		int smsVersion = -1;
		if (smsSendMode == -1) {
			// With no manager resolved, SmsManager is chosen without inspecting the SMS binder at
			// all.
			if (phoneMsimService == null) {
				smsSendMode = 1;
				return;			
			} else {
				if (Build.VERSION.SDK_INT >= 16) {
					Method[] methods = smsMsimService.getClass().getDeclaredMethods();
					for (int i = 0, l = methods.length; i < l; i++) {
						// Only the first method named sendText is measured; if the class declares
						// overloads, the order getDeclaredMethods returns decides which one
						// counts.
						if ("sendText".equals(methods[i].getName())) {
							smsVersion = methods[i].getParameterTypes().length;
							break;
						}
					}
					// no sendText method found: the mode stays undetected
					if (smsVersion == -1) {
						return;
					}
					if (smsVersion == 6) {
						smsSendMode = 0;
						return;
					} else if (smsVersion == 7) {
						smsSendMode = 2;
						return;
					}
					smsSendMode = 1;
					return;
				} else {
					// Before API 16 no signature is checked and the six-argument binder call is
					// assumed.
					smsSendMode = 0;
					return;
				}
			}
		}
	}

	/**
	 * Re-resolves only services that are still null, except phoneMsimService, which is fetched
	 * again on every call. Returns false only when both the multi-SIM and the plain phone service
	 * are missing.
	 */
	public boolean refreshServices()
	{
		if(msimService == null)
		{
			try
	        {
				Class telePhoneClass = null;
				if (Build.VERSION.SDK_INT >= 16) {
					telePhoneClass = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
				} else {
					telePhoneClass = Class.forName("com.android.internal.telephony.ITelephonyMSim$Stub");
				}
	        	IBinder binder = ServiceManager.checkService("phone_msim");
				Method telephonyMethod = telePhoneClass.getMethod("asInterface", IBinder.class);
				msimService = telephonyMethod.invoke(null, binder);
	            
	        } catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
		
		if(telephony == null)
		{
			IBinder binder = ServiceManager.checkService("phone");
	        telephony = ITelephony.Stub.asInterface(binder);
		}
        
        // Runs after telephony is filled in, so msimService ends up non-null whenever the plain
        // phone service is registered.
        if(msimService == null)
        	msimService = telephony;
        
        if(smsMsimService == null)
        {
			try
	        {
				Class telePhoneClass = null;
				if (Build.VERSION.SDK_INT >= 16) {
					telePhoneClass = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
				} else {
					telePhoneClass = Class.forName("com.android.internal.telephony.ISmsMSim$Stub");
				}
	        	IBinder binder = ServiceManager.checkService("isms_msim");
				Method telephonyMethod = telePhoneClass.getMethod("asInterface", IBinder.class);
				smsMsimService = telephonyMethod.invoke(null, binder);
	        } catch (Exception e)
	        {
	            e.printStackTrace();
	        }
        }
        
        if(telephonyManager == null)
		{
	        telephonyManager = ((TelephonyManager)doubleTelephony.context.getSystemService("phone"));
		}
        
        if(doubleTelephony != null)
        {
        	// Fetched again on each call, so a manager that appears after construction replaces
        	// the TelephonyManager fallback.
        	phoneMsimService = doubleTelephony.context.getSystemService("phone_msim");
        	if(phoneMsimService == null)
        		phoneMsimService = telephonyManager;
        }
        
		// True when either the multi-SIM or the plain phone binder was resolved.
		return msimService == null ? false : true;
	}
}
