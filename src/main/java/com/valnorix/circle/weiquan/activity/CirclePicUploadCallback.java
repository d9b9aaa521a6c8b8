/*
 * Uploads pictures one at a time for CirclePicReleaseActivity; each callback carries the shared
 * arrays and post fields plus the one index it handles. On a code "1" response it stores the
 * returned pictureId. It then either asks the activity to upload the next index, passing the same
 * arrays along, or, after the last index, hands the joined ids to scanMediaFile. A transport
 * failure, a null body or any other code stops the chain with dismissDialog and a toast.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ImageUploadResult;

class CirclePicUploadCallback extends ApiClient.ResponseCallback<ImageUploadResult> {
    final CirclePicReleaseActivity activity;
    /**
     * Shared by the whole chain. Slot index is overwritten with the server's pictureId, so once
     * every upload succeeds each slot up to the last holds a returned id.
     */
    final String[] picPaths;
    final int index;
    final String[] picUrls;
    final String categoryId;
    final String content;
    final String tags;
    final String uploadMessage;

    CirclePicUploadCallback(CirclePicReleaseActivity activity, String[] picPaths,
                            int index, String[] picUrls, String categoryId, String content,
                            String tags, String uploadMessage) {
        this.activity = activity;
        this.picPaths = picPaths;
        this.index = index;
        this.picUrls = picUrls;
        this.categoryId = categoryId;
        this.content = content;
        this.tags = tags;
        this.uploadMessage = uploadMessage;
    }

    @Override
    public void onFailure(int status, ImageUploadResult response, String json) {
        this.activity.dismissDialog();
        CustomToast.makeToast(this.activity.getBaseContext(), this.activity.getString(R.string.text_upload_pic_fail), 2000).show();
    }

    @Override
    public void onSuccess(ImageUploadResult response) {
        if (response == null) {
            this.activity.dismissDialog();

            CustomToast.makeToast(this.activity.getBaseContext(), this.activity.getString(R.string.text_upload_pic_fail), 2000).show();
        } else {
            if (response != null) {
                if ("1".equals(response.code)) {
                    this.picPaths[index] = response.pictureId;
                    // With three urls, indices 0 and 1 start the next upload, and index 2 joins
                    // the array and passes it to scanMediaFile.
                    if (index == picUrls.length - 1) {
                        this.activity.scanMediaFile(this.activity.joinPaths(this.picPaths));
                    } else {
                        this.activity.uploadPic(this.picUrls, index+1, this.categoryId, this.content, this.tags, this.picPaths);
                    }

                } else {
                    this.activity.dismissDialog();
                    CustomToast.makeToast(this.activity.getBaseContext(), response.message, 2000).show();
                }
            }
        }
    }

    @Override
    public void onStart(long progress) {
        // The long given to onStart is passed on as the dialog's second argument, together with
        // this upload's message.
        this.activity.showValnorixDialog(this.uploadMessage, progress);
    }
}
