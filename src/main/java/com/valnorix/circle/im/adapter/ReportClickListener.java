/*
 * Toggles one report entry when its check icon is tapped, using the adapter, entry and row holder
 * it was bound with.
 */
package com.valnorix.circle.im.adapter;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.im.model.ChatTarget;

class ReportClickListener implements View.OnClickListener {
	final ReportAdapter adapter;
	final ChatTarget type;
	final ReportAdapter.ReportViewHolder holder;
	
	ReportClickListener(ReportAdapter adapter, ChatTarget type, ReportAdapter.ReportViewHolder holder) {
		this.adapter = adapter;
		this.type = type;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		// Selection
		if (type.selected) {
			holder.checkIcon.setImageResource(R.drawable.report_icon_unchecked);
			type.selected = false;
		} else {
			// Clearing first keeps at most one entry selected; notifyDataSetChanged then redraws
			// any other row whose icon still shows the old tick.
			adapter.clearSelection();
			holder.checkIcon.setImageResource(R.drawable.report_icon_selected);
			type.selected = true;
			adapter.notifyDataSetChanged();
		}
	}
}
