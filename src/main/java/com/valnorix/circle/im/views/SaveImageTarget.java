/*
 * Receives the bitmap Picasso loads for ImageActionMenu's save action and writes it into the
 * device's image store. It reads the owner's activity and fileName only when a callback fires, so
 * the name used is whichever saveImage set most recently.
 */
package com.valnorix.circle.im.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomToast;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class SaveImageTarget implements Target {

    final ImageActionMenu owner;

    SaveImageTarget(ImageActionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        CustomToast.makeToast(owner.activity, R.string.im_save_success, 2000).show();
        if (bitmap != null) {
            // The bitmap is inserted with owner.fileName as its title and an empty description. A
            // media scan broadcast for the external storage root follows.
            MediaStore.Images.Media.insertImage(owner.activity.getContentResolver(), bitmap, owner.fileName, "");
            owner.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // A failed load only shows a failure toast; nothing is written.
        CustomToast.makeToast(owner.activity, R.string.im_save_failed, 2000).show();
    }
}
