/*
 * Maps the sale-type radio group to goodsState. The radio_sale button sets 1, and any other
 * checked button sets 2.
 */
package com.valnorix.circle.weiquan.activity;

import android.widget.RadioGroup;

import com.valnorix.circle.R;

class SaleTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final CircleGoodsReleaseActivity activity;
	
	SaleTypeCheckListener(CircleGoodsReleaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.goodsState = (checkedId == R.id.radio_sale) ? 1 : 2;
	}
}
