/*
 * Implements the per-card phone operations for one slot on devices whose vendor methods end in
 * "MSMS" and take cardId as an int, read mostly through ReflectionHelper. SIM state comes from
 * getCardState, and isAvailable and hasIccCard both derive their answers from it. Call control
 * uses the single-card ITelephony methods with no card id, and text sending falls back to the
 * default SmsManager when the MSMS call throws. Before most calls, ensureServices reacquires the
 * binder and the TelephonyManager if either is null.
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
import com.qihoo360.mobilesafe.telephony_leadcore.DoubleTelephonyManager;

import java.util.ArrayList;

public class LeadcorePhoneCard 
	   extends 
	     PhoneCardInterface {

	   /**
	    * Shared parameter list for the MSMS lookups that take only the card id.
	    */
	   protected Class<?>[] subIdParamTypes = { int.class };
	   
	   /**
	    * Its Context is used in the constructor and again by ensureServices when telephonyManager
	    * is null.
	    */
	   DoubleTelephonyManager dualTelephony;

	   protected ITelephony telephonyService;
	   protected SmsManager smsManager;
	   protected TelephonyManager telephonyManager;
	   
	   public LeadcorePhoneCard(int cardId, DoubleTelephonyManager dualTelephony) {
	      this.cardId = cardId;
	      this.dualTelephony = dualTelephony;
	      telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
	      smsManager = SmsManager.getDefault();
	      telephonyManager = (TelephonyManager)dualTelephony.context.getSystemService(Context.TELEPHONY_SERVICE);
	   }

	   @Override
	   public int getPhoneType() {
	      // Not per slot; getSmsMessage uses it to pick the decoder for both cards.
	      return telephonyManager.getPhoneType();
	   }

	   @Override
	   public boolean isAvailable() {
	      // READY is available outright, and UNKNOWN falls back to a non-empty IMSI; any other
	      // state, such as ABSENT or PIN_REQUIRED, counts as unavailable even when an IMSI exists.
	      int simStatus = this.getCardState();
	      if (simStatus == TelephonyManager.SIM_STATE_READY) {
	         return true;
	      } else if (simStatus == TelephonyManager.SIM_STATE_UNKNOWN) {
	         String imsi = getIMSI();
	         return (!TextUtils.isEmpty(imsi));
	      }
	      return false;
	   }

	   @Override
	   public void listen(PhoneStateListener listener, int events) {
	      telephonyManager.listen(listener, events);
	   }

	   @Override
	   public ITelephony getTelephonyService() {
	      return ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
	   }

	   @Override
	   public String getIMEI() {
	      String imei = null;
	      ensureServices();
	      // The card id selects the slot whose device id getDeviceIdMSMS reports.
	      imei = (String)ReflectionHelper.invokeReflective(telephonyManager, "getDeviceIdMSMS", "", subIdParamTypes, cardId);
	      return imei;
	   }

	   @Override
	   public String getIMSI() {
	      String imsi = null;
	      ensureServices();

	      imsi = (String) ReflectionHelper.invokeReflective(telephonyManager, "getSubscriberIdMSMS", "", subIdParamTypes, cardId);
	      
	      return imsi;
	   }

	   @Override
	   public void endCall() throws RemoteException {
	      ensureServices();
	      // The single-card endCall is used, so cardId does not choose which call is ended.
	      ReflectionHelper.invokeReflective(telephonyService, "endCall", null, null);
	   }

	   @Override
	   public boolean hangUpCall() throws RemoteException {
	      ensureServices();
	      return (Boolean) ReflectionHelper.invokeReflective(telephonyService, "endCall", false, null);
	   }

	   @Override
	   public boolean isRinging() throws RemoteException {
	      ensureServices();
	      // Single-card isRinging; the result does not depend on cardId.
	      return (Boolean) ReflectionHelper.invokeReflective(telephonyService, "isRinging", false, null);
	   }

	   @Override
	   public void dailPhone(Context context, String number) {
	      ensureServices();
	      try {
	         // Plain dial with no card selection; failures are only printed.
	         telephonyService.dial(number);
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	   }

	   @Override
	   public boolean phoneCall(Context context, String number) {
	      Intent intent = new Intent();
	      intent.setAction(Intent.ACTION_CALL);
	      // The slot goes in the "linkID" extra; "%23" is decoded to "#" as in the other card
	      // classes.
	      intent.putExtra("linkID", cardId);
	      intent.setData(Uri.fromParts("tel", number.replaceAll("%23", "#"), null));
	      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      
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
	      ensureServices();
	      ReflectionHelper.invokeReflective(telephonyService, "silenceRinger", null, null);
	   }

	   @Override
	   public void answerRingingCall() throws RemoteException {
	      ensureServices();
	      ReflectionHelper.invokeReflective(telephonyService, "answerRingingCall", null, null);
	   }

	   @Override
	   public boolean sendTextMessage(String phoneNumber, String smsc, String text,
	         PendingIntent sentIntent, PendingIntent deliveryIntent) {
	      
	      boolean result;
	      Class<?>[] parts = { String.class, String.class, String.class, 
	            PendingIntent.class, PendingIntent.class, int.class };
	      
	      try {         
	         // Tries the slot-specific sendTextMessageMSMS first. Any exception, whether from the
	         // lookup or from inside the call, falls through to the default SmsManager, which
	         // sends without choosing a card.
	         smsManager.getClass().getDeclaredMethod("sendTextMessageMSMS", parts)
	         .invoke(smsManager, phoneNumber, smsc, text, sentIntent, deliveryIntent, cardId);
	         
	         result = true;
	      } catch (Exception e) {
	         // Fall back to the default SMS manager
	         try {
	            smsManager.sendTextMessage(phoneNumber, smsc, text, sentIntent, deliveryIntent);
	            
	            result = true;
	         } catch (Exception el) {
	            result = false;
	            el.printStackTrace();
	         }
	      }

	      return result;
	   }

	   @Override
	   public boolean sendMultipartTextMessage(String destinationAddress,
	         String scAddress, ArrayList<String> parts,
	         ArrayList<PendingIntent> sentIntents,
	         ArrayList<PendingIntent> deliveryIntents) {

	      boolean result;

	      Class<?>[] partsTypes = { String.class, String.class, ArrayList.class,
	          ArrayList.class, ArrayList.class, int.class };

	      try {
	         // Same two-step order as sendTextMessage; the fallback's exception is not printed.
	         smsManager.getClass()
	         .getDeclaredMethod( "sendMultipartTextMessageMSMS" , partsTypes)
	         .invoke(smsManager, destinationAddress, scAddress, parts, 
	               sentIntents, deliveryIntents, cardId);                 

	         result = true;
	      } catch (Exception e) {
	         try {
	            smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, 
	                  sentIntents, deliveryIntents);

	            result = true;
	         } catch (Exception el) {
	            result = false;
	         }
	      }
	      return result;
	   }

	   @Override
	   public SmsMessageBase[] getSmsMessage(Object[] pdus) {
	      SmsMessageBase[] retval = null;
	      int phoneType;
	      
	      // The decoder is chosen from the single-card phone type; each element of pdus must be a
	      // byte[].
	      phoneType = getPhoneType();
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
	      // Every state except ABSENT and UNKNOWN counts as having a card, so a locked card
	      // (PIN_REQUIRED) returns true here while isAvailable returns false.
	      int status = getCardState();
	      return status != TelephonyManager.SIM_STATE_ABSENT 
	            && status != TelephonyManager.SIM_STATE_UNKNOWN;
	   }

	   @Override
	   public int getCardState() {
	      ensureServices();
	      // The 0 given here equals TelephonyManager.SIM_STATE_UNKNOWN, the state that isAvailable
	      // resolves through the IMSI check.
	      return (Integer) ReflectionHelper.invokeReflective(telephonyManager, "getSimStateMSMS", 0, subIdParamTypes, cardId);
	   }

	   @Override
	   public String getCardOperator() {
	      ensureServices();
	      return (String) ReflectionHelper.invokeReflective(telephonyManager, "getSimOperatorMSMS", "", subIdParamTypes, cardId);
	   }

	   @Override
	   public int getCallState() throws RemoteException {
	      ensureServices();
	      // Read from the TelephonyManager's MSMS overload for this slot, not from the binder.
	      return (Integer) ReflectionHelper.invokeReflective(telephonyManager, "getCallStateMSMS", 0, subIdParamTypes, cardId);
	   }

	   @Override
	   public int getNetworkType() {
	      ensureServices();
	      return (Integer) ReflectionHelper.invokeReflective(telephonyManager, "getNetworkTypeMSMS", 0, subIdParamTypes, cardId);
	   }

	   @Override
	   public int getDataState() {
	      ensureServices();
	      return (Integer) ReflectionHelper.invokeReflective(telephonyManager, "getDataStateMSMS", 0, subIdParamTypes, cardId);
	   }

	    /**
	     * Refreshes only fields that are null; the return value reports whether the binder is set,
	     * and every caller in this class ignores it.
	     */
	    public boolean ensureServices() {
	    	if (telephonyService == null) {
	    		telephonyService = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
	    	}

	    	if (telephonyManager == null) {
	    		telephonyManager = (TelephonyManager) dualTelephony.context.getSystemService(Context.TELEPHONY_SERVICE);
	    	}
	    	
	    	return telephonyService != null;
	    }


}
