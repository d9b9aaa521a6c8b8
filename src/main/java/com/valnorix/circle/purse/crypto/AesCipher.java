/*
 * Encrypts a byte array with AES under a raw key in one doFinal call. Every failure, from an
 * unknown transformation to a bad key length, comes back as an unchecked RuntimeException with the
 * cause attached.
 */
package com.valnorix.circle.purse.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over the 24-byte session key of ApiSigner (AES-192), JDK cipher "AES/ECB/PKCS5Padding".
 * The key travels RSA-encrypted beside the data ("key"), so the server decrypts with it.
 */
public class AesCipher {

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // SecretKeySpec takes the raw bytes; the key length picks the AES variant, and a
            // length other than 16, 24 or 32 bytes fails in init.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // PKCS5 padding always adds at least one byte and rounds up to a 16-byte block, so 20
            // bytes of input give 32 bytes of output and 16 bytes also give 32.
            return cipher.doFinal(data);
        } catch (Exception e) {
            // The checked exceptions are wrapped, so callers need no try block but get an
            // unchecked exception on any failure.
            throw new RuntimeException("AES-加密异常", e);
        }
    }
}
