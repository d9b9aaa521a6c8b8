/*
 * Binds a list of GoodsItem objects to recycled list rows, each with a collapsible action panel
 * for edit, off-shelf, delete, share and preview. getView fills a GoodsViewHolder and attaches a
 * fresh listener object per button, and those listeners call back into this adapter's
 * package-level methods. selectedPositions is the shared record of which row's panel is open:
 * getView reads it to restore the panel on reused views, and OptionsToggleListener and the result
 * callbacks change it. Delete and off-shelf requests pick their API call and callback class from
 * the item's mark, and the callbacks then edit goods and refresh the hosting GoodsListActivity.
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

import com.nineoldandroids.animation.ValueAnimator;
import com.valnorix.circle.R;
import com.valnorix.circle.api.GoodsApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.goods.fragment.GoodsSaleFragment;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.weiquan.dialog.GoodsShareDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for goods on sale with an expandable action panel per item
 */
public class GoodsSaleAdapter extends BaseAdapter {
    /**
     * Backing list. It is the list passed to the constructor, not a copy, so removals by the
     * callbacks also change the caller's list.
     */
    List<GoodsListResponse.GoodsItem> goods;
    /**
     * Cast to Activity by the dialogs and requests and to GoodsListActivity by the callbacks, so
     * it must be a GoodsListActivity for those paths.
     */
    Context context;
    private LayoutInflater inflater;
    OnGoodsActionListener listener;
    GoodsSaleFragment fragment;
    /**
     * Positions whose action panel is open. OptionsToggleListener clears it before adding, so an
     * expand leaves exactly one entry.
     */
    List<Integer> selectedPositions = new ArrayList<Integer>();
    
    /**
     * Implemented by the screen to react to row and edit taps; either call is skipped while no
     * listener is set.
     */
    public interface OnGoodsActionListener {
        void onItemClick(GoodsListResponse.GoodsItem good);
        void onEditClick(View view, GoodsListResponse.GoodsItem good);
    }
    
    /**
     * Views of one row plus its panel state. It is stored as the row's tag and reused whenever the
     * row is recycled.
     */
    public class GoodsViewHolder {
        public ImageView goodImage;
        public TextView priceView;
        public TextView salesVolumeView;
        public TextView stockView;
        public TextView optionButton;
        public LinearLayout optionsLayout;
        public TextView editView;
        public TextView outView;
        public TextView deleteView;
        public TextView shareView;
        public RelativeLayout itemTop;
        public ImageView daixiaoSign;
        public TextView profitsView;
        public TextView titleView;
        public TextView preView;
        
        // option toggle status
        public boolean expanded = false;
    }
    
