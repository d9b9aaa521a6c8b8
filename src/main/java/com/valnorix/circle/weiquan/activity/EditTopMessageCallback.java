/*
 * Handles the response to saving an edited pinned notice from EditTopMessageClickListener. On
 * success the text captured at click time becomes the activity's notice, and the notice tips
 * refresh. The soft keyboard of the listener's input is then hidden and the edit dialog closes.
 * Otherwise a toast shows the server message or a default text, and the dialog stays open so the
 * user can try again.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;

class EditTopMessageCallback extends ApiClient.ResponseCallback<ErrorResponse>{
	final EditTopMessageClickListener parent;
	/**
	 * The text as it was when the button was pressed, so edits made in the field afterwards do not
	 * change what is stored.
	 */
	final String text;
	final DialogInterface dialog;

	EditTopMessageCallback(EditTopMessageClickListener parent, String text, DialogInterface dialog){
		this.parent = parent;
		this.text = text;
		this.dialog = dialog;
	}

	@Override
	public void onFailure(int code, ErrorResponse errorDesc, String failContent) {
		parent.activity.dismissDialog();
		String toastInfo = errorDesc != null && !TextUtils.isEmpty(errorDesc.message) ? errorDesc.message : "编辑置顶消息失败";
		CustomToast.makeToast(parent.activity, toastInfo, 2000).show();
	}

	@Override
	public void onSuccess(ErrorResponse result) {
		parent.activity.dismissDialog();
		if (result != null && result.errorCode == 0) {
			parent.activity.circleData.data.notice = this.text;
			parent.activity.updateNoticeTips();
			parent.activity.dismissDialog();
			DensityUtil.hideSoftInput(parent.activity, parent.input);
			dialog.dismiss();
		} else {
			String toastInfo = result != null && !TextUtils.isEmpty(result.message) ? result.message : "编辑置顶消息失败";
			CustomToast.makeToast(parent.activity, toastInfo, 2000).show();
		}
	}
}
