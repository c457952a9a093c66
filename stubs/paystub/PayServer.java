// Stand-in for the payment server (the merchant API and, from the SDK's part, the SDK's API): a JDK
// HTTP server on 127.0.0.1. Endpoints are registered with handle(path, Handler); MerchantApi adds
// /securePay/createOrder and /trans/get. It is a billing stand-in: orders stay unpaid unless a test
// marks one paid through orders.
package paystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class PayServer {
	/** One endpoint: gets the posted form, returns the JSON reply. */
	public interface Handler {
		JSONObject handle(Map<String, String> form) throws Exception;
	}

	private static PayServer shared;

	/** Orders created through this server. */
	public final Orders orders = new Orders();
	/** Merchant code -> secret key, used to check and make signs. */
	public final Map<String, String> merchants = new ConcurrentHashMap<>();
	/** The last form received per path. */
	public final Map<String, Map<String, String>> lastRequest = new ConcurrentHashMap<>();
	private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
	private final HttpServer http;

	/** Starts a server on 127.0.0.1:port (0 = any free port) with MerchantApi registered. */
	public PayServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
		MerchantApi.register(this);
		SdkApi.register(this);
		PayOrderApi.register(this);
		RechargeApi.register(this);
		SmsCodeApi.register(this);
		SmsPayApi.register(this);
		AccountApi.register(this);
		CardPayApi.register(this);
		HandOffApi.register(this);
	}

	/**
	 * The server of this JVM, started on the first call (port: system property pay.server.port,
	 * default any); it sets pay.base.url, which Urls.BASE_URL reads, to itself.
	 */
	public static synchronized PayServer shared() throws IOException {
		if (shared == null) {
			shared = new PayServer(Integer.getInteger("pay.server.port", 0));
			System.setProperty("pay.base.url", shared.baseUrl());
		}
		return shared;
	}

	/** Registers (or replaces) the endpoint at path. */
	public void handle(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** The endpoint registered at path, or null. */
	public Handler handler(String path) {
		return handlers.get(path);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Serves path (and below) with handler as it is, for answers that are not JSON (pages). */
	public void context(String path, com.sun.net.httpserver.HttpHandler handler) {
		http.createContext(path, handler);
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * MD5 (lowercase hex) of the sorted "k=v&..." of all entries but "sign", plus key, taking the low
	 * byte of each char as the app and the SDK do (Md5Util).
	 */
	public static String sign(Map<String, String> params, String key) {
		List<String> keys = new ArrayList<>(params.keySet());
		keys.remove("sign");
		Collections.sort(keys);
		StringBuilder s = new StringBuilder();
		for (String k : keys) {
			s.append(s.length() > 0 ? "&" : "").append(k).append('=').append(params.get(k));
		}
		try {
			String text = s + key;
			byte[] low = new byte[text.length()];
			for (int i = 0; i < low.length; i++) {
				low[i] = (byte) text.charAt(i);
			}
			byte[] d = MessageDigest.getInstance("MD5").digest(low);
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether params carries the sign made with key. */
	public static boolean signed(Map<String, String> params, String key) {
		return key != null && sign(params, key).equals(params.get("sign"));
	}

	/** Adds "sign" to record (made with key). */
	public static JSONObject signRecord(Map<String, String> record, String key) throws Exception {
		JSONObject json = new JSONObject(record);
		return json.put("sign", sign(record, key));
	}

	/** A reply {result_code, result_msg}; put "record" in it for a record. */
	public static JSONObject reply(String code, String msg) throws Exception {
		return new JSONObject().put("result_code", code).put("result_msg", msg);
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> form = parseForm(ex.getRequestBody());
			lastRequest.put(ex.getRequestURI().getPath(), form);
			Handler h = handlers.get(ex.getRequestURI().getPath());
			if (h == null) {
				status = 404;
				body = "no endpoint";
			} else {
				body = h.handle(form).toString();
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e);
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : buf.toString(StandardCharsets.UTF_8).split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