    /**
     * A null list becomes an empty one so getCount returns 0. The fragment must be a
     * GoodsSaleFragment or the cast throws.
     */
    public GoodsSaleAdapter(Context context, List<GoodsListResponse.GoodsItem> goods,
            BaseFragment fragment) {
        this.context = context;
        this.fragment = (GoodsSaleFragment) fragment;
        if (goods != null) {
            this.goods = goods;
        } else {
            this.goods = new ArrayList<GoodsListResponse.GoodsItem>();
        }
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the live list, so a caller's changes affect which panel getView shows open.
     */
    public List getSelectedPositions(){
        return selectedPositions;
    }
    
    public void setListener(OnGoodsActionListener listener) {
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
        // The position doubles as the id, so ids shift when an item before it is removed.
        return position;
    }

    /**
     * Binds one row. It reuses or builds the holder, restores the panel state from
     * selectedPositions and resets reused views. It then fills text and image, attaches new
     * listeners and applies the mark and spGoodsStatus rules.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GoodsListResponse.GoodsItem good = goods.get(position);
        GoodsViewHolder holder;
        if (convertView == null) {
            // Built once per new row; the holder lookups below then spare findViewById on later
            // binds.
            convertView = inflater.inflate(R.layout.goods_sale_list_item_layout, null);
            holder = new GoodsViewHolder();
            holder.itemTop = (RelativeLayout) convertView.findViewById(R.id.item_top);
            holder.goodImage = (ImageView) convertView.findViewById(R.id.good_img);
            holder.priceView = (TextView) convertView.findViewById(R.id.good_price);
            holder.stockView = (TextView) convertView.findViewById(R.id.good_stock);
            holder.salesVolumeView = (TextView) convertView.findViewById(R.id.good_sales_volume);
            holder.optionButton = (TextView) convertView.findViewById(R.id.option_btn);
            holder.preView = (TextView)convertView.findViewById(R.id.good_pre);
            // The 10dip padding is set only when the row is created, since a reused row keeps it.
            holder.optionButton.setCompoundDrawablePadding(
                    DensityUtil.dipToPx(10.0F, context.getResources().getDisplayMetrics().density));
            holder.optionsLayout = (LinearLayout) convertView.findViewById(R.id.good_options_layout);
            holder.editView = (TextView) convertView.findViewById(R.id.good_edit);
            holder.outView = (TextView) convertView.findViewById(R.id.good_out);
            holder.deleteView = (TextView) convertView.findViewById(R.id.good_delete);
            holder.shareView = (TextView) convertView.findViewById(R.id.good_share);
            holder.daixiaoSign = (ImageView) convertView.findViewById(R.id.good_daixiao_sign);
            holder.profitsView = (TextView) convertView.findViewById(R.id.good_profits);
            holder.titleView = (TextView) convertView.findViewById(R.id.good_title);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
            // A reused row may have hidden its stock for a status 2 or 3 item, so stock is shown
            // again before binding.
            if(holder.stockView.getVisibility()==View.GONE) {
                holder.stockView.setVisibility(View.VISIBLE);
            }
        }
        
         // Panel visibility, the expanded flag and the arrow icon all follow selectedPositions, so
         // a recycled row never keeps the panel of the item it showed before.
         holder.optionsLayout.setVisibility(
                  selectedPositions.contains(position)?View.VISIBLE:View.GONE);
         
        holder.expanded = selectedPositions.contains(position);
        updateOptionIcon(holder.optionButton, selectedPositions.contains(
                                              position)? 1 : 0);

        // Clickability and alpha are reset to enabled here because the status branches below dim
        // or disable them, and the holder may have served such an item.
        holder.editView.setClickable(true);
        // setAlpha exists from API 11, so older devices skip both the dimming and its reset.
        if(Integer.valueOf(android.os.Build.VERSION.SDK) >= 11){
            holder.editView.setAlpha(1.0F);
            holder.shareView.setAlpha(1.0F);
            holder.preView.setAlpha(1.0F);
        }
        holder.shareView.setClickable(true);

        holder.titleView.setText(good.goodsTitle);
        // Each string resource is a format pattern filled with one field of the item.
        holder.priceView.setText(
                String.format(context.getString(R.string.text_goodsshow_price), good.goodsPrice));
        holder.stockView.setText(
                String.format(context.getString(R.string.goods_stock_text), good.repertory));
        holder.salesVolumeView.setText(
                String.format(context.getString(R.string.goods_sales_volume),good.saleNum));

        // An empty image url cancels any pending load into this reused ImageView, so an older
        // request cannot replace the placeholder.
        if (!TextUtils.isEmpty(good.goodsFaceImg)) {
            Picasso.with(context).load(good.goodsFaceImg).resize(200,200).centerCrop().
                placeholder(R.drawable.default_pic_bg).into(holder.goodImage);
        } else {
            Picasso.with(context).cancelRequest(holder.goodImage);
            holder.goodImage.setImageResource(R.drawable.default_pic_bg);
        }
        // New listeners are created on every bind so each captures this bind's item, holder and
        // position rather than those of a previous occupant.
        holder.itemTop.setOnClickListener(new ItemClickListener2(this, good));
        holder.optionButton.setOnClickListener(new OptionsToggleListener(this, holder, position));
        holder.editView.setOnClickListener(new EditClickListener(this, good));
        holder.shareView.setOnClickListener(new ShareClickListener(this, good));
        holder.deleteView.setOnClickListener(new DeleteClickListener(this, holder, good));
        holder.outView.setOnClickListener(new OffShelfClickListener(this, holder, good));
        holder.preView.setOnClickListener(new ViewDetailClickListener(this, good));
        
        // mark 0 items hide the profit, sign and preview views. mark 1 items show the sign and
        // preview, then branch on spGoodsStatus. Other marks change none of these.
        if(good.mark==0) {
            //拿货商品
            holder.profitsView.setVisibility(View.GONE);
            holder.daixiaoSign.setVisibility(View.GONE);
            holder.preView.setVisibility(View.GONE);
            
         } else if(good.mark==1) {
             // Warning icon for status 2 and 3. Its bounds are set because setCompoundDrawables
             // draws the drawable with the bounds it already has.
             Drawable drawable= context.getResources().getDrawable(R.drawable.goods_prompt);
             drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
             
             //代销商品
             holder.daixiaoSign.setVisibility(View.VISIBLE);
             holder.preView.setVisibility(View.VISIBLE);
             
             // Status 1 clears the icon and shows profit, edit, share and stock; the profit text
             // is replaced only when profit is non-empty.
             if(good.spGoodsStatus==1) {
                 holder.profitsView.setCompoundDrawables(null, null, null, null);
                 //在架
                 holder.daixiaoSign.setVisibility(View.VISIBLE);
                 holder.profitsView.setVisibility(View.VISIBLE);
                 holder.editView.setVisibility(View.VISIBLE);
                 holder.shareView.setVisibility(View.VISIBLE);
                 holder.stockView.setVisibility(View.VISIBLE);
                 if(!TextUtils.isEmpty(good.profit)) {
                     holder.profitsView.setText(
                             String.format(context.getString(R.string.text_goodsshow_profit), good.profit));
                 }
             } else if(good.spGoodsStatus==2) {
                 // Status 2 shows the supplier off-shelf notice, hides stock, and disables and
                 // dims edit, share and preview.
                 holder.profitsView.setCompoundDrawables(drawable, null, null, null);
                //下架
                 holder.profitsView.setVisibility(View.VISIBLE);
                 holder.profitsView.setText(" 供应商已下架本商品");
                 holder.stockView.setVisibility(View.GONE);
                 holder.editView.setClickable(false);
                 holder.shareView.setClickable(false);
                 holder.preView.setClickable(false);
                 if(Integer.valueOf(android.os.Build.VERSION.SDK) >= 11){
                     holder.editView.setAlpha(0.3F);
                     holder.shareView.setAlpha(0.3F);
                     holder.preView.setAlpha(0.3F);
                 }
             } else if(good.spGoodsStatus==3) {
                 // Status 3 shows the supplier-deleted notice and disables the same views as
                 // status 2, also making edit unfocusable.
                 holder.profitsView.setCompoundDrawables(drawable, null, null, null);
                 //删除

                 holder.profitsView.setVisibility(View.VISIBLE);
                 holder.profitsView.setText(" 供应商已删除本商品");
                 holder.stockView.setVisibility(View.GONE);
                 holder.editView.setClickable(false);
                 holder.editView.setFocusable(false);
                 holder.shareView.setClickable(false);
                 holder.preView.setClickable(false);
                 if(Integer.valueOf(android.os.Build.VERSION.SDK) >= 11){
                     holder.editView.setAlpha(0.3F);
                     holder.shareView.setAlpha(0.3F);
                     holder.preView.setAlpha(0.3F);
                 }
             } else {
                 // Any other status re-enables edit, share and preview at full alpha.
                 holder.editView.setClickable(true);
                 holder.shareView.setClickable(true);
                 holder.preView.setClickable(true);
                 if(Integer.valueOf(android.os.Build.VERSION.SDK) >= 11){
                     holder.shareView.setAlpha(1.0F);
                     holder.editView.setAlpha(1.0F);
                     holder.preView.setAlpha(1.0F);
                 }
             }
         }
        
        return convertView;
    }

    /**
     * Animates between 0 and a 70dip panel height over 200 ms. expanded 1 runs from 0 to that
     * height, 0 runs from it back to 0, and any other value leaves both ends at -1.
     */
    void animateOptions(View view, int expanded) {
        int start = -1;
        int end = -1;
        int maxHeight = DensityUtil.dipToPx(70.0F, context.getResources().getDisplayMetrics().density);
        if (expanded == 1) {
            start = 0;
            end = maxHeight;
        } else if (expanded == 0) {
            start = maxHeight;
            end = 0;
        }
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{start, end});
        animator.setDuration(200L);
        animator.start();
        // Each animated value is delivered to an AnimatorHeightListener built for the given view.
        animator.addUpdateListener(new AnimatorHeightListener(this, view));
    }

