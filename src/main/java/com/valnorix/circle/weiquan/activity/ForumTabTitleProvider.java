/*
 * Supplies the fixed title of the discussion-group tab; unlike the highlights tab, it never shows
 * a count.
 */
package com.valnorix.circle.weiquan.activity;

import com.valnorix.circle.views.HomeTabView;

class ForumTabTitleProvider implements HomeTabView.HomeTabItem{
	final CircleDetailActivity activity;

	ForumTabTitleProvider(CircleDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public String getTitle() {
		return "讨论组";
	}
}
