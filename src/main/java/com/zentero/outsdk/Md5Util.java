package com.zentero.outsdk;

import com.zentero.framework.LogUtil;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Util {
    public static String md5(String source) {
        String md5 = null;
        try {
            int sourceLength = source.length();
            byte[] b = source.getBytes("UTF-16LE");
            LogUtil.e("----", "b = " + bytesToHex(b));
            byte[] sourceBuf = new byte[sourceLength];
            int p = 0;
            // keep only the low byte of each UTF-16LE unit, skipping BOM bytes
            for (int i = 0; i < b.length; i += 2) {
                if (b[i] == -1 || b[i] == -2) {
                    continue;
                }
                sourceBuf[p++] = b[i];
                if (p == sourceLength) {
                    break;
                }
            }
            LogUtil.e("----", "source = " + bytesToHex(sourceBuf));
            char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                    '9', 'a', 'b', 'c', 'd', 'e', 'f' };
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(sourceBuf);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            md5 = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return "";
        else if (bytes.length == 0)
            return "";

        byte[] temp = new byte[bytes.length * 2];
        for (int i = 0; i < temp.length; i++)
            temp[i] = '0';

        byte[] tempBytes = new byte[bytes.length + 1];
        tempBytes[0] = 0;
        System.arraycopy(bytes, 0, tempBytes, 1, bytes.length);
        byte[] tempStr = new BigInteger(tempBytes).toString(16).getBytes();
        System.arraycopy(tempStr, 0, temp, temp.length - tempStr.length,
                tempStr.length);
        return new String(temp);
    }
}
