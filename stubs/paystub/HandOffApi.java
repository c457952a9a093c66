// Stand-in for the payment server's hand-off and WAP channels (part of the PayServer stand-in): the
// payOrder answers (paydata) for the Alipay app (ZFBMOBILE), UnionPay (UPBYPAY), PayPalm (PAYPALM)
// and the WAP channels (ZFBWAP, OTSMS, card banks with page_type wap_default), and the WAP pay page
// /wap/pay?token=..&type=.. with its status query /wap/status?token=... The page calls the app's
// Android.paySuccess() only when the server reports the order paid, which happens only when a test
// marks it so.
package paystub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class HandOffApi {
	private HandOffApi() {
	}

	static void register(PayServer server) {
		PayOrderApi.answers.put("ZFBMOBILE", (o, form) -> PayOrderApi.ok(o, "out_trade_no=\"" + o.merTradeCode
				+ "\"&subject=\"" + o.params.get("product_name") + "\"&total_fee=\"" + o.params.get("rec_amount") + "\""));
		PayOrderApi.answers.put("UPBYPAY", (o, form) -> PayOrderApi.ok(o, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp>"
				+ "<merchantOrderId>" + o.merTradeCode + "</merchantOrderId><merchantOrderAmt>" + o.params.get("rec_amount")
				+ "</merchantOrderAmt></upomp>"));
		PayOrderApi.answers.put("PAYPALM", (o, form) -> PayOrderApi.ok(o, new JSONObject().put("order_id", o.merTradeCode)
				.put("amount", o.params.get("rec_amount")).put("product", o.params.get("product_name")).toString()));
		PayOrderApi.answers.put("ZFBWAP", (o, form) -> PayOrderApi.ok(o, wapUrl(server, o, "ZFBWAP")));
		PayOrderApi.answers.put("wap_default", (o, form) -> PayOrderApi.ok(o, wapUrl(server, o, form.get("bank_code"))));
		PayOrderApi.answers.put("OTSMS", (o, form) -> String.valueOf(form.get("mobile_num")).matches("1\\d{10}")
				? PayOrderApi.ok(o, wapUrl(server, o, "OTSMS")) : PayServer.reply("8806", "mobile number rejected"));
		server.context("/wap/", ex -> page(server, ex));
	}

	private static String wapUrl(PayServer server, Orders.Order o, String type) {
		return server.baseUrl() + "/wap/pay?token=" + o.token + "&type=" + type;
	}

	private static void page(PayServer server, HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		Orders.Order o = server.orders.byToken(q.get("token"));
		int status = o == null ? 404 : 200;
		String body;
		if (o == null) {
			body = "no such order";
		} else if (ex.getRequestURI().getPath().equals("/wap/status")) {
			body = o.transStatus;
		} else {
			body = "<html><body><h3>" + q.get("type") + "</h3><p>" + o.params.get("product_name") + " "
					+ o.params.get("rec_amount") + "</p><button onclick=\"done()\">OK</button><p id=\"s\"></p><script>"
					+ "function done(){var x=new XMLHttpRequest();x.open('GET','/wap/status?token=" + o.token + "',false);x.send();"
					+ "if(x.responseText=='S'){Android.paySuccess();}else{document.getElementById('s').innerText='unpaid';}}"
					+ "</script></body></html>";
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
