/*
 * Detects a platform by the listenGemini and getDeviceIdGemini methods on the telephony manager,
 * then reads a system property: a value of true yields 1 (match) and anything else yields 2, which
 * stops PhoneTypeResolver's chain.
 */
package unnamed;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class GeminiDetector extends DeviceProbe {

	public GeminiDetector() {
		super();
	}

	@Override
	public int getPlatformType(Context context) {
		int retval = -1;
		final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		try {
			// Absent methods throw NoSuchMethodException, caught below, so the result stays -1.
			Method listenGeminiMethod = tm.getClass().getDeclaredMethod("listenGemini", PhoneStateListener.class, int.class, int.class);
			Method getDeviceIdGeminiMethod = tm.getClass().getDeclaredMethod("getDeviceIdGemini", int.class);
			if (listenGeminiMethod == null || getDeviceIdGeminiMethod == null) {
				return retval;
			}
			final String mtkGeminiSupport = SystemProperties.get("ro.mediatek.gemini_support");
			if (Boolean.parseBoolean(mtkGeminiSupport)) {
				retval = 1;
			} else {
				retval = 2;
			}
		} catch (Exception e) {
			
		}
		
		return retval;
	}
}
