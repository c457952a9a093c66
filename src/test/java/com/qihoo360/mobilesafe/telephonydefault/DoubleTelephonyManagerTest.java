/*
 * Checks that each dual-SIM platform can be picked by its class-path name through
 * OperatorInterface, and how the chosen manager reports call state, places calls, sends messages
 * and tells which SIM a row or intent belongs to. Platforms are driven through Robolectric's
 * shadowed TelephonyManager, phone-state broadcasts, ContentValues and a MatrixCursor. Observer
 * callbacks are recorded as "state/number/simId" strings in events. OperatorInterface keeps the
 * platform it selected between calls, so tearDown resets it and restores the VM target SDK that
 * several tests raise to the manifest's value. A test that calls initFromClassPath relies on that
 * reset having run after the previous test.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import dalvik.system.VMRuntime;

import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface.SysIdType;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PhoneStateObserver;

@RunWith(RobolectricTestRunner.class)
public class DoubleTelephonyManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Read when the test instance is built. JUnit builds a new instance for each test, so this
	 * holds the value from before that test changed it.
	 */
	private final int vmTargetSdk = VMRuntime.getRuntime().getTargetSdkVersion();
	/**
	 * Filled only by the observer below. Tests compare either the whole list or only its last
	 * entry.
	 */
	private final List<String> events = new ArrayList<String>();
	private final PhoneStateObserver observer = new PhoneStateObserver() {
		@Override
		public void onCustomEvent(int state, String number, int simId) {
			// A ringing call from 10086 on slot 0 is recorded as "1/10086/0", because
			// CALL_STATE_RINGING is 1.
			events.add(state + "/" + number + "/" + simId);
		}
	};

	/**
	 * Without the reset, the platform chosen by initFromClassPath or getDefault would carry over
	 * into the next test.
	 */
	@After
	public void tearDown() {
		OperatorInterface.reset();
		VMRuntime.getRuntime().setTargetSdkVersion(vmTargetSdk);
	}

	@Test
	public void everyPlatformIsReachableByNameOrFallsBack() {
		// Dual-SIM platforms whose cards work without vendor services load; samsung and samsung_gt
		// need the second slot's "phone2" service and fall back. The device runs the app at the
		// manifest's target SDK (qrd's per-slot PhoneStateListener is refused from 29 on), while
		// Robolectric sets only ApplicationInfo's.
		VMRuntime.getRuntime().setTargetSdkVersion(app.getApplicationInfo().targetSdkVersion);
		// Each name maps to com.qihoo360.mobilesafe.<name>.DoubleTelephonyManager. For example,
		// "telephony_mtk" gives com.qihoo360.mobilesafe.telephony_mtk.DoubleTelephonyManager, and
		// it must expose two cards.
		String[] loads = {"telephony_coolpad7260", "telephony_htc328", "telephony_huaweis8520", "telephony_leadcore",
				"telephony_sp", "telephony_mtk", "telephony_qrd", "telephony_qrd_msm7x27a"};
		String[] fallsBack = {"telephony_samsung", "telephony_samsung_gt"};
		for (String name : loads) {
			// Reset before each init, so the loop does not keep the platform loaded in the
			// previous round.
			OperatorInterface.reset();
			OperatorInterface.initFromClassPath(app, name);
			assertEquals("com.qihoo360.mobilesafe." + name + ".DoubleTelephonyManager", OperatorInterface.getDefault().getClass().getName());
			assertEquals(2, OperatorInterface.getDefault().getPhoneCardsList().size());
			// The environment config's card count must agree with the two cards the manager lists.
			assertEquals(2, OperatorInterface.telephoneEnvConfig.getCardCount());
		}
		for (String name : fallsBack) {
			OperatorInterface.reset();
			OperatorInterface.initFromClassPath(app, name);
			// A platform that cannot load falls back to this package's DoubleTelephonyManager, not
			// to the named class.
			assertEquals(DoubleTelephonyManager.class, OperatorInterface.getDefault().getClass());
		}
	}

	@Test
	public void callStateReachesTheObserverWithItsSimUntilUnlistened() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		OperatorInterface.getDefault(app).listen(observer, PhoneStateListener.LISTEN_CALL_STATE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		// The listener callback only reaches the observer once the main looper runs its queued
		// work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/10086/0", events.get(events.size() - 1));

		// The count is taken before unlistening. Any callback after LISTEN_NONE would grow the
		// list past this count and fail the check.
		int seen = events.size();
		OperatorInterface.getDefault(app).listen(observer, PhoneStateListener.LISTEN_NONE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(seen, events.size());
	}

	@Test
	public void qrdReportsOnlyCallStatesItsCardConfirms() {
		VMRuntime.getRuntime().setTargetSdkVersion(app.getApplicationInfo().targetSdkVersion);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Built directly rather than through OperatorInterface, so only this manager's listeners
		// are registered.
		new com.qihoo360.mobilesafe.telephony_qrd_msm7x27a.DoubleTelephonyManager(app).listen(observer, PhoneStateListener.LISTEN_CALL_STATE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		shadowOf(Looper.getMainLooper()).idle();
		// Each slot reports its state on registration; the ringing its card does not confirm is dropped.
		assertEquals(List.of("0/null/0", "0/null/1"), events);
	}

	/**
	 * The broadcast carries the ringing state and a "simId" extra of 1 but no incoming number, so
	 * the number part of each record is empty. Slot 0 reports idle ("0//0") and slot 1 reports
	 * ringing ("1//1"), in that order.
	 */
	@Test
	public void samsungGtReportsBothSlotsFromThePhoneStateBroadcast() {
		com.qihoo360.mobilesafe.telephony_samsung_gt.DoubleTelephonyManager manager =
				new com.qihoo360.mobilesafe.telephony_samsung_gt.DoubleTelephonyManager(app);
		manager.listen(observer, PhoneStateListener.LISTEN_CALL_STATE);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING).putExtra("simId", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("0//0", "1//1"), events);
	}

	@Test
	public void callControlGivesTheCardsAnswerWithoutHiddenMethods() throws Exception {
		// Card 0 of whatever platform getDefault chooses. The three control calls need only return
		// without throwing, and hangUpCall and isRinging must both answer false.
		PhoneCardInterface card = OperatorInterface.getPhoneCardsList_card(app, 0);
		card.endCall();
		card.answerRingingCall();
		card.silenceRinger();
		assertFalse(card.hangUpCall());
		assertFalse(card.isRinging());

		// Placing a call starts an ACTION_CALL activity whose data is the number as a tel: URI.
		card.phoneCall(app, "10086");
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}

	@Test
	public void vendorCardsReportASendWithoutTheirDualMethodAsFailed() {
		// Card 1 of each vendor platform must answer a send with false, both for a single text and
		// for a two-part message.
		OperatorInterface.initFromClassPath(app, "telephony_coolpad7260");
		assertFalse(OperatorInterface.getPhoneCardsList_card(app, 1).sendTextMessage("10086", null, "hello", null, null));
		OperatorInterface.reset();
		OperatorInterface.initFromClassPath(app, "telephony_huaweis8520");
		PhoneCardInterface huawei = OperatorInterface.getPhoneCardsList_card(app, 1);
		assertFalse(huawei.sendMultipartTextMessage("10086", null, new ArrayList<String>(List.of("a", "b")), null, null));
	}

	/**
	 * In a tel: URI a raw '#' would begin the fragment. "*#06#" must therefore come back whole as
	 * the scheme-specific part.
	 */
	@Test
	public void qrdCallKeepsTheHashOfAServiceCode() {
		VMRuntime.getRuntime().setTargetSdkVersion(app.getApplicationInfo().targetSdkVersion);
		OperatorInterface.initFromClassPath(app, "telephony_qrd");
		OperatorInterface.getPhoneCardsList_card(app, 1).phoneCall(app, "*#06#");
		assertEquals("*#06#", shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
	}

	@Test
	public void msm7x27aTellsTheSimOfRowsAndIntentsByItsKeyTable() {
		// Any call-log insert made while this platform initialises or runs goes to this provider,
		// which throws on any column beyond the five standard ones.
		Robolectric.setupContentProvider(CallLogWithoutSimColumn.class, CallLog.AUTHORITY);
		VMRuntime.getRuntime().setTargetSdkVersion(app.getApplicationInfo().targetSdkVersion);
		OperatorInterface.initFromClassPath(app, "telephony_qrd_msm7x27a");
		DoubleTelephonyManagerInterface manager = OperatorInterface.getDefault();
		MatrixCursor sms = new MatrixCursor(new String[] {"address", "sub_id"});
		sms.addRow(new Object[] {"10086", 1});
		// The cursor must sit on its row before getSimId reads the "sub_id" column. For SMS the
		// SIM is 1 from the row, 1 from the "Subscription" extra, and is written back under
		// "sub_id".
		sms.moveToFirst();
		assertEquals(1, manager.getSimId(SysIdType.SMS, sms));
		assertEquals(1, manager.getSimIdFromIntent(SysIdType.SMS, new Intent().putExtra("Subscription", 1)));
		ContentValues values = new ContentValues();
		manager.setSimId(SysIdType.SMS, values, 1);
		assertEquals(1, values.get("sub_id"));
		String[] projection = {"number"};
		// For SMS the SIM column is appended to the projection. For CALL the projection comes back
		// with the same contents.
		assertArrayEquals(new String[] {"number", "sub_id"}, manager.addSimIdColumnToProjection(SysIdType.SMS, projection));
		assertArrayEquals(projection, manager.addSimIdColumnToProjection(SysIdType.CALL, projection));
	}

	/** A call log with only the standard columns: it refuses a row with any other. */
	public static class CallLogWithoutSimColumn extends ContentProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every key of the row is checked, so a single extra column such as a SIM id rejects
			// the whole insert. A row with only standard columns gets id 1.
			for (String key : values.keySet()) {
				if (!Arrays.asList(CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION,
						CallLog.Calls.TYPE, CallLog.Calls.NEW).contains(key)) {
					throw new IllegalArgumentException("no such column: " + key);
				}
			}
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			// Reports one deleted row whatever the selection.
			return 1;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// No call-log rows are ever returned.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
