/*
 * Drives one SIM of a dual-SIM phone, using cardId 0 or another value to pick per-slot system
 * services. The ITelephony, ISms and TelephonyManager fields are filled lazily by their getters,
 * which the methods go through, so a service that was missing is looked up again on the next call.
 * Call control uses ReflectionHelper on the ITelephony binder, and SMS uses reflective calls on
 * the ISms binder. phoneCall adds model-specific extras and, on GT-B9062, uses the owning
 * DoubleTelephonyManager to check both cards.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_samsung_gt.DoubleTelephonyManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SlotPhoneCard extends PhoneCardInterface {
    protected final Context context;

    protected ITelephony telephony;

    protected ISms sms;

    protected TelephonyManager telephonyManager;

    /**
     * The owning manager. Only phoneCall uses it, to reach the list of both cards.
     */
    private final DoubleTelephonyManager phoneManager;

    public SlotPhoneCard(int cardId, DoubleTelephonyManager manager) {
        this.cardId = cardId;
        context = manager.context;
        phoneManager = manager;
    }

    protected ITelephony getTelephony() {

        // Card 0 tries "phone1" and then the default telephony service; any other cardId tries
        // only "phone2". checkService returns null for an unregistered name, so the field can stay
        // null and the lookup repeats on the next call.
        if (telephony == null) {
            if (cardId == 0) {
                telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone1"));
                if (telephony == null) {
                    telephony = ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
                }
            } else {
                telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone2"));
            }
        }


        return telephony;
    }

    protected ISms getSms() {
        if (sms == null) {
            // Card 0 uses "isms" and other cards use "isms2", with no fallback to a default.
            if (cardId == 0) {
                sms = ISms.Stub.asInterface(ServiceManager.checkService("isms"));
            } else {
                sms = ISms.Stub.asInterface(ServiceManager.checkService("isms2"));
            }
        }
        return sms;
    }

    protected TelephonyManager getTelephonyManager() {

        if (telephonyManager == null) {
            // Same naming as getTelephony: card 0 uses "phone1" with a fallback to the default
            // service, and other cards use "phone2" alone.
            if (cardId == 0) {
                telephonyManager = (TelephonyManager) context
                        .getSystemService("phone1");
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                }
            } else {
                telephonyManager = (TelephonyManager) context
                        .getSystemService("phone2");
            }
        }
        return telephonyManager;
    }

    @Override
    public int getPhoneType() {
        return getTelephonyManager().getPhoneType();
    }

    @Override
    public boolean isAvailable() {
        // The card is available only when the SIM state is exactly SIM_STATE_READY.
        return getTelephonyManager().getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public void listen(PhoneStateListener listener, int events) {
        getTelephonyManager().listen(listener, events);
    }

    @Override
    public ITelephony getTelephonyService() {
        return getTelephony();
    }

    @Override
    public String getIMEI() {
        return getTelephonyManager().getDeviceId();
    }

    @Override
    public String getIMSI() {
        return getTelephonyManager().getSubscriberId();
    }

    @Override
    public void endCall() throws RemoteException {
        // The result of endCall is dropped here. hangUpCall makes the same binder call and returns
        // its result as a boolean.
        ReflectionHelper.invokeReflective(getTelephony(), "endCall", null, null);
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        return (Boolean) ReflectionHelper.invokeReflective(getTelephony(), "endCall", false, null);
    }

    @Override
    public boolean isRinging() throws RemoteException {
        return (Boolean) ReflectionHelper.invokeReflective(getTelephony(), "isRinging", false, null);
    }

    @Override
    public void dailPhone(Context context, String number) {
        // "%23" in the number is restored to "#", so "*%2306%23" becomes "*#06#". A failure to
        // open the dialer is only printed.
        Uri uri = Uri.fromParts("tel", number.replaceAll("%23", "#"), null);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        try {
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean phoneCall(Context context, String number) {
        Intent intentCall = new Intent();
        intentCall.setAction(Intent.ACTION_CALL);
        intentCall.setData(Uri.fromParts("tel", number.replaceAll("%23", "#"), null));
        intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Looks up the SimCardID constants by name. If the class or field is missing, the
            // exception is swallowed and the call goes ahead without the simId extra.
            Class<?> cls = Class
                    .forName("com.android.internal.telephony.RILConstants$SimCardID");

            Object object;
            // Card 0 maps to ID_ZERO and any other cardId to ID_ONE.
            if (cardId == 0) {
                object = cls.getField("ID_ZERO").get(null);
            } else {
                object = cls.getField("ID_ONE").get(null);
            }
            if (object != null) {
                intentCall.putExtra("simId", (Serializable) object);
            }
        } catch (Exception e) {
        }

        // simSlot is always added, whatever happened in the block above.
        intentCall.putExtra("simSlot", cardId);
        if(DeviceModelMatcher.matchesModel("GT-B9062")) {
		 // This needs at least two cards in the manager's list. The simnum extra is added only
		 // when both cards report available. With DeviceSimConfig as SimNumConfig, cardId 0 passes
		 // 1 and gets 1, and cardId 1 passes 0 and gets 2.
		 List<?> cardList = phoneManager.getPhoneCardsList();
		 PhoneCardInterface cardSlot0 = (PhoneCardInterface) cardList.get(0), cardSlot1 = (PhoneCardInterface) cardList.get(1);
		 boolean isSlot0Available = cardSlot0.isAvailable(), isSlot1Available = cardSlot1.isAvailable();
		 if (isSlot0Available && isSlot1Available) {
			 intentCall.putExtra("simnum", DeviceSimConfig.getInstance().adjustNum(DoubleTelephonyManagerInterface.SysIdType.CALL, 1 - cardId));
		 } 
	 }
	 if(DeviceModelMatcher.matchesModel("GT-B9120")) {
		 // GT-B9120 numbers cards from 1, so cardId 0 sends simnum 1 and cardId 1 sends 2. If both
		 // model checks matched, this value replaces the one set above.
		 intentCall.putExtra("simnum", cardId + 1);
	 }
    
        try {
            context.startActivity(intentCall);
            // true means only that the call activity was started.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void silenceRinger() throws RemoteException {
        ReflectionHelper.invokeReflective(getTelephony(), "silenceRinger", null, null);
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        ReflectionHelper.invokeReflective(getTelephony(), "answerRingingCall", null, null);
    }

    @Override
    public boolean sendTextMessage(String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // Any failure, including a null ISms, is reported as false rather than thrown.
        // sendText is void, so a null answer means it ran.
        return ReflectionHelper.invokeReflective(getSms(), "sendText", false, new Class[] {String.class, String.class,
                String.class, PendingIntent.class, PendingIntent.class}, destAddr, scAddr, text, sentIntent, deliveryIntent) == null;
    }

    @Override
    public boolean sendMultipartTextMessage(String destinationAddress,
                                            String scAddress, ArrayList<String> parts,
                                            ArrayList<PendingIntent> sentIntents,
                                            ArrayList<PendingIntent> deliveryIntents) {
        // Same null-means-sent rule as sendTextMessage. The lookup types are List, so this targets
        // a sendMultipartText declared with List parameters.
        return ReflectionHelper.invokeReflective(getSms(), "sendMultipartText", false, new Class[] {String.class, String.class,
                List.class, List.class, List.class}, destinationAddress, scAddress, parts, sentIntents, deliveryIntents) == null;
    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] pdu) {
        // The phone type selects the parser: CDMA PDUs use the cdma SmsMessage and all other types
        // the GSM one. Each element must be a byte[], and an empty array gives an empty result.
        int type = getPhoneType();
        if (type == TelephonyManager.PHONE_TYPE_CDMA) {
            SmsMessage[] msg = new SmsMessage[pdu.length];
            for (int i = 0; i < pdu.length; i++) {
                msg[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
            }
            return msg;
        } else {
            com.android.internal.telephony.gsm.SmsMessage[] msg = new com.android.internal.telephony.gsm.SmsMessage[pdu.length];
            for (int i = 0; i < pdu.length; i++) {
                msg[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu((byte[]) pdu[i]);
            }
            return msg;
        }
    }

    @Override
    public boolean hasIccCard() {
        int state = getCardState();
        // Any state other than absent or unknown, such as PIN required, counts as a card being
        // present.
        return state != TelephonyManager.SIM_STATE_ABSENT
                && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    @Override
    public int getCardState() {
        return getTelephonyManager().getSimState();
    }

    @Override
    public String getCardOperator() {
        return getTelephonyManager().getSimOperator();
    }

	@Override
	public int getCallState() throws RemoteException {
		// The call state comes from this card's TelephonyManager, not from the ITelephony binder.
		return getTelephonyManager().getCallState();
	}

    @Override
    public int getNetworkType() {
        return getTelephonyManager().getNetworkType();
    }

    @Override
    public int getDataState() {
        return getTelephonyManager().getDataState();
    }
}
