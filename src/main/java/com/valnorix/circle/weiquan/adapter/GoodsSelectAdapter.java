/*
 * Lists goods with a picture, title, formatted price and delete icon, plus a checkbox in mode 1
 * that is ticked when the goods' id appears in selectedGoods. setGoods replaces the list and
 * getView binds rows through a ViewHolder stored in the tag. setListView sets the given ListView's
 * height to the summed height of all current rows and dividers.
 */
package com.valnorix.circle.weiquan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.adapter.PicassoArrayAdapter;
import com.valnorix.circle.weiquan.model.GoodsShowInfo;

import java.util.ArrayList;

public class GoodsSelectAdapter extends PicassoArrayAdapter {
    /**
     * Starts empty so getCount and setListView work before setGoods is called.
     */
    private ArrayList<GoodsShowInfo.GoodsShowItem> goods = new ArrayList();
    /**
     * Entries are matched by goodsId, not by object identity.
     */
    private ArrayList<GoodsShowInfo.GoodsShowItem> selectedGoods = new ArrayList();
    /**
     * A mode of 1 shows the row checkbox; any other value hides it.
     */
    private int mode;
    private ListView listView;

    @Override
    public Object getItem(int position) {
        return this.getGoodsItem(position);
    }

    public GoodsSelectAdapter(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    public void setGoods(ArrayList<GoodsShowInfo.GoodsShowItem> goods) {
        // A null list is ignored, leaving the current goods in place.
        if(goods != null) {
            this.goods = goods;
            this.notifyDataSetChanged();
        }

    }

    /**
     * Call this after setGoods: the height comes from the rows present now, and setGoods does not
     * recompute it.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        int totalHeight = 0;

        for(int i = 0; i < this.getCount(); ++i) {
            View itemView = this.getView(i, (View)null, listView);
            // measure(0, 0) passes MeasureSpec UNSPECIFIED for both sides, so each row reports its
            // natural height.
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds the dividers between rows. For example, three 100px rows with a 2px divider give
        // 300 + 2 × 2 = 304.
        params.height = totalHeight + listView.getDividerHeight() * (this.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public boolean isSelected(GoodsShowInfo.GoodsShowItem item) {
        boolean selected = false;

        for(int i = 0; i < this.selectedGoods.size(); ++i) {
            GoodsShowInfo.GoodsShowItem selectedItem = this.selectedGoods.get(i);
            // item.goodsId must be non-null. The scan stops at the first matching id.
            if(item.goodsId.equals(selectedItem.goodsId)) {
                selected = true;
                break;
            }
        }

        return selected;
    }

    public GoodsShowInfo.GoodsShowItem getGoodsItem(int position) {
        return this.goods.get(position);
    }

    @Override
    public int getCount() {
        return this.goods.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = View.inflate(this.activity, R.layout.goodsshow_item, (ViewGroup)null);
            GoodsSelectAdapter.ViewHolder holder = new GoodsSelectAdapter.ViewHolder();
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_box);
            holder.pic = (ImageView)convertView.findViewById(R.id.goods_pic);
            holder.title = (TextView)convertView.findViewById(R.id.goods_title);
            holder.price = (TextView)convertView.findViewById(R.id.goods_price);
            holder.delete = (ImageView)convertView.findViewById(R.id.goods_del);
            convertView.setTag(holder);
        }

        // Both new and recycled views carry a ViewHolder, so this cast holds.
        GoodsSelectAdapter.ViewHolder holder = (GoodsSelectAdapter.ViewHolder)convertView.getTag();
        GoodsShowInfo.GoodsShowItem item = this.getGoodsItem(position);
        this.loadImage(item.goodsImg, holder.pic);
        holder.title.setText(item.goodsTitle);
        // The string resource is a format pattern that receives goodsPrice as its single argument.
        String priceText = String.format(this.activity.getString(R.string.text_goodsshow_price), new Object[]{item.goodsPrice});
        holder.price.setText(priceText);
        // Set on every bind so a recycled row doesn't keep another item's tick.
        holder.checkBox.setChecked(this.isSelected(item));
        holder.delete.setOnClickListener(new GoodsDeleteClickListener(this));
        if(this.mode == 1) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        private CheckBox checkBox;
        private ImageView pic;
        private TextView title;
        private TextView price;
        private ImageView delete;
    }
}
