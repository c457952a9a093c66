package com.rentavik.lib.util;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility for managing HMAC digests.
 *
 */
public final class Signature {

    protected static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String LOG_TAG = Signature.class.getSimpleName();

    /** Private constructor of utility class. */
    private Signature() {
	//nothing to do here
    }

    /**
     * Calculates HMAC SHA1 digest to checksum provided data using provided
     * secret key that makes digest incalculable for third parties.
     *
     * @param data the data to be checksumed
     * @param signature secret key being used to calculate digest
     * @return the HMAC SHA1 digest or the empty string when digest cannot be calculated
     */	
    public static String getSignature(final String data, final String signature) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA1");
            final SecretKeySpec secret = new SecretKeySpec(signature.getBytes(), "HmacSHA1");
            mac.init(secret);
            final byte[] digest = mac.doFinal(data.getBytes());
            final BigInteger bigInt = new BigInteger(1, digest);
            String encoded1 = bigInt.toString(16);
            if (encoded1.length() % 2 != 0) {
            	encoded1 = "0" + encoded1;
            }
            return encoded1.replace("-", "").toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            LOG.logThrowable(LOG_TAG, e);
        } catch (InvalidKeyException e) {
            LOG.logThrowable(LOG_TAG, e);
        }
        return "";
    }
}
