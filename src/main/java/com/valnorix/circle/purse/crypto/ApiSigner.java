/*
 * Signs and encrypts request parameters. Each instance draws its own random 24-character key and
 * loads an RSA public key, either the stored override or the built-in one. Every output comes from
 * that one key: a SHA-1 signature over the sorted parameters plus the key, the key wrapped with
 * RSA, and AES ciphertext under the key. So the three outputs only match when they come from the
 * same instance.
 */
package com.valnorix.circle.purse.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;

public class ApiSigner {
    /**
     * Setting holding a base64 X.509 RSA public key that, when set, stands for publicKey: as the
     * serverBase setting points the hosts at another server, this gives that server's key (the
     * backend stand-in's own).
     */
    public static final String SETTING_SERVER_KEY = "serverKey";
    private String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChDzcjw/rWgFwnxunbKp7/4e8w/UmXx2jk6qEEn69t6N2R1i/LmcyDT1xr/T2AHGOiXNQ5V8W4iCaaeNawi7aJaRhtVx1uOH/2U378fscEESEG8XDqll0GCfB1/TjKI2aitVSzXOtRs8kYgGU78f7VmDNgXIlk3gdhnzh+uoEQywIDAQAB";
    /**
     * The key is 24 characters long, which becomes 24 bytes once getBytes converts it.
     */
    private static int keyLength = 24;
    private String aesKey = "";
    private RsaUtil rsaUtil;

    public ApiSigner() {
        // The key is drawn before the public key is loaded. If key loading fails, the instance can
        // still sign and encrypt with AES, and only encryptAesKey returns an empty string.
        aesKey = randomString(keyLength);
        rsaUtil = new RsaUtil();
        String serverKey = AppPrefs.getSetting(ValnorixApplication.getInstance(), SETTING_SERVER_KEY);
        if (!TextUtils.isEmpty(serverKey)) {
            publicKey = serverKey;
        }
        try {
            rsaUtil.setPublicKey(publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes the sorted query string with the raw key appended. For example, params b=2 and a=1
     * with key K give sha1("a=1&b=2K"). The Base64 digest is 28 characters long, and only the
     * first 16 are kept.
     */
    public String sign(ArrayList<NameValuePair> params) {
        String s = Sha1Hasher.sha1(buildQueryString(params) + getAesKey());
        return s.substring(0, 16);
    }

    public String encryptAesKey() {
        String result = "";
        try {
            // The key is Base64-encoded here only because encryptString decodes its input again,
            // so RSA encrypts the raw 24 key bytes. Any failure, including a key that was never
            // loaded, returns the empty string.
            String encodeStr = Base64.encodeToString(aesKey.getBytes(), Base64.NO_WRAP);
            result = rsaUtil.encryptString(rsaUtil.getPublicKey(), encodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String encrypt(String data) {
        return new String(Base64.encode(AesCipher.encrypt(data.getBytes(), aesKey.getBytes()), Base64.NO_WRAP));
    }

    /**
     * Sorts whole "name=value" strings rather than names alone. Because '=' (0x3D) sorts before
     * letters, "a=2" comes before "ab=1". Entries are joined with '&' and no trailing separator,
     * so an empty list gives an empty string and a null value appears as the text null.
     */
    private String buildQueryString(ArrayList<NameValuePair> params) {
        ArrayList<String> list=new ArrayList<String>();
        for (int i = 0; i < params.size(); i++) {
            NameValuePair param = params.get(i);
            String kvStr = param.getName() + "=" + param.getValue();
            list.add(kvStr);
        }

        Collections.sort(list, new ParamComparator());

        for (int i=0; i<list.size(); i++) {
            if (i < list.size()-1) {
                String temp = list.get(i);
                list.set(i, temp + "&");
            }
        }

        StringBuffer buffer = new StringBuffer();
        for (String s : list) {
            buffer.append(s);
        }

        return buffer.toString();
    }

    private String getAesKey() {
        return aesKey;
    }

    /**
     * Each character is picked with SecureRandom from 26 lowercase letters and 10 digits.
     */
    private String randomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Orders by String.compareTo on toString, that is by UTF-16 code unit, so uppercase names sort
     * before lowercase ones.
     */
    class ParamComparator implements Comparator {
        /*
         * int compare(Object o1, Object o2) 返回一个基本类型的整型， 返回负数表示：o1 小于o2，
         * 返回0 表示：o1和 o2相等， 返回正数表示：o1大于o2。
         */
        @Override
        public int compare(Object o1, Object o2) {
            return o1.toString().compareTo(o2.toString());
        }
    }

}
