/*
 * Opens an asset from the app package as a stream that DES-decrypts while it is read. The key
 * comes from mixing two built-in strings with mixChars, hashing the result with digest, and
 * building a DES key from those bytes; createDesCipher then initializes a decrypting cipher with
 * it. Most failures are caught and become null values rather than exceptions.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 获取经过数据加密的资源文件
 */
public class EncryptedAssetLoader {
	public static EncryptedAssetLoader instance;
	private Context context;
	
	/**
	 * Keeps the first caller's Context for all later calls; contexts passed afterwards are
	 * ignored.
	 */
	public static EncryptedAssetLoader getInstance(Context context) {
		if (instance == null) {
			instance = new EncryptedAssetLoader(context);
		}
		return instance;
	}
	
	public EncryptedAssetLoader(Context context){
		this.context = context;
	}
	
	/**
	 * 
	 * 获取加密的文件
	 * 
	 */
	public InputStream openAsset(String assetName) {
		CipherInputStream cin = null;
		
		try {
			InputStream src = context.getAssets().open(assetName);
			// Any failure opening the asset or building the stream is caught and leaves cin null,
			// so callers must check for null.
			cin = new CipherInputStream(src, createDesCipher());
		} catch (Exception e) {
		}
		
		return cin;
	}
	
	private Cipher createDesCipher() {
		Cipher des = null;
		try{
			SecureRandom sr = new SecureRandom();
			byte key[] = deriveKey();
			// DESKeySpec uses the first 8 bytes of the key and throws if fewer are given; that
			// exception is caught and the method returns null.
			DESKeySpec deskey = new DESKeySpec(key);
			SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey skey = skeyFactory.generateSecret(deskey);
			// With no mode or padding named, the provider's default DES transformation is used, so
			// the asset must have been encrypted with the same default.
			des = Cipher.getInstance("DES");
			des.init(Cipher.DECRYPT_MODE, skey, sr);
		}catch (Exception ex) {
		}
		return des;
	}
	
	/**
	 * 获取数据解密的密钥
	 */
	public byte[] deriveKey() {
		byte[] key = digest(sourceKey().getBytes());
		return key;
	}
	
	/**
	 * Returns null when the digest algorithm is not available.
	 */
	public static byte[] digest(byte[] bytes){
		byte[] result = null;
		MessageDigest md = null;
		try {
            md = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md = null;
        }
		
		if(null != md){
			md.update(bytes);
			result = md.digest();
			
		}
		return result;
	}

	private String sourceKey() {
		String a = new String(new char[] {});
		
		String b = "";
		return mixChars(a, b);
	}

	/**
	 * 对两个字符串中的字符进行混淆
	 */
	private String mixChars(String str0, String str1) {
		if (str0 == null || str1 == null) return "";
		
		char[] ic0 = str0.toCharArray();
		char[] ic1 = str1.toCharArray();
		StringBuilder sb = new StringBuilder();
		int ki = 0;
		// Each output char is the bitwise complement of key char XOR input char, since -(x)-1
		// equals ~x. Key chars come from str1 in order while ki is below its last index, so the
		// last char of str1 is never taken that way; after that the key is ic1[0] plus the
		// position. str1 must be non-empty whenever str0 is. Example: k='A' (65) and c='B' (66)
		// give 65^66=3 and -(3)-1=-4, stored as char 0xFFFC.
		for (int ii = 0; ii < ic0.length; ii++) {
			char k;
			
			if (ki < ic1.length - 1)
				k = ic1[ki++];
			else
				k = (char) (ic1[0] + (char) ii);
			
			char cRet = (char) (-(k ^ ic0[ii]) - 1);
			sb.append(cRet);
		}
		return sb.toString();
	}
	
}
