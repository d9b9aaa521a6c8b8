/*
 * Feeds an AdapterView with goods on sale for a SupplierGoodsSaleFragment. getView binds each
 * GoodsItem into a recycled row and attaches small listener classes that call back into the
 * package-private methods here. The option button toggles an expandable options row, edit and top
 * clicks go to an OnGoodsClickListener, delete opens a confirmation dialog, and off-shelf sends a
 * request at once. The shared selectedPositions list decides on every bind which row is expanded.
 * Request callbacks hide the fragment's loading view, remove the item from goods, clear the
 * selection and refresh the list.
 */
package com.valnorix.circle.supplier.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.api.GoodsApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.supplier.fragment.SupplierGoodsSaleFragment;
import com.valnorix.circle.supplier.model.GoodsListResponse;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsSaleAdapter extends BaseAdapter {
    
    /**
     * The list shown by the adapter. When the caller passes one, that same list is kept, so
     * removals in the callbacks also change the caller's list.
     */
    List<GoodsListResponse.GoodsItem> goods;
    Context context;
    OnGoodsClickListener listener;
    /**
     * Positions whose options row is open. The option listener clears the list before adding, so
     * one row is open at a time, and every success callback empties it after a removal.
     */
    List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Cast from BaseFragment in the constructor, so passing any other fragment type throws
     * ClassCastException when the adapter is built.
     */
    SupplierGoodsSaleFragment fragment;
    
    public GoodsSaleAdapter(Context context, List<GoodsListResponse.GoodsItem> goods, BaseFragment fragment) {
        this.context = context;
        this.fragment = (SupplierGoodsSaleFragment)fragment;
        if (goods != null)
            this.goods = goods;
        else
            this.goods = new ArrayList<GoodsListResponse.GoodsItem>();
        // Created once here and reused by every getView call; the context must supply the layout
        // inflater service.
        inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the live list rather than a copy, so callers see, and can change, the adapter's
     * selection state.
     */
    public List getSelectedPositions() {
        return selectedPositions;
    }
    
    /**
     * Implemented by the host to react when a goods item is picked. Both the edit button and the
     * row's top area call it with that row's item.
     */
    public static interface OnGoodsClickListener {
        public void onGoodsClick(GoodsListResponse.GoodsItem goodsItem);
    }
    
    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int pos) {
        return goods.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is the row position, so ids change after removals: once item 2 is removed, the
        // item that was at 3 reports id 2.
        return pos;
    }
    
    private LayoutInflater inflater;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // position indexes goods directly; it stays in range because getCount returns
        // goods.size().
        final GoodsListResponse.GoodsItem goodsItem = goods.get(position);
        ViewHolder holder;

        // A null convertView means no recycled row is available. The layout is then inflated, its
        // views are looked up once and cached in a ViewHolder stored as the tag, and recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.goods_sale_list_item_layout, null);
            // The share view is hidden only at inflation; recycled rows stay hidden because
            // nothing here shows it again.
            convertView.findViewById(R.id.good_share).setVisibility(View.GONE);
            holder = new ViewHolder();
            holder.itemTop = (RelativeLayout)convertView.findViewById(R.id.item_top);
            holder.image = (ImageView)convertView.findViewById(R.id.good_img);
            holder.price = (TextView)convertView.findViewById(R.id.good_price);
            holder.stock = (TextView)convertView.findViewById(R.id.good_stock);
            holder.salesVolume = (TextView)convertView.findViewById(R.id.good_sales_volume);
            holder.optionBtn = (TextView)convertView.findViewById(R.id.option_btn);
            holder.pre = (TextView)convertView.findViewById(R.id.good_pre);
            holder.optionBtn.setCompoundDrawablePadding(DensityUtil.dpToPx(10.0F, 
                    context.getResources().getDisplayMetrics().density));
            
            holder.optionsLayout = (LinearLayout)convertView.findViewById(R.id.good_options_layout);
            holder.edit = (TextView)convertView.findViewById(R.id.good_edit);
            holder.out = (TextView)convertView.findViewById(R.id.good_out);
            holder.delete = (TextView)convertView.findViewById(R.id.good_delete);
            holder.share = (TextView)convertView.findViewById(R.id.good_share);
            holder.daixiaoSign = (ImageView)convertView.findViewById(R.id.good_daixiao_sign);
            holder.profits = (TextView)convertView.findViewById(R.id.good_profits);
            holder.title = (TextView)convertView.findViewById(R.id.good_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        // A recycled holder keeps the state of the row it showed last. Visibility, the selected
        // flag and the arrow icon are therefore reset from selectedPositions on every bind, so an
        // expanded row never reappears at a position that scrolls in.
        holder.optionsLayout.setVisibility(selectedPositions.contains(position) ? View.VISIBLE : View.GONE);
        holder.selected = selectedPositions.contains(position);
        setOptionButtonIcon(holder.optionBtn, selectedPositions.contains(position) ? 1 : 0);

        // Build.VERSION.SDK holds the API level as a string, and setAlpha exists only from API 11.
        // Older devices skip the call; newer ones reset the edit view to full opacity whatever the
        // recycled view had.
        int currentapiVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        if (currentapiVersion >= 11) {
            holder.edit.setAlpha(1.0F);
        }
        holder.title.setText(goodsItem.title);
        holder.price.setText(String.format(context.getString(R.string.text_supplier_goodsshow_price), AppUtils.formatPriceFixed(goodsItem.basePrice)));
        holder.stock.setText(String.format(context.getString(R.string.goods_stock_text), goodsItem.stock));
        holder.salesVolume.setText(String.format(context.getString(R.string.goods_sales_volume), goodsItem.saleNum));
        // Equal minimum and maximum profit gives one formatted value through String.format. A
        // range goes through MessageFormat, which fills numbered {0} and {1} placeholders with the
        // minimum and maximum.
        if (goodsItem.profitMin == goodsItem.profitMax) {
            holder.profits.setText(String.format(context.getString(R.string.text_goodsshow_profit),
                    AppUtils.formatPriceFixed(goodsItem.profitMin)));
        } else {
            holder.profits.setText(MessageFormat.format(context.getString(R.string.text_supplier_goodsshow_profit),
                    AppUtils.formatPriceFixed(goodsItem.profitMin),
                    AppUtils.formatPriceFixed(goodsItem.profitMax)));
        }
        // A null or empty imageUrl loads the default drawable directly; otherwise that drawable is
        // the placeholder while the URL loads.
        if (!TextUtils.isEmpty(goodsItem.imageUrl))
            Picasso.with(context).load(goodsItem.imageUrl).placeholder(R.drawable.default_pic_bg).into(holder.image);
        else
            Picasso.with(context).load(R.drawable.default_pic_bg).into(holder.image);
        
        // New listeners are built on every bind, so each captures this row's current item and
        // position instead of the item a recycled view showed before.
        holder.itemTop.setOnClickListener(new AdapterItemTopClickListener(this, goodsItem));
        holder.optionBtn.setOnClickListener(new SaleOptionsClickListener(this, holder, position));
        holder.edit.setOnClickListener(new AdapterEditClickListener(this, goodsItem));
        holder.delete.setOnClickListener(new AdapterDeleteClickListener(this, holder, goodsItem));
        holder.out.setOnClickListener(new AdapterOffShelfClickListener(this, holder, goodsItem));
        holder.daixiaoSign.setVisibility(View.GONE);
        holder.pre.setVisibility(View.GONE);
        return convertView;
    }
    
    // animationId 1 expands the options row, 0 collapses it
    void animateOptions(View view, int animationId) {
        // The open height is fixed at 70 dp converted to pixels. Animating from 0 to it expands
        // the row; animating from it to 0 collapses it.
        int maxHeight = DensityUtil.dpToPx(70.0F, context.getResources().getDisplayMetrics().density);
        // Any animationId other than 0 or 1 leaves both ends at -1, the value of
        // LayoutParams.MATCH_PARENT, and each update writes that height.
        int fromHeight = -1;
        int toHeight = -1;
        
        if (animationId == 1) {
            fromHeight = 0;
            toHeight = maxHeight;
        } else if (animationId == 0) {
            fromHeight = maxHeight;
            toHeight = 0;
        }
        // ofInt steps between the two heights over 200 ms, and AdapterHeightAnimatorListener
        // writes each step into the view's layout height.
        com.nineoldandroids.animation.ValueAnimator heightAnimator = com.nineoldandroids.animation.ValueAnimator.ofInt(new int[] { fromHeight, toHeight });
        heightAnimator.setDuration(200L);
        heightAnimator.start();
        heightAnimator.addUpdateListener(new AdapterHeightAnimatorListener(this, view));
    }

    // type 0 shows the collapsed arrow, anything else the expanded one
    void setOptionButtonIcon(TextView v, int type) {
        // setCompoundDrawables draws nothing for a drawable without bounds. Each arrow therefore
        // gets bounds of its minimum size before being placed above the text.
        if (type == 0) {
            Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.more_options);
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            v.setCompoundDrawables(null, arrowDrawable, null, null);
        } else {
            Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.more_options_up);
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            v.setCompoundDrawables(null, arrowDrawable, null, null);
        }
    }
    
    /**
     * Puts the option button back to the collapsed arrow and its fixed label, and sets the options
     * layout height straight to 0 without animation. Success callbacks call this on the row whose
     * request finished. The cast needs a RelativeLayout parent.
     */
    void resetOptionButton(ViewHolder holder) {
        Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.more_options);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        holder.optionBtn.setCompoundDrawables(null, arrowDrawable, null, null);
        holder.optionBtn.setText("\u64cd\u4f5c");

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.optionsLayout.getLayoutParams();
        params.height = 0;
        holder.optionsLayout.setLayoutParams(params);
    }
    
    void showDeleteDialog(final ViewHolder holder, final GoodsListResponse.GoodsItem goods) {
        MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(context, 2);
        // The confirm button carries holder and goods into AdapterConfirmDeleteListener, which
        // calls deleteGoods; the cancel button only dismisses.
        builder.setMessage("确认删除商品?", R.style.MessageBoxMessageStyle)
                .setPositiveButton(R.string.sure, R.style.DoneButtonStyle, R.drawable.btn_positive_bg, new AdapterConfirmDeleteListener(this, holder, goods))
                .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg, new AdapterDismissListener(this))
                .create().show();
    }
    
    final void deleteGoods(ViewHolder holder, final GoodsListResponse.GoodsItem goods) {
        // Puts up the fragment's state view before the request; both paths of
        // AdapterDeleteGoodsCallback call hideStateView to take it down.
        this.fragment.getLoadingView().showNetworkError();
        // The context is cast to Activity for the request, so the adapter must be built with an
        // Activity context. The server identifies the item by its twitterId.
        GoodsApi.getInstance().deleteSpGoods((Activity)context,
                goods.twitterId, new AdapterDeleteGoodsCallback(this, goods, holder));
    }
    
    final void offShelfGoods(ViewHolder holder, final GoodsListResponse.GoodsItem goods) {
        this.fragment.getLoadingView().showNetworkError();
        // Sends the item's twitterId to updateSpGoodsShelf. On success, OffShelfGoodsCallback
        // removes the item from this list and lowers the sale count.
        GoodsApi.getInstance().updateSpGoodsShelf((Activity)context,
                goods.twitterId, 2, new OffShelfGoodsCallback(this, goods, holder));
    }

    /**
     * Caches a row's views so findViewById runs only at inflation. Listeners read and change this
     * holder's fields when the row is clicked.
     */
    public class ViewHolder {
        public RelativeLayout itemTop;
        public TextView title;
        public ImageView image;
        public ImageView daixiaoSign;
        public TextView price;
        public TextView stock;
        public TextView salesVolume;
        public TextView profits;
        public TextView optionBtn;
        public LinearLayout optionsLayout;
        public TextView edit;
        public TextView out;
        public TextView delete;
        public TextView share;
        public TextView pre;
        /**
         * Flipped by SaleOptionsClickListener and rewritten from selectedPositions on every bind,
         * so it only describes the row the holder currently shows.
         */
        public boolean selected = false;
    }

}
