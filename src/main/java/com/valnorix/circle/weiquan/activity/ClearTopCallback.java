/*
 * Handles the response to clearing the circle's pinned notice, a request started by
 * ClearTopClickListener. On success it blanks the notice in the activity's circle data, refreshes
 * the notice tips and closes the confirmation dialog. A failure or a non-zero error code keeps the
 * dialog open and shows the server message, or a default text, as a two-second toast.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class ClearTopCallback extends ApiClient.ResponseCallback<ErrorResponse> {
	final DialogInterface dialog;
	final ClearTopClickListener parent;

	ClearTopCallback(ClearTopClickListener parent, DialogInterface dialog){
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onFailure(int code, ErrorResponse errorDesc, String failContent) {
		parent.activity.dismissDialog();
		String toastInfo = errorDesc != null && !TextUtils.isEmpty(errorDesc.message) ? errorDesc.message : "清除置顶消息失败";
		CustomToast.makeToast(parent.activity, toastInfo, 2000).show();
	}

	@Override
	public void onSuccess(ErrorResponse result) {
		// The progress dialog shown by ClearTopClickListener is dismissed first, on both outcomes.
		parent.activity.dismissDialog();
		if (result != null && result.errorCode == 0) {
			// circleData.data must be non-null here; the notice is set to an empty string before
			// updateNoticeTips reads it.
			parent.activity.circleData.data.notice = "";
			parent.activity.updateNoticeTips();
			parent.activity.dismissDialog();
			dialog.dismiss();
		} else {
			String toastInfo = result != null && !TextUtils.isEmpty(result.message) ? result.message : "清除置顶消息失败";
			CustomToast.makeToast(parent.activity, toastInfo, 2000).show();
		}
	}
}
