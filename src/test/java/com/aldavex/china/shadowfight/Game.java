package com.aldavex.china.shadowfight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zentero.framework.HttpLoadThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Plays the game under Robolectric: records the native purchisesResult the game implements. */
@Implements(ZenteroActivity.class)
public class Game extends ShadowActivity {
	/** "product/returnID/result" per call. */
	public static final List<String> results = new CopyOnWriteArrayList<>();

	@Implementation
	protected static void purchisesResult(String product, String returnID, int id) {
		results.add(product + "/" + returnID + "/" + id);
	}

	/** Waits out the SDK's requests still in flight and delivers their answers, so none lands in the next test. */
	public static void settle() throws InterruptedException {
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof HttpLoadThread && t.isAlive()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds (requests answer on a background thread). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
