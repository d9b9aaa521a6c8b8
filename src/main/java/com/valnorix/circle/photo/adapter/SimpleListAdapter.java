/*
 * Turns a list of strings into rows built from one layout resource, putting the string at each
 * position into the row's TextView. Recycled rows are reused as they are, and a row without a
 * matching TextView is returned unchanged.
 */
package com.valnorix.circle.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One line of text per row. The row layout is a TextView, or holds one as android:id/text1.
 */
public class SimpleListAdapter extends BaseAdapter {
	private Context context;
	private int layoutRes;
	private List<String> items;

	public SimpleListAdapter(Context context, int layoutRes, List<String> items) {
		this.context = context;
		this.layoutRes = layoutRes;
		// The list is held as given. It may be null, and getCount then reports 0.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		// Uses the row itself when it is a TextView; otherwise it looks up android.R.id.text1
		// inside it.
		TextView textView = view instanceof TextView ? (TextView) view
				: (TextView) view.findViewById(android.R.id.text1);
		if (textView != null)
			textView.setText(getItem(position));
		return view;
	}
}
