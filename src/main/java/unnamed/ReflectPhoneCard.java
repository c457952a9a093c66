/*
 * Drives one SIM of a dual-SIM phone through platform telephony services, picking per-card
 * services by cardId and falling back to the default ones. initServices fills the ITelephony
 * binder, the SmsManager and the TelephonyManager fields, and most public methods call it first,
 * so a field still null is looked up again. Call control goes through ReflectionHelper on the
 * ITelephony binder, SMS sending tries a hidden per-card method before the public one, and state
 * queries read the TelephonyManager. On NETPAL A8G3 the constructor registers a service-state
 * listener, and availability comes from selectedSim rather than from the SIM state.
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

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_sp.DoubleTelephonyManager;
import com.qihoo360.mobilesafe.telephony_sp.PhoneCardListener;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ReflectPhoneCard extends PhoneCardInterface {

    private Context context;

    private ITelephony telephony;

    private TelephonyManager telephonyManager;

    protected SmsManager smsManager;

    /**
     * 0 marks this card as the first SIM. It is read only by isFirstSim and written through
     * setSelectedSim.
     */
    private int selectedSim = 0;

    public ReflectPhoneCard(int cardId, DoubleTelephonyManager manager) {
        this.cardId = cardId;
        this.context = manager.context;
        // Services are fetched here so that registerPhoneListener below already has a
        // TelephonyManager.
        initServices();


        if (DeviceModelMatcher.matchesModel("NETPAL A8G3")) {
            registerPhoneListener();
        }
    }

    /**
     * Static setter. On NETPAL A8G3, isAvailable reports true only while this value is 0.
     */
    public static void setSelectedSim(ReflectPhoneCard card, int selectedSim) {
        card.selectedSim = selectedSim;
    }

    public void registerPhoneListener () {
        // The listener receives this card, and only service-state changes are requested.
        PhoneCardListener listener = new PhoneCardListener(this);

        telephonyManager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    private void initServices() {
        if (telephony == null) {
            // Card 1 uses the "phone1" binder service; every other cardId, including 0, uses the
            // default telephony service.
            if (cardId == 1) {
                telephony = ITelephony.Stub.asInterface(ServiceManager.getService("phone1"));
            } else {
                telephony = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
            }
        }

        if (smsManager == null) {
            try {
                // Looks up a getDefault(int) overload that takes the card id. Any failure,
                // including the overload being absent, leaves the plain default SmsManager.
                Method method = SmsManager.class.getDeclaredMethod("getDefault", int.class);
                method.setAccessible(true);
                smsManager = (SmsManager) method.invoke(SmsManager.class, cardId);
            } catch (Exception e) {
                smsManager = SmsManager.getDefault();
            }
        }


        if (telephonyManager == null) {
            if (cardId == 1) {
                // The per-card manager names are "phone1" for card 1 and "phone0" for any other
                // card. When the context returns null for that name, the default TelephonyManager
                // is used instead.
                telephonyManager = (TelephonyManager) context.getSystemService("phone1");
            } else {
                telephonyManager = (TelephonyManager) context.getSystemService("phone0");
            }

            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
        }
    }

    @Override
    public int getPhoneType() {
        initServices();
        return telephonyManager.getPhoneType();
    }

    @Override
    public boolean isAvailable() {
        initServices();
        // On NETPAL A8G3, only a card whose selectedSim is 0 counts as available. On other models
        // the SIM must be in SIM_STATE_READY.
        return DeviceModelMatcher.matchesModel("NETPAL A8G3") ? isFirstSim() : telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isFirstSim() {
        return selectedSim == 0;
    }

    @Override
    public void listen(PhoneStateListener listener, int events) {
        try {
            // Tries the hidden internalListen(PhoneStateListener, int) first. If it is absent,
            // inaccessible or throws, the public listen is used. There is no initServices call
            // here, so this relies on the one made in the constructor.
            Method declaredMethod = TelephonyManager.class.getDeclaredMethod("internalListen", PhoneStateListener.class, Integer.TYPE);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(this.telephonyManager, listener, events);
        } catch (Exception e) {
            this.telephonyManager.listen(listener, events);
        }
    }

    @Override
    public ITelephony getTelephonyService() {
        initServices();
        return telephony;
    }

    @Override
    public String getIMEI() {
        initServices();
        return telephonyManager.getDeviceId();
    }

    @Override
    public String getIMSI() {
        initServices();
        return telephonyManager.getSubscriberId();
    }

    @Override
    public void endCall() throws RemoteException {
        initServices();
        // The result of endCall is discarded here. hangUpCall invokes the same binder method but
        // returns its result.
        ReflectionHelper.invokeReflective(telephony, "endCall", null, null);
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        initServices();
        // Same endCall invocation as endCall(), but here false is passed to the helper and the
        // result is returned as a boolean.
        return (Boolean) ReflectionHelper.invokeReflective(telephony, "endCall", false, null);
    }

    @Override
    public boolean isRinging() throws RemoteException {
        initServices();
        return (Boolean) ReflectionHelper.invokeReflective(telephony, "isRinging", false, null);
    }

    @Override
    public void dailPhone(Context context, String number) {
        // The encoded "%23" is turned back into "#" before the tel: URI is built, so "*%2306%23"
        // dials "*#06#". A failure to start the dialer is printed, not thrown.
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
        // The extras name the card for the call handler, and NEW_TASK lets the call start from a
        // context that is not an activity.
        intentCall.putExtra("phone_id", cardId);

        intentCall.setData(Uri.fromParts("tel", number.replaceAll("%23", "#"), null));
        intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentCall.putExtra("com.android.phone.extra.SIM_SELECTED", true);
        try {
            context.startActivity(intentCall);
            // true means only that the activity was started, not that the call connected.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void silenceRinger() throws RemoteException {
        initServices();
        ReflectionHelper.invokeReflective(telephony, "silenceRinger", null, null);
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        initServices();
        ReflectionHelper.invokeReflective(telephony, "answerRingingCall", null, null);
    }

    @Override
    public boolean sendTextMessage(String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        initServices();
        try {
            // getDeclaredMethod searches only the exact runtime class of smsManager, and the
            // method is not made accessible. An inherited or non-public overload therefore throws
            // here, and the plain five-argument send is used instead.
            Method method = smsManager.getClass().getDeclaredMethod("sendTextMessage", new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, int.class});
            method.invoke(smsManager, destAddr, scAddr, text, sentIntent, deliveryIntent, cardId);
            return true;
        } catch (Exception e) {
            try {
                // Falls back to the send without a card id. The method returns false only if both
                // attempts throw.
                smsManager.sendTextMessage(destAddr, scAddr, text, sentIntent, deliveryIntent);
                return true;
            } catch (Exception e1) {
            }
        }

        return false;
    }

    @Override
    public boolean sendMultipartTextMessage(String destinationAddress,
                                            String scAddress, ArrayList<String> parts,
                                            ArrayList<PendingIntent> sentIntents,
                                            ArrayList<PendingIntent> deliveryIntents) {
        initServices();
        try {
            // Same two-step attempt as sendTextMessage, with the card id as the extra trailing int
            // argument.
            Method method = smsManager.getClass().getDeclaredMethod("sendMultipartTextMessage",
                    new Class[]{String.class, String.class, ArrayList.class, ArrayList.class,
                            ArrayList.class, int.class});
            method.invoke(smsManager, destinationAddress, scAddress, parts, sentIntents, deliveryIntents, cardId);
            return true;
        } catch (Exception e) {
            try {
                smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
                return true;
            } catch (Exception e1) {
            }
        }

        return false;
    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] pdu) {
        // getPhoneType selects the PDU format: CDMA uses the cdma parser and every other type uses
        // the GSM one. Each element must be a byte[], and an empty array yields an empty result.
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
        initServices();
        int state = getCardState();
        // Any state other than absent or unknown, such as PIN required or ready, counts as a card
        // being present.
        return state != TelephonyManager.SIM_STATE_ABSENT
                && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    @Override
    public int getCardState() {
        initServices();
        return telephonyManager.getSimState();
    }

    @Override
    public String getCardOperator() {
        initServices();
        return telephonyManager.getSimOperator();
    }

	@Override
	public int getCallState() throws RemoteException {
		initServices();
		return telephonyManager.getCallState();
	}

    @Override
    public int getNetworkType() {
        initServices();
        return telephonyManager.getNetworkType();
    }

    @Override
    public int getDataState() {
        initServices();
        return telephonyManager.getDataState();
    }
}
