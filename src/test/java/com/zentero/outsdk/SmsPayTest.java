/*
 * Drives the carrier SMS pay tab (LCSMS) under Robolectric. setUp marks the SIM ready, gives
 * subscriptions 1 and 2 their own TelephonyManager with IMSI1 and IMSI2, sets a recent network
 * location and resets OperatorInterface. openSmsTab rewrites the LCSMS mode with the allowed IMSIs
 * and opens that tab. One test fires the sent and delivered intents of the outgoing SMS to reach
 * the result page and the mmpayReturn queries. The other shows the refusal for an unlisted IMSI,
 * then the SIM choice and a failed send on SIM 1.
 */
package com.zentero.outsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.aldavex.china.shadowfight.Game;
import com.android.internal.telephony.ISms;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSmsManager.TextMultipartParams;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import paystub.PayServer;
import paystub.SdkApi;
import paystub.SmsPayApi;

/** Carrier SMS pay (LCSMS): SMS on the app's own platform, SIM choice on a dual-SIM device, mmpayReturn. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Game.class)
public class SmsPayTest {
	/**
	 * IMSIs of subscriptions 1 and 2; the support_imsi that openSmsTab sets is matched against
	 * them.
	 */
	private static final String IMSI1 = "460001111111111", IMSI2 = "460022222222222";
	private PayServer server;
	private final List<JSONObject> savedModes = new ArrayList<>(SdkApi.payModes);

	@Before
	public void setUp() throws Exception {
		server = PayServer.shared();
		server.merchants.put("M1", "key1");
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		String[] imsis = {IMSI1, IMSI2};
		for (int sub = 1; sub <= 2; sub++) {
			// Each subscription gets its own TelephonyManager, so lookups per subscription return
			// different IMSIs.
			TelephonyManager subTm = Shadow.newInstanceOf(TelephonyManager.class);
			shadowOf(subTm).setSubscriberId(imsis[sub - 1]);
			shadowOf(tm).setTelephonyManagerForSubscriptionId(sub, subTm);
		}
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setTime(System.currentTimeMillis() - 1000);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		// Reset, so a platform loaded by an earlier test, such as telephony_subsim, does not carry
		// over.
		OperatorInterface.reset();
	}

	@After
	public void tearDown() throws Exception {
		Game.settle();
		SdkApi.payModes.clear();
		SdkApi.payModes.addAll(savedModes);
		OperatorInterface.reset();
	}

	@Test
	public void smsGoesOutOnTheAppsPlatformAndResultIsQueriedThreeTimesWhileUnpaid() throws Exception {
		// The app picks its platform (telephonydefault, one SIM); the device has an SMS service, as a phone has.
		ShadowServiceManager.setServiceAvailability("isms", true);
		// The isms binder is a dynamic proxy: asBinder returns a new Binder, int methods return 0,
		// boolean methods return false and all others return null, so SmsManager finds a service
		// to call.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] {ISms.class}, (proxy, m, args) -> m.getName().equals("asBinder") ? new Binder()
						: m.getReturnType() == int.class ? (Object) 0 : m.getReturnType() == boolean.class ? false : null));
		ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
		// Cleared, so the await below sees only this test's message.
		smsManager.clearLastSentMultipartTextMessageParams();
		// support_imsi IMSI2 matches subscription 2.
		PayController c = openSmsTab(IMSI2);
		CardPaymentPage page = c.pageManager.cardPanel.debitCard;
		page.submitButton.performClick();
		Game.await(() -> smsManager.getLastSentMultipartTextMessageParams() != null);
		TextMultipartParams sms = smsManager.getLastSentMultipartTextMessageParams();
		String token = c.session.key;
		SmsPayApi.SmsPay pay = SmsPayApi.pays.get(token);
		assertEquals(SmsPayApi.SEND_NUMBER, sms.getDestinationAddress());
		// The message goes to SmsPayApi.SEND_NUMBER as one part holding the sendContent that the
		// stub made for this session.
		assertEquals(List.of(pay.sendContent), sms.getParts());

		// The radio reports the SMS sent, then delivered: the result page shows and the result is queried.
		sms.getSentIntents().get(0).send(Activity.RESULT_OK);
		// Idling delivers the sent broadcast, which sets smsSent; the delivered intent is then
		// fired the same way, in the order the radio reports them.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.smsSent);
		sms.getDeliveryIntents().get(0).send(Activity.RESULT_OK);
		Game.await(() -> c.pageHost.payView != null && c.pageHost.payView.root.isShown());
		// The delivered receiver is cleared once it has run.
		assertNull(page.verifyDialog.deliveredReceiver);
		String texts = PayOpenTest.texts(c.pageHost.payView.root);
		assertTrue(texts, texts.contains(MessageTable.getMessage(StringKey.result_mmpay_msg_content))
				&& texts.contains(server.orders.last().merTradeCode));
		// The stand-in carrier never bills, so the server answers "not paid" and the SDK asks three times in all.
		Game.await(() -> SmsPayApi.returnsOf(token).size() == 3 && page.lastIndex == 0);
		for (Map<String, String> q : SmsPayApi.returnsOf(token)) {
			assertEquals(pay.innerTradeCode, q.get("inner_trade_code"));
			assertEquals(pay.bankTradeCode, q.get("bank_trade_code"));
		}
	}

	@Test
	public void unsupportedSimsAreToldAndFailedSendOnChosenSimShowsPayFailure() throws Exception {
		// Loads the telephony_subsim platform from the class path, which lists SIMs for the user
		// to choose from.
		OperatorInterface.initFromClassPath(RuntimeEnvironment.getApplication(), "telephony_subsim");
		// An IMSI matching neither SIM makes submit show the no support card toast and create no
		// SmsPay record.
		PayController c = openSmsTab("460039999999999");
		CardPaymentPage page = c.pageManager.cardPanel.debitCard;
		page.submitButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no support card", ShadowToast.getTextOfLatestToast());
		assertTrue(SmsPayApi.pays.get(c.session.key) == null);

		// Both SIMs listed: the user picks SIM 1 from the list.
		c.pageHost.payParams.lcSms.supportImsi = IMSI1 + "|" + IMSI2;
		// With support_imsi now listing both IMSIs joined by |, submit shows the SIM choice list;
		// item 0 is SIM 1, so awaitSms watches subscription 1.
		page.submitButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.pageManager.simChoiceList.isShown());
		c.pageManager.simChoiceList.performItemClick(null, 0, 0);
		TextSmsParams sms = awaitSms(1);
		// A generic failure on the sent intent leaves smsSent false, clears the sent receiver,
		// shows pay_fail in the overlay and leads to no mmpayReturn query.
		sms.getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.smsSent);
		assertNull(page.verifyDialog.sentReceiver);
		assertTrue(PayOpenTest.texts(c.pageHost.overlay).contains(MessageTable.getMessage(StringKey.pay_fail)));
		assertTrue(SmsPayApi.returnsOf(c.session.key).isEmpty());
	}

	private PayController openSmsTab(String supportImsi) throws Exception {
		// Only the LCSMS entry is replaced, with bus_amount 6 and the given support_imsi.
		SdkApi.payModes.replaceAll(m -> m.optString("pay_mode").equals("LCSMS")
				? SdkApi.mode("LCSMS", "", "desc", "carrier sms", "bus_amount", "6", "support_imsi", supportImsi) : m);
		PayController c = PayOpenTest.openPayScreen(server, "sword", "6");
		c.pageManager.payModeView.listener.onChannelClick(null, "LCSMS", 0);
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static TextSmsParams awaitSms(int subscription) throws Exception {
		// Each subscription has its own SmsManager, so the send on the chosen SIM is read from
		// that manager.
		SmsManager sms = SmsManager.getSmsManagerForSubscriptionId(subscription);
		Game.await(() -> shadowOf(sms).getLastSentTextMessageParams() != null);
		return shadowOf(sms).getLastSentTextMessageParams();
	}
}