    /**
     * 0 puts the more_options icon above the text; any other value uses more_options_up. Bounds
     * come from the drawable's minimum size.
     */
    void updateOptionIcon(TextView textView, int expanded) {
        if (expanded == 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.more_options);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.more_options_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Resets a row to its closed look at once, with no animation: the down icon, the button label
     * and a panel height of 0. The cast requires the panel's parent to be a RelativeLayout.
     * holder.expanded and selectedPositions are left to the caller.
     */
    void collapseOptions(GoodsViewHolder holder) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.more_options);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.optionButton.setCompoundDrawables(null, drawable, null, null);
        holder.optionButton.setText("操作");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.optionsLayout.getLayoutParams();
        params.height = 0;
        holder.optionsLayout.setLayoutParams(params);
    }

    /**
     * Builds the confirmation dialog. The positive button leads to deleteGoods through
     * DeleteConfirmListener, and the negative button uses DismissDialogListener.
     */
    void showDeleteDialog(GoodsViewHolder holder, GoodsListResponse.GoodsItem goods) {

        MessageBoxDialog.MessageBoxBuilder builder = new MessageBoxDialog.MessageBoxBuilder(
                context, 2);
        builder.setMessage("确认删除商品?", R.style.MessageBoxMessageStyle)
                .setPositiveButton(R.string.sure, R.style.DoneButtonStyle, R.drawable.btn_positive_bg,
                new DeleteConfirmListener(this, holder, goods))
                .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg,
                new DismissDialogListener(this))
                .create().show();
    }

    /**
     * Shows the fragment's loading view, then routes by mark. Mark 0 calls deleteGoods with
     * DeleteGoodsCallback, mark 1 sets status 3 through updateDcGoodsStatus with
     * DeleteGoodsResultCallback, and other marks send no request.
     */
    final void deleteGoods(GoodsViewHolder holder, GoodsListResponse.GoodsItem goods) {
        fragment.getLoadingView().showNetworkError();
        if(goods.mark==0) {
            GoodsApi.getInstance().deleteGoods(
                    (Activity) context, goods.goodsId, new DeleteGoodsCallback(this, goods, holder));
        } else if(goods.mark==1){
            GoodsApi.getInstance().updateDcGoodsStatus(
                    (Activity) context, goods.shopId, goods.goodsId, 3, new DeleteGoodsResultCallback(this, goods, holder));
        }
        
    }

    /**
     * Same routing as deleteGoods but with status 2. Mark 0 uses updateGoodsStatus and
     * OffShelfCallback; mark 1 uses updateDcGoodsStatus with the shop id and
     * OffShelfResultCallback.
     */
    final void offShelfGoods(GoodsViewHolder holder, GoodsListResponse.GoodsItem goods) {
        fragment.getLoadingView().showNetworkError();
        if(goods.mark==0) {
          GoodsApi.getInstance().updateGoodsStatus(
                 (Activity) context, goods.goodsId, 2, new OffShelfCallback(this, goods, holder));
        } else if(goods.mark==1) {
            GoodsApi.getInstance().updateDcGoodsStatus(
                    (Activity) context, goods.shopId, goods.goodsId, 2, new OffShelfResultCallback(this, goods, holder));
        }
    }

    /**
     * Opens the share dialog for the item; the context must be an Activity.
     */
    void showQrCodeDialog(final GoodsListResponse.GoodsItem goods) {
        GoodsShareDialog dialog = new GoodsShareDialog((Activity) context, goods);
        dialog.show();
    }
    
}
