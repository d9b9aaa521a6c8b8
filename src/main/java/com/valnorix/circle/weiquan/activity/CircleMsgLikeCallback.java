/*
 * Applies the result of an unlike request to CircleMsgDetailActivity and its like icon. onStart
 * keeps the request id in the activity's unlikeId and registers it with ApiClient. A failure, or a
 * body with a non-zero errorCode, puts the group_like2 image back and toasts the server message or
 * a fixed fallback. A success updates the activity's message, notifies the static likeListener,
 * and switches the icon to group_like1 with the checkshake animation.
 */
package com.valnorix.circle.weiquan.activity;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class CircleMsgLikeCallback extends ApiClient.ResponseCallback<ErrorResponse> {
    final CircleMsgDetailActivity activity;
    final ImageView likeIcon;

    CircleMsgLikeCallback(CircleMsgDetailActivity activity, ImageView likeIcon) {
        this.activity = activity;
        this.likeIcon = likeIcon;
    }

    @Override
    public void onStart(long requestId) {
        super.onStart(requestId);
        this.activity.unlikeId = requestId;
        ApiClient.registerRequest(requestId);
    }

    @Override
    public void onFailure(int status, ErrorResponse response, String errorMessage) {
        String msg = (response == null || TextUtils.isEmpty(response.message)) ? "取消喜欢失败" : response.message;
        CustomToast.makeToast(this.activity.getApplicationContext(), msg, 2000).show();
        this.likeIcon.setImageResource(R.drawable.group_like2);
    }

    @Override
    public void onSuccess(ErrorResponse response) {
        if (response == null || response.errorCode != 0) {
            this.likeIcon.setImageResource(R.drawable.group_like2);

            String msg = (response == null || TextUtils.isEmpty(response.message)) ? "取消喜欢失败" : response.message;
            CustomToast.makeToast(this.activity.getApplicationContext(), msg, 2000).show();
        } else {
            // Only a body with errorCode 0 gets here. countLike drops by one, for example from 5
            // to 4, and likeStatus is set to 0 before the listener is told.
            this.activity.message.countLike--;
            this.activity.message.likeStatus = 0;
            if (CircleMsgDetailActivity.likeListener != null) {
                CircleMsgDetailActivity.likeListener.onUnliked();
            }

            this.likeIcon.setImageResource(R.drawable.group_like1);
            Animation animShake = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.checkshake);
            this.likeIcon.startAnimation(animShake);
        }
    }
}
