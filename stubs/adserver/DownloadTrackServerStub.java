// Stand-in for the ad network's download confirmation script (/scripts/ConfirmDownload.aspx):
// checks the form's HmacSHA1 token with the shared key and counts confirmations per device.
// With database=false it answers DNL_ERR_DB; with down=true the POST fails (HTTP 500).
// Part of the stand-in ad server (StandInAdServer); register() gives a test its own to steer.
package adserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DownloadTrackServerStub implements StandInAdServer.Responder {

    private static final String KEY = "YOUR_SIGNATURE_KEY";

    /** Confirmations received per device id. */
    public final Map<String, Integer> confirmations = new ConcurrentHashMap<>();
    public volatile boolean database = true;
    public volatile boolean down;

    public static DownloadTrackServerStub register(StandInAdServer server) {
        DownloadTrackServerStub stub = new DownloadTrackServerStub();
        server.setResponder("/scripts/ConfirmDownload.aspx", stub);
        return stub;
    }

    @Override
    public String respond(String body) throws IOException {
        if (down) {
            throw new IOException("Service unavailable");
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String reply;
        String token = hmac(form.get("bundleId") + form.get("version") + form.get("distribution"));
        if (form.get("deviceId") == null || form.get("deviceId").isEmpty()) {
            reply = "DNL_ERR_PARAM";
        } else if (!token.equals(form.get("token"))) {
            reply = "DNL_ERR_TOKEN";
        } else if (!database) {
            reply = "DNL_ERR_DB";
        } else {
            confirmations.merge(form.get("deviceId"), 1, Integer::sum);
            reply = "DNL_OK";
        }
        return reply;
    }

    private static String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            // The SDK writes the digest as a number: leading zero bytes are dropped.
            return hex.toString().replaceFirst("^(00)+", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
