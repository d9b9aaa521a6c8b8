/*
 * Callback for selection changes; SearchResultAdapter passes 1 after a checkbox change and -1
 * after clearSelection, along with the selected count.
 */
package com.valnorix.circle.supplier.adapter;

public interface OnLevelSelectListener {
    public void onSelectionChanged(int level, int currentCount);
}
