/*
 * Handles a selection on the second wheel. The chosen mid's leaf names under the current top
 * replace the third wheel's list, and the first leaf is preselected.
 */
package com.valnorix.circle.views.picker;

import android.text.TextUtils;

import java.util.ArrayList;

class CitySelectListener implements WheelView.OnSelectListener {
	
	final CategoryPickerDialog dialog;
	
	CitySelectListener(CategoryPickerDialog parent){
		dialog = parent;
	}

	@Override
	public void onSelected(int index, String Text) {
		if (!TextUtils.isEmpty(Text)) {
			
			ArrayList<String> names = dialog.getLeafNames(Text);
			
			dialog.thirdWheel.setData(names);
			dialog.thirdWheel.setDefault(0);
			
			// An empty list is set again through updateData, which also queues a redraw. setData
			// and a no-op setDefault(0) on an empty list would not repaint.
			if(names==null || names.size()==0){
				dialog.thirdWheel.updateData(new ArrayList<String>());
			}
		}
	}

	@Override
	public void onScrolling(int index, String Text) {
	}
}
