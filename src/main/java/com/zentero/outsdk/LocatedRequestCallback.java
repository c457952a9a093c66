/*
 * Sends the unbind-pay confirm request once the location lookup answers, using the SMS code and
 * merchant value read at that moment from the task's host page.
 */
package com.zentero.outsdk;

import android.location.Location;

final class LocatedRequestCallback implements LocationListener
{
    final UnbindPayTask task;
    final CreditPayRequest request;
    LocatedRequestCallback(UnbindPayTask task, CreditPayRequest request)
    {
        super();
        this.task = task;
        this.request = request;
    }

    @Override
    public final void onLocationResult(Location location, DeviceInfo deviceInfo)
    {
    	this.request.requestCreditPayConfirm(this.task.host.smsDialog.getCode(), this.task.host.merchantInfo.value, deviceInfo, location).start();
    }
}
