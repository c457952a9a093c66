/*
 * Handler that, on message 1, passes both SIMs' call states to the PhoneStateObserver carried in
 * the message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.mobilesafe.telephony_samsung_gt.PhoneStateReceiver;

public class PhoneStateHandler extends Handler {
    final PhoneStateReceiver receiver;

    public PhoneStateHandler(PhoneStateReceiver phoneStateReceiver) {
        super();
        this.receiver = phoneStateReceiver;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored, and obj must be a PhoneStateObserver. The states array
        // is fetched again for index 0 and for index 1.
        if (msg.what == 1) {
            PhoneStateObserver observer = (PhoneStateObserver) msg.obj;
            observer.onCustomEvent(PhoneStateReceiver.getCallStates(this.receiver)[0], "", 0);
            observer.onCustomEvent(PhoneStateReceiver.getCallStates(this.receiver)[1], "", 1);
        }
    }
}
