/*
 * Detects a multi-SIM platform in two stages: it first requires a phone_msim system service and
 * binder interfaces for both the MSim telephony and MSim SMS services, then checks by brand for an
 * extra call-log column. It returns 1 on a match and -1 otherwise; it never returns 2, so
 * PhoneTypeResolver moves on to the next detector when it fails.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class MsimDetector extends DeviceProbe {

	public MsimDetector() {
		super();
	}

	@Override
	public int getPlatformType(Context context) {
		int retval = -1;
		Object service = null;
		service = context.getSystemService("phone_msim");
		if (service == null) {
			return retval;
		}
		
		try {
			Class<?> clazz = null;
			// From API 16 on, the class name with the msim subpackage is loaded; earlier versions
			// load the name without it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				clazz = Class.forName("com.android.internal.telephony.msim.ITelephonyMSim$Stub");
			} else {
				clazz = Class.forName("com.android.internal.telephony.ITelephonyMSim$Stub");
			}
			// checkService returns null without waiting when the service is not registered, and
			// asInterface then yields null, which returns -1.
			IBinder binder = ServiceManager.checkService("phone_msim");
			Method methodAsInterface = clazz.getMethod("asInterface", new Class[]{IBinder.class});
			service = methodAsInterface.invoke(null, new Object[]{binder});
			if (service == null) {
				return retval;
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					clazz = Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub");
				} else {
					clazz = Class.forName("com.android.internal.telephony.ISmsMSim$Stub");
				}
				binder = ServiceManager.checkService("isms_msim");
				methodAsInterface = clazz.getMethod("asInterface", new Class[]{IBinder.class});
				service = methodAsInterface.invoke(null, new Object[]{binder});
				if (service == null) {
					return retval;
				}
			}
		} catch (Exception e) {
			// Any missing class, method or reflective failure counts as no match.
			return retval;
		}
		
		String prop = SystemProperties.get("ro.product.brand");
		if (TextUtils.isEmpty(prop)) {
			return retval;
		} else {
			String brand = prop.toLowerCase().trim();
			if (("").equals(brand)) {
				if (hasColumns(context, getCallLogUri(), "subscription")) {
					retval = 1;
				}
			} else if (("").equals(brand)) {
				if (hasColumns(context, getCallLogUri(), "mode_id")) {
					retval = 1;
				}
			} else if (("lenovo").equals(brand)) {
				// Only this brand's branch checks the sim_imsi column; a brand matching no branch
				// leaves -1.
				if (hasColumns(context, getCallLogUri(), "sim_imsi")) {
					retval = 1;
				}
			}
		}
		return retval;
	}



}
