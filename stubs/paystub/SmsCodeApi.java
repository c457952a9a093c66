// Stand-in for the payment server's /securePay/sendSMSCode (part of the PayServer stand-in), for
// every service (pay, bindphone, avoid_smscode_amt): it checks the order's sign and makes a fresh
// 6-digit code for the phone. The SMS itself is not sent: a test reads the code from `sent` and
// plays the phone that received it. Other endpoints check a posted smscode with matches().
package paystub;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class SmsCodeApi {
	/** One code sent: to which phone, for which service, the code. */
	public static final class Sent {
		public final String phone, service, code;

		Sent(String phone, String service, String code) {
			this.phone = phone;
			this.service = service;
			this.code = code;
		}
	}

	/** Token -> the code sent last for its order. */
	public static final Map<String, Sent> sent = new ConcurrentHashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private SmsCodeApi() {
	}

	static void register(PayServer server) {
		PayOrderApi.handleSigned(server, "/securePay/sendSMSCode", SmsCodeApi::sendSmsCode);
	}

	private static JSONObject sendSmsCode(Orders.Order o, Map<String, String> form) throws Exception {
		String phone = form.get("phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return PayServer.reply("8806", "bad phone number");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		sent.put(o.token, new Sent(phone, form.get("service"), code));
		return PayServer.reply("0000", "ok").put("smscodelen", code.length());
	}

	/** Whether code is the last one sent for the order of token. */
	public static boolean matches(String token, String code) {
		Sent s = sent.get(token);
		return s != null && s.code.equals(code);
	}
}
