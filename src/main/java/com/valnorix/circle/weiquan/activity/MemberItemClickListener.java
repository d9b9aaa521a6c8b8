/*
 * Reacts to taps on the member list. A long press opens the remove dialog for the pressed member.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.weiquan.adapter.MemberAdapter.OnItemActionListener;
import com.valnorix.circle.weiquan.model.MemberListResponse.MemberInfo;

class MemberItemClickListener implements OnItemActionListener {
	final CircleMemberActivity activity;

	MemberItemClickListener(CircleMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position) {
		MemberInfo member = activity.members.get(position);
	}

	@Override
	public void onItemLongClick(int position) {
		MemberInfo member = activity.members.get(position);
		String userId = AppPrefs.getUserId(activity);
		// The dialog is skipped when the member is the circle admin or the signed-in user, so
		// neither can be removed from here. A null admin id or user id never blocks the dialog.
		if (!((activity.adminId != null) && activity.adminId.equals(member.userId)) && !((userId != null) && userId.equals(member.userId))) {
			activity.showRemoveDialog(member);
		}
	}
}
