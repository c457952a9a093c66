package com.zentero.outsdk;

import android.location.Location;

final class LocatedRequestCallback implements LocationListener
{
    final UnbindPayTask task;
    final CreditPayRequest request;
    LocatedRequestCallback(UnbindPayTask paramUnbindPayTask, CreditPayRequest paramCreditPayRequest)
    {
        super();
        this.task = paramUnbindPayTask;
        this.request = paramCreditPayRequest;
    }

    @Override
    public final void onLocationResult(Location paramLocation, DeviceInfo paramDeviceInfo)
    {
    	// The SMS code is read now, not at confirm time; nothing is sent until this callback runs.
    	this.request.requestCreditPayConfirm(this.task.host.smsDialog.getCode(), this.task.host.merchantInfo.value, paramDeviceInfo, paramLocation).start();
    }
}
