/*
 * ListView adapter for goods that are off the shelf. getView binds each GoodsItem into a recycled
 * row (title, price, stock, sales, and an image through Picasso) and attaches click listeners that
 * capture this adapter, the row's holder and its item. Positions held in expandedPositions show
 * the row's options panel. For dropship items (mark 1), spGoodsStatus decides whether profit text
 * is shown or the edit and put-on-shelf buttons are dimmed and disabled. deleteGoods and
 * putOnShelf show the fragment's loading view, then call GoodsApi with an endpoint and callback
 * chosen by mark.
 */
package com.valnorix.circle.goods.adapter;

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
import com.valnorix.circle.goods.fragment.GoodsOffShelfFragment;
import com.valnorix.circle.goods.response.GoodsListResponse.GoodsItem;
import com.valnorix.circle.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GoodsOffShelfAdapter extends BaseAdapter {

    Context context;

    GoodsOffShelfFragment fragment;

    OnGoodsActionListener listener;

    /**
     * Positions whose options panel is open. getView reads this list on every bind, and
     * getExpandedPositions returns this same list object, so changes made through it take effect
     * on the next bind.
     */
    List<Integer> expandedPositions = new ArrayList<Integer>();

    List<GoodsItem> goods;

    private LayoutInflater inflater;

    /**
     * The fragment must be a GoodsOffShelfFragment, or the cast throws. A null list becomes an
     * empty one so that getCount never fails. The context must be an Activity, because deleteGoods
     * and putOnShelf cast it.
     */
    public GoodsOffShelfAdapter(Context context,List<GoodsItem> goods,BaseFragment fragment){
        this.context = context;
        this.fragment = (GoodsOffShelfFragment) fragment;
        if(goods != null){
            this.goods = goods;
        } else {
            this.goods = new ArrayList<GoodsItem>();
        }
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List getExpandedPositions(){
        return expandedPositions;
    }

    public void setListener(OnGoodsActionListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        GoodsItem item = goods.get(position);
        ViewHolder holder=null;
        if(view == null){
            // With a null parent, the layout_* attributes on the row's root element are not
            // applied.
            view = inflater.inflate(R.layout.goods_off_list_item_layout, null);
            holder = new ViewHolder();
            holder.topLayout = (RelativeLayout)view.findViewById(R.id.item_top);
            holder.goodsImage = (ImageView)view.findViewById(R.id.good_img);
            holder.priceText = (TextView)view.findViewById(R.id.good_price);
            holder.stockText = (TextView)view.findViewById(R.id.good_stock);
            holder.salesText = (TextView)view.findViewById(R.id.good_sales_volume);
            holder.optionButton = (TextView)view.findViewById(R.id.option_btn);
            holder.optionButton.setCompoundDrawablePadding(DensityUtil.dipToPx(10, context.getResources().getDisplayMetrics().density));
            holder.optionsLayout = (LinearLayout)view.findViewById(R.id.good_options_layout);
            holder.optionsLayout.setVisibility(View.GONE);
            holder.editButton = (TextView)view.findViewById(R.id.good_edit);
            holder.addedButton = (TextView)view.findViewById(R.id.good_added);
            holder.deleteButton = (TextView)view.findViewById(R.id.good_delete);
            holder.dropshipSign = (ImageView)view.findViewById(R.id.good_daixiao_sign);
            holder.profitText = (TextView)view.findViewById(R.id.good_profits);
            holder.titleText = (TextView)view.findViewById(R.id.good_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
            // A recycled row may have hidden its stock text for a supplier-removed item, so stock
            // is made visible again before the new item is bound.
            if(holder.stockText.getVisibility() == View.GONE){
                holder.stockText.setVisibility(View.VISIBLE);
            }
        }
        // Expansion comes from expandedPositions rather than from the recycled view, so a reused
        // row never keeps another item's open panel; 1 selects the more_options_up icon and 0 the
        // more_options icon.
        holder.optionsLayout.setVisibility(expandedPositions.contains(position)?View.VISIBLE:View.GONE);
        holder.expanded = expandedPositions.contains(position);
        updateOptionIcon(holder.optionButton, expandedPositions.contains(position)? 1 : 0);
        // Clickability and full alpha are restored on every bind because the supplier-status
        // branches below disable and dim these buttons on whichever row they touch.
        holder.editButton.setClickable(true);
        holder.addedButton.setClickable(true);

        // Build.VERSION.SDK is a string, so it is parsed before being compared; View.setAlpha
        // exists only from Honeycomb (API 11) onward.
        if(Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB){
            holder.editButton.setAlpha(1.0f);
            holder.addedButton.setAlpha(1.0f);
        }

        holder.titleText.setText(item.goodsTitle);

        holder.priceText.setText(String.format(context.getString(R.string.text_goodsshow_price),item.goodsPrice));

        holder.stockText.setText(String.format(context.getString(R.string.goods_stock_text),item.repertory));

        holder.salesText.setText(String.format(context.getString(R.string.goods_sales_volume), item.saleNum));

        // For a null or empty URL, any Picasso request still pending on this recycled image view
        // is cancelled, so a late image for an earlier item cannot replace the placeholder.
        if(!TextUtils.isEmpty(item.goodsImg)) {
            Picasso.with(context)
                    .load(item.goodsImg)
                    .resize(200, 200)
                    .centerCrop()
                    .placeholder(R.drawable.default_pic_bg)
                    .into(holder.goodsImage);
        } else {
            Picasso.with(context).cancelRequest(holder.goodsImage);
            holder.goodsImage.setImageResource(R.drawable.default_pic_bg);
        }
        // New listeners are made on every bind so that they capture this item, holder and
        // position, not those from the row's previous use.
        holder.topLayout.setOnClickListener(new ItemClickListener(this, item));
        holder.optionButton.setOnClickListener(new CheckToggleListener(this, holder, position));
        holder.editButton.setOnClickListener(new ItemViewClickListener(this, item));
        holder.deleteButton.setOnClickListener(new ActionClickListener(this, holder, item));
        holder.addedButton.setOnClickListener(new ShelfConfirmListener(this, item, holder));

        // 0 代表为正常商品,1 代销商品
        if(item.mark == 0) {

            // Ordinary goods show neither profit nor dropship sign; for mark values other than 0
            // and 1, these views keep whatever state the recycled row had.
            holder.profitText.setVisibility(View.GONE);
            holder.dropshipSign.setVisibility(View.GONE);
        } else if(item.mark == 1){

            // Bounds must be set by hand because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws nothing without them; only the status 2 and 3
            // branches use this icon.
            Drawable drawable = context.getResources().getDrawable(R.drawable.goods_prompt);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            holder.dropshipSign.setVisibility(View.VISIBLE);

            if (item.spGoodsStatus == 1) {
                // The warning icon is cleared here in case this recycled row last showed a
                // supplier-removed item.
                holder.profitText.setCompoundDrawables(null, null, null, null);
                holder.dropshipSign.setVisibility(View.VISIBLE);
                holder.profitText.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
                holder.stockText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.profit)) {
                    holder.profitText.setText(String.format(context.getString(R.string.text_goodsshow_profit),item.profit));
                    holder.addedButton.setAlpha(1.0F);
                }

                // 供商已下架本商品
            } else if (item.spGoodsStatus == 2) {

                // Status 2 and status 3 differ only in the message. Both show the warning icon
                // before the text, hide stock, and disable and dim the edit and put-on-shelf
                // buttons, while delete stays active.
                holder.profitText.setCompoundDrawables(drawable, null, null, null);
                holder.profitText.setCompoundDrawablePadding(DensityUtil.dipToPx(2, context.getResources().getDisplayMetrics().density));
                holder.profitText.setVisibility(View.VISIBLE);
                holder.profitText.setText("供应商已下架本商品");
                holder.stockText.setVisibility(View.GONE);
                holder.editButton.setClickable(false);
                if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB){
                    holder.editButton.setAlpha(0.3f);
                    holder.addedButton.setAlpha(0.3f);
                }
                holder.addedButton.setClickable(false);

                // 供商已删除本商品
            } else if (item.spGoodsStatus == 3) {
                holder.profitText.setCompoundDrawables(drawable, null, null, null);
                holder.profitText.setCompoundDrawablePadding(DensityUtil.dipToPx(2, context.getResources().getDisplayMetrics().density));
                holder.profitText.setVisibility(View.VISIBLE);
                holder.profitText.setText("供应商已删除本商品");
                holder.stockText.setVisibility(View.GONE);
                holder.editButton.setClickable(false);
                holder.addedButton.setClickable(false);
                if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB){
                    holder.editButton.setAlpha(0.3f);
                    holder.addedButton.setAlpha(0.3f);
                }
            }
        }
        return view;
    }

    void animateOptions(final View target, int action){
        // The panel height is 70dp in pixels. Action 1 animates from 0 up to that height, action 0
        // animates back down to 0, and any other action animates from -1 to -1.
        int vSize = DensityUtil.dipToPx(70, context.getResources().getDisplayMetrics().density);
        int start = -1,end = -1;
        if(action == 1){
            //显示
            start = 0;
            end = vSize;
        } else if(action == 0){
            // 隐藏
            start = vSize;
            end = 0;
        }
        // The ValueAnimator comes from the NineOldAndroids library, so it also works below
        // Honeycomb; each animated value goes to a ViewHeightListener built on target.
        com.nineoldandroids.animation.ValueAnimator anim = com.nineoldandroids.animation.ValueAnimator.ofInt(new int[]{start,end});
        anim.setDuration(200L);
        anim.start();
        anim.addUpdateListener(new ViewHeightListener(this, target));
    }

    void updateOptionIcon(final TextView button, int action){
        // Action 0 picks the more_options icon and any other value picks more_options_up; the
        // bounds are set from the drawable's minimum size so that setCompoundDrawables draws it.
        if(action == 0){
            Drawable drawable = context.getResources().getDrawable(R.drawable.more_options);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            button.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.more_options_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            button.setCompoundDrawables(null, drawable, null, null);
        }
    }

    void resetOptionButton(ViewHolder holder){
        Drawable drawable = context.getResources().getDrawable(R.drawable.more_options);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.optionButton.setCompoundDrawables(null, drawable, null, null);
        holder.optionButton.setText("操作");
        // The cast requires the options panel's layout params to be RelativeLayout.LayoutParams;
        // height 0 collapses the panel whatever its visibility.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.optionsLayout.getLayoutParams();
        layoutParams.height = 0;
        holder.optionsLayout.setLayoutParams(layoutParams);
    }

    void showDeleteConfirm(final ViewHolder holder, final GoodsItem item){
        // The confirm button goes to a FinishCheckDialogListener that holds this row's holder and
        // item; cancel goes to a DismissListener.
        MessageBoxDialog.MessageBoxBuilder dialogBuilder = new MessageBoxDialog.MessageBoxBuilder(context, 2);
        MessageBoxDialog dialog = dialogBuilder.setMessage("确认删除商品?", R.style.MessageBoxMessageStyle)
                .setPositiveButton(R.string.sure, R.style.DoneButtonStyle, R.drawable.btn_positive_bg, new FinishCheckDialogListener(this, holder, item))
                .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg, new DismissListener(this))
                .create();

        dialog.show();
    }

    /**
     * Stored as the row view's tag, so reused rows skip findViewById. expanded records whether the
     * position was in expandedPositions at the last bind.
     */
    public class ViewHolder {
        public ImageView goodsImage,dropshipSign;
        public RelativeLayout topLayout;
        public TextView optionButton;
        public TextView priceText,stockText,salesText,profitText,titleText;
        public LinearLayout optionsLayout;
        public TextView editButton,addedButton,deleteButton;
        public boolean expanded = false;
    }

    final void deleteGoods(ViewHolder holder, GoodsItem item) {

        // The loading view is shown before any request; a mark other than 0 or 1 sends no request.
        fragment.getLoadingView().showLoading();
        if (item.mark == 0) {
            GoodsApi.getInstance().deleteGoods((Activity) context, item.goodsId, new DeleteResultCallback(this, item, holder));

        } else if (item.mark == 1) {
            // Dropship goods are not deleted through deleteGoods. Instead, updateDcGoodsStatus
            // sets their status to 3, using the shop id as well as the goods id.
            GoodsApi.getInstance().updateDcGoodsStatus((Activity) context, item.shopId, item.goodsId, 3, new DeleteCallback(this, item, holder));

        }

    }


    final void putOnShelf(ViewHolder holder, GoodsItem item) {

        fragment.getLoadingView().showLoading();

        if (item.mark == 0) {
            // Putting on shelf sets status 1: updateGoodsStatus for ordinary goods,
            // updateDcGoodsStatus with the shop id for dropship goods.
            GoodsApi.getInstance().updateGoodsStatus((Activity) context, item.goodsId, 1, new OnShelfCallback(this, item, holder));

        } else if (item.mark == 1) {
            GoodsApi.getInstance().updateDcGoodsStatus((Activity) context, item.shopId, item.goodsId, 1, new OnShelfGoodsCallback(this, item, holder));

        }

    }

    /**
     * Implemented by the listener passed to setListener.
     */
    public interface OnGoodsActionListener {
        void onOptionClicked(View v,GoodsItem item);

        void onItemClicked(GoodsItem item);
    }

}
