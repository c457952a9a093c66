/*
 * Robolectric tests of OperatorInterface, which picks a telephony platform by class path and
 * exposes SIM cards as PhoneCardInterface objects. They cover the default platform on a plain
 * device, fallback with a crash flag when a named platform cannot load, bracketed values in the
 * platform table, card data read from the shadowed TelephonyManager, and SMS sending through the
 * shadowed SmsManager. tearDown resets OperatorInterface's static state after each test, so every
 * test chooses its platform afresh.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.PlatformChecker;
import unnamed.PropertyFileParser;

@RunWith(RobolectricTestRunner.class)
public class OperatorInterfaceTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		OperatorInterface.reset();
	}

	@Test
	public void plainDeviceSelectsDefaultPlatform() {
		OperatorInterface.init(ctx);
		assertEquals("telephonydefault", OperatorInterface.getClassPath());
		assertEquals(DoubleTelephonyManager.class, OperatorInterface.getDefault().getClass());
		// A plain device counts one card.
		assertEquals(1, OperatorInterface.telephoneEnvConfig.getCardCount());
		// A successful load leaves the crash flag unset.
		assertFalse(PlatformChecker.isLoadCrash(ctx));
	}

	@Test
	public void failingPlatformFallsBackToDefaultAndIsFlagged() {
		// telephony_none cannot be loaded, so init falls back to the default implementation and
		// records the crash.
		OperatorInterface.initFromClassPath(ctx, "telephony_none");
		assertEquals(DoubleTelephonyManager.class, OperatorInterface.getDefault().getClass());
		assertTrue(PlatformChecker.isLoadCrash(ctx));
		OperatorInterface.reset();
		// The crash flag outlives reset, so the next platform lookup answers telephonydefault.
		assertEquals("telephonydefault", PlatformChecker.getPlatform(ctx));
	}

	/** The platform table keeps a value with brackets, and the keys after it, in their section. */
	@Test
	public void platformTableValueMayHoldBrackets() throws Exception {
		PropertyFileParser parser = new PropertyFileParser();
		// The line match_model=GT-I9082[C] must not be taken for a new section header, or pe_pkg
		// would end up outside MTK.
		parser.parse(new ByteArrayInputStream("[MTK]\nmatch_model=GT-I9082[C]\npe_pkg=mtk\n".getBytes("utf-8")));
		assertEquals("GT-I9082[C]", parser.getSectionValue("MTK", "match_model"));
		assertEquals("mtk", parser.getSectionValue("MTK", "pe_pkg"));
	}

	@Test
	public void simInfoComesFromTheDevice() {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow values stand in for the SIM, and the card reads them from the
		// TelephonyManager.
		shadowOf(tm).setSimOperator("46000");
		shadowOf(tm).setSubscriberId("460001234567890");
		PhoneCardInterface card = OperatorInterface.getPhoneCardsList_card(ctx, 0);
		assertTrue(card.isAvailable());
		assertEquals(TelephonyManager.SIM_STATE_READY, card.getCardState());
		assertEquals("46000", card.getCardOperator());
		assertEquals("460001234567890", card.getIMSI());
		// Slots the platform does not have answer with the first card.
		assertSame(card, OperatorInterface.getPhoneCardsList_card(ctx, 1));
		assertSame(card, OperatorInterface.getPhoneCardsList_card(ctx, 5));

		// The card reads the state on each call, so changing it afterwards flips the answers of
		// the same card object.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(card.isAvailable());
		assertFalse(card.hasIccCard());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void smsIsSentOnTheChosenCardAndLongTextIsSplit() {
		PhoneCardInterface card = OperatorInterface.getPhoneCardsList_card(ctx, 0);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// The shadow keeps the last message, so its address and text can be checked.
		assertTrue(card.sendTextMessage("10086", null, "hello", null, null));
		assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", sms.getLastSentTextMessageParams().getText());

		// 200 characters do not fit one SMS, so getSmsFragmentText returns two parts that join
		// back to the original.
		String longText = new String(new char[200]).replace('\0', 'a');
		ArrayList<String> parts = (ArrayList<String>) OperatorInterface.getDefault(ctx).getSmsFragmentText(longText);
		assertEquals(2, parts.size());
		assertEquals(longText, parts.get(0) + parts.get(1));
		// The parts reach SmsManager unchanged.
		assertTrue(card.sendMultipartTextMessage("10086", null, parts, null, null));
		assertEquals(parts, sms.getLastSentMultipartTextMessageParams().getParts());
	}
}
