/*
 * Lists agent shops from a search and lets rows be checked when not in mode 0. getView binds each
 * row and attaches AgentShopClickListener to open the shop and ItemCheckListener to track
 * selection. Selected positions live in selectedPositions, with their shops in selectedShops;
 * clearSelection empties both and notifies the listener. setShops, addData and clearShops replace,
 * extend or empty the list and refresh the view.
 */
package com.valnorix.circle.supplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.supplier.model.ShopAgentResponse.AgentShop;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.round.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    public class ViewHolder {
        public RoundedImageView shopCover;
        public TextView shopName;
        public TextView orderCount;
        public TextView goodsCount;
        public TextView level;
        public CheckBox checkBox;
    }

    private LayoutInflater inflater;
    Context context;
    List<AgentShop> shops;
    /**
     * getView indexes this by agentLevel, so levels 0 to 3 map to the four names.
     */
    private String[] levelNames = new String[]{"普通代理", "一级代理", "二级代理", "三级代理"};
    OnLevelSelectListener listener;
    int mode = 0;// 0: 浏览，其他值时显示勾选框

    /**
     * Selection is keyed by position in the current list; setShops and clearShops do not clear it.
     */
    HashSet<Integer> selectedPositions = new HashSet<Integer>();
    // 选中位置对应的店铺
    HashMap<Integer, AgentShop> selectedShops = new HashMap<Integer, AgentShop>();

    /**
     * A null list becomes an empty ArrayList, so getCount returns 0 and addData can append.
     */
    public SearchResultAdapter(Context context, List<AgentShop> shops) {
        this.context = context;
        if (shops != null) {
            this.shops = shops;
        } else {
            this.shops = new ArrayList<AgentShop>();
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(OnLevelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int i) {
        return shops.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = null;
        final AgentShop shop = shops.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            itemView = View.inflate(context, R.layout.fragment_item_sp_proxy_user, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            viewHolder.shopCover = (RoundedImageView) itemView.findViewById(R.id.shop_cover);
            viewHolder.shopName = (TextView) itemView.findViewById(R.id.proxy_shop_name);
            viewHolder.orderCount = (TextView) itemView.findViewById(R.id.order_count);
            viewHolder.goodsCount = (TextView) itemView.findViewById(R.id.proxy_goods_count);
            viewHolder.level = (TextView) itemView.findViewById(R.id.proxy_level);
            itemView.setTag(viewHolder);
        } else {
            itemView = convertView;
            viewHolder = (ViewHolder) itemView.getTag();
        }

        // Listeners are rebuilt on each bind because a recycled row may now show another shop and
        // position.
        itemView.setOnClickListener(new AgentShopClickListener(this, shop));
        // The check listener is attached before setChecked, so restoring the check state calls
        // ItemCheckListener. Its map check keeps that call from notifying again for a row already
        // selected or unselected.
        viewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, position));
        viewHolder.checkBox.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        viewHolder.checkBox.setChecked(selectedPositions.contains(position));
        // shopCover
        int w = DensityUtil.dipToPx(context, 50);
        Picasso.with(context).load(shop.shopFaceImg).resize(w, w).into(viewHolder.shopCover);

        viewHolder.shopName.setText(shop.shopNick);
        // Counts are joined to an empty string because setText(int) would treat the number as a
        // resource id.
        viewHolder.orderCount.setText("" + shop.orderNum);
        viewHolder.goodsCount.setText("" + shop.goodsNum);
        // An agentLevel of -1 hides the label but keeps its space with INVISIBLE; any other value
        // picks a name from levelNames.
        if (shop.agentLevel == -1) {
            viewHolder.level.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.level.setVisibility(View.VISIBLE);
            viewHolder.level.setText(levelNames[shop.agentLevel]);
        }
        return itemView;
    }

    /**
     * Changing mode rebinds every row so the checkboxes show or hide; the selection is kept.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, not a copy.
     */
    public HashSet<Integer> getSelected() {
        return selectedPositions;
    }

    /**
     * Both stores are emptied before the listener is told, so it receives level -1 with a count of
     * 0.
     */
    public void clearSelection() {
        selectedShops.clear();
        selectedPositions.clear();
        if (listener != null) {
            listener.onSelectionChanged(-1, selectedPositions.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the given list itself, so later addData and clearShops change the caller's list as
     * well.
     */
    public void setShops(List<AgentShop> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    /**
     * 追加一页搜索结果
     */
    public void addData(List<AgentShop> shops) {
        // Appends at the end, so existing positions and their selection still point at the same
        // shops.
        this.shops.addAll(shops);
        notifyDataSetChanged();
    }

    public void clearShops() {
        // Empties the held list in place and leaves selectedPositions and selectedShops as they
        // are.
        shops.clear();
        notifyDataSetChanged();
    }
}
