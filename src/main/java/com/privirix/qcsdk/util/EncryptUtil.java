/*
 * Text helpers for DES in CBC mode with PKCS5 padding, carried as Base64 strings, plus MD5 hashing
 * to uppercase hex. desEncrypt and desDecrypt are a matching pair that use the same fixed IV, and
 * each method returns null instead of throwing when anything fails.
 */
package com.privirix.qcsdk.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    // 加密向量
    private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

    // DES加密
    public static String desEncrypt(String plainText, String key)
    {
        try {
            IvParameterSpec ivParam = new IvParameterSpec(iv);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParam);
            // Both this and the decrypt side use the platform default charset, so text round-trips
            // only when both ends run with the same default.
            byte[] encryptData = cipher.doFinal(plainText.getBytes());

            // Base64.DEFAULT adds line breaks to long output; Base64.decode in desDecrypt accepts
            // them.
            return Base64.encodeToString(encryptData, Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Callers must handle null, which stands for any failure such as a bad key, bad Base64
            // or wrong padding.
            return null;
        }
    }

    // DES解密
    public static String desDecrypt(String encryptText, String key)
    {
        try {
            byte[] decodeData = Base64.decode(encryptText, Base64.DEFAULT);

            IvParameterSpec ivParam = new IvParameterSpec(iv);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParam);
            byte[] decryptData = cipher.doFinal(decodeData);

            return new String(decryptData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    // MD5哈希
    public static String getMD5(String text)
    {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("utf-8"));

            return toHex(bytes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns each byte into two hex digits, high half first; a 16-byte MD5 digest becomes 32
     * characters.
     */
    private static String toHex(byte[] buffer)
    {
        String s = "0123456789ABCDEF";
        char[] hex = s.toCharArray();
        StringBuilder result = new StringBuilder(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            // The shift sign-extends negative bytes, and & 0x0f keeps the index in 0 to 15; byte
            // -1 (0xFF) gives 15 twice, so "FF".
            result.append(hex[(buffer[i] >> 4) & 0x0f]);
            result.append(hex[buffer[i] & 0x0f]);
        }
        return result.toString();
    }
}
