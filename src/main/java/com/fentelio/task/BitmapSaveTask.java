/*
 * Filters a bitmap on a background thread, writes the result as a JPEG file under the shared
 * Pictures folder, asks the media scanner to index it, and reports the file Uri to the listener on
 * the UI thread. doInBackground calls the overridable render step first, so a subclass changes
 * only what gets drawn. Folder creation, compression, recycling and the broadcast stay the same
 * for every subclass.
 */
package com.fentelio.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.fentelio.ImageController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs the source bitmap through the current filter off-screen and writes it as JPEG to
 * Pictures/&lt;dir&gt;/&lt;name&gt;. The listener gets the file's Uri, or null when nothing was written.
 */
public class BitmapSaveTask extends AsyncTask<Void, Void, Uri> {
    protected final Context context;
    protected final ImageController controller;
    protected final Bitmap bitmap;
    private final String dir;
    private final String name;
    private final ImageController.OnSaveListener listener;

    public BitmapSaveTask(Context context, ImageController controller, Bitmap bitmap, String dir, String name,
                          ImageController.OnSaveListener listener) {
        this.context = context;
        this.controller = controller;
        this.bitmap = bitmap;
        this.dir = dir;
        this.name = name;
        this.listener = listener;
    }

    /**
     * The bitmap to write; the stamped save draws its overlay on top.
     */
    protected Bitmap render() {
        // Returns whatever the controller produces; a null here makes doInBackground return null
        // without touching storage.
        return controller.filterBitmap(bitmap);
    }

    @Override
    protected Uri doInBackground(Void... params) {
        Bitmap result = render();
        if (result == null)
            return null;
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir);
        // When the folder cannot be created, opening the stream below throws
        // FileNotFoundException, which is an IOException, so the task reports null.
        if (!folder.exists())
            folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 of 100; the compressed bytes go straight into the file stream.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // The rendered bitmap is recycled on success and on failure, because it never leaves
            // this task; only the Uri does.
            result.recycle();
        }
        Uri uri = Uri.fromFile(file);
        // Lets the gallery and other media readers see the new file without waiting for a full
        // rescan.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return uri;
    }

    @Override
    protected void onPostExecute(Uri uri) {
        // onPostExecute runs on the UI thread, so the listener may touch views; a null uri means
        // nothing was written.
        if (listener != null)
            listener.onSaved(uri);
    }
}
