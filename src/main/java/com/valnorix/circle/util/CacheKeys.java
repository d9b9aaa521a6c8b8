/*
 * Derives file names for cached data from text, and md5 checksums from file contents. The three
 * key methods are aliases that all end in keyFor, so they give the same name for the same input.
 * fileMd5 streams the file through MessageDigest in 8 KB blocks and formats the 16-byte digest as
 * hex.
 */
package com.valnorix.circle.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存文件名：the md5 hex of a url or text (AppUtils.md5), so every saver and reader of a cached
 * image derives the same name from the same url. keyFor, toKey and getCacheKey are the names the
 * callers use for it. fileMd5 is the md5 hex of a file's bytes.
 */
public class CacheKeys {

    public static String keyFor(String text) {
        // null is hashed as an empty string, so a null url and "" share one key and no
        // NullPointerException is raised here.
        return AppUtils.md5(text == null ? "" : text);
    }

    public static String toKey(String text) {
        return keyFor(text);
    }

    public static String getCacheKey(String text) {
        return keyFor(text);
    }

    /**
     * 文件 md5（小写十六进制），读不到时为空串
     */
    public static String fileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; the buffer is never empty, so a
            // return of 0 does not occur.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0..255 before formatting, so byte -1 becomes
                // "ff" and not "ffffffff". 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            // The missing and unreadable file cases both land here, since FileNotFoundException is
            // an IOException.
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        } finally {
            // The stream is closed on every path, including after the early returns in the catch
            // blocks; a failure to close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
