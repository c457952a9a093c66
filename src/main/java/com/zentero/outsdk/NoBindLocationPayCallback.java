/*
 * Sends the credit pay request once the device location arrives, with both leading arguments null
 * and the order value, device info and location.
 */
package com.zentero.outsdk;

import android.location.Location;

final class NoBindLocationPayCallback
  implements LocationListener
{
	final CreditPayPage page;
	final CreditPayRequest payer;

	NoBindLocationPayCallback(final CreditPayPage page, final CreditPayRequest payer)
    {
		this.page = page;
    	this.payer = payer;
    }

	@Override
	public final void onLocationResult(Location location, DeviceInfo devInfo)
	{
		payer.requestCreditPayAvoidSms(null, null, 
				page.orderInfo.value, devInfo, location).start();
	}
}
