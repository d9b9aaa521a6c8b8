package com.valnorix.circle.supplier.activity;

import android.view.View;
import android.widget.ListView;

import com.valnorix.circle.supplier.dialog.CascadePopup;
import com.valnorix.circle.util.LogUtil;

class SpecItemClickListener implements CascadePopup.ItemSelectListener
{

	final NewSpUsermanagerActivity activity;

	SpecItemClickListener(NewSpUsermanagerActivity a)
	{
		this.activity = a;
	}

	@Override
	public void onItemSelected(ListView listView, View parent, int group, long id)
	{
		LogUtil.logDebug("wgc", "click id = " + id);
		if (group == 0)
		{
			// In group 0, ids 0 to 4 set sortField to the same digit. Other ids keep the old value
			// but still reload.
			switch ((int) id)
			{
				case 0:
					activity.proxyState.sortField = "0";
					break;
				case 1:
					activity.proxyState.sortField = "1";
					break;
				case 2:
					activity.proxyState.sortField = "2";
					break;
				case 3:
					activity.proxyState.sortField = "3";
					break;
				case 4:
					activity.proxyState.sortField = "4";
					break;
			}
			activity.loadProxies(1, true, activity.proxyState.sortField);
		}
		else if (group == 1)
		{
			activity.proxyState.sortField = "5";
			activity.loadProxies(0, true, activity.proxyState.sortField);
		}
		// Groups other than 0 and 1 skip loading but still reset the adapter and close the popup.
		activity.adapter.clearSelection();
		activity.proxyPopup.dismiss();
	}

}
