/*
 * Runs a background thread that infers the dual-SIM card mode from the phone types of slots 0 and
 * 1 and stores it in TelephoneEnv. It scans TelephoneEnv's service names for the first system
 * service that declares getPhoneTypeFromProperty(int), then maps the two types to a mode, using
 * mode 1 on any failure. It then bumps TelephoneEnv's default sub id, which serves as a retry
 * counter. While that value is at most 5, it waits five seconds and asks TelephoneEnv to detect
 * again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.qihoo360.mobilesafe.telephony_qrd.TelephoneEnv;

import java.lang.reflect.Method;

public class PhoneTypeInitializer2 extends Thread {

    final TelephoneEnv telephoneEnv;

    private final Context context;

    public PhoneTypeInitializer2(TelephoneEnv telephoneEnv, Context context) {
        super();
        this.telephoneEnv = telephoneEnv;
        this.context = context;
    }

    public void run() {
        super.run();
        Object object = null;
        Method method = null;
        for (int i = 0; i < TelephoneEnv.getServiceNames().length; i++) {
            object = context.getApplicationContext().getSystemService(TelephoneEnv.getServiceNames()[i]);
            if (object != null) {
                try {
                    method = object.getClass().getDeclaredMethod("getPhoneTypeFromProperty", Integer.TYPE);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                if (method != null)
                    break;
            }
        }
        // If no service declares the method, method is still null here, and the resulting
        // exception lands in the catch, which sets mode 1.
        try {
            method.setAccessible(true);
            int value_slot1 = (Integer) method.invoke(object, 0);
            int value_slot2 = (Integer) method.invoke(object, 1);
            // With TelephonyManager's constants GSM=1 and CDMA=2, a sum of 3 means one GSM slot
            // and one CDMA slot, giving mode 2. Every other sum, such as 1+1=2, gives mode 1.
            int platformType = value_slot1 + value_slot2;
            if(platformType == 2)
                platformType = 1;
            else if(platformType == 3)
                platformType = 2;
            else
                platformType = 1;
            TelephoneEnv.setCardMode(telephoneEnv, platformType);

            Log.i("MSM", "initPhoneType successfully!" + "platformType:"
                    + TelephoneEnv.getCardMode(telephoneEnv));
        } catch (Exception e) {
            Log.i("MSM", "initPhoneType exception");
            TelephoneEnv.setCardMode(telephoneEnv, 1);
        }

        // Each run adds one to the default sub id, so the detection repeats a limited number of
        // times.
        final int subId = TelephoneEnv.getDefaultSubId(telephoneEnv);
        TelephoneEnv.setDefaultSubId(telephoneEnv, subId + 1);

        // retry the detection a limited number of times
        if (TelephoneEnv.getDefaultSubId(telephoneEnv) <= 5) {
            try {
                sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            TelephoneEnv.detectCardModeFor(telephoneEnv, context);
        }

    }
}
