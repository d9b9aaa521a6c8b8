/*
 * Finishes the filter screen once the controller has saved the result: it packs the image URI,
 * saved URI, chosen filter and stamp, and output file name into an ImageEffectTransferModel,
 * returns it as a RESULT_OK parcelable under "ImageEffectTransferModel", then hides loading and
 * finishes.
 */
package com.valnorix.circle.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valnorix.circle.photo.model.ImageCropParams;
import com.valnorix.circle.photo.model.ImageEffectTransferModel;
import com.fentelio.ImageController;

/**
 * Save complete, callback.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class ImageFilterSaveCallback implements ImageController.OnSaveListener {
    final ImageFilterActivity filterActivity;

    ImageFilterSaveCallback(ImageFilterActivity activity) {
        filterActivity = activity;
    }

    @Override
    public void onSaved(Uri uri) {
        Intent intent = new Intent();
        ImageEffectTransferModel retModel = new ImageEffectTransferModel();
        retModel.imageUri = filterActivity.imageUri;
        retModel.resultUri = uri;
        retModel.filterItem = filterActivity.selectedFilter;
        retModel.stampItem = filterActivity.selectedStamp;
        retModel.fileName = filterActivity.outputFileName;
        if (filterActivity.selectedStamp != null) {
            // Captures the stamp's on-screen state in reused fields: offsetX is rotation degrees,
            // cropLeft and cropTop the previous pivot, cropRight and cropBottom the last point,
            // and offsetY the scale; ApplyStampBitmapRunnable reads them back the same way.
            ImageCropParams cropParams = new ImageCropParams();
            cropParams.offsetX = filterActivity.mainImageView.getDegree();
            cropParams.cropLeft = filterActivity.mainImageView.getPrePivotX();
            cropParams.cropTop = filterActivity.mainImageView.getPrePivotY();
            cropParams.cropRight = filterActivity.mainImageView.getLastPointX();
            cropParams.cropBottom = filterActivity.mainImageView.getLastPointY();
            cropParams.offsetY = filterActivity.mainImageView.getScaleValue();
            retModel.cropParams = cropParams;
        } else {
            // Without a stamp there is no placement to restore.
            retModel.cropParams = null;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("ImageEffectTransferModel", retModel);
        intent.putExtras(bundle);
        filterActivity.setResult(Activity.RESULT_OK, intent);
        intent.putExtra("from", ImageFilterActivity.activityName);
        filterActivity.showLoading(false);
        filterActivity.finish();
    }
}
