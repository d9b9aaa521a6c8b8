/*
 * Shows a list of goods. Each row has an image loaded by Picasso, a title and a price line, and
 * row views are reused through a ViewHolder kept in the view's tag. The list is the one passed to
 * the constructor and there is no setter, so changes go into that list followed by
 * notifyDataSetChanged.
 */
package com.valnorix.circle.weiquan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.MyImage;
import com.valnorix.circle.weiquan.model.GoodsListResponse.GoodsItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<GoodsItem> items;
	
	public class ViewHolder {
		MyImage image;
		CustomTextView title;
		CustomTextView price;
	}
	public GoodsAdapter(Context context, List<GoodsItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = new ArrayList<GoodsItem>();
		// The new list on the line above is replaced at once, so items is the caller's own list. A
		// null list gives a count of 0.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a GoodsItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_goods_item_new, null);
			holder = new ViewHolder();
			holder.image = (MyImage) convertView.findViewById(R.id.goods_img);
			holder.title = (CustomTextView) convertView.findViewById(R.id.title_tv);
			holder.price = (CustomTextView) convertView.findViewById(R.id.price_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsItem item = items.get(position);
		// The image load is skipped when the goods image URL is empty.
		if (!TextUtils.isEmpty(item.goodsImg))
			Picasso.with(context).load(item.goodsImg).into(holder.image);
		holder.title.setText(item.goodsTitle);
		// The price is shown after a fixed label with no formatting of the value.
		holder.price.setText("价格：" + item.goodsPrice);
		return convertView;
	}
}
