/*
 * Forwards the platform's call-state, cell-location and service-state callbacks to a
 * PhoneStateObserver, adding the SIM index fixed at construction. Call-state changes arrive at the
 * observer through onCustomEvent, with every change passed on unfiltered.
 */
package com.qihoo360.mobilesafe.telephony_mtk;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import unnamed.PhoneStateObserver;

public class PhoneStateListenerProxy extends PhoneStateListener {
    
    private PhoneStateObserver listener;
    private int simId;

    /**
     * The superclass default constructor runs, so simId is only a tag for the observer and does
     * not select which subscription the platform listener watches.
     */
    public PhoneStateListenerProxy(PhoneStateObserver listener , int simId){
        this.listener = listener;
        this.simId = simId;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        listener.onCustomEvent(state,incomingNumber, this.simId);
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        listener.onCellLocationChanged(location, this.simId);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        listener.onServiceStateChanged(serviceState, this.simId);
    }
}
