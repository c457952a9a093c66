// Stand-in for the payment server's card payments (part of the PayServer stand-in): the payOrder
// answers for bound-card (bindpay) and new-card (unbindpay) pay, plus /securePay/tranQry (card
// banks paid on a WAP page, wap_default, are answered by HandOffApi). A card pay is checked (sign by
// PayOrderApi, card fields, bind id, SMS code) and accepted, but no money moves: the order stays
// unpaid ("W") and tranQry reports it so, unless a test marks the order paid. Refusals carry the
// order's record too, as every payOrder reply does.
package paystub;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CardPayApi {
	private CardPayApi() {
	}

	static void register(PayServer server) {
		PayOrderApi.answers.put("unbindpay", CardPayApi::unbindPay);
		PayOrderApi.answers.put("bindpay", CardPayApi::bindPay);
		PayOrderApi.handleSigned(server, "/securePay/tranQry", CardPayApi::tranQry);
	}

	private static JSONObject unbindPay(Orders.Order o, Map<String, String> form) throws Exception {
		String cardno = String.valueOf(form.get("cardno"));
		if (!cardno.matches("\\d{12,19}") || !luhn(cardno) || !String.valueOf(form.get("cardphone")).matches("1\\d{10}")
				|| !String.valueOf(form.get("cardexpire")).matches("(0[1-9]|1[0-2])\\d\\d")
				|| !String.valueOf(form.get("cvv2")).matches("\\d{3}")) {
			return refuse(o, "8807", "card data rejected");
		}
		return checkCode(o, form);
	}

	private static JSONObject bindPay(Orders.Order o, Map<String, String> form) throws Exception {
		for (JSONObject mode : SdkApi.payModes) {
			JSONArray cards = mode.optJSONArray("cards");
			for (int i = 0; cards != null && i < cards.length(); i++) {
				if (cards.getJSONObject(i).optString("bindid").equals(form.get("bindid"))) {
					return checkCode(o, form);
				}
			}
		}
		return refuse(o, "8809", "no such bound card");
	}

	/** A posted SMS code must be the one sent last for the order. */
	private static JSONObject checkCode(Orders.Order o, Map<String, String> form) throws Exception {
		if (form.containsKey("smscode") && !SmsCodeApi.matches(o.token, form.get("smscode"))) {
			return refuse(o, "8808", "wrong sms code");
		}
		return PayOrderApi.ok(o, null);
	}

	private static JSONObject refuse(Orders.Order o, String code, String msg) throws Exception {
		Map<String, String> record = new LinkedHashMap<>();
		record.put("mer_trade_code", o.merTradeCode);
		return PayServer.reply(code, msg).put("record", PayServer.signRecord(record, o.seckey));
	}

	private static boolean luhn(String n) {
		int sum = 0;
		for (int i = 0; i < n.length(); i++) {
			int d = n.charAt(n.length() - 1 - i) - '0';
			sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		return sum % 10 == 0;
	}

	/** The order's status: S paid, F failed, W waiting (unpaid). */
	private static JSONObject tranQry(Orders.Order o, Map<String, String> form) throws Exception {
		Map<String, String> record = new LinkedHashMap<>();
		record.put("mer_trade_code", o.merTradeCode);
		record.put("status", o.transStatus);
		record.put("err_msg", "F".equals(o.transStatus) ? "payment failed" : "");
		return PayServer.reply("0000", "ok").put("record", PayServer.signRecord(record, o.seckey));
	}
}
