// Stand-in for the payment server's user account (part of the PayServer stand-in):
// /securePay/setSecureParas changes the bound phone or the SMS-free amount that getOrder reports
// (SdkApi.bindPhone/avoidSmscodeAmt), given the SMS code SmsCodeApi sent for that service;
// /securePay/unBindCard removes a bound card from the cards getOrder lists (SdkApi.payModes).
package paystub;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountApi {
	private AccountApi() {
	}

	static void register(PayServer server) {
		PayOrderApi.handleSigned(server, "/securePay/setSecureParas", AccountApi::setSecureParas);
		PayOrderApi.handleSigned(server, "/securePay/unBindCard", AccountApi::unBindCard);
	}

	private static JSONObject setSecureParas(Orders.Order o, Map<String, String> form) throws Exception {
		String type = form.get("paratype");
		SmsCodeApi.Sent sent = SmsCodeApi.sent.get(o.token);
		if (sent == null || !sent.service.equals(type) || !SmsCodeApi.matches(o.token, form.get("smscode"))) {
			return PayServer.reply("8804", "wrong sms code");
		}
		if ("bindphone".equals(type) && form.get("bindphone") != null && form.get("bindphone").matches("1\\d{10}")) {
			SdkApi.bindPhone = form.get("bindphone");
		} else if ("avoid_smscode_amt".equals(type) && form.get("avoid_smscode_amt") != null
				&& form.get("avoid_smscode_amt").matches("\\d+")) {
			SdkApi.avoidSmscodeAmt = form.get("avoid_smscode_amt");
		} else {
			return PayServer.reply("8806", "bad parameter");
		}
		return PayServer.reply("0000", "ok");
	}

	private static JSONObject unBindCard(Orders.Order o, Map<String, String> form) throws Exception {
		for (JSONObject mode : SdkApi.payModes) {
			JSONArray cards = mode.optJSONArray("cards");
			for (int i = 0; cards != null && i < cards.length(); i++) {
				if (cards.getJSONObject(i).optString("bindid").equals(form.get("bindid"))) {
					cards.remove(i);
					return PayServer.reply("0000", "ok");
				}
			}
		}
		return PayServer.reply("8802", "no such card");
	}
}
