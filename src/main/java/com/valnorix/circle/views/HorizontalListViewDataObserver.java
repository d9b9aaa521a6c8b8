/*
 * Reacts to adapter notifications for the horizontal list. A change marks the data changed and
 * lays the list out again. Invalidation also clears the list's cache but leaves dataChanged
 * untouched. Both paths clear dataPending and reset before redrawing.
 */
package com.valnorix.circle.views;

import android.database.DataSetObserver;

class HorizontalListViewDataObserver extends DataSetObserver
{
	final HorizontalListView listView;

	HorizontalListViewDataObserver(HorizontalListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void onChanged()
	{
		this.listView.dataChanged = true;
		this.listView.dataPending = false;
		this.listView.reset();
		this.listView.invalidate();
		this.listView.requestLayout();
	}

	@Override
    public void onInvalidated()
    {
        this.listView.dataPending = false;
        this.listView.reset();
        this.listView.clearCache();
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
