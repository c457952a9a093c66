/*
 * Runs InputDeviceExtension under Robolectric with its onDeviceResult replaced by a shadow that
 * records each call, feeds the input system's device-change callback by reflection, and checks the
 * recorded results in order. The listener must be started before any device change is fed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManagerGlobal;
import android.os.Looper;

import com.aldavex.china.shadowfight.Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputDeviceExtensionTest.Engine.class)
public class InputDeviceExtensionTest {
	/** Plays the engine's native side: records onDeviceResult(id, state). */
	@Implements(className = "unnamed.InputDeviceExtension")
	public static class Engine {
		/**
		 * Static so the test can read it directly, with no handle on the shadowed instance.
		 */
		static final List<String> results = new ArrayList<>();

		@Implementation
		protected void onDeviceResult(int id, int state) {
			// Stored as "id:state", so device 7 with state -1 is kept as "7:-1".
			results.add(id + ":" + state);
		}
	}

	/** The input system reports the devices now attached as (id, generation) pairs. */
	private static void devicesChanged(int... idAndGeneration) {
		// The flat array is read in pairs: {1, 1, 7, 1} means devices 1 and 7, each at generation
		// 1.
		ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "onInputDevicesChanged",
				ClassParameter.from(int[].class, idAndGeneration));
		// Runs whatever the change posted to the main looper, so the results are recorded before
		// the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reportsDeviceAddedAndRemoved() {
		Robolectric.buildActivity(Main.class).setup();
		new InputDeviceExtension().startInputDeviceListener();
		devicesChanged(1, 1, 7, 1);
		devicesChanged(1, 1); // the framework never checks its first device for removal
		// The first change gives state 0 for devices 1 and 7, and the second gives -1 for device 7
		// only.
		assertEquals(Arrays.asList("1:0", "7:0", "7:-1"), Engine.results);
	}
}
