/*
 * Picasso callback for the crop screen's image: once the image loads, the crop button gets the
 * activity as its click listener, while a failed load attaches nothing here.
 */
package com.valnorix.circle.photo.activity;

import com.valnorix.circle.R;
import com.squareup.picasso.Callback;

/**
 * CallBack to display.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class CropImageLoadCallback implements Callback {
    final PhotoCropActivity cropActivity;

    CropImageLoadCallback(PhotoCropActivity cropactivity) {
        cropActivity = cropactivity;
    }

    public void onError() {
    }

    public void onSuccess() {
        cropActivity.findViewById(R.id.button_crop).setOnClickListener(cropActivity);
    }
}
