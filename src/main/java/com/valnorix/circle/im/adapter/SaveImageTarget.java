/*
 * Picasso Target that reports and stores a downloaded image. While loading, it shows a saving
 * message in the screen's LoadingView. When the load ends, it hides that view and shows a
 * two-second toast for success or failure. A loaded bitmap is inserted into the MediaStore image
 * collection under holder.fileName, followed by a media-scanner broadcast.
 */
package com.valnorix.circle.im.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valnorix.circle.R;
import com.valnorix.circle.im.adapter.ChatAdapter.MessageLongClickListener;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class SaveImageTarget implements Target {

    final MessageLongClickListener holder;

    SaveImageTarget(MessageLongClickListener holder){
        this.holder = holder;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // holder.owner.context must be an Activity whose layout contains R.id.loadingview;
        // otherwise the cast fails or mLoadingView is null.
        LoadingView mLoadingView =
                (LoadingView) ((Activity) holder.owner.context).findViewById(R.id.loadingview);
        mLoadingView.showError(holder.owner.context.getString(R.string.im_saveing));
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        LoadingView mLoadingView =
                (LoadingView) ((Activity) holder.owner.context).findViewById(R.id.loadingview);
        mLoadingView.hideStateView();
        CustomToast.makeToast(holder.owner.context,R.string.im_save_success,
                2000).show();
        if (bitmap != null) {
            MediaStore.Images.Media.insertImage(holder.owner.context.getContentResolver(),
                    bitmap, holder.fileName, "");
            // The scan request targets the external storage root, covering the location where the
            // newly inserted image was stored.
            holder.owner.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        LoadingView mLoadingView =
                (LoadingView) ((Activity) holder.owner.context).findViewById(R.id.loadingview);
        // Failure also clears the loading state, so the saving message does not remain on screen.
        mLoadingView.hideStateView();
        CustomToast.makeToast(holder.owner.context,R.string.im_save_failed,
                2000).show();
    }
}
