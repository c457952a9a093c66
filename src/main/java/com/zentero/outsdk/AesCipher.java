/*
 * Wraps a javax.crypto Cipher around one fixed key, IV and transformation. The constructor turns
 * the key and IV strings into UTF-8 bytes once. Each encrypt or decrypt call builds a fresh Cipher
 * in run, initialises it with them and finishes in one doFinal. Any provider, key or padding
 * failure surfaces as an unchecked IllegalStateException that wraps the cause.
 */
package com.zentero.outsdk;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES with the given key and IV strings (UTF-8 bytes) and transformation, e.g. "AES/CBC/PKCS5Padding". */
public final class AesCipher {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private final String transformation;

    public AesCipher(String key, String iv, String transformation) {
        // SecretKeySpec accepts any non-empty length; a length other than 16, 24 or 32 bytes fails
        // only later, in init, as the wrapped exception.
        this.key = new SecretKeySpec(StringBytes.toBytes(key), "AES");
        this.iv = new IvParameterSpec(StringBytes.toBytes(iv));
        this.transformation = transformation;
    }

    public byte[] encrypt(String text) {
        return encrypt(StringBytes.toBytes(text));
    }

    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key, iv);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
