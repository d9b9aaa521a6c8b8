/*
 * Handles the reply to removing a member on the circle member screen. With error code 0 it drops
 * the member from the list and refreshes the adapter. It also decrements the member count and sets
 * RESULT_OK carrying that count under member_num for the caller.
 */
package com.valnorix.circle.weiquan.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.circle.R;
import com.valnorix.circle.api.ApiClient.ResponseCallback;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.ErrorResponse;
import com.valnorix.circle.weiquan.model.MemberListResponse.MemberInfo;

/**
 * Both outcomes end by dismissing the dialog and clearing removeState.showLoading.
 */
class MemberDeleteCallback extends ResponseCallback<ErrorResponse> {
	final CircleMemberActivity activity;
	final MemberInfo member;
	
	MemberDeleteCallback(CircleMemberActivity activity, MemberInfo member) {
		this.activity = activity;
		this.member = member;
	}

	@Override
	public void onFailure(int code, ErrorResponse error, String message) {
		if ((null != error) && !TextUtils.isEmpty(error.message)) {
			CustomToast.makeToast(activity, error.message, 2000).show();
		} else {
			CustomToast.makeToast(activity, activity.getResources().getString(R.string.circle_del_member_fail), 2000).show();
		}
		activity.dismissDialog();
		activity.removeState.showLoading = false;
	}

	@Override
	public void onSuccess(ErrorResponse obj) {
		// Any server message is toasted before the code is checked, so a message arriving with a
		// failure code is shown too.
		if ((null != obj) && !TextUtils.isEmpty(obj.message)) {
			CustomToast.makeToast(activity, obj.message, 2000).show();
		}
		if ((null != obj) && (obj.errorCode == 0)) {
			// remove matches the MemberInfo captured when the dialog was built against the entries
			// in members.
			activity.members.remove(member);
			activity.memberAdapter.notifyDataSetChanged();
			activity.memberNum--;
			Intent data = new Intent();
			// The result is set again after each removal, so the caller gets the latest count. For
			// example, 10 members after two removals returns 8.
			data.putExtra("member_num", activity.memberNum);
			activity.setResult(Activity.RESULT_OK, data);
		}
		activity.dismissDialog();
		activity.removeState.showLoading = false;
	}
}
