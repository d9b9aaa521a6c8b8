package com.valnorix.circle.activity.main.tabhost;

import android.view.View;

/** the listeners for each tab menu */
class TabClickListener implements View.OnClickListener {
	final AbsActivityGroup group;

	TabClickListener(AbsActivityGroup group) {
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		// A click right after a check change only clears the flag. Otherwise, clicking the current
		// tab reopens its root activity.
		if (!group.suppressClick) {
			group.tabIntent.setClass(group, group.tabClasses.get(group.checkedTabId)); // get the checked id, and update
			// intent.
			group.launchActivity(group.tabIntent); // check current radio button wont change
		}
		group.suppressClick = false;  // change the variable.
	}
}
