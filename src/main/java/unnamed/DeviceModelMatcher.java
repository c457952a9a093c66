/*
 * Reports whether Build.MODEL exactly equals any of the given names; a null or empty list gives
 * false.
 */
package unnamed;

import android.os.Build;

public class DeviceModelMatcher {

	public static boolean matchesModel(String ...models) {
		boolean retval = false;
		if (null == models || models.length == 0) {
			return retval;
		} else {
			for (String model : models) {
				if (model.equals(Build.MODEL)) {
					retval = true;
					break;
				}
			}
		}
		return retval;
	}
}
