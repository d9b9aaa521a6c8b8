/*
 * Captures a view into a bitmap and stores or looks up JPEG files in an MLWD folder on external
 * storage. saveBitmap writes only when no file exists for the key, while overwriteBitmap always
 * rewrites it. getImagePath looks for CacheKeys.toKey(url) plus ".JPEG", so a file must be saved
 * under that exact name for the lookup to find it.
 */
package com.valnorix.circle.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    /**
     * Public and mutable; every file method reads it at call time, and the two writers create the
     * folder when it is missing.
     */
    public static File cacheDir = new File(Environment.getExternalStorageDirectory(), "MLWD");

    /**
     * Returns a copy of the view's drawing cache, or null if no cache could be built; the copy is
     * taken before the cache is destroyed because the cache bitmap stays owned by the view.
     */
    public static Bitmap captureView(View view) {

        // Store these so that we can restore them at the end of this method so that our view hierarchy
        // is left in the same state that we found it in.
        boolean restoreWillNotCacheDrawing = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int restoreDrawingCacheBackgroundColor = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // A cache built with another background color is stale
        if (restoreDrawingCacheBackgroundColor != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();

        Bitmap cache = view.getDrawingCache();

        // If cache is null now, we couldn't take it.
        if (cache == null) {
            return null;
        }

        Bitmap bitmapForMask = Bitmap.createBitmap(cache);

        view.destroyDrawingCache();

        // Restore the view to it's state
        view.setWillNotCacheDrawing(restoreWillNotCacheDrawing);
        view.setDrawingCacheBackgroundColor(restoreDrawingCacheBackgroundColor);

        return bitmapForMask;
    }
    
    /**
     * Returns true when a file already exists for the key, without comparing contents, or when the
     * JPEG at quality 90 was written; returns false if opening or writing throws.
     */
    public static boolean saveBitmap(Bitmap bitmap, String key) {
        boolean rslt = false;
        
        if (!BitmapUtils.cacheDir.exists()) {
            BitmapUtils.cacheDir.mkdirs();
        }
        
        try {
            File file = new File(BitmapUtils.cacheDir, key);
            if (file.exists()) {
                rslt = true;
            }
            else {
                FileOutputStream fos = new FileOutputStream(file);
                rslt = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return rslt;
    }
    
    public static boolean overwriteBitmap(Bitmap bitmap, String key) {
        boolean rslt = false;
        
        if (!BitmapUtils.cacheDir.exists()) {
            BitmapUtils.cacheDir.mkdirs();
        }
        
        try {
            File file = new File(BitmapUtils.cacheDir, key);

            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fos = new FileOutputStream(file);
            rslt = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return rslt;
    }
    
    /**
     * Returns null for an empty url, a missing folder or a missing file, otherwise the file's
     * absolute path.
     */
    public static String getImagePath(String url) {
        
        String rslt = null;
        
        if (!TextUtils.isEmpty(url) && BitmapUtils.cacheDir.exists()) {
            File file = new File(BitmapUtils.cacheDir, CacheKeys.toKey(url) + ".JPEG");
            if (file.exists()) {
                rslt = file.getAbsolutePath();
            }
        }
                
        return rslt;
    }
    
}
