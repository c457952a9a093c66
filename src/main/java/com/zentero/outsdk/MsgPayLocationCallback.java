package com.zentero.outsdk;

import android.location.Location;

/**
 * Once a location arrives, creates the order request with the SIM serial number of the SIM that
 * will send the SMS.
 */
final class MsgPayLocationCallback implements LocationListener {
	final CardPaymentPage payState;

	final PayOrderInfo order;

	MsgPayLocationCallback(CardPaymentPage payState, PayOrderInfo order) {
		this.payState = payState;
		this.order = order;
	}

	@Override
	public void onLocationResult(final Location location,
                           final DeviceInfo phone) {
		String simserialnumber = null;
		// On dual-SIM devices the serial comes from the chosen slot, not from the default SIM that
		// phone reports.
		if(payState.dualSim){
			PayUtil.getInstance(payState.activity);
			simserialnumber = PayUtil.getSimSerialNumber(payState.selectedSim);
		}else{
			simserialnumber = phone.getSimSerialNumber();
		}
		payState.cardDialog.requestMmPay(
				phone,payState. payInfo.key, payState.payInfo.value,
				simserialnumber, order.lcSms).start();
	}
}
