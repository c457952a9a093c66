// Stand-in for the payment server's order store (part of the PayServer stand-in).
package paystub;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Orders {
	/** One order as createOrder made it. */
	public static final class Order {
		public final String merCode, merTradeCode, token, seckey;
		/** The createOrder form as received (product_name, card_amount, rec_amount, bus_amount...). */
		public final Map<String, String> params;
		/** "W" waiting (unpaid), "F" failed, "S" paid. */
		public volatile String transStatus = "W";

		Order(String merCode, String merTradeCode, Map<String, String> params) {
			this.merCode = merCode;
			this.merTradeCode = merTradeCode;
			this.params = params;
			this.token = randomHex(16);
			this.seckey = randomHex(16);
		}
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private final Map<String, Order> byTradeCode = new ConcurrentHashMap<>();
	private final Map<String, Order> byToken = new ConcurrentHashMap<>();
	private volatile Order last;

	Order create(String merCode, String merTradeCode, Map<String, String> params) {
		Order o = new Order(merCode, merTradeCode, params);
		byTradeCode.put(merCode + "/" + merTradeCode, o);
		byToken.put(o.token, o);
		last = o;
		return o;
	}

	public Order get(String merCode, String merTradeCode) {
		return byTradeCode.get(merCode + "/" + merTradeCode);
	}

	/** The order whose session token this is (what the SDK sends). */
	public Order byToken(String token) {
		return token == null ? null : byToken.get(token);
	}

	/** The order created last, or null. */
	public Order last() {
		return last;
	}

	/** For tests only: the order is paid. */
	public void markPaid(Order o) {
		o.transStatus = "S";
	}

	static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}
}
