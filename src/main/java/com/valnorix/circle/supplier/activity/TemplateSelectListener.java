/*
 * Receives the price template picked in the template wheel dialog, keeps it as the activity's
 * selectedTemplate and shows its title in the template row.
 */
package com.valnorix.circle.supplier.activity;

import com.valnorix.circle.supplier.dialog.TemplateWheelDialog;
import com.valnorix.circle.supplier.model.ProxyTemplateModel;

class TemplateSelectListener implements TemplateWheelDialog.TemplateSelectListener
{
	final ManageSupplyActivity activity;

	TemplateSelectListener(ManageSupplyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSelected(ProxyTemplateModel.Data.ProxyPriceTemplate selectedValue)
	{
		activity.selectedTemplate = selectedValue;
		activity.mTemplateItemLayout.setTips(selectedValue.title);
	}

}
