/*
 * ListView whose height can be capped: setListViewHeight stores a pixel limit that onMeasure
 * applies as an AT_MOST spec, while the default -1 keeps the parent's spec.
 */
package com.valnorix.circle.photo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HeightListView extends ListView {
	private int listViewHeight = -1;

	public HeightListView(Context context) {
		super(context);
	}

	public HeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getListViewHeight() {
		return listViewHeight;
	}

	public void setListViewHeight(int listViewHeight) {
		this.listViewHeight = listViewHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 600 lets the list measure up to 600 px, shorter if its rows need less.
		if (listViewHeight > -1) {

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight,
				MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
