/*
 * Listens to the member list's scrolling and asks the activity for the next page when scrolling
 * stops at the last row.
 */
package com.valnorix.circle.weiquan.activity;

import android.widget.AbsListView;

/**
 * Loads the next page of members once scrolling stops with the last row (the load-more footer)
 * visible. loadMembers(false) itself skips the request while one is running or all are loaded.
 */
class MemberScrollListener implements AbsListView.OnScrollListener {
	final CircleMemberActivity activity;

	MemberScrollListener(CircleMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// ListView counts include footers, so this fires once the final row, such as the
			// load-more footer, is on screen.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				activity.loadMembers(false);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
