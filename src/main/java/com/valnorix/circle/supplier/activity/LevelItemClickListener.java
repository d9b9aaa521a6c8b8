/*
 * Applies a choice from the level popup to the focus list. It sets the list's sort code, reloads
 * the list, clears the adapter selection, closes the popup and relabels the tab.
 */
package com.valnorix.circle.supplier.activity;

import android.view.View;
import android.widget.ListView;

import com.valnorix.circle.views.popup.LevelPopup;

class LevelItemClickListener implements LevelPopup.OnItemSelectListener
{
	final NewSpUsermanagerActivity activity;

	LevelItemClickListener(NewSpUsermanagerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(ListView listView, View parent, long position)
	{
		// Positions 0 to 3 map to sort codes "11" to "14". Any other position leaves the previous
		// sortCode, which is then reloaded as it is.
		switch ((int) position)
		{
			case 0:
				activity.focusState.sortCode = "11";
				break;
			case 1:
				activity.focusState.sortCode = "12";
				break;
			case 2:
				activity.focusState.sortCode = "13";
				break;
			case 3:
				activity.focusState.sortCode = "14";
				break;
		}

		// The reload uses the new code before the selection is cleared and the popup is closed.
		// The tab text is updated last from the same code.
		activity.loadFocus(true, activity.focusState.sortCode);
		activity.adapter.clearSelection();
		activity.listPopup.dismiss();

		activity.updateFocusTabText(activity.focusState.sortCode);
	}
}
