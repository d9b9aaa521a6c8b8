/*
 * Handles the reply to the share-info request for the nine-picture screen, and either outcome
 * closes the progress dialog. A successful reply stores the share info on the activity, fills the
 * image grid and builds the description text. That stored shareInfo is what ImageDownloadTask
 * later reads for the QR code and the hidden-view capture.
 */
package com.valnorix.circle.share.activity;

import android.text.Selection;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.share.model.ShareResponse;
import com.valnorix.circle.views.CustomToast;

class ShareResponseCallback extends ResponseCallback<ShareResponse> {
    final NewNinePicsShareActivity activity;

    ShareResponseCallback(NewNinePicsShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int requestCode, ShareResponse t, String message) {
        activity.dismissDialog();
    }

    @Override
    public void onSuccess(ShareResponse response) {
        activity.dismissDialog();
        // Only code 0 together with errorCode 0 counts as success. A nonzero errorCode shows the
        // server's message for 2 seconds.
        if (response != null && response.data != null && response.data.code == 0) {
            if (response.data.errorCode != 0) {
                CustomToast.makeToast(activity, response.data.message, 2000).show();
            } else {
                if (response.data.info != null) {
                    activity.shareInfo = response.data.info;
                    if (response.data.info.shareImages != null) {
                        activity.imageGrid.getAdapter().setPaths(response.data.info.shareImages);
                        // The count text is refreshed 100 ms later, once the adapter holds the new
                        // paths.
                        activity.imageGrid.postDelayed(new SelectionRefreshRunnable(this), 100);
                    }
                    // shareDesBuilder is appended to and never reset, so a second reply adds its
                    // copy after the first. The cursor is moved to the end before the short link
                    // is appended.
                    activity.shareDesBuilder.append(response.data.info.shareCopywriter);
                    activity.shareDesEdit.setText(activity.shareDesBuilder);
                    Selection.setSelection(activity.shareDesEdit.getText(), activity.shareDesEdit.getText().length());
                    activity.shareDesEdit.append(" " + activity.shareInfo.shareTcn);
                }
            }
        }
    }
}
