/*
 * Click listener for a pending applicant's button. It holds the adapter and that applicant's
 * MemberInfo, and on click hands the member to the adapter's addMember request.
 */
package com.valnorix.circle.weiquan.adapter;

import android.view.View;

import com.valnorix.circle.weiquan.model.MemberListResponse;

class AddMemberClickListener implements View.OnClickListener {
    final CircleMemberAdapter adapter;
    final MemberListResponse.MemberInfo member;

    AddMemberClickListener(CircleMemberAdapter adapter, MemberListResponse.MemberInfo member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View view) {
        this.adapter.addMember(this.member);
    }
}
