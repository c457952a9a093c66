/*
 * Sends the credit pay request only after the device location arrives. It passes the stored token,
 * the order value, the device info and the location, then starts the request.
 */
package com.zentero.outsdk;

import android.location.Location;

final class BindLocationPayCallback implements LocationListener
{
    final String sessionToken;
    final CreditPayRequest payer;
    final CreditPayPage page;

    BindLocationPayCallback(final CreditPayPage page, final CreditPayRequest payer,
        final String sessionToken)
    {
    	this.page = page;
    	this.payer = payer;
    	this.sessionToken = sessionToken;
    }

    @Override
    public final void onLocationResult(Location location, DeviceInfo devInfo)
    {
        payer.requestCreditPayAvoidSms(sessionToken, null, 
        		page.orderInfo.value, devInfo, location).start();
    }
}
