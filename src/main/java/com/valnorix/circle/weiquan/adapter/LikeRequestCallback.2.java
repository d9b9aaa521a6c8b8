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
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

/**
 * Callback for the unlike request: success lowers the count and clears likeStatus, and failure
 * puts back the liked icon and shows a toast.
 */
class LikeRequestCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final CircleChatAdapter adapter;
    final ImageView likeIcon;
    final FeedMessage item;
    final TextView likeCount;

    LikeRequestCallback(CircleChatAdapter adapter, ImageView likeIcon, FeedMessage item, TextView likeCount) {
        this.adapter = adapter;
        this.likeIcon = likeIcon;
        this.item = item;
        this.likeCount = likeCount;
    }

    @Override
    public void onRequestCreated(long requestId) {
        // Registers the id with ApiClient and stores it as the adapter's unlikeRequestId, so the
        // adapter keeps only the latest one.
        super.onRequestCreated(requestId);
        ApiClient.addRequestId(requestId);
        this.adapter.unlikeRequestId = requestId;
    }

    @Override
    public void onFailure(int errorCode, ErrorResponse response, String errorMessage) {
        // Uses the fixed unlike-failed text when the response or its message is empty.
        String text = response == null || TextUtils.isEmpty(response.message)?"取消喜欢失败":response.message;
        this.likeIcon.setImageResource(R.drawable.group_talk_like3);
        CustomToast.makeToast(this.adapter.activity, text, 2000).show();
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        // Only code 0 counts as success. Any other code, or a null body, is handled as a failure.
        if(response != null && response.code == 0) {
            // There is no lower bound, e.g. a count of 5 becomes 4.
            --this.item.countLike;
            this.item.likeStatus = 0;
            this.likeCount.setText(this.item.countLike + "");
            Animation animation = AnimationUtils.loadAnimation(this.adapter.activity, R.anim.checkshake);
            this.likeCount.startAnimation(animation);
            this.likeIcon.setImageResource(R.drawable.group_talk_like2);
        } else {
            this.likeIcon.setImageResource(R.drawable.group_talk_like3);
            String text = response != null && !TextUtils.isEmpty(response.message)?response.message:"取消喜欢失败";
            CustomToast.makeToast(this.adapter.activity, text, 2000).show();
        }

    }
}
