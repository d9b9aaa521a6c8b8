/*
 * Listener for the third wheel. It ignores both selection and scrolling, since no wheel sits below
 * the leaf level.
 */
package com.valnorix.circle.views.picker;

class NoopSelectListener implements WheelView.OnSelectListener {
	
	final CategoryPickerDialog dialog;
	
	NoopSelectListener(CategoryPickerDialog parent){
		dialog = parent;
	}

	@Override
	public void onSelected(int index, String Text) {
	}

	@Override
	public void onScrolling(int index, String Text) {
	}
}
