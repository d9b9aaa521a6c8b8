/*
 * Holds one RSA public key parsed from Base64 X.509 text and encrypts Base64 or byte input under a
 * given key with PKCS#1 v1.5 padding, returning Base64 or raw ciphertext. getPublicKey returns
 * null until setPublicKey has succeeded.
 */
package com.valnorix.circle.purse.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {
    private RSAPublicKey publicKey;

    public RSAPublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * 客户端仅需要有加密公钥
     */
    public void setPublicKey(String base64PublicKey) throws Exception {
        System.out.println(base64PublicKey);
        // DEFAULT decoding accepts line breaks. Bad Base64 or a non-RSA key throws to the caller
        // and leaves the previous key in place, since the field is assigned last.
        byte[] publicKeyByte = Base64.decode(base64PublicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyByte);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        publicKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * RSA公钥加密
     *
     * @param data         待加密数据
     */
    public byte[] encryptBytes(RSAPublicKey rsaPublicKey, byte[] data)
            throws Exception {


        try {
            // With this padding the input can be at most the modulus length in bytes minus 11, for
            // example 117 bytes for a 1024-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            return cipher.doFinal(data);

        } catch (NoSuchAlgorithmException e) {

            // Only lookup failures are rewrapped. Key and size errors from init and doFinal pass
            // through unchanged.
            throw new Exception("RSA-publicKey-加密异常");
        } catch (NoSuchPaddingException e) {
            throw new Exception("RSA-publicKey-加密异常");
        }


    }

    public String encryptString(RSAPublicKey rsaPublicKey, String data)
            throws Exception {


        // The input is decoded as Base64 first, so callers must pass encoded bytes, not plain
        // text.
        byte[] encrypt = encryptBytes(rsaPublicKey, Base64.decode(data, Base64.DEFAULT));
        return Base64.encodeToString(encrypt, Base64.NO_WRAP);

    }


}
