/*
 * Maps the sale-type radio group to goodsState. The radio_sale button gives 1, and any other
 * checked id gives 2, including -1 when the group is cleared.
 */
package com.valnorix.circle.supplier.activity;

import android.widget.RadioGroup;

import com.valnorix.circle.R;

class SaleTypeCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final ManageSupplyActivity activity;

	SaleTypeCheckListener(ManageSupplyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		activity.goodsState = checkedId == R.id.radio_sale ? 1 : 2;
	}
}
