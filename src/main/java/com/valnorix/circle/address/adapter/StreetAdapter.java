/*
 * List adapter that shows one row per street name from the list given to setStreets, inflating a
 * fresh row for every position.
 */
package com.valnorix.circle.address.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.address.model.AreaResponse;

import java.util.ArrayList;

/**
 * 街道选择列表
 */
public class StreetAdapter extends BaseAdapter {

	private ArrayList<AreaResponse.Street> streets;
	
	LayoutInflater inflater=null;
	
	public StreetAdapter(Context context) {
		super();
		this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Before setStreets is called, or after it is given null, the list shows no rows.
		return streets == null ? 0 : streets.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers read the clicked street from their own list by position rather than through this
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String text = streets.get(position).streetName;
		// convertView is not reused; a new row is inflated on each call.
		convertView=inflater.inflate(R.layout.address_street_select_item, null);
		convertView.setBackgroundColor(Color.TRANSPARENT);
		TextView item_text=(TextView)convertView.findViewById(R.id.item_text);
		item_text.setText(text);
		return convertView;
	}

	public void setStreets(ArrayList<AreaResponse.Street> streets) {
		this.streets = streets;
	}
}
