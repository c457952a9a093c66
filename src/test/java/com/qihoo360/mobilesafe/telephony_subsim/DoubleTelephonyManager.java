// Test double of a dual-SIM device (see TelephoneEnv here): slot n is subscription n + 1, whose
// TelephonyManager gives the IMSI and whose SmsManager sends (so Robolectric records each SIM's SMS apart).
package com.qihoo360.mobilesafe.telephony_subsim;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;

import unnamed.PhoneCardImpl;

/**
 * Overrides only the card list of the default manager; everything else is inherited.
 */
public class DoubleTelephonyManager extends com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager {
	public DoubleTelephonyManager(Context context) {
		super(context);
	}

	@Override
	protected ArrayList<PhoneCardInterface> createCards() {
		ArrayList<PhoneCardInterface> list = new ArrayList<PhoneCardInterface>();
		list.add(new SubscriptionCard(0, this));
		list.add(new SubscriptionCard(1, this));
		return list;
	}

	/**
	 * phoneId and telephonyManager come from PhoneCardImpl. Only the IMSI and the two send methods
	 * are redirected here; all other card data comes from the base class.
	 */
	static class SubscriptionCard extends PhoneCardImpl {
		SubscriptionCard(int slot, DoubleTelephonyManager manager) {
			super(slot, manager);
		}

		@Override
		public String getIMSI() {
			// createForSubscriptionId gives a TelephonyManager scoped to that subscription, so
			// each slot reports its own subscriber id.
			return telephonyManager.createForSubscriptionId(phoneId + 1).getSubscriberId();
		}

		@Override
		public boolean sendTextMessage(String dest, String sc, String text, PendingIntent sent, PendingIntent delivered) {
			SmsManager.getSmsManagerForSubscriptionId(phoneId + 1).sendTextMessage(dest, sc, text, sent, delivered);
			// Returns true once the message is handed to SmsManager; sending and delivery are
			// reported only through the PendingIntents.
			return true;
		}

		@Override
		public boolean sendMultipartTextMessage(String dest, String sc, ArrayList<String> parts,
				ArrayList<PendingIntent> sent, ArrayList<PendingIntent> delivered) {
			SmsManager.getSmsManagerForSubscriptionId(phoneId + 1).sendMultipartTextMessage(dest, sc, parts, sent, delivered);
			return true;
		}
	}
}
