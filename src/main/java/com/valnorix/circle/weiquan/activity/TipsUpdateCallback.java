/*
 * Receives the freight chosen in the wheel dialog, keeps it as the activity's selectedFreight, and
 * shows its template name as the freight row's tip.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.weiquan.dialog.FreightWheelDialog.OnFreightSelectedListener;
import com.valnorix.circle.weiquan.model.GoodsDetailResponse.GoodsFreight;

class TipsUpdateCallback implements OnFreightSelectedListener {
	final CircleGoodsReleaseActivity activity;
	
	TipsUpdateCallback(CircleGoodsReleaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(GoodsFreight freight) {
		activity.selectedFreight = freight;
		activity.freightLayout.setTips(activity.selectedFreight.templateName);
	}
}
