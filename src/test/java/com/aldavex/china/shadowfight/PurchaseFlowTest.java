/*
 * Robolectric tests of the in-game purchase path against the PayServer shared by all tests. Each
 * test registers merchant M1 with its key, clears the recorded results, starts Main and
 * initialises the SDK. order() then requests an order and runs the main looper until either the
 * pay screen starts or the game receives a result. The tests check the intent extras against the
 * server's last order, check that a tampered or unreadable reply reports -1 once and opens
 * nothing, and check how pay-screen result codes 100 and 200 become purchisesResult calls.
 */
package com.aldavex.china.shadowfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zentero.insdk.ContainerActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import paystub.Orders;
import paystub.PayServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Game.class)
public class PurchaseFlowTest {
	private PayServer server;
	private Main main;

	@Before
	public void launch() throws Exception {
		// shared() returns one server for every test, so a test that swaps a handler restores it
		// in finally.
		server = PayServer.shared();
		server.merchants.put("M1", "key1");
		// results is static and would otherwise carry entries over from the previous test.
		Game.results.clear();
		main = Robolectric.buildActivity(Main.class).setup().get();
		main.ZenteroInit("key1", "M1");
	}

	/** Requests an order; returns the intent that opened the pay screen, or null. */
	private Intent order() throws Exception {
		main.ZenteroRequestCreateOrder("sword", "r1", "0", "6", "0");
		// Stops at whichever comes first: a started activity means the order went through, a
		// result means it failed.
		Game.await(() -> shadowOf(main).peekNextStartedActivity() != null || !Game.results.isEmpty());
		// Consumes the started intent; null when the order failed.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void createOrderOpensPayScreenWithServerSession() throws Exception {
		Intent pay = order();
		Orders.Order o = server.orders.last();
		assertEquals(ContainerActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(o.token, pay.getStringExtra("token"));
		assertEquals(o.seckey, pay.getStringExtra("seckey"));
		assertEquals(2, pay.getIntExtra("function_code", 0));
		assertEquals("sword", o.params.get("product_name"));
		// Nothing is reported to the game while the pay screen is open.
		assertEquals(Collections.emptyList(), Game.results);
	}

	@Test
	public void replyWithBadSignFailsAndOpensNothing() throws Exception {
		PayServer.Handler real = server.handler("/securePay/createOrder");
		server.handle("/securePay/createOrder", form -> {
			org.json.JSONObject reply = real.handle(form);
			// Alters the record after the real handler has built and signed it, so the signature
			// no longer matches.
			reply.getJSONObject("record").put("token", "forged");
			return reply;
		});
		try {
			assertNull(order());
		} finally {
			server.handle("/securePay/createOrder", real);
		}
		assertEquals(Arrays.asList("sword/r1/-1"), Game.results);
		// The failure is shown to the player exactly once.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void unreadableReplyFailsOnceAndOpensNothing() throws Exception {
		PayServer.Handler real = server.handler("/securePay/createOrder");
		try {
			// First case: a bare reply built only from a code and a message.
			server.handle("/securePay/createOrder", form -> PayServer.reply("0000", "ok"));
			assertNull(order());
			assertEquals(Arrays.asList("sword/r1/-1"), Game.results);
			Game.results.clear();
			server.handle("/securePay/createOrder", form -> {
				org.json.JSONObject reply = real.handle(form);
				// Second case: a real signed reply that lacks result_msg must fail the same way.
				reply.remove("result_msg");
				return reply;
			});
			assertNull(order());
			assertEquals(Arrays.asList("sword/r1/-1"), Game.results);
		} finally {
			server.handle("/securePay/createOrder", real);
		}
	}

	@Test
	public void payScreenSuccessReportsPaid() throws Exception {
		// Result code 100 is reported as paid (0) before receiveResult returns, with no waiting.
		shadowOf(main).receiveResult(order(), 100, null);
		assertEquals(Arrays.asList("sword/r1/0"), Game.results);
	}

	@Test
	public void payScreenExitQueriesOrderStatus() throws Exception {
		Intent pay = order();
		// The order is marked paid before the exit, so the status lookup that follows finds it
		// paid.
		server.orders.markPaid(server.orders.last());
		shadowOf(main).receiveResult(pay, 200, null);
		// Advances the main looper's clock by one second, so tasks posted with a delay run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Game.await(() -> !Game.results.isEmpty());
		assertEquals(Arrays.asList("sword/r1/0"), Game.results);

		Game.results.clear();
		pay = order();
		shadowOf(main).receiveResult(pay, 200, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Game.await(() -> !Game.results.isEmpty());
		// The unpaid order keeps trans status W, and the game gets -1.
		assertEquals("W", server.orders.last().transStatus);
		assertEquals(Arrays.asList("sword/r1/-1"), Game.results);
	}
}
