/*
 * Handles a selection on the first wheel. It loads the names of the chosen top's mids into the
 * second wheel and selects the first one, which fires the second wheel's listener to refill the
 * third.
 */
package com.valnorix.circle.views.picker;

import android.text.TextUtils;

import com.valnorix.circle.views.picker.CategoryData.CategoryMid;

import java.util.ArrayList;

class ProvinceSelectListener implements WheelView.OnSelectListener {
	
	final CategoryPickerDialog dialog;
	
	ProvinceSelectListener(CategoryPickerDialog parent){
		this.dialog = parent;
	}

	@Override
	public void onSelected(int index, String Text) {
		if (!TextUtils.isEmpty(Text)) {
			ArrayList<CategoryMid> midLevelList = dialog.childrenByTop.get(Text);
			ArrayList<String> names = dialog.toNameList(midLevelList);
			dialog.secondWheel.setData(names);
			dialog.secondWheel.setDefault(0);
			
			// When the top has no mids, both lower wheels are emptied. Otherwise setDefault(0) on
			// the empty list would return early and leave the previous top's leaves on the third
			// wheel.
			if(midLevelList==null || midLevelList.size()==0){
				dialog.secondWheel.setData(new ArrayList<String>());
				dialog.thirdWheel.setData(new ArrayList<String>());
			}
		}
	}

	@Override
	public void onScrolling(int index, String Text) {
	}
}
