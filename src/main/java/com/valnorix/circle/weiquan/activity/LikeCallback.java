/*
 * Handles the reply to a like request from the message detail screen. On success it bumps the
 * message's like count, marks it liked, notifies the static like listener, and switches the icon
 * to the liked image with a shake. A failure or non-zero error code restores the unliked icon and
 * toasts the server text or a fixed message.
 */
package com.valnorix.circle.weiquan.activity;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class LikeCallback extends ResponseCallback<ErrorResponse> {
	final CircleMsgDetailActivity activity;
	final ImageView likeIcon;

	LikeCallback(CircleMsgDetailActivity activity, ImageView likeIcon) {
		this.activity = activity;
		this.likeIcon = likeIcon;
	}

	@Override
	public void onStart(long requestId) {
		super.onStart(requestId);
		ApiClient.registerRequest(requestId);
		// Each request id is stored as likeId.
		activity.likeId = requestId;
	}

	@Override
	public void onFailure(int code, ErrorResponse error, String message) {
		String errorMsg = "喜欢失败";
		if ((null != error) && !TextUtils.isEmpty(error.message)) {
			errorMsg = error.message;
		}
		CustomToast.makeToast(activity.getApplicationContext(), errorMsg, 2000).show();
		// Failure leaves the message's count and status untouched; only the icon is put back.
		likeIcon.setImageResource(R.drawable.group_like1);
	}

	@Override
	public void onSuccess(ErrorResponse obj) {
		if ((null != obj) && (obj.errorCode == 0)) {
			// Count and status are updated locally rather than reloaded, so both the detail screen
			// and the listener see the like at once.
			activity.message.countLike++;
			activity.message.likeStatus = 1;
			if (null != CircleMsgDetailActivity.likeListener) {
				CircleMsgDetailActivity.likeListener.onLiked();
			}
			likeIcon.setImageResource(R.drawable.group_like2);
			Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.checkshake);
			likeIcon.startAnimation(anim);
		} else {
			likeIcon.setImageResource(R.drawable.group_like1);
			String errorMsg = "喜欢失败";
			if ((null != obj) && !TextUtils.isEmpty(obj.message)) {
				errorMsg = obj.message;
			}
			CustomToast.makeToast(activity.getApplicationContext(), errorMsg, 2000).show();
		}
	}
}
