package com.valnorix.circle.supplier.activity;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener
{

	final NewSpUsermanagerActivity activity;

	ListScrollListener(NewSpUsermanagerActivity a)
	{
		this.activity = a;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// 替身头大小
		int headerSize = activity.listView.getHeaderViewsCount() - 1;
		// 动态隐藏&显示顶部Tab
		if (firstVisibleItem >= headerSize)
		{
			// For example, with 3 header views headerSize is 2, so the tab appears and
			// scrollToFirst turns true once item 2 is the first visible item.
			activity.replaceHomeTab.setVisibility(View.VISIBLE);
			activity.scrollToFirst = true;

		}
		else if (firstVisibleItem < headerSize)
		{
			activity.replaceHomeTab.setVisibility(View.INVISIBLE);
			activity.scrollToFirst = false;
		}
		// Tab 0 stores the position in proxyState and tab 1 stores it in focusState; any other tab
		// records nothing.
		switch (activity.currentTab)
		{
			case 0:
				activity.proxyState.minAmount = firstVisibleItem;
				break;
			case 1:
				activity.focusState.minAmount = firstVisibleItem;
				break;
			default:
				break;
		}
	}
}
