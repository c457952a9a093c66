// Stand-in for the payment server's carrier SMS pay (LCSMS; part of the PayServer stand-in): the LCSMS
// answer of /securePay/payOrder gives the SMS to send (paydata SendNumber/SendContent with the trade
// codes), and /securePay/mmpayReturn answers the SDK's result query for it. The carrier is not
// reached: an order stays unpaid until a test marks it paid (playing the carrier that got the SMS).
package paystub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class SmsPayApi {
	/** The carrier's service number the SMS goes to. */
	public static final String SEND_NUMBER = "10658008";

	/** One SMS pay of an order: the trade codes and the SMS the SDK must send. */
	public static final class SmsPay {
		public final String innerTradeCode, bankTradeCode, sendNumber, sendContent;

		SmsPay(String innerTradeCode, String bankTradeCode, String sendNumber, String sendContent) {
			this.innerTradeCode = innerTradeCode;
			this.bankTradeCode = bankTradeCode;
			this.sendNumber = sendNumber;
			this.sendContent = sendContent;
		}
	}

	/** Token -> its last SMS pay. */
	public static final Map<String, SmsPay> pays = new ConcurrentHashMap<>();
	/** Token -> the opened forms of its mmpayReturn queries, in order. */
	public static final Map<String, List<Map<String, String>>> returns = new ConcurrentHashMap<>();

	private SmsPayApi() {
	}

	static void register(PayServer server) {
		PayOrderApi.answers.put("LCSMS", SmsPayApi::payOrder);
		PayOrderApi.handleSigned(server, "/securePay/mmpayReturn", SmsPayApi::mmpayReturn);
	}

	private static JSONObject payOrder(Orders.Order o, Map<String, String> form) throws Exception {
		String inner = Orders.randomHex(8);
		SmsPay pay = new SmsPay(inner, Orders.randomHex(6), SEND_NUMBER, "MM" + inner + "#" + o.params.get("rec_amount"));
		pays.put(o.token, pay);
		Map<String, String> record = new LinkedHashMap<>();
		record.put("mer_trade_code", o.merTradeCode);
		JSONObject paydata = new JSONObject().put("SendNumber", pay.sendNumber).put("SendContent", pay.sendContent)
				.put("inner_trade_code", pay.innerTradeCode).put("bank_trade_code", pay.bankTradeCode);
		record.put("paydata", paydata.toString());
		JSONObject signed = PayServer.signRecord(record, o.seckey).put("paydata", paydata);
		return PayServer.reply("0000", "ok").put("record", signed);
	}

	/** "0000" once the order of the SMS pay named by the trade codes is paid, "8807" while it is not. */
	private static JSONObject mmpayReturn(Orders.Order o, Map<String, String> form) throws Exception {
		Map<String, String> opened = new LinkedHashMap<>(form);
		opened.putAll(PayOrderApi.open(form.get("secure_url_paras"), o.seckey));
		returns.computeIfAbsent(o.token, t -> new CopyOnWriteArrayList<>()).add(opened);
		SmsPay pay = pays.get(o.token);
		if (pay == null || !pay.innerTradeCode.equals(opened.get("inner_trade_code"))
				|| !pay.bankTradeCode.equals(opened.get("bank_trade_code"))) {
			return PayServer.reply("8802", "no such sms pay");
		}
		return "S".equals(o.transStatus) ? PayServer.reply("0000", "paid") : PayServer.reply("8807", "not paid yet");
	}

	/** The mmpayReturn queries of an order's token (empty if none). */
	public static List<Map<String, String>> returnsOf(String token) {
		List<Map<String, String>> l = returns.get(token);
		return l == null ? new ArrayList<>() : l;
	}
}
