/*
 * Supplies one multipart file part from either a file or, in memory mode, an upright re-encoded
 * image, wrapping the source in the owner's ProgressStream so upload progress reaches the
 * callback. The encoded bytes are sent only if length() ran before getInputStream().
 */
package com.valnorix.circle.api;

import android.graphics.Bitmap;

import com.koushikdutta.async.http.body.FilePart;
import com.valnorix.circle.util.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class CachedFileRequest extends FilePart {
    /**
     * Filled lazily by length() and kept, so the image is decoded and encoded once.
     */
    byte[] imageBytes;
    final boolean inMemory;
    final String imagePath;
    final ApiClient.ResponseCallback callback;
    final File file;
    final ApiClient owner;

    CachedFileRequest(ApiClient owner, String url, File f, boolean inMemory, String imagePath, ApiClient.ResponseCallback callback, File file) {
        super(url, f);
        this.owner = owner;
        this.inMemory = inMemory;
        this.imagePath = imagePath;
        this.callback = callback;
        this.file = file;
    }

    // in memory mode the image is encoded once and its bytes are sent instead of the file
    @Override
    public long length() {
        if (inMemory) {
            if (imageBytes == null) {
                Bitmap bitmap = ImageUtils.loadUprightBitmap(imagePath);
                imageBytes = ImageUtils.bitmapToBytes(bitmap);
                // The bitmap is needed only to produce the bytes, so it is recycled at once.
                if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            }
            return imageBytes.length;
        } else {
            return super.length();
        }
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        if (inMemory && imageBytes != null) {
            return owner.new ProgressStream(new ByteArrayInputStream(imageBytes), imageBytes.length, callback);
        } else {
            return owner.new ProgressStream(new FileInputStream(file), file.length(), callback);
        }
    }
}
