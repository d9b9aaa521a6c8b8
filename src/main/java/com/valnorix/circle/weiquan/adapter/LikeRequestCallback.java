/*
 * Handles responses to the like and unlike requests that CircleChatAdapter.likeItem and unlikeItem
 * send. onStart registers the request id with ApiClient.registerRequest and stores it in the
 * adapter, where the next request of the same kind can cancel it. A response with errorCode 0
 * changes the message's countLike and likeStatus and animates the count. A failure or non-zero
 * code restores the icon the adapter replaced before sending, and toasts the server message or a
 * fixed fallback.
 */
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
    public void onStart(long reqId) {
        super.onStart(reqId);
        // likeItem reads this to cancel the request when the same message is liked again.
        adapter.likeRequestId = reqId;
        ApiClient.registerRequest(reqId);
    }
    @Override
    public void onFailure(int errorCode, ErrorResponse error, String rawMsg) {
        String message = error != null && !TextUtils.isEmpty(error.message)
                ? error.message : "喜欢失败";
        CustomToast.makeToast(adapter.activity, message, 2000).show();
        // Undoes the liked icon that likeItem set before sending.
        likeIcon.setImageResource(R.drawable.group_talk_like2);
    }
    @Override
    public void onSuccess(ErrorResponse data) {
        // The count is raised locally by one, for example from 7 to 8, not reloaded from the
        // server.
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

/**
 * Mirror of LikeRequestCallback: success lowers countLike by one and sets likeStatus 0, while
 * failure restores the liked icon.
 */
class UnlikeRequestCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final CircleChatAdapter adapter;
    final ImageView likeIcon;
    final FeedResponse.FeedMessage item;
    final TextView likeCount;

    UnlikeRequestCallback(CircleChatAdapter adapter, ImageView likeIcon, FeedResponse.FeedMessage item, TextView likeCount) {
        this.adapter = adapter;
        this.likeIcon = likeIcon;
        this.item = item;
        this.likeCount = likeCount;
    }

    @Override
    public void onStart(long requestId) {
        super.onStart(requestId);
        ApiClient.registerRequest(requestId);
        // unlikeItem cancels this id before sending its next request.
        this.adapter.unlikeRequestId = requestId;
    }

    @Override
    public void onFailure(int errorCode, ErrorResponse response, String errorMessage) {
        String text = response == null || TextUtils.isEmpty(response.message)?"取消喜欢失败":response.message;
        this.likeIcon.setImageResource(R.drawable.group_talk_like3);
        CustomToast.makeToast(this.adapter.activity, text, 2000).show();
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        if(response != null && response.errorCode == 0) {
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
