/*
 * Finishes saving a quick reply on FastReplyActivity. After the loading view is hidden, a
 * successful reply is stored in QuickReplyAdapter with the server's id and the submitted text. The
 * list redraws, edit mode ends and the empty state is updated. Otherwise the server's message or a
 * generic save failure toast is shown.
 */
package com.valnorix.circle.im.activity;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.adapter.QuickReplyAdapter;
import com.valnorix.circle.im.model.ReplyListResponse;
import com.valnorix.circle.im.model.SendReplyResponse;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;

class SaveMessageCallback extends ResponseCallback<SendReplyResponse> {

    private final FastReplyActivity activity;
    private final LoadingView loadingDialog;
    /**
     * The text that was submitted. The reply carries only the new id, so the local item takes its
     * content from here.
     */
    private final String content;

    SaveMessageCallback(FastReplyActivity activity, LoadingView loadingDialog, String content) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.content = content;
    }

    @Override
    public void onSuccess(SendReplyResponse data) {
        loadingDialog.hideStateView();
        if (data != null) {
            if (data.successful == 1) {
                // A new item is built for every save, so editing an existing reply also goes
                // through saveReply with the returned id.
                ReplyListResponse.ReplyItem reply = new ReplyListResponse.ReplyItem();
                reply.replyId = data.replyId;
                reply.content = content;
                
                QuickReplyAdapter.saveReply(reply);
                activity.adapter.notifyDataSetChanged();
                
                // The edit panel, keyboard and editingReply are cleared together, the same way
                // FastReplyTouchListener ends editing.
                activity.findViewById(R.id.fastreply_update).setVisibility(View.GONE);
                DensityUtil.hideKeyboard(activity, activity.getCurrentFocus());
                activity.editingReply = null;

                // Runs after the list change so the empty view reflects the saved item.
                activity.refreshEmptyState();
            } else {
                CustomToast.makeToast(activity.getApplicationContext(), data.message, 2000).show();
            }
        } else {
            CustomToast.makeToast(activity.getApplicationContext(), "保存失败，稍后再试", 2000).show();
        }
    }

    @Override
    public void onFailure(int code, SendReplyResponse result, String msg) {
        loadingDialog.hideStateView();
        CustomToast.makeToast(activity.getApplicationContext(), "保存失败，稍后再试", 2000).show();
    }

}
