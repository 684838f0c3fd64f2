/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the result as 32 lowercase hex digits;
 * md5 just calls hexDigest.
 */
package com.tordelix.app.net;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the UTF-8 bytes of a string, as 32 lowercase hex digits.
 */
public class MD5 {

    public static String hexDigest(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // High nibble first; the 0xf mask drops the sign bits, so byte -1 gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Checked exceptions are rethrown unchecked.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String md5(String s) {
        return hexDigest(s);
    }
}
