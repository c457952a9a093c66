/*
 * Encrypts and decrypts strings with AES in CBC mode, carrying the ciphertext as Base64 text. The
 * string methods turn the key and text into bytes, call the byte-level cipher helper, then Base64
 * encode or decode the result. Both directions build the cipher the same way, from the key bytes
 * and the same 16-byte IV, so text encrypted here decrypts with the same key string.
 */
package com.rentavik.lib.util;

import android.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption helpers with Base64 encoded output.
 *
 */
final class Crypto {

	/** ASCII char encoding. */
	private static final String ASCII = "ASCII";
	private static final String AES = "AES";

	private Crypto() {
		// does nothing
	}

	static String encrypt(String key, String clear) throws Exception {
		byte[] raw = key.getBytes();
		byte[] encrypted = encrypt(raw, clear.getBytes(ASCII));
		return base64Encode(encrypted);
	}

	/**
	 * Reverses encrypt: the Base64 text is decoded first, then decrypted, and the bytes are turned
	 * into a String with the platform default charset.
	 */
	static String decrypt(String key, String encrypted) throws Exception {
		byte[] raw = key.getBytes(ASCII);
		byte[] enc = base64Decode(encrypted.getBytes(ASCII));
		byte[] decrypted = decrypt(raw, enc);
		return new String(decrypted);
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		// Appends one zero byte to the clear bytes before encrypting; for example, 3 bytes of
		// "abc" become 4 bytes ending in 0.
		byte[] toEncrypt = copyOf(clear, clear.length + 1);

		SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
		Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[16]));
		byte[] encrypted = cipher.doFinal(toEncrypt);
		return encrypted;
	}

	private static byte[] copyOf(final byte[] original, final int newLength) {
		final byte[] copy = new byte[newLength];
		// Math.min keeps the copy in bounds when newLength is shorter than the original; any extra
		// room stays zero.
		System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));

		return copy;
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
		Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[16]));
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	private static String base64Encode(byte[] bytes) {
		return Base64.encodeToString(bytes, 2);
	}

	private static byte[] base64Decode(byte[] bytes) {
		return Base64.decode(bytes, 2);
	}
}
