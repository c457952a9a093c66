// Stand-in for the payment server's /securePay/payOrder (part of the PayServer stand-in), shared by
// all pay types: it finds the order of the token, checks the sign, opens secure_url_paras into the
// form, records the attempt and hands it to the answer registered for its pay type (see payType).
// Each pay type's answer lives in its own file and is put into `answers`. Orders stay unpaid.
package paystub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayOrderApi {
	/** One pay type's answer: gets the order and the opened form, returns the whole reply. */
	public interface Answer {
		JSONObject answer(Orders.Order order, Map<String, String> form) throws Exception;
	}

	/** Pay type (see payType) -> its answer. */
	public static final Map<String, Answer> answers = new ConcurrentHashMap<>();
	/** Token -> the opened forms of its payOrder attempts, in order. */
	public static final Map<String, List<Map<String, String>>> attempts = new ConcurrentHashMap<>();

	private PayOrderApi() {
	}

	static void register(PayServer server) {
		handleSigned(server, "/securePay/payOrder", PayOrderApi::payOrder);
	}

	/** Registers an endpoint of the SDK's API: it finds the order of the posted token and checks the sign before answer. */
	static void handleSigned(PayServer server, String path, Answer answer) {
		server.handle(path, form -> {
			Orders.Order o = server.orders.byToken(form.get("token"));
			if (o == null) {
				return PayServer.reply("8803", "no such order");
			}
			return PayServer.signed(form, o.seckey) ? answer.answer(o, form) : PayServer.reply("8801", "sign error");
		});
	}

	/**
	 * The key an attempt is dispatched on: pay_type (card pay: bindpay/unbindpay), else a non-empty
	 * channel_type, else the page_type of the card bank named by bank_code (wap_default), else bank_code.
	 */
	public static String payType(Map<String, String> form) {
		if (form.get("pay_type") != null) {
			return form.get("pay_type");
		}
		String channel = form.get("channel_type");
		if (channel != null && !channel.isEmpty()) {
			return channel;
		}
		String bank = form.get("bank_code");
		for (JSONObject mode : SdkApi.payModes) {
			JSONArray banks = mode.optJSONArray("banks");
			for (int i = 0; banks != null && i < banks.length(); i++) {
				if (banks.optJSONObject(i).optString("bank_code").equals(bank)) {
					return banks.optJSONObject(i).optString("page_type");
				}
			}
		}
		return bank;
	}

	/** A "0000" reply whose signed record carries the order's mer_trade_code and paydata (if not null). */
	public static JSONObject ok(Orders.Order o, String paydata) throws Exception {
		Map<String, String> record = new LinkedHashMap<>();
		record.put("mer_trade_code", o.merTradeCode);
		if (paydata != null) {
			record.put("paydata", paydata);
		}
		return PayServer.reply("0000", "ok").put("record", PayServer.signRecord(record, o.seckey));
	}

	private static JSONObject payOrder(Orders.Order o, Map<String, String> form) throws Exception {
		Map<String, String> opened = new LinkedHashMap<>(form);
		if (form.get("secure_url_paras") != null) {
			opened.putAll(open(form.get("secure_url_paras"), o.seckey));
		}
		attempts.computeIfAbsent(o.token, t -> new CopyOnWriteArrayList<>()).add(opened);
		Answer a = answers.get(String.valueOf(payType(opened)));
		return a == null ? PayServer.reply("8802", "pay type not supported") : a.answer(o, opened);
	}

	/** secure_url_paras: Base64 of AES/CBC/PKCS5("k=v&...") with seckey[0:16] as key and seckey[16:] as IV. */
	static Map<String, String> open(String secure, String seckey) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(seckey.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(seckey.substring(16).getBytes(StandardCharsets.UTF_8)));
		String text = new String(c.doFinal(Base64.getDecoder().decode(secure)), StandardCharsets.UTF_8);
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return m;
	}

	/** The attempts of an order's token (empty if none). */
	public static List<Map<String, String>> attemptsOf(String token) {
		List<Map<String, String>> l = attempts.get(token);
		return l == null ? new ArrayList<>() : l;
	}
}
