/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters. A null input is hashed as if it were empty.
 */
package com.veldenor.calendar.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，用于请求签名
 */
public class MD5ArithmeticUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 字符串(UTF-8)的 MD5，32 位小写十六进制
     */
    public static String getMd5(String str) {
        if (str == null) str = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0x0f removes the sign extension of negative bytes, so each byte
                // writes its high nibble and then its low nibble.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
