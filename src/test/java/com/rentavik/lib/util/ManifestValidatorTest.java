/*
 * Checks that ManifestValidator.validate throws an IllegalStateException naming
 * RentavikFullscreenActivity once that activity is removed from the package manager after
 * RentavikSdk.init.
 */
package com.rentavik.lib.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.rentavik.lib.RentavikSdk;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ManifestValidatorTest {

    /** config.xml marks the "rentavik" factory for validation; its fullscreen activity is mandatory. */
    @Test
    public void missingMandatoryActivityOfAValidatedFactoryStopsValidation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RentavikSdk.init(app);
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, RentavikFullscreenActivity.class));
        // The private static sIsValidated is forced to false by reflection before validate, then
        // set back to true in finally whether or not validate throws.
        Field validated = ManifestValidator.class.getDeclaredField("sIsValidated");
        validated.setAccessible(true);
        validated.setBoolean(null, false);
        try {
            ManifestValidator.validate(app);
            // Reached only if validate returned normally, which fails the test.
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(RentavikFullscreenActivity.class.getName()));
        } finally {
            validated.setBoolean(null, true);
        }
    }
}
