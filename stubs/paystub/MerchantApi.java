// Stand-in for the payment server's merchant API (part of the PayServer stand-in): createOrder and
// the order status query, both checking the merchant's sign and signing their record.
package paystub;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

final class MerchantApi {
	private MerchantApi() {
	}

	static void register(PayServer server) {
		server.handle("/securePay/createOrder", form -> createOrder(server, form));
		server.handle("/trans/get", form -> query(server, form));
	}

	private static JSONObject createOrder(PayServer server, Map<String, String> form) throws Exception {
		String key = server.merchants.get(form.get("mer_code"));
		if (!PayServer.signed(form, key)) {
			return PayServer.reply("8801", "sign error");
		}
		String tradeCode = form.get("mer_trade_code");
		Orders.Order o = server.orders.create(form.get("mer_code"), tradeCode, form);
		Map<String, String> record = new LinkedHashMap<>();
		record.put("mer_trade_code", tradeCode);
		record.put("token", o.token);
		record.put("seckey", o.seckey);
		return PayServer.reply("0000", "ok").put("record", PayServer.signRecord(record, key));
	}

	private static JSONObject query(PayServer server, Map<String, String> form) throws Exception {
		String key = server.merchants.get(form.get("mer_code"));
		if (!PayServer.signed(form, key)) {
			return PayServer.reply("8801", "sign error");
		}
		Orders.Order o = server.orders.get(form.get("mer_code"), form.get("mer_trade_code"));
		if (o == null) {
			return PayServer.reply("8803", "no such order");
		}
		Map<String, String> record = new LinkedHashMap<>();
		record.put("mer_trade_code", o.merTradeCode);
		record.put("trans_status", o.transStatus);
		record.put("rec_amount", String.valueOf(o.params.get("rec_amount")));
		record.put("product_name", String.valueOf(o.params.get("product_name")));
		return PayServer.reply("0000", "ok").put("record", PayServer.signRecord(record, key));
	}
}
