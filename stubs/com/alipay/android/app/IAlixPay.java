// Stand-in for the Alipay secure-pay service interface (com.alipay.android.app.IAlixPay, an AIDL
// interface of the hosted Alipay app/plug-in). Only the members the payment SDK calls. The stand-in
// service answers every Pay call "unpaid" (resultStatus 6001, user cancelled).
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IAlixPay extends IInterface {
    String Pay(String payInfo);

    void registerCallback(IRemoteServiceCallback callback);

    void unregisterCallback(IRemoteServiceCallback callback);

    /** In-process binder of the stand-in service. */
    class Stub extends Binder implements IAlixPay {
        static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";
        private IRemoteServiceCallback callback;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAlixPay asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAlixPay ? (IAlixPay) local : null;
        }

        public IBinder asBinder() {
            return this;
        }

        public String Pay(String payInfo) {
            return "resultStatus={6001};memo={};result={" + payInfo + "}";
        }

        public void registerCallback(IRemoteServiceCallback cb) {
            callback = cb;
        }

        public void unregisterCallback(IRemoteServiceCallback cb) {
            if (callback == cb) {
                callback = null;
            }
        }
    }
}
