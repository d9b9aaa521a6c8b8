/*
 * Loads a bundled TTF asset into the shared static typeface on a background thread. loadFontAsync
 * sets both file paths under the app's files directory and starts FontLoadThread. That thread uses
 * the font file when it exists and is valid; otherwise it deletes both files, copies the asset
 * into the temp file and starts a FontConvert thread on the temp and font paths with the caller's
 * Handler. Paths, converter, loading flag and typeface are static state shared by every caller.
 */
package com.valnorix.circle.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;

import com.etrump.ftftottf.FontConvert;
import com.etrump.jni.ftftottfJNI;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.ValnorixApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class FontManager {

    /**
     * Null until initPaths runs, so every method that builds a File from this or tempFontPath
     * needs loadFontAsync to have been called first.
     */
    private static String fontFilePath;
    private static String tempFontPath;
    static ftftottfJNI converterJni;
    /**
     * Compared with the font file's MD5 only while the font-enabled preference is still false.
     */
    private static String expectedMd5 = "ddcbd43b70ae7818e37223bd48b82086";
    private static int fontVersion = 2;

    /**
     * 字体
     */
    public static Typeface typeface;
    /**
     * The first caller of loadFontAsync flips this to true; any caller that finds it already true
     * returns without starting a load.
     */
    private static AtomicBoolean loading = new AtomicBoolean(false);

    static {
        converterJni = new ftftottfJNI();
    }

    public static void deleteTempFile(){
        File file = new File(tempFontPath);
        if(file.exists()){
            file.delete();
        }
    }

    private static void deleteFontFiles(){
        File file = new File(fontFilePath);
        if(file.exists()){
            file.delete();
        }
        deleteTempFile();
    }


    /**
     * Sets typeface only when the path is non-empty and isFontValid passes; otherwise it bumps the
     * stored failure count, and a thrown exception is printed and leaves typeface unchanged.
     */
    public static void loadTypeface(Context context) {
        try {
            if(!TextUtils.isEmpty(fontFilePath) && isFontValid(context)) {
                typeface = Typeface.createFromFile(fontFilePath);
            } else {
                AppPrefs.incrementFontFailTime(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The converter gets the shared JNI instance and the Handler and then runs on a new thread, so
     * this returns without waiting for it.
     */
    private static void convertFont(String sourcePath, String destPath, Handler handler) {
        FontConvert convert = new FontConvert();
        convert.a(sourcePath, destPath);
        convert.setConvertJNI(converterJni);
        convert.a(handler);
        Thread thread = new Thread(convert);
        thread.start();
    }

    /**
     * Once the enabled preference is set this returns true without hashing; before that it hashes
     * the font file and, on a match, stores the preference so later calls skip the hash.
     */
    private static boolean isFontValid(Context context) {
        boolean isValidFont = true;
        if(!AppPrefs.isFontEnabled(context)){
            String localMd5 = CacheKeys.fileMd5(new File(fontFilePath));
            if(expectedMd5.equals(localMd5)){
                AppPrefs.setFontEnabled(context, true);
            }else{
                isValidFont = false;
            }
        }
        return isValidFont;
    }

    private static boolean fontFileExists() {
        File file = new File(fontFilePath);
        return file.exists();
    }

    public static void loadFontAsync(Context context, Handler handler) {
        if (typeface != null) {
            return;
        }

        // getAndSet returns the old value, so of two concurrent callers only the one that changes
        // false to true goes on.
        if (loading.getAndSet(true)) {
            return;// avoid reentrance
        }

        initPaths();
        new FontLoadThread(context, handler).start();

    }

    private static void initPaths() {
        File dir = ValnorixApplication.getInstance().getFilesDir();
        File temp = new File(dir, "temp.ttf");
        File font = new File(dir, "HYXiZYJF.ttf");
        tempFontPath = temp.getPath();
        fontFilePath = font.getPath();
    }

    /**
     * Creates both files but writes the asset only into the temp file; the font file is just
     * created here. Returns true only if the copy ends without an IOException, and both streams
     * are closed either way.
     */
    private static boolean copyAssetFont() {
        File temp = null;
        File font = null;
        boolean isCopySuccess = false;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            temp = new File(tempFontPath);
            font = new File(fontFilePath);
            temp.createNewFile();
            font.createNewFile();

            in = ValnorixApplication.getInstance().getAssets().open("HYXiZYJF.ttf");
            out = new FileOutputStream(temp);
            byte[] buf = new byte[1444];

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            isCopySuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return isCopySuccess;

    }

    static class FontLoadThread extends Thread {
        Context context;

        Handler handler;

        public FontLoadThread(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Any state other than an existing valid font starts over from the asset, since
            // deleteFontFiles removes both files first.
            if(FontManager.fontFileExists() && FontManager.isFontValid(context)){
                FontManager.loadTypeface(context);
            } else {
                FontManager.deleteFontFiles();
                boolean copied = FontManager.copyAssetFont();
                // A failed copy ends the thread with typeface unchanged and no converter started.
                if (copied) {
                    FontManager.convertFont(FontManager.tempFontPath, FontManager.fontFilePath, handler);
                }
            }

        }
    }
}
