/*
 * Static helpers the pay pages share. encryptParams strips card and device fields out of a request
 * map into one encrypted string. signParams and sign hash a map sorted by key, and verifySign
 * checks a reply's sign field with the same hash. The remaining helpers convert dp to pixels, hand
 * out view ids from one shared counter, check phone, card, expiry and CVV input, and render a
 * Drawable into a Bitmap.
 */
package com.zentero.outsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared helpers of the pay pages: sizes, view ids, request signing/encryption and input checks. */
public final class PayUtils {
    /** Request fields that travel only inside secure_url_paras (as MmPayRequest/WapPayRequest list them). */
    private static final String[] SECURE_KEYS = {"bindphone", "avoid_smscode_amt", "smscode", "pay_type", "bindid", "cardno", "cardexpire", "cvv2", "cardphone", "mobile_num", "imei", "imsi", "position", "client_ip", "mac", "inner_trade_code", "bank_trade_code"};
    /**
     * incrementAndGet returns the value after increment, so the first id is 0x100001; the atomic
     * counter gives distinct ids across threads within the process.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(0x100000);

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int nextId() {
        return NEXT_ID.incrementAndGet();
    }

    /** MD5 of the sorted "k=v&k=v" string (without "sign") followed by the key. */
    public static String signParams(Map params, String seckey) {
        List<String> keys = new ArrayList<String>();
        for (Object k : params.keySet()) {
            // sign is left out so that verifySign can hash a reply that already carries it.
            if (!"sign".equals(k)) {
                keys.add((String) k);
            }
        }
        // Sorting makes the string independent of map order: {b=2, a=1} with key K hashes
        // "a=1&b=2K".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended through toString without escaping; a null value becomes the text
            // null.
            sb.append(k).append('=').append(params.get(k));
        }
        return Md5Util.md5(sb.append(seckey).toString());
    }

    public static String sign(Map params, String seckey) {
        return signParams(params, seckey);
    }

    public static boolean verifySign(Map data, String seckey) {
        Object sign = data.get("sign");
        // The stored sign is compared with equals, so it must match Md5Util.md5's output exactly,
        // including letter case.
        return sign != null && sign.equals(signParams(data, seckey));
    }

    /** Moves the secure fields out of params into "k=v&..." and returns it AES/CBC encrypted (key seckey[0:16], iv seckey[16:]) in Base64. */
    public static String encryptParams(Map params, String seckey) {
        StringBuilder secureParams = new StringBuilder();
        for (String key : SECURE_KEYS) {
            if (params.containsKey(key)) {
                // Fields are taken in SECURE_KEYS order, not map order. Each one found is removed
                // from params, so the caller's map no longer holds them.
                secureParams.append(key + "=" + ((String) params.get(key)) + "&");
                params.remove(key);
            }
        }
        if (secureParams.length() > 0) {
            // Drops the trailing &. With no secure fields the empty string is still encrypted.
            secureParams.deleteCharAt(secureParams.length() - 1);
        }
        // seckey needs at least 16 characters or substring throws; CBC also needs a 16-byte IV, so
        // in practice the key needs 32 single-byte characters.
        AesCipher aes = new AesCipher(seckey.substring(0, 16), seckey.substring(16, seckey.length()), "AES/CBC/PKCS5Padding");
        return Base64Util.encode(aes.encrypt(secureParams.toString()));
    }

    public static boolean isMobileNumber(String number) {
        // A 1 followed by exactly ten digits, 11 in all; matches anchors the whole string.
        return number != null && number.matches("1\\d{10}");
    }

    public static boolean isLuhnValid(String cardNo) {
        // Only 12 to 19 plain digits pass; spaces or dashes fail here.
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            // Walks from the rightmost digit, doubling every second one and subtracting 9 above 9.
            // For 4111111111111111, seven doubled ones give 14, eight plain ones give 8 and the
            // doubled 4 gives 8, so the sum is 30 and the number is valid.
            int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** MMYY with a month 01-12. */
    public static boolean isValidExpiry(String mmyy) {
        // The year is any two digits; the date is not compared with the current one.
        return mmyy != null && mmyy.matches("(0[1-9]|1[0-2])\\d\\d");
    }

    public static boolean isValidCvv(String cvv) {
        // Exactly three digits; a four-digit code is rejected.
        return cvv != null && cvv.matches("\\d{3}");
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap from
        // throwing.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
