/*
 * Stand-in for the etrump font converter task (com.etrump.ftftottf.FontConvert), which no package
 * registry serves. Written from util/FontManager's use: a(src, dst) sets the files,
 * setConvertJNI the converter, a(Handler) where to report; run() (on FontManager's thread)
 * converts and then sends one message to the handler (what = 0 done, 1 failed), whose
 * AppInitHandler loads the typeface.
 */
package com.etrump.ftftottf;

import android.os.Handler;

import com.etrump.jni.ftftottfJNI;

public class FontConvert implements Runnable {
    private String src;
    private String dst;
    private ftftottfJNI jni;
    private Handler handler;

    public void a(String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    public void setConvertJNI(ftftottfJNI jni) {
        this.jni = jni;
    }

    public void a(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean ok = jni != null && src != null && dst != null && jni.convert(src, dst);
        if (handler != null) {
            handler.sendEmptyMessage(ok ? 0 : 1);
        }
    }
}
