/*
 * Handles a confirmed category pick. It stores the picked value as the activity's category id in
 * text form, shows the picked label in the category row and reveals the spec row.
 */
package com.valnorix.circle.supplier.activity;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.views.picker.CategoryPickerDialog;

class CategorySelectListener implements CategoryPickerDialog.OnConfirmListener
{
	final ManageSupplyActivity activity;

	CategorySelectListener(ManageSupplyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onConfirm(int value, String showedText)
	{
		// Any spec chosen earlier is cleared, so it has to be picked again for the new category.
		activity.spec = null;
		activity.cid = String.valueOf(value);
		activity.mCategoryItemLayout.setTips(showedText);
		activity.findViewById(R.id.stl_spec).setVisibility(View.VISIBLE);
	}

}
