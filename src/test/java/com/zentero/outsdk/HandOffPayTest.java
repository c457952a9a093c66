/*
 * Runs each hand-off and WAP pay mode end to end. The game activity Main asks for an order, the
 * ContainerActivity it starts hosts the PayController, a pay-mode tab is tapped, and a final
 * dialog's button finishes the screen. setUp gives every test a fresh order, its start intent and
 * the controller. resultAfterClick passes the screen's result code back to Main and reads the
 * first entry Game.results gains. The tests expect "0" once the order is marked paid and "-1"
 * otherwise. Tests that swap a server answer put the original back in finally.
 */
package com.zentero.outsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.aldavex.china.shadowfight.Game;
import com.aldavex.china.shadowfight.Main;
import com.alipay.android.app.IAlixPay;
import com.unionpay.upomp.bypay.activity.PayEntryActivity;
import com.zentero.insdk.ContainerActivity;
import com.zentero.outsdk.payview.page.WapPayPage;

import cn.paypalm.pppayment.InitialAct;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import paystub.Orders;
import paystub.PayOrderApi;
import paystub.PayServer;

/** The hand-off channels (Alipay app, UnionPay, PayPalm) and the WAP channels, from their tab to the game's result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Game.class)
public class HandOffPayTest {
	private PayServer server;
	private Main main;
	/**
	 * Kept so that resultAfterClick can hand the screen's result back to Main against the same
	 * intent that started it.
	 */
	private Intent payIntent;
	/**
	 * Kept as a controller, not just the activity, so tests can pause and resume the screen.
	 */
	private ActivityController<ContainerActivity> screen;
	private PayController c;
	private Orders.Order order;

	@Before
	public void setUp() throws Exception {
		// The server is shared and keeps its orders, so this test's order is only taken as
		// server.orders.last() after payParams arrive.
		server = PayServer.shared();
		server.merchants.put("M1", "key1");
		// Cleared because resultAfterClick reads entry 0 as this test's result.
		Game.results.clear();
		main = Robolectric.buildActivity(Main.class).setup().get();
		main.ZenteroInit("key1", "M1");
		// The first two arguments, sword and r1, come back as the sword/r1/ prefix that
		// resultAfterClick strips from the game's result.
		main.ZenteroRequestCreateOrder("sword", "r1", "0", "6", "0");
		// The pay screen's start is awaited before its intent is taken off main's queue.
		Game.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		payIntent = shadowOf(main).getNextStartedActivity();
		// The next for-result record is taken off main's queue as well.
		shadowOf(main).getNextStartedActivityForResult();
		screen = Robolectric.buildActivity(ContainerActivity.class, payIntent).setup();
		// control is private in ContainerActivity, hence the reflection.
		Field f = ContainerActivity.class.getDeclaredField("control");
		f.setAccessible(true);
		c = (PayController) f.get(screen.get());
		// payParams being set is the signal this test waits on before taking the server's last
		// order as this test's.
		Game.await(() -> c.pageHost.payParams != null);
		order = server.orders.last();
	}

	@Test
	public void zfbInstallsThePluginThenPaysThroughTheAlipayServiceUnpaid() throws Exception {
		// The first click happens before any com.alipay.android.app package is installed.
		View pay = tab("ZFB");
		pay.performClick();
		// No Alipay plug-in: its APK is copied from the assets and handed to the installer; no order is sent.
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button leads to the installer intent checked next.
		install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent installer = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(new File(installer.getData().getPath()).length() > 0);
		assertTrue(PayOrderApi.attemptsOf(order.token).isEmpty());

		// Once the package is installed and its service is bound to this stub, the second click
		// goes through the service. The stub records the payInfo string and returns whatever the
		// base Stub.Pay returns.
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.alipay.android.app";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
		String[] asked = new String[1];
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.alipay.android.app.IAlixPay").setPackage("com.alipay.android.app"), new ComponentName("com.alipay.android.app", "AlixPayService"),
				new IAlixPay.Stub() {
					@Override
					public String Pay(String payInfo) {
						asked[0] = payInfo;
						return super.Pay(payInfo);
					}
				});
		pay.performClick();
		// The test expects the plug-in failure dialog for that answer, and payInfo must still
		// carry the order's merTradeCode as out_trade_no.
		Game.await(() -> shown(MessageTable.getMessage(StringKey.pay_plug_fail)) != null);
		assertTrue(asked[0], asked[0].contains("out_trade_no=\"" + order.merTradeCode + "\""));
		assertEquals("-1", resultAfterClick(MessageTable.getMessage(StringKey.confirm)));
	}

	@Test
	public void zfbWapOpensTheServersPageWhosePaySuccessEndsPaid() throws Exception {
		tab("ZFBWAP").performClick();
		WebView web = awaitWapPage();
		String url = shadowOf(web).getLastLoadedUrl();
		// The page URL must start with the server's /wap/pay path followed by this order's token.
		assertTrue(url, url.startsWith(server.baseUrl() + "/wap/pay?token=" + order.token));
		// The page calls paySuccess once the server reports the order paid (only a test makes it so).
		server.orders.markPaid(order);
		// callPage invokes paySuccess as the page script would; the result dialog must then
		// appear, and its back button ends with 0.
		callPage(web);
		assertNotNull(shown(MessageTable.getMessage(StringKey.result_msg_title)));
		assertEquals("0", resultAfterClick(MessageTable.getMessage(StringKey.result_msg_back)));
	}

	@Test
	public void otsmsPaysFromAnotherPhoneOnTheWapPageAndBackEndsUnpaid() throws Exception {
		tab("LCSMS");
		// The other-phone option reveals msgWapPayLayout. The five-digit number is refused with
		// the error_mobile toast, and the eleven-digit one goes through.
		click(MessageTable.getMessage(StringKey.msg_pay_other));
		View form = c.pageManager.msgWapPayLayout;
		EditText phone = find(form, EditText.class);
		phone.setText("12345");
		PayViews.find(form, MessageTable.getMessage(StringKey.paymode_btn_msg)).performClick();
		assertEquals(MessageTable.getMessage(StringKey.error_mobile), ShadowToast.getTextOfLatestToast());
		phone.setText("13800138000");
		PayViews.find(form, MessageTable.getMessage(StringKey.paymode_btn_msg)).performClick();
		WebView web = awaitWapPage();
		// The loaded URL ends with &type=OTSMS, and the last payOrder attempt carries the entered
		// number as mobile_num.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&type=OTSMS"));
		List<Map<String, String>> attempts = PayOrderApi.attemptsOf(order.token);
		assertEquals("13800138000", attempts.get(attempts.size() - 1).get("mobile_num"));
		// Back with nothing paid on the page: the WAP failure message, then the order query.
		screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shown(MessageTable.getMessage(StringKey.pay_wap_fail)));
		assertEquals("-1", resultAfterClick(MessageTable.getMessage(StringKey.confirm)));
	}

	@Test
	public void cardBankWithWapDefaultPaysOnTheWapPageAndCloseEndsUnpaid() throws Exception {
		tab("CREDITCARD");
		// The bank name is awaited until shown. The click then climbs to the nearest ancestor that
		// has a click listener.
		String ccb = BankInfo.getBankName("CCB");
		Game.await(() -> shown(ccb) != null);
		View bank = shown(ccb);
		while (!bank.hasOnClickListeners()) {
			bank = (View) bank.getParent();
		}
		bank.performClick();
		WebView web = awaitWapPage();
		// For a card bank, the WAP URL ends with the bank code as its type.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&type=CCB"));
		// The page's close button with nothing paid: the WAP failure message, then the order query.
		Field f = PayController.class.getDeclaredField("wapPayPage");
		// wapPayPage is private on PayController; the click goes to the close button's parent.
		f.setAccessible(true);
		((View) ((WapPayPage) f.get(c)).closeButton.getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shown(MessageTable.getMessage(StringKey.pay_wap_fail)));
		assertEquals("-1", resultAfterClick(MessageTable.getMessage(StringKey.confirm)));
	}

	@Test
	public void unpayStartsTheUnionPayPluginAndReadsItsUnpaidResultOnResume() throws Exception {
		tab("UNPAY").performClick();
		// The plug-in start is awaited rather than assumed to have happened by the time the click
		// returns.
		Game.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
		Intent plugin = shadowOf(screen.get()).getNextStartedActivity();
		// The plug-in intent must resolve to PayEntryActivity, and its xml extra must hold the
		// order's merTradeCode as merchantOrderId.
		assertEquals(PayEntryActivity.class.getName(),
				screen.get().getPackageManager().resolveActivity(plugin, 0).activityInfo.name);
		assertTrue(plugin.getStringExtra("xml").contains("<merchantOrderId>" + order.merTradeCode + "<"));
		// The screen is paused, the plug-in activity runs and finishes, and the screen resumes. In
		// that order the failure dialog is expected on resume.
		screen.pause();
		assertTrue(Robolectric.buildActivity(PayEntryActivity.class, plugin).setup().get().isFinishing());
		screen.resume();
		assertNotNull(shown(MessageTable.getMessage(StringKey.pay_plug_fail)));
		assertEquals("-1", resultAfterClick(MessageTable.getMessage(StringKey.confirm)));
	}

	@Test
	public void paypalmStartsInitialActWhoseFailureEndsUnpaid() throws Exception {
		tab("PAYPALM").performClick();
		Game.await(() -> shadowOf(screen.get()).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(screen.get()).getNextStartedActivityForResult();
		assertEquals(1048577, started.requestCode);
		assertTrue(started.intent.getStringExtra("zsht_bundle_orders").contains(order.merTradeCode));
		// InitialAct runs from the same intent, and its result code is handed back to the screen
		// as the result for that request; the failure dialog must follow.
		InitialAct palm = Robolectric.buildActivity(InitialAct.class, started.intent).setup().get();
		shadowOf(screen.get()).receiveResult(started.intent, shadowOf(palm).getResultCode(), null);
		assertNotNull(shown(MessageTable.getMessage(StringKey.pay_plug_fail)));
		assertEquals("-1", resultAfterClick(MessageTable.getMessage(StringKey.confirm)));
	}

	@Test
	public void payOrderRefusedOrWronglySignedShowsAnErrorAndHandsNothingOff() throws Exception {
		// The PAYPALM answer is swapped twice. First comes a refusal with code 8805 whose message
		// must be shown. Then comes a 0000 reply whose record is signed with a different key,
		// which must end in the dialog_vertify_failed dialog with no activity started for result.
		PayOrderApi.Answer real = PayOrderApi.answers.get("PAYPALM");
		try {
			PayOrderApi.answers.put("PAYPALM", (o, form) -> PayServer.reply("8805", "order closed"));
			View pay = tab("PAYPALM");
			pay.performClick();
			Game.await(() -> shown("order closed") != null);
			PayOrderApi.answers.put("PAYPALM", (o, form) -> PayServer.reply("0000", "ok").put("record",
					PayServer.signRecord(Map.of("mer_trade_code", o.merTradeCode, "paydata", "x"), "not-the-seckey")));
			pay.performClick();
			Game.await(() -> shown(MessageTable.getMessage(StringKey.dialog_vertify_failed)) != null);
			assertEquals(null, shadowOf(screen.get()).peekNextStartedActivityForResult());
		} finally {
			PayOrderApi.answers.put("PAYPALM", real);
		}
		// Confirm is clicked after the restore and ends unpaid.
		assertEquals("-1", resultAfterClick(MessageTable.getMessage(StringKey.confirm)));
	}

	@Test
	public void exitDialogCancelStaysAndConfirmEndsWithTheOrderQuery() throws Exception {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back opens the exit dialog; cancel must close it and leave the screen running.
		screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertNotNull(shown(MessageTable.getMessage(StringKey.dialog_exit)));
		click(MessageTable.getMessage(StringKey.cancel));
		assertEquals(null, shown(MessageTable.getMessage(StringKey.dialog_exit)));
		assertFalse(screen.get().isFinishing());
		// The second back reopens the exit dialog. Marking the order paid before confirm makes the
		// order query report paid, so the result is 0.
		screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Paid meanwhile (a test's own mark): the query after 200 reports it.
		server.orders.markPaid(order);
		assertEquals("0", resultAfterClick(MessageTable.getMessage(StringKey.confirm)));
	}

	/** Taps a pay mode's tab; the pay button of its panel. */
	private View tab(String mode) {
		// Taps through the listener rather than a view, then runs the main looper so the panel is
		// built as the first child of cardPanel's root.
		c.pageManager.payModeView.listener.onChannelClick(null, mode, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View panel = c.pageManager.cardPanel.root.getChildAt(0);
		// A PaymentDetailView yields its pay button. Any other panel is returned as it is, which
		// is what the LCSMS and CREDITCARD tests use.
		return panel instanceof PaymentDetailView ? ((PaymentDetailView) panel).getPayButton() : panel;
	}

	private WebView awaitWapPage() throws Exception {
		// A WebView counts only once it is shown and has loaded a URL, so one that is attached but
		// idle does not end the wait.
		Game.await(() -> {
			WebView w = find(screen.get().getWindow().getDecorView(), WebView.class);
			return w != null && w.isShown() && shadowOf(w).getLastLoadedUrl() != null;
		});
		return find(screen.get().getWindow().getDecorView(), WebView.class);
	}

	/** What the page's script does: calls the app's "Android" object, which must be visible to JS. */
	private static void callPage(WebView web) throws Exception {
		// The object is looked up under the name "Android" it was registered with. paySuccess must
		// carry @JavascriptInterface, or page script could not call it.
		Object android = shadowOf(web).getJavascriptInterface("Android");
		Method m = android.getClass().getMethod("paySuccess");
		assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
		m.invoke(android);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the shown text (which ends the pay screen) and returns the game's result after the app's handling. */
	private String resultAfterClick(String text) throws Exception {
		click(text);
		// The click must have finished the screen; its result code is then passed to main as the
		// result for payIntent.
		assertTrue(screen.get().isFinishing());
		shadowOf(main).receiveResult(payIntent, shadowOf(screen.get()).getResultCode(), null);
		// Idling the main looper for one second runs posts delayed up to that long before the wait
		// on Game.results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Game.await(() -> !Game.results.isEmpty());
		String r = Game.results.get(0);
		assertTrue(r, r.startsWith("sword/r1/"));
		// Strips sword/r1/ so callers compare only the result code, such as 0 or -1.
		return r.substring("sword/r1/".length());
	}

	private void click(String text) {
		View v = shown(text);
		assertNotNull(text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View shown(String text) {
		View v = PayViews.find(screen.get().getWindow().getDecorView(), text);
		// A match that exists but is not shown counts as absent, which lets tests assert that a
		// dialog has closed.
		return v != null && v.isShown() ? v : null;
	}

	/**
	 * Depth-first search that checks the view before its children and returns the first instance
	 * of type, or null.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
