/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns the 20-byte digest as 28 Base64 characters
 * with no line breaks. Any failure, including a null input, becomes a RuntimeException.
 */
package com.valnorix.circle.purse.crypto;

import android.util.Base64;

import java.security.MessageDigest;

public class Sha1Hasher {
    public static String sha1(String src) {
        MessageDigest digest = null;
        try {
            byte[] bytes = src.getBytes("UTF-8");
            digest = MessageDigest.getInstance("SHA1");
            byte[] result = digest.digest(bytes);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException("digest fail!", e);
        }
    }
}
