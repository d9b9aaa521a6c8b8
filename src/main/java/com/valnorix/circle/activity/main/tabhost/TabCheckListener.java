package com.valnorix.circle.activity.main.tabhost;

import android.widget.RadioGroup;

/**
 * when the checked tab menu changes, launches the activity of the new tab
 */
class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final AbsActivityGroup group;

	TabCheckListener(AbsActivityGroup group) {
		this.group = group;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {

		int id = this.group.checkedTabId;
		// Records the class showing in the previous tab before switching, so that going back to it
		// restores that class instead of the root.
		this.group.currentClasses.put(id, this.group.getCurrentActivity().getClass());
		this.group.prepareTab(checkId);
		this.group.launchActivity(this.group.tabIntent); // launch new activity.
		this.group.checkedTabId = checkId;
		// the click that follows the check change won't launch the activity again.
		this.group.suppressClick = true;

	}
}
