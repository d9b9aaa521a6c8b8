/*
 * Finishes deleting a quick reply on FastReplyActivity. A non-empty reply body removes the item
 * from QuickReplyAdapter's store, redraws the list and updates the empty state. A failure hides
 * the loading view and shows a "delete failed" toast.
 */
package com.valnorix.circle.im.activity;

import android.text.TextUtils;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.im.adapter.QuickReplyAdapter;
import com.valnorix.circle.im.model.ReplyListResponse;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;

class DeleteMessageCallback extends ResponseCallback<String> {

    private final FastReplyActivity activity;
    private final LoadingView loadingDialog;
    private final ReplyListResponse.ReplyItem message;

    DeleteMessageCallback(FastReplyActivity activity, LoadingView loadingDialog, ReplyListResponse.ReplyItem message) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.message = message;
    }

    @Override
    public void onSuccess(String data) {
        // With an empty body none of the steps run, including hiding the loading view.
        if (!TextUtils.isEmpty(data)) {
            loadingDialog.hideStateView();
            
            // The store is changed before notifyDataSetChanged so the redraw sees the shorter
            // list. refreshEmptyState comes last so it sees the final count.
            QuickReplyAdapter.deleteReply(message);
            activity.adapter.notifyDataSetChanged();
            activity.refreshEmptyState();
        }
    }

    @Override
    public void onFailure(int code, String result, String msg) {
        loadingDialog.hideStateView();
        CustomToast.makeToast(activity, "删除失败，稍后再试", 2000).show();
    }
    
}
