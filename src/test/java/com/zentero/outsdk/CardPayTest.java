package com.zentero.outsdk;

import static com.zentero.outsdk.PayViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.aldavex.china.shadowfight.Game;
import com.zentero.outsdk.payview.page.WapPayPage;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import paystub.Orders;
import paystub.PayOrderApi;
import paystub.PayServer;
import paystub.SdkApi;
import paystub.SmsCodeApi;

/** Credit and debit card pay from the pay screen, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Game.class)
public class CardPayTest {
	private PayServer server;

	@Before
	public void setUp() throws Exception {
		server = PayServer.shared();
		server.merchants.put("M1", "key1");
	}

	@After
	public void tearDown() throws Exception {
		Game.settle();
		SdkApi.payModes.clear();
		SdkApi.payModes.addAll(SdkApi.defaultPayModes());
		SdkApi.avoidSmscodeAmt = "0";
	}

	/** New card on a credit_default bank: SMS code filled from the incoming SMS, payOrder, tranQry polled until paid. */
	@Test
	public void newCreditCardPaysWithSmsCodeFromIncomingSmsAndPollsUntilPaid() throws Exception {
		PayController c = open("CREDITCARD", null);
		Orders.Order order = server.orders.byToken(c.session.key);
		click(c.pageManager.cardPanel.root, BankInfo.getBankName("ICBC"));
		CreditPayPage page = c.cardInputPage;
		assertTrue(page.getRootView().isShown());
		fill(page, "4111111111111111", "1230");
		ConfirmCodeDialogView dialog = c.pageManager.smsDialog;
		Game.await(() -> dialog.countdown > 0);
		String code = SmsCodeApi.sent.get(order.token).code;
		assertEquals("13800138000", SmsCodeApi.sent.get(order.token).phone);
		sms(c, "code " + code);
		assertEquals("", dialog.getCode());
		sms(c, MessageTable.getMessage(StringKey.message_tag_2) + MessageTable.getMessage(StringKey.message_tag_1) + code + "...");
		assertEquals(code, dialog.getCode());
		// The first status query answers unpaid; then the test's own call pays the order.
		PayServer.Handler real = server.handler("/securePay/tranQry");
		AtomicInteger queries = new AtomicInteger();
		server.handle("/securePay/tranQry", form -> {
			JSONObject r = real.handle(form);
			if (queries.incrementAndGet() == 1) {
				server.orders.markPaid(order);
			}
			return r;
		});
		try {
			((View) field(dialog, "payButton")).performClick();
			Game.await(() -> get(c, "resultView") != null);
		} finally {
			server.handle("/securePay/tranQry", real);
		}
		assertEquals(2, queries.get());
		Map<String, String> pay = PayOrderApi.attemptsOf(order.token).get(0);
		assertEquals("unbindpay", pay.get("pay_type"));
		assertEquals("4111111111111111|1230|123|ICBC|" + code + "|31.25|121.5", pay.get("cardno") + "|" + pay.get("cardexpire") + "|"
				+ pay.get("cvv2") + "|" + pay.get("bank_code") + "|" + pay.get("smscode") + "|" + pay.get("position"));
		assertTrue(PayOpenTest.texts(((ResultPage) field(c, "resultView")).root).contains(order.merTradeCode));
	}

	/** Bound card under the SMS-free amount: bindpay without a code; a failed order ends in the error dialog. */
	@Test
	public void boundCardUnderSmsFreeAmountPaysWithoutCode() throws Exception {
		SdkApi.avoidSmscodeAmt = "100";
		PayController c = open("CREDITCARD", boundCard());
		Orders.Order order = server.orders.byToken(c.session.key);
		order.transStatus = "F";
		click(c.pageManager.cardPanel.root, MessageTable.getMessage(StringKey.paymode_btn_credit));
		Game.await(() -> PayOpenTest.texts(c.pageHost.overlay).contains("payment failed"));
		Map<String, String> pay = PayOrderApi.attemptsOf(order.token).get(0);
		assertEquals("bindpay|B1|null", pay.get("pay_type") + "|" + pay.get("bindid") + "|" + pay.get("smscode"));
		assertFalse(SmsCodeApi.sent.containsKey(order.token));
	}

	/** Bound card at or over the SMS-free amount: the code is asked for; a wrong one is refused by the server. */
	@Test
	public void boundCardNeedsSmsCodeAndWrongCodeIsRefused() throws Exception {
		PayController c = open("CREDITCARD", boundCard());
		Orders.Order order = server.orders.byToken(c.session.key);
		click(c.pageManager.cardPanel.root, MessageTable.getMessage(StringKey.paymode_btn_credit));
		ConfirmCodeDialogView dialog = c.pageManager.smsDialog;
		Game.await(() -> dialog.countdown > 0);
		String wrong = String.format("%06d", (Integer.parseInt(SmsCodeApi.sent.get(order.token).code) + 1) % 1000000);
		dialog.setCode(wrong);
		((View) field(dialog, "payButton")).performClick();
		Game.await(() -> PayOpenTest.texts(c.pageHost.overlay).contains("wrong sms code"));
		Map<String, String> pay = PayOrderApi.attemptsOf(order.token).get(0);
		assertEquals("bindpay|B1|" + wrong, pay.get("pay_type") + "|" + pay.get("bindid") + "|" + pay.get("smscode"));
	}

	/** Bound-card user paying with another card under the SMS-free amount: bank choice page, card page, unbindpay without code. */
	@Test
	public void boundCardUserPaysWithOtherCardFromBankChoice() throws Exception {
		SdkApi.avoidSmscodeAmt = "100";
		PayController c = open("CREDITCARD", boundCard());
		Orders.Order order = server.orders.byToken(c.session.key);
		order.transStatus = "F";
		click(c.pageManager.cardPanel.root, MessageTable.getMessage(StringKey.tip_use_othercard));
		click(c.confirmPage.getRootLayout(), BankInfo.getBankName("ICBC"));
		fill(c.cardInputPage, "4111111111111111", "1230");
		Game.await(() -> PayOpenTest.texts(c.pageHost.overlay).contains("payment failed"));
		Map<String, String> pay = PayOrderApi.attemptsOf(order.token).get(0);
		assertEquals("unbindpay|4111111111111111|ICBC|null", pay.get("pay_type") + "|" + pay.get("cardno") + "|" + pay.get("bank_code") + "|" + pay.get("smscode"));
		assertFalse(SmsCodeApi.sent.containsKey(order.token));
	}

	/** A bad card number and then a bad expiry are refused on the page: no SMS code, no payOrder. */
	@Test
	public void badCardNumberAndBadExpiryAreCaughtBeforeAnyRequest() throws Exception {
		PayController c = open("CREDITCARD", null);
		String token = c.session.key;
		click(c.pageManager.cardPanel.root, BankInfo.getBankName("ICBC"));
		fill(c.cardInputPage, "4111111111111112", "1230");
		assertEquals(MessageTable.getMessage(StringKey.error_nouse_creditnum), ShadowToast.getTextOfLatestToast());
		fill(c.cardInputPage, "4111111111111111", "1330");
		assertEquals(MessageTable.getMessage(StringKey.error_nouse_mmyy), ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SmsCodeApi.sent.containsKey(token));
		assertTrue(PayOrderApi.attemptsOf(token).isEmpty());
	}

	/** A malformed CVV2 is called invalid, not missing. */
	@Test
	public void malformedCvvIsReportedAsInvalid() throws Exception {
		PayController c = open("CREDITCARD", null);
		click(c.pageManager.cardPanel.root, BankInfo.getBankName("ICBC"));
		CreditPayPage page = c.cardInputPage;
		page.creditNumEdit.setText("4111111111111111");
		page.creditPhoneEdit.setText("13800138000");
		page.expiryEdit.setText("1230");
		page.cvv2Edit.setText("12");
		click(page.getRootView(), MessageTable.getMessage(StringKey.paymode_btn_credit));
		assertEquals(MessageTable.getMessage(StringKey.error_nouse_avv2), ShadowToast.getTextOfLatestToast());
	}

	/** An SMS with both tags but under six characters after the code tag leaves the code box as it is. */
	@Test
	public void smsWithShortCodeAfterTagIsIgnored() throws Exception {
		PayController c = open("CREDITCARD", null);
		click(c.pageManager.cardPanel.root, BankInfo.getBankName("ICBC"));
		fill(c.cardInputPage, "4111111111111111", "1230");
		ConfirmCodeDialogView dialog = c.pageManager.smsDialog;
		Game.await(() -> dialog.countdown > 0);
		sms(c, MessageTable.getMessage(StringKey.message_tag_2) + MessageTable.getMessage(StringKey.message_tag_1) + "123");
		assertEquals("", dialog.getCode());
	}

	/** A saved code that contains another bank's code (CMBC, CMB) does not hide that bank. */
	@Test
	public void savedBankCodeContainingAnotherKeepsThatBankListed() throws Exception {
		PayController c = open("CREDITCARD", null, "lastcreditpay", "CMBC");
		click(c.pageManager.cardPanel.root, BankInfo.getBankName("CMB"));
		Game.await(() -> !PayOrderApi.attemptsOf(c.session.key).isEmpty());
		assertEquals("CMB", PayOrderApi.attemptsOf(c.session.key).get(0).get("bank_code"));
	}

	/** Used-bank grid, then all banks; a wap_default bank pays on the WAP page payOrder gives. */
	@Test
	public void usedBankGridAndAllBanksRouteWapBankToWapPage() throws Exception {
		PayController c = open("CREDITCARD", null, "lastcreditpay", "CMB");
		ViewGroup panel = c.pageManager.cardPanel.root;
		assertTrue(PayOpenTest.texts(panel).contains(BankInfo.getBankName("CMB")));
		assertFalse(PayOpenTest.texts(panel).contains(BankInfo.getBankName("CCB")));
		click(panel, MessageTable.getMessage(StringKey.tip_more_bank));
		click(panel, BankInfo.getBankName("CCB"));
		Game.await(() -> get(c, "wapPayPage") != null);
		WebView web = ((WapPayPage) field(c, "wapPayPage")).webView;
		List<Map<String, String>> pays = PayOrderApi.attemptsOf(c.session.key);
		assertEquals("CCB", pays.get(0).get("bank_code"));
		assertNotNull(shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl()));
	}

	/** Debit card: a plug_default bank from the used grid hands off through payOrder with its channel. */
	@Test
	public void debitUsedBankPlugDefaultHandsOffThroughPayOrder() throws Exception {
		PayController c = open("DEBITCARD", null, "lastdebitpay", "CMB");
		click(c.pageManager.cardPanel.root, BankInfo.getBankName("CMB"));
		Game.await(() -> !PayOrderApi.attemptsOf(c.session.key).isEmpty());
		Map<String, String> pay = PayOrderApi.attemptsOf(c.session.key).get(0);
		assertEquals("UPBYPAY|CMB", pay.get("channel_type") + "|" + pay.get("bank_code"));
		assertEquals("CMB", BankInfo.selectedBankLogo);
	}

	/** Debit card without used banks: the bank list; a credit_default bank opens the card page. */
	@Test
	public void debitBankListOpensCardPage() throws Exception {
		PayController c = open("DEBITCARD", null);
		click(c.pageManager.cardPanel.root, BankInfo.getBankName("ICBC"));
		assertTrue(c.cardInputPage.getRootView().isShown());
		assertEquals("ICBC", c.cardInputPage.payToken);
	}

	// --- helpers

	private static JSONObject boundCard() throws Exception {
		return new JSONObject().put("bindid", "B1").put("cardlastno", "1111").put("banktype", "ICBC")
				.put("cardphone", "13800138000").put("risklevel", "0").put("bank_code", "ICBC");
	}

	/** Opens the pay screen (after saving pref=value if given) and taps mode; card is a bound credit card or null. */
	private PayController open(String mode, JSONObject card, String... pref) throws Exception {
		if (card != null) {
			for (JSONObject m : SdkApi.payModes) {
				if (m.getString("pay_mode").equals("CREDITCARD")) {
					m.put("cards", new JSONArray().put(card));
				}
			}
		}
		if (pref.length > 0) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString(pref[0], pref[1]).commit();
		}
		// The device knows where it is (the pay request sends it as risk data).
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.25);
		here.setLongitude(121.5);
		here.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		PayController c = PayOpenTest.openPayScreen(server, "sword", "6");
		c.pageManager.payModeView.listener.onChannelClick(null, mode, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static void fill(CreditPayPage page, String cardNo, String expiry) {
		page.creditNumEdit.setText(cardNo);
		page.creditPhoneEdit.setText("13800138000");
		page.expiryEdit.setText(expiry);
		page.cvv2Edit.setText("123");
		click(page.getRootView(), MessageTable.getMessage(StringKey.paymode_btn_credit));
	}

	/** Clicks the shown view with this text, or its nearest ancestor with a click listener. */
	private static void click(View root, String text) {
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		View v = find(root, text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static Object get(Object o, String name) {
		try {
			return field(o, name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Delivers an SMS (GSM SMS-DELIVER PDU, UCS-2 text) as the phone's SMS_RECEIVED broadcast. */
	private static void sms(PayController c, String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		pdu.writeBytes(new byte[] {4, (byte) 0x81, 0x01, 0x69}); // sender "1096"
		pdu.writeBytes(new byte[] {0, 0x08}); // PID, DCS UCS-2
		pdu.writeBytes(new byte[] {0x42, 0x10, 0x10, 0x21, 0, 0, 0}); // time stamp
		pdu.write(body.length);
		pdu.writeBytes(body);
		Intent i = new Intent("android.provider.Telephony.SMS_RECEIVED");
		i.putExtra("pdus", new Object[] {pdu.toByteArray()});
		i.putExtra("format", "3gpp");
		c.activity.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
