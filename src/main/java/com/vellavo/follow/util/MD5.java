/*
 * Returns the first 8 hex characters of the MD5 digest of a string's UTF-8 bytes.
 */
package com.vellavo.follow.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String MD5_8(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Only the first 4 of the 16 digest bytes are used, each as two lowercase hex digits;
            // %02x keeps leading zeros and prints negative bytes as ff-style values.
            for (int i = 0; i < 4; i++)
                sb.append(String.format("%02x", digest[i]));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
