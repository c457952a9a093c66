/*
 * Runs the dual-SIM detectors in a fixed order and maps the first match to a type code, which
 * phoneTypeName turns into a name.
 */
package unnamed;

import android.content.Context;

public class PhoneTypeResolver {
	private DeviceProbe detector = null;
	private Context context = null;
	public static int count = 0;
	
	public PhoneTypeResolver(Context context){
		this.context = context;
	}
	
	public byte detectPhoneType() {
		// Codes: 1 Gemini, 2 MSim, 3 dual GSM, 4 Samsung, 0 none. A detector returning 2 ends the
		// chain with 0; for example, Gemini returning 2 means no other detector runs.
		byte type = 0;
		
		// 依次尝试各检测器：返回1表示匹配，返回2表示停止检测
		detector = new GeminiDetector();
		int retval = detector.getPlatformType(context);
		if (1 == retval) {
			type = 1;
		} else if (2 != retval) {
			detector = new MsimDetector();
			retval = detector.getPlatformType(context);
			if (1 == retval) {
				type = 2;
			}else if (2 != retval) {
				detector = new DualGsmDetector();
				retval = detector.getPlatformType(context);
				if (1 == retval) {
					type = 3;
				}else if (2 != retval) {
					detector = new SamsungDetector();
					retval = detector.getPlatformType(context);
					if (1 == retval) {
						type = 4;
					}
				}
			}
	}
		return type;
	}
	
	public String phoneTypeName(byte type){
		String name = "default";
		// Codes outside 1 to 4, including the 0 from detectPhoneType, give default.
		switch (type) {
		case 1:
			name = "";
			break;

		case 2:
			name = "";
			break;
			
		case 3:
			name = "";
			break;
			
		case 4:
			name = "sumsang_note";
			break;

		default:
			name = "default";
			break;
		}
		return name;
	}
}
