/*
 * Receives the freight template picked in the wheel dialog, keeps it on the activity as
 * selectedFreight and shows its template name in the freight row.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.supplier.dialog.WheelPickerDialog;
import com.valnorix.circle.supplier.model.TemplateListResponse;

class FreightSelectListener implements WheelPickerDialog.WheelSelectListener
{
	final ManageSupplyActivity activity;

	FreightSelectListener(ManageSupplyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSelected(TemplateListResponse.TemplateItem selectedValue)
	{
		activity.selectedFreight = selectedValue;
		// The name is read back from the field just set, so a null selection throws here.
		activity.mFreightItemLayout.setTips(activity.selectedFreight.templateName);
	}
}
