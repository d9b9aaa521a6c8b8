/*
 * Action sheet item that removes the captured member through the member activity, calling
 * removeMember with false. The sibling item differs only in passing true.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.weiquan.dialog.ActionSheetDialog.ActionItemListener;
import com.valnorix.circle.weiquan.model.MemberListResponse.MemberInfo;

class MemberOptionOneListener implements ActionItemListener {
	final CircleMemberActivity activity;
	final MemberInfo member;
	
	MemberOptionOneListener(CircleMemberActivity activity, MemberInfo member) {
		this.activity = activity;
		this.member = member;
	}
	
	@Override
	public void onClick() {
		activity.removeMember(member, false);
	}
}
