/*
 * Sets the update-level button background from the level list selection. A child level of 0 gives
 * shape_round_dddddd and any other value gives shape_round_ff6666; the group argument is ignored.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.R;
import com.valnorix.circle.supplier.adapter.OnLevelSelectListener;

class LevelButtonListener implements OnLevelSelectListener
{

	final NewSpUsermanagerActivity activity;

	LevelButtonListener(NewSpUsermanagerActivity a)
	{
		this.activity = a;
	}

	@Override
	public void onSelectionChanged(int group, int childLevel)
	{
		if (childLevel == 0)
		{
			activity.btn_update_level.setBackgroundResource(R.drawable.shape_round_dddddd);
		}
		else
		{
			activity.btn_update_level.setBackgroundResource(R.drawable.shape_round_ff6666);
		}
	}
}
