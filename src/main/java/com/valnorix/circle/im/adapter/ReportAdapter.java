/*
 * Backs a list of six fixed report reasons where at most one can be ticked at a time. The
 * constructor builds ChatTarget entries from two parallel arrays. getView binds each entry to a
 * row and attaches a ReportClickListener to its check icon. That listener flips the selected flag
 * on the shared entries, calling clearSelection first so only one stays set, and getSelected then
 * reads back the ticked entry.
 */
package com.valnorix.circle.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valnorix.circle.R;
import com.valnorix.circle.im.model.ChatTarget;
import com.valnorix.circle.views.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter {

	private List<ChatTarget> reportTypes = new ArrayList<ChatTarget>();
	private Context context;
	/**
	 * Labels and reportValues are paired by index, so both arrays must keep the same length and
	 * order; loadTypes reads reportValues at each label's index.
	 */
	private String[] reportLabels = new String[] {"冒充示例公司员工诈骗", "广告骚扰", "骗取钱财", "色情", "反动", "其他"};
	private int[] reportValues = new int[] {1,2,3,4,5,6};

	public ReportAdapter(Context context) {
		this.context = context;
		//  Fill the list with the fixed report types
		loadTypes();
	}

	//  Load into internal variable
	private void loadTypes() {
		for (int x = 0; x < reportLabels.length; x++) {
			ChatTarget type = new ChatTarget();
			type.selected = false;
			type.name = reportLabels[x];
			type.id = reportValues[x];

			reportTypes.add(type);
		}
	}

	/**
	 * Returns the first entry flagged selected; with none set it returns a new ChatTarget rather
	 * than null, so callers must tell that case apart by its fields.
	 */
	public ChatTarget getSelected() {
		for (int i = 0; i < reportTypes.size(); i++) {
			if (reportTypes.get(i).selected) {
				return reportTypes.get(i);
			}
		}
		return new ChatTarget();

	}

	@Override
	public int getCount() {
		return reportTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return getTypeAt(position);
	}

	public ChatTarget getTypeAt(int position) {
		return reportTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReportViewHolder holder;
		ChatTarget type = this.getTypeAt(position);
		if (convertView == null) {
			holder = new ReportViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.report_item_layout, parent, false);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.ischoose);
			holder.label = (CustomTextView) convertView.findViewById(R.id.type_item);
			convertView.setTag(holder);
		} else {
			holder = (ReportViewHolder) convertView.getTag();
		}
		holder.label.setText(type.name);
		if (type.selected) {
			holder.checkIcon.setImageResource(R.drawable.report_icon_selected);
		} else {
			holder.checkIcon.setImageResource(R.drawable.report_icon_unchecked);
		}
		// A new listener is set on every bind, since a recycled row may now show a different entry
		// than the one it was created for.
		holder.checkIcon.setOnClickListener(new ReportClickListener(this, type, holder));

		return convertView;
	}

	final void clearSelection() {
		for (int i = 0; i < reportTypes.size(); i++) {
			if (reportTypes.get(i).selected) {
				reportTypes.get(i).selected = false;
			}
		}
	}

	class ReportViewHolder {
		ImageView checkIcon;
		CustomTextView label;
	}
}
