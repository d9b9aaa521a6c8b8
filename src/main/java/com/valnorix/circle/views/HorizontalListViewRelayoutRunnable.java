/*
 * Work that, once the queue runs it, asks the horizontal list to lay itself out again.
 */
package com.valnorix.circle.views;

/**
 * 重新请求 layout 的任务
 */
class HorizontalListViewRelayoutRunnable implements Runnable
{
	final HorizontalListView listView;

	HorizontalListViewRelayoutRunnable(HorizontalListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void run()
	{
		this.listView.requestLayout();
	}
}
