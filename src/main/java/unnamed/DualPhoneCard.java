/*
 * Implements one SIM slot of a dual-SIM phone by forwarding each request to per-slot variants of
 * the platform telephony, telephony-service and SMS APIs, which it reaches through reflection. The
 * constructor fixes the slot number in cardId and caches the TelephonyManager, the ITelephony
 * binder proxy and the default SmsManager. Most later calls pass cardId as an extra int argument,
 * so the per-subscription overload acts on this slot. Call-control methods turn any reflection
 * failure into RemoteException, queries go through ReflectionHelper, and the send methods report
 * failure as false.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;
import com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.DoubleTelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DualPhoneCard extends PhoneCardInterface {

    /**
     * sub_id becomes cardId, the slot index that later calls append. The context is read from the
     * shared DoubleTelephonyManager, so that manager must already hold one when a card is built.
     */
    public DualPhoneCard(int sub_id, DoubleTelephonyManager doubleManager) {
        cardId = sub_id;
        this.doubleManager = doubleManager;
        smsManager = SmsManager.getDefault();
        Context context = doubleManager.context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // checkService looks the binder up without waiting. If the telephony service is not
        // registered yet, it returns null, asInterface then yields null, and telephonyService
        // stays null.
        IBinder iBinder = ServiceManager
                .checkService(Context.TELEPHONY_SERVICE);
        telephonyService = ITelephony.Stub.asInterface(iBinder);
    }

    @Override
    public int getPhoneType() {
        return (Integer) ReflectionHelper.invokeReflective(telephonyManager,
                "getPhoneTypeFromProperty", 0, intParamTypes, cardId);
    }

    @Override
    public boolean isAvailable() {
        // Only SIM_STATE_READY counts as available, so absent, locked and unknown states all give
        // false.
        int simState = (Integer) ReflectionHelper.invokeReflective(telephonyManager,
                "getSimState", 0, intParamTypes, cardId);
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public void listen(PhoneStateListener listener, int events) {
        Class<?>[] paramsTypes = { PhoneStateListener.class, int.class };
        // Unlike the other queries, listen gets no cardId, so the listener is registered through
        // the two-argument (PhoneStateListener, int) signature.
        ReflectionHelper.invokeReflective(telephonyManager, "listen", null, paramsTypes,
                listener, events);
    }

    @Override
    public ITelephony getTelephonyService() {
        // Looks the binder up again on every call instead of returning the telephonyService field
        // cached in the constructor.
        IBinder iBinder = ServiceManager
                .checkService(Context.TELEPHONY_SERVICE);
        return ITelephony.Stub.asInterface(iBinder);
    }

    @Override
    public String getIMEI() {
        return (String) ReflectionHelper.invokeReflective(telephonyManager,
                "getDeviceId", "", intParamTypes, cardId);
    }

    @Override
    public String getIMSI() {
        return (String) ReflectionHelper.invokeReflective(telephonyManager,
                "getSubscriberId", "", intParamTypes, cardId);
    }

    @Override
    public void endCall() throws RemoteException {
        try {
            // getDeclaredMethod only finds methods declared on the proxy's own class, not
            // inherited ones. setAccessible lets a non-public method be invoked.
            Method method = telephonyService.getClass().getDeclaredMethod(
                    "endCallOnSubscription", intParamTypes);
            method.setAccessible(true);
            method.invoke(telephonyService, cardId);
        } catch (Exception e) {

            // Every failure, whether the method is missing or inaccessible or the call itself
            // throws, surfaces as a bare RemoteException without its cause.
            throw new RemoteException();
        }
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        boolean result = false;
        try {
            Method method = telephonyService.getClass().getDeclaredMethod(
                    "endCallOnSubscription", intParamTypes);
            method.setAccessible(true);
            // This is the same call as endCall, but the returned Boolean is kept. A null return,
            // as from a void method, leaves result false.
            Object ret = method.invoke(telephonyService, cardId);
            if (ret != null)
                result = ((Boolean) ret);
        } catch (Exception e) {

            throw new RemoteException();
        }
        return result;
    }

    @Override
    public boolean isRinging() throws RemoteException {
        boolean result = false;
        try {
            Method method = telephonyService.getClass().getDeclaredMethod(
                    "isRingingOnSubscription", intParamTypes);
            method.setAccessible(true);
            Object ret = method.invoke(telephonyService, new Object[] { cardId });
            if (ret != null)
                result = ((Boolean) ret);
        } catch (Exception e) {
            throw new RemoteException();
        }
        return result;
    }

    @Override
    public void dailPhone(Context context, String number) {
        Class<?>[] paramsTypes = { String.class, int.class };
        // dialOnSubscription takes the number first and the slot second, matching paramsTypes.
        ReflectionHelper.invokeReflective(telephonyService, "dialOnSubscription", null,
                paramsTypes, number, cardId);
    }

    @Override
    public boolean phoneCall(Context mContext, String phone_number) {
        boolean result = false;
        // On the two listed models the call goes straight to callOnSubscription. A failure there
        // returns false and does not fall back to the intent path below.
        if (DeviceModelMatcher.matchesModel("HUAWEI Y210-0010",
                "Coolpad 7019")) {
            try {
                Method method = telephonyService.getClass()
                        .getDeclaredMethod("callOnSubscription",
                                String.class, int.class);
                method.setAccessible(true);
                method.invoke(telephonyService, phone_number, cardId);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
        // Otherwise an ACTION_CALL intent carries the slot in the "Subscription" extra, which is
        // the same key SubscriptionIdProvider returns by default for that extra.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.putExtra("Subscription", cardId);
        // "%23" is the URL-encoded '#'. It is turned back into '#' so service codes containing '#'
        // reach the dialer as typed, and Uri.fromParts then encodes the number as it needs.
        Uri uri = Uri.fromParts("tel", phone_number.replaceAll("%23", "#"), null);
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK is needed when mContext is not an Activity, for example an
        // application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Failures such as a SecurityException without the call permission, or no activity
            // handling the intent, are logged and give false.
            mContext.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public void silenceRinger() throws RemoteException {

        // silenceRinger is looked up with no parameter types and no slot argument.
        ReflectionHelper.invokeReflective(telephonyService, "silenceRinger", null, null);
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        try {
            // answerRingingCallOnSubscription(int) answers the ringing call on this slot only.
            Method method = telephonyService.getClass().getDeclaredMethod(
                    "answerRingingCallOnSubscription", int.class);
            method.setAccessible(true);
            method.invoke(telephonyService, cardId);
        } catch (Exception e) {

            throw new RemoteException();
        }
    }

    @Override
    public boolean sendTextMessage(String destinationAddress,
                                   String scAddress, String text, PendingIntent sentIntent,
                                   PendingIntent deliveryIntent) {
        boolean result = false;
        try {
            Class<?>[] paramsTypes = { String.class, String.class, String.class,
                    PendingIntent.class, PendingIntent.class, int.class };
            // Unlike the call-control methods, this lookup does not call setAccessible, so invoke
            // only succeeds if the six-parameter overload is public.
            Method method = smsManager.getClass().getDeclaredMethod(
                    "sendTextMessage", paramsTypes);
            method.invoke(smsManager, destinationAddress, scAddress, text,
                    sentIntent, deliveryIntent, cardId);
            // true means the request was handed to SmsManager, not that it was sent or delivered;
            // sentIntent and deliveryIntent report those outcomes.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean sendMultipartTextMessage(String destinationAddress,
                                            String scAddress, ArrayList<String> parts,
                                            ArrayList<PendingIntent> sentIntents,
                                            ArrayList<PendingIntent> deliveryIntents) {
        boolean result = false;
        try {

            // Each of the three lists is declared as ArrayList.class so the lookup matches the
            // overload's exact signature.
            Class<?>[] paramsTypes = { String.class, String.class,
                    ArrayList.class, ArrayList.class, ArrayList.class, int.class };
            // invokeReflective catches its own failures and returns the given default, so getting
            // the sentinel back means the send failed.
            Object failed = new Object();
            // A null return from the void send method is not the sentinel, so it counts as
            // success.
            return failed != ReflectionHelper.invokeReflective(smsManager, "sendMultipartTextMessage", failed,
                    paramsTypes, destinationAddress, scAddress, parts,
                    sentIntents, deliveryIntents, cardId);
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] pdus) {
        // The parser depends on this slot's phone type. CDMA uses the cdma SmsMessage class, and
        // every other type, GSM or none, uses the gsm one. Each element of pdus must be a byte[],
        // and an empty array gives an empty result.
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            SmsMessage[] msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            return msgs;
        }

        // The gsm class is fully qualified because the imported SmsMessage name refers to the cdma
        // class.
        com.android.internal.telephony.gsm.SmsMessage[] msgs = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
        for (int i = 0; i < pdus.length; i++) {
            msgs[i] = com.android.internal.telephony.gsm.SmsMessage
                    .createFromPdu((byte[]) pdus[i]);
        }
        return msgs;
    }

    @Override
    public boolean hasIccCard() {
        return (Boolean) ReflectionHelper.invokeReflective(telephonyManager,
                "hasIccCard", false, intParamTypes, cardId);
    }

    @Override
    public int getCardState() {
        // Returns the raw SIM state that isAvailable compares with SIM_STATE_READY.
        return (Integer) ReflectionHelper.invokeReflective(telephonyManager, "getSimState", 0,
                intParamTypes, cardId);
    }

    @Override
    public String getCardOperator() {
        return (String) ReflectionHelper.invokeReflective(telephonyManager,
                "getSimOperator", "", intParamTypes, cardId);
    }

    @Override
    public int getCallState() throws RemoteException {
        return (Integer) ReflectionHelper.invokeReflective(telephonyManager, "getCallState",
                0, intParamTypes, cardId);
    }

    @Override
    public int getNetworkType() {
        return (Integer) ReflectionHelper.invokeReflective(telephonyManager,
                "getNetworkType", 0, intParamTypes, cardId);
    }

    /**
     * Shared signature {int} for the single-argument per-slot overloads looked up above.
     */
    private final Class<?>[] intParamTypes = { int.class };
    DoubleTelephonyManager doubleManager;

    @Override
    public int getDataState() {
        // Uses the plain getDataState without a slot, so both cards report the same data state.
        return telephonyManager.getDataState();
    }

    /**
     * These three handles are set once in the constructor and shared by every method.
     */
    protected TelephonyManager telephonyManager;
    protected ITelephony telephonyService;
    protected SmsManager smsManager;
}
