/*
 * Probes whether the telephony manager declares dual-GSM methods and returns a platform code: -1
 * for no match, 1 for a match, or 2 when the model is also in a fixed list, a value that makes
 * PhoneTypeResolver stop its detector chain.
 */
package unnamed;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DualGsmDetector extends DeviceProbe {

	public DualGsmDetector() {
		super();
	}

	@Override
	public int getPlatformType(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String manufacturer = SystemProperties.get("ro.product.manufacturer");
		int retval = -1;
		if (TextUtils.isEmpty(manufacturer)) {
			return retval;
		}
		manufacturer = manufacturer.toLowerCase().trim();
		// Only a manufacturer equal to the expected name goes on to the reflection checks; any
		// other value returns -1.
		if (!("").equals(manufacturer)) {
			return retval;
		}
		try {
			Class<?> clazz = tm.getClass();
			// getDeclaredMethod throws NoSuchMethodException when the method is absent, and the
			// catch below turns that into -1; it sees only methods declared on the runtime class
			// itself, not inherited ones.
			Method method = clazz.getDeclaredMethod("dualGSMPhoneEnable");
			if (method == null) {
				return retval;
			} else {
				method = clazz.getDeclaredMethod("getDeviceIdExt", new Class[]{int.class});
				if (method == null) {
					return retval;
				} else {
					boolean knownModel = DeviceModelMatcher.matchesModel("", "");
					if (knownModel) {
						retval = 2;
					} else {
						retval = 1;
					}
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return retval;
	}

}
