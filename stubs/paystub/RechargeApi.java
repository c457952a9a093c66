// Stand-in for the payment server's recharge-card and Q-coin payments (part of the PayServer
// stand-in): the payOrder answers for MPCARD and JNCARD (checks the card against the cards the
// server knows) and QCOIN (checks the AES pay password and the balance), and /securePay/initQidPaypwd
// (sets the pay password). It knows no card and no pay password until a test or initQidPaypwd adds
// one; an accepted payment answers "0000" and leaves the order unpaid.
package paystub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class RechargeApi {
	/** Recharge card number -> password, the cards the issuer knows (MPCARD and JNCARD). */
	public static final Map<String, String> cards = new ConcurrentHashMap<>();
	/** Token -> Q-coin pay password of that order's account. */
	public static final Map<String, String> payPwds = new ConcurrentHashMap<>();

	private RechargeApi() {
	}

	static void register(PayServer server) {
		PayOrderApi.answers.put("MPCARD", (o, form) -> card(o, form, true));
		PayOrderApi.answers.put("JNCARD", (o, form) -> card(o, form, false));
		PayOrderApi.answers.put("QCOIN", RechargeApi::qcoin);
		PayOrderApi.handleSigned(server, "/securePay/initQidPaypwd", RechargeApi::initPayPwd);
	}

	private static JSONObject card(Orders.Order o, Map<String, String> form, boolean withAmount) throws Exception {
		String number = form.get("card_number");
		if (number == null || number.isEmpty() || !number.equals(number.replaceAll("[^0-9]", ""))) {
			return PayServer.reply("8804", "bad card number");
		}
		if (withAmount) {
			String amount = form.get("card_amount");
			if (amount == null || amount.isEmpty() || Float.parseFloat(amount) < Float.parseFloat(o.params.get("rec_amount"))) {
				return PayServer.reply("8804", "card amount below order amount");
			}
		}
		String pwd = cards.get(number);
		if (pwd == null || !pwd.equals(form.get("card_pwd"))) {
			return PayServer.reply("8806", "card number or password wrong");
		}
		return PayOrderApi.ok(o, null);
	}

	private static JSONObject qcoin(Orders.Order o, Map<String, String> form) throws Exception {
		String pwd = payPwds.get(o.token);
		String sent = decrypt(form.get("qid_paypwd"), o.seckey);
		if (pwd == null || !("360pay360" + pwd).equals(sent)) {
			return PayServer.reply("8806", "pay password wrong");
		}
		String balance = "0";
		for (JSONObject m : SdkApi.payModes) {
			if ("QCOIN".equals(m.optString("pay_mode"))) {
				balance = m.optString("balance", "0");
			}
		}
		if (Float.parseFloat(balance) < Float.parseFloat(o.params.get("rec_amount"))) {
			return PayServer.reply("8805", "balance too low");
		}
		return PayOrderApi.ok(o, null);
	}

	/** Sets the pay password: paypwdo (the password) and paypwd ("examplepay" + it) must agree. */
	private static JSONObject initPayPwd(Orders.Order o, Map<String, String> form) throws Exception {
		String payPwd = decrypt(form.get("paypwdo"), o.seckey);
		String answer = decrypt(form.get("answer"), o.seckey);
		if (payPwd == null || payPwd.isEmpty() || decrypt(form.get("loginpwd"), o.seckey) == null
				|| !("examplepay" + payPwd).equals(decrypt(form.get("paypwd"), o.seckey))
				|| answer == null || !answer.startsWith("examplepay") || form.get("question") == null) {
			return PayServer.reply("8804", "bad password data");
		}
		payPwds.put(o.token, payPwd);
		return PayServer.reply("0000", "ok");
	}

	/** Base64 of AES/CBC/PKCS5 with key[0:16] as key and key[16:] as IV, opened; null if it does not open. */
	private static String decrypt(String text, String key) {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(key.substring(16).getBytes(StandardCharsets.UTF_8)));
			return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
