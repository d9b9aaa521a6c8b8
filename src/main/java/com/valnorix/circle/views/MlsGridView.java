/*
 * Keeps its own copy of the column count so getNumColumns returns the last value passed to
 * setNumColumns, which also forwards it to GridView; before any such call it returns 0.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.GridView;

public class MlsGridView extends GridView {

	public MlsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MlsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MlsGridView(Context context) {
		super(context);
	}

	private int numColumns;

	@Override
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	@Override
	@ViewDebug.ExportedProperty
	public int getNumColumns() {
		return numColumns;
	}
}
