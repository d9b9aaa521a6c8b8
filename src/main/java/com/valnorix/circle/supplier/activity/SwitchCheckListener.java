/*
 * Mirrors the switch into addState as 1 when checked and 0 when unchecked, replacing the value on
 * every toggle.
 */
package com.valnorix.circle.supplier.activity;

import android.widget.CompoundButton;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final ManageSupplyActivity activity;

	SwitchCheckListener(ManageSupplyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		activity.addState = isChecked ? 1 : 0;
	}
}
