/*
 * Decodes an image in two passes over the same Uri. The first pass reads only the dimensions, and
 * the second decodes with a power-of-two sample size so that neither side exceeds MAX_SIZE. The
 * bitmap reaches the controller through onPostExecute on the UI thread, and only when decoding
 * succeeded.
 */
package com.fentelio.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.fentelio.ImageController;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the image behind a Uri off the UI thread, scaled down so its longer side fits a GL
 * texture, and hands it to the controller.
 */
public class UriLoadTask extends AsyncTask<Void, Void, Bitmap> {
    /** Longer side limit; 2048 is the texture size every GLES 2.0 device supports. */
    private static final int MAX_SIZE = 2048;
    private final ImageController controller;
    private final Context context;
    private final Uri uri;

    public UriLoadTask(ImageController controller, Context context, Uri uri) {
        this.controller = controller;
        this.context = context;
        this.uri = uri;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (uri == null)
            return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null)
                return null;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles until both sides fit, since the sample size is kept a power of two; e.g.
            // 5000x3000 goes 1, then 2 (2500 still too wide), then 4, giving about 1250x750.
            while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE)
                sample *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null)
                return null;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Running out of memory is caught as well, so an oversized image ends as a null result
            // instead of crashing the worker thread.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null)
            controller.setBitmap(bitmap);
    }
}
