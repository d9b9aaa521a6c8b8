package com.valnorix.circle.weiquan.adapter;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;
import com.valnorix.circle.weiquan.model.FeedResponse;

/**
 * Completes a like started by likeItem. It updates the message model and the row views captured at
 * the moment of the click.
 */
class LikeRequestCallback extends
        ApiClient.ResponseCallback<ErrorResponse> {
    final CircleChatAdapter adapter;
    final ImageView likeIcon;
    final FeedResponse.FeedMessage item;
    final TextView likeCount;
    LikeRequestCallback(CircleChatAdapter adapter, ImageView likeIcon,
            FeedResponse.FeedMessage item, TextView likeCount) {
        this.adapter = adapter;
        this.likeIcon = likeIcon;
        this.item = item;
        this.likeCount = likeCount;
    }
    @Override
    public void onRequestId(long reqId) {
        super.onRequestId(reqId);
        // Stored so the adapter's next likeItem call can cancel this request.
        adapter.likeRequestId = reqId;
        ApiClient.registerRequest(reqId);
    }
    @Override
    public void onError(int errorCode, ErrorResponse error, String rawMsg) {
        // Shows the server's message when one is present, otherwise a fixed fallback, and reverts
        // the optimistic icon.
        String message = error != null && !TextUtils.isEmpty(error.message)
                ? error.message : "喜欢失败";
        CustomToast.makeToast(adapter.activity, message, 2000).show();
        likeIcon.setImageResource(R.drawable.group_talk_like2);
    }
    @Override
    public void onSuccess(ErrorResponse data) {
        // Only errorCode 0 counts as success. A null body or a non-zero code reverts the icon and
        // shows the message.
        if (data != null && data.errorCode == 0) {
            // like succeeded
            item.countLike += 1;
            item.likeStatus = 1;
            likeCount.setText("" + item.countLike);

            Animation an = AnimationUtils.loadAnimation(
                    adapter.activity, R.anim.checkshake);
            likeCount.startAnimation(an);
            likeIcon.setImageResource(R.drawable.group_talk_like3);
        } else {
            likeIcon.setImageResource(R.drawable.group_talk_like2);
            String message = data != null
                    && !TextUtils.isEmpty(data.message)
                            ? data.message
                            : "喜欢失败";
            CustomToast.makeToast(adapter.activity, message, 2000)
                    .show();
        }
    }
}
