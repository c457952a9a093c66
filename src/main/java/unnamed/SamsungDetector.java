/*
 * Matches a Samsung platform only when every check passes in order: API 15 or later, brand
 * samsung, the ITelephonyExt class, a phonetype column in SMS, a simnum column in the call log,
 * the Context.TELEPHONY_SERVICE_1 field and the TelephonyManager.isSingleChinaSim method. The
 * first failed check returns -1 and success returns 1; it never returns 2.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class SamsungDetector extends DeviceProbe {

	public SamsungDetector() {
		super();
	}

	@Override
	public int getPlatformType(Context context) {
		int retval = -1;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			return retval;
		}
		
		String brand = getBrand();
		if (TextUtils.isEmpty(brand)) {
			return retval;
		} else if (!"samsung".equals(brand)) {
			return retval;
		}
		
		final String clazzName = "com.android.internal.telephony.ITelephonyExt";
		if (!classExists(clazzName)) {
			return retval;
		}
		
		final Uri smsUri = getSmsUri();
		if (!hasColumns(context, smsUri, "phonetype")) {
			return retval;
		}
		
		final Uri callLogUri = getCallLogUri();
		if (!hasColumns(context, callLogUri, "simnum")) {
			return retval;
		}
		
		final String fieldClazz = "android.content.Context";
		final String fieldName = "TELEPHONY_SERVICE_1";
		if (!fieldExists(fieldClazz, fieldName)) {
			return retval;
		}
		
		final String clazz = "android.telephony.TelephonyManager";
		final String method = "isSingleChinaSim";
		if (!methodExists(clazz, method, null)) {
			return retval;
		}
		
		retval = 1;
		return retval;
		
	}

	
}
