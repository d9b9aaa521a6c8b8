/*
 * Stand-in for the etrump font converter's native bridge (com.etrump.jni.ftftottfJNI), which no
 * package registry serves. The real one converts the bundled font format to TTF in native code;
 * this stand-in has no native library and writes the source file's bytes to the destination
 * unchanged, which is right when the bundled asset is already a TTF. Written for util/FontManager.
 */
package com.etrump.jni;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ftftottfJNI {

    /** Converts src into dst; true when dst was written completely. */
    public boolean convert(String src, String dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
