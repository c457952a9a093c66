// Stand-in for the payment server's SDK API (part of the PayServer stand-in). One handler per
// endpoint, registered on the PayServer; this file has /securePay/getOrder/v/2. Later SDK endpoints
// (payOrder, tranQry, sendSMSCode, ...) are added the same way with server.handle(path, handler).
package paystub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SdkApi {
	private SdkApi() {
	}

	/** The pay modes getOrder lists in support[], in order (the SDK opens the first). Tests may replace it. */
	public static final List<JSONObject> payModes = new ArrayList<>(defaultPayModes());
	/** The SMS-free amount (avoid_smscode_amt) getOrder reports: card pays under it need no SMS code. */
	public static volatile String avoidSmscodeAmt = "0";
	/** The bound phone getOrder reports ("" = none). */
	public static volatile String bindPhone = "";
	/** The name of the account the order's user pays from (logName). */
	public static volatile String logName = "player01";

	static void register(PayServer server) {
		server.handle("/securePay/getOrder/v/2", form -> getOrder(server, form));
	}

	/** The order of the request's token: its data in "orderdata" (JSON, deflated, AES/CBC with the token, Base64). */
	private static JSONObject getOrder(PayServer server, Map<String, String> form) throws Exception {
		Orders.Order o = server.orders.byToken(form.get("token"));
		if (o == null) {
			return PayServer.reply("8803", "no such order");
		}
		if (!PayServer.signed(form, o.seckey)) {
			return PayServer.reply("8801", "sign error");
		}
		JSONObject data = new JSONObject();
		data.put("product_name", o.params.get("product_name"));
		data.put("rec_amount", o.params.get("rec_amount"));
		data.put("card_amount", o.params.get("card_amount"));
		data.put("logged", "N");
		data.put("logName", logName);
		data.put("bindphone", bindPhone);
		data.put("avoid_smscode_amt", avoidSmscodeAmt);
		data.put("ts", form.get("ts"));
		data.put("support", new JSONArray(payModes));
		Map<String, String> record = new LinkedHashMap<>();
		record.put("mer_trade_code", o.merTradeCode);
		return PayServer.reply("0000", "ok").put("orderdata", encode(data.toString(), o.token))
				.put("record", PayServer.signRecord(record, o.seckey));
	}

	/** Base64(AES/CBC/PKCS5(deflate(text))) with key[0:16] as AES key and key[16:] as IV. */
	public static String encode(String text, String key) throws Exception {
		Deflater deflater = new Deflater();
		deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(key.substring(16).getBytes(StandardCharsets.UTF_8)));
		return Base64.getEncoder().encodeToString(c.doFinal(z.toByteArray()));
	}

	/** A support[] entry: pay_mode, bank_code, channel_type and the given extra key/value pairs. */
	public static JSONObject mode(String payMode, String channelType, Object... extra) {
		try {
			JSONObject m = new JSONObject().put("pay_mode", payMode).put("bank_code", payMode).put("channel_type", channelType);
			for (int i = 0; i < extra.length; i += 2) {
				m.put((String) extra[i], extra[i + 1]);
			}
			return m;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A bank of a card mode's banks[]: bank_code/banktype, page_type, channel_type. */
	public static JSONObject bank(String code, String pageType, String channelType) {
		try {
			return new JSONObject().put("bank_code", code).put("banktype", code).put("page_type", pageType).put("channel_type", channelType);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Every pay mode the SDK knows, with the fields its parser reads. */
	public static List<JSONObject> defaultPayModes() {
		List<JSONObject> l = new ArrayList<>();
		l.add(mode("ZFBWAP", ""));
		l.add(mode("ZFB", "ZFBMOBILE"));
		l.add(mode("UNPAY", "UPBYPAY"));
		l.add(mode("PAYPALM", "PAYPALM"));
		JSONArray banks = new JSONArray().put(bank("ICBC", "credit_default", "")).put(bank("CCB", "wap_default", ""))
				.put(bank("CMB", "plug_default", "UPBYPAY"));
		l.add(mode("CREDITCARD", "", "init_smscode_amt", "0", "cards", new JSONArray(), "banks", banks));
		l.add(mode("DEBITCARD", "", "cards", new JSONArray(), "banks", banks));
		l.add(mode("MPCARD", "", "desc", "recharge card", "amt_list", "10,20,30,50,100"));
		l.add(mode("JNCARD", ""));
		l.add(mode("QCOIN", "", "balance", "0", "haspaypwd", "N"));
		l.add(mode("LCSMS", "", "desc", "carrier sms", "bus_amount", "1", "support_imsi", ""));
		l.add(mode("OTSMS", "", "desc", "pay from another phone", "bus_amount", "1"));
		return l;
	}
}
