/*
 * Forwards a hot-list request result to the fragment's reloadHandler as a Message: what 400 on
 * failure, and what 200 with the FeedResponse on success. HotFragmentHandler then does the UI
 * work.
 */
package com.valnorix.circle.weiquan.fragment;

import android.os.Message;
import android.util.Log;

import com.valnorix.circle.api.ResponseCallback;
import com.valnorix.circle.weiquan.model.FeedResponse;

class HotListCallback extends ResponseCallback<FeedResponse> {
    final CircleHotFragment hotFragment;

    HotListCallback(CircleHotFragment outer) {
        hotFragment = outer;
    }

    @Override
    public void onFailure(int errorId, FeedResponse errorData, String msgPrompt) {
        Message msg = new Message();
        msg.what = 400;
        hotFragment.reloadHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess(FeedResponse data) {
        // A null success payload posts nothing, so the loading state stays as it was.
        if (data != null) {
            Log.d("SUN", "SECOND...RELOAD......");
            Message msg = new Message();
            msg.obj = data;
            msg.what = 200;
            hotFragment.reloadHandler.sendMessage(msg);
        }
    }

}
