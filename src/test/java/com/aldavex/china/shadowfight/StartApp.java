package com.aldavex.china.shadowfight;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import paystub.PayServer;

/**
 * The README's start command (not a test; run by name): launches Main against the stand-in server
 * and plays the game with -D values: ZenteroInit(sec.key, mer.code), then
 * ZenteroRequestCreateOrder(product, return.id, card.amount, rec.amount, bus.amount). When the pay
 * screen opens, the player leaves it (result 200) and the app queries the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Game.class)
public class StartApp {
	private static String arg(String name, String def) {
		return System.getProperty(name, def);
	}

	@Test
	public void run() throws Exception {
		PayServer server = PayServer.shared();
		String secKey = arg("sec.key", "demo-key"), merCode = arg("mer.code", "demo-mer");
		server.merchants.put(merCode, secKey);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.ZenteroInit(secKey, merCode);
		main.ZenteroRequestCreateOrder(arg("product", "sword"), arg("return.id", "1"),
				arg("card.amount", "0"), arg("rec.amount", "6"), arg("bus.amount", "0"));
		Game.await(() -> shadowOf(main).peekNextStartedActivity() != null || !Game.results.isEmpty());
		System.out.println("order request: " + server.lastRequest.get("/securePay/createOrder"));
		Intent pay = shadowOf(main).getNextStartedActivity();
		if (pay != null) {
			System.out.println("pay screen: " + pay.getComponent().getClassName() + " token="
					+ pay.getStringExtra("token") + " seckey=" + pay.getStringExtra("seckey")
					+ " function_code=" + pay.getIntExtra("function_code", 0));
			shadowOf(main).receiveResult(pay, 200, null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Game.await(() -> !Game.results.isEmpty());
		}
		System.out.println("purchisesResult(product/returnID/result): " + Game.results);
	}
}
