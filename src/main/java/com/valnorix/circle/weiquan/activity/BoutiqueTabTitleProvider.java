/*
 * Supplies the highlights tab title for CircleDetailActivity's HomeTabView, adding the highlight
 * count in a font tag when the loaded circle data has one.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.views.HomeTabView;

class BoutiqueTabTitleProvider implements HomeTabView.HomeTabItem{
	final CircleDetailActivity activity;

	BoutiqueTabTitleProvider(CircleDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public String getTitle() {
		// A null link anywhere in the chain or a count of zero gives the bare title; a count of 5
		// appends "(5)" inside the font tag.
		if(activity.circleData != null && activity.circleData.data != null && activity.circleData.data.highlightNum > 0){
			StringBuilder sb = new StringBuilder("<font color='#ccc2c9'>(");
			sb.append(activity.circleData.data.highlightNum).append(")</font>");
			return "精华" + sb.toString();
		} else {
			return "精华";
		}
	}
}
