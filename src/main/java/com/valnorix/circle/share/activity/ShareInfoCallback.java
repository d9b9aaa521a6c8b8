/*
 * API callback that fills NinePicsShareActivity when the share info arrives. It stores shareInfo,
 * loads the share images into the grid, updates the selected-count label, and appends the copy
 * text and short link to the description box. Both success and failure dismiss the progress dialog
 * first.
 */
package com.valnorix.circle.share.activity;

import android.text.Selection;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.share.model.ShareResponse;
import com.valnorix.circle.views.CustomToast;

class ShareInfoCallback extends ApiClient.ResponseCallback<ShareResponse> {
  final NinePicsShareActivity activity;

  ShareInfoCallback(NinePicsShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, ShareResponse shareResponse, String message) {
    activity.dismissDialog();
  }

  @Override
  public void onSuccess(final ShareResponse shareResponse) {
    activity.dismissDialog();
    if (shareResponse != null && shareResponse.data != null) {
      // A non-zero errorCode stops silently, while a non-zero code shows the server message as a
      // toast; both leave shareInfo unset.
      if (shareResponse.data.errorCode != 0) {
        return;
      }
      if (shareResponse.data.code != 0) {
        CustomToast.makeToast(activity, shareResponse.data.message, 2000).show();
        return;
      }
      if (shareResponse.data.info != null) {
        activity.shareInfo = shareResponse.data.info;
        if (shareResponse.data.info.shareImages != null) {
          activity.imageGrid.getAdapter().setPaths(shareResponse.data.info.shareImages);
          // The count is read 100 ms later because the grid auto-selects items only as getView
          // binds them, so reading it at once would give a low count.
          activity.imageGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
              activity.imgCountView.setText(activity.imageGrid.getSelectedCount() + "/" + activity.maxImageCount);
            }
          }, 100);
        }

        // shareDesBuilder is a field that keeps its content, so any text already in it stays in
        // front of the new copy.
        activity.shareDesBuilder.append(shareResponse.data.info.shareCopywriter);
        activity.shareDesEdit.setText(activity.shareDesBuilder);
        Selection.setSelection(activity.shareDesEdit.getText(), activity.shareDesEdit.getText().length());
        activity.shareDesEdit.append(" " + activity.shareInfo.shareTcn);
      }
    }
  }
}
