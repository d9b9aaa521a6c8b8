/*
 * Binds supplier goods to list rows and wires each row's actions. getView reuses rows through
 * ViewHolder and sets the options panel from selectedPositions. It formats price, stock, sales and
 * profit, loads the image, and attaches new listeners that call back into this adapter:
 * animateOptions and resetOptionButton for the panel, showDeleteDialog and deleteGoods for
 * removal, and putOnShelf for listing. Network actions go through GoodsApi with the context cast
 * to Activity, so the adapter needs an Activity context and a SupplierGoodsOffShelfFragment.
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

import com.nineoldandroids.animation.ValueAnimator;
import com.valnorix.circle.R;
import com.valnorix.circle.api.GoodsApi;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.supplier.fragment.SupplierGoodsOffShelfFragment;
import com.valnorix.circle.supplier.model.GoodsListResponse.GoodsItem;
import com.valnorix.circle.util.AppUtils;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.dialog.MessageBoxDialog.MessageBoxBuilder;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for off-shelf supplier goods. Each row can expand an options panel with edit, delete and
 * put-on-shelf actions, and expanded rows are tracked by position in selectedPositions.
 */
public class OffShelfAdapter extends BaseAdapter {

    /**
     * Receives the goods of a row whose top area was clicked; it is set through
     * setOnItemClickListener.
     */
    public interface OnItemClickListener {
        public void onItemClick(GoodsItem goods);
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById; selected is copied from
     * selectedPositions at each bind.
     */
    public class ViewHolder {
        public RelativeLayout itemTop;
        public ImageView goodImg;
        public ImageView daixiaoSign;// 代销标示
        public TextView title;// 商品标题
        public TextView priceView;
        public TextView stockView;
        public TextView salesView;
        public TextView profitsView;

        public TextView optionBtn;
        public LinearLayout optionsLayout;
        public TextView editView;
        public TextView addedView;
        public TextView deleteView;
        public TextView shareView;
        public boolean selected = false;
    }

    private LayoutInflater inflater;
    /**
     * Used for resources and Picasso, and cast to Activity for the GoodsApi calls.
     */
    Context context;
    List<GoodsItem> goodsList;
    SupplierGoodsOffShelfFragment fragment;
    /**
     * A List rather than a set, so each bind's contains check scans it linearly.
     */
    List<Integer> selectedPositions = new ArrayList<Integer>();
    OnItemClickListener listener;

    /**
     * The fragment is cast to SupplierGoodsOffShelfFragment, so any other BaseFragment throws
     * ClassCastException here. A null goods list becomes an empty one, so getCount returns 0.
     */
    public OffShelfAdapter(Context context, List<GoodsItem> goodsList, BaseFragment fragment) {
        this.context = context;
        this.fragment = (SupplierGoodsOffShelfFragment) fragment;
        if (goodsList != null) {
            this.goodsList = goodsList;
        } else {
            this.goodsList = new ArrayList<GoodsItem>();
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes decide which rows show their panel
     * on the next bind.
     */
    public List getSelectedPositions() {
        return selectedPositions;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return goodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so a given goods item's id changes when items before it are added or
        // removed.
        return i;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        final GoodsItem goods = goodsList.get(position);
        ViewHolder viewHolder;
        // A new row is inflated without a parent and starts with its panel GONE; a recycled row
        // reuses the holder stored as its tag.
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.goods_off_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.itemTop = (RelativeLayout) itemView.findViewById(R.id.item_top);
            viewHolder.goodImg = (ImageView) itemView.findViewById(R.id.good_img);
            viewHolder.priceView = (TextView) itemView.findViewById(R.id.good_price);
            viewHolder.stockView = (TextView) itemView.findViewById(R.id.good_stock);
            viewHolder.salesView = (TextView) itemView.findViewById(R.id.good_sales_volume);
            viewHolder.optionBtn = (TextView) itemView.findViewById(R.id.option_btn);
            // The gap between the arrow icon and the label is 10 dp scaled by the screen density.
            viewHolder.optionBtn.setCompoundDrawablePadding(DensityUtil.dipToPxByDensity(10.0F, context.getResources()
                    .getDisplayMetrics().density));
            viewHolder.optionsLayout = (LinearLayout) itemView
                    .findViewById(R.id.good_options_layout);
            viewHolder.optionsLayout.setVisibility(View.GONE);
            viewHolder.editView = (TextView) itemView.findViewById(R.id.good_edit);
            viewHolder.addedView = (TextView) itemView.findViewById(R.id.good_added);
            viewHolder.deleteView = (TextView) itemView.findViewById(R.id.good_delete);
            viewHolder.shareView = (TextView) itemView.findViewById(R.id.good_share);
            viewHolder.daixiaoSign = (ImageView) itemView.findViewById(R.id.good_daixiao_sign);
            viewHolder.profitsView = (TextView) itemView.findViewById(R.id.good_profits);
            viewHolder.title = (TextView) itemView.findViewById(R.id.good_title);
            itemView.setTag(viewHolder);
        } else {
            itemView = convertView;
            viewHolder = (ViewHolder) itemView.getTag();
        }
        // 隐藏代销标示
        viewHolder.daixiaoSign.setVisibility(View.GONE);

        // A recycled row may carry another row's panel state. Visibility, the checked flag and the
        // arrow are therefore all set from selectedPositions on every bind.
        if (selectedPositions.contains(position)) {
            viewHolder.optionsLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.optionsLayout.setVisibility(View.GONE);
        }

        viewHolder.selected = selectedPositions.contains(position);
        // 操作按钮的箭头图标
        setOptionButtonIcon(viewHolder.optionBtn, selectedPositions.contains(position) ? 1 : 0);

        // 恢复按钮透明度
        if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
            viewHolder.editView.setAlpha(1f);
            viewHolder.addedView.setAlpha(1f);
        }
        viewHolder.title.setText(goods.title);

        // The price is formatted with a sign by AppUtils and then placed into the price template.
        viewHolder.priceView.setText(String.format(context.getString(R.string.text_goodsshow_price),
                AppUtils.formatPriceSigned(goods.basePrice, true)));

        viewHolder.stockView.setText(String.format(
                context.getString(R.string.goods_stock_text), goods.stock));
        viewHolder.salesView.setText(String.format(
                context.getString(R.string.goods_sales_volume), goods.saleNum));

        // Equal min and max profit show one value. Otherwise both go to MessageFormat as arguments
        // 0 and 1; for example, min 2 and max 5 fill the supplier template's range.
        if (goods.profitMin == goods.profitMax) {
            viewHolder.profitsView.setText(String.format(
                    context.getString(R.string.text_goodsshow_profit),
                    AppUtils.formatPriceFixed(goods.profitMin)));
        } else {
            viewHolder.profitsView.setText(MessageFormat.format(
                    context.getString(R.string.text_supplier_goodsshow_profit),
                    AppUtils.formatPriceFixed(goods.profitMin),
                    AppUtils.formatPriceFixed(goods.profitMax)));
        }

        // An empty URL still sends the placeholder through Picasso, so a recycled row never keeps
        // the previous goods' image.
        if (!TextUtils.isEmpty(goods.imageUrl)) {
            Picasso.with(context).load(goods.imageUrl).placeholder(R.drawable.default_pic_bg)
                    .error(R.drawable.default_pic_bg).into(viewHolder.goodImg);
        } else {
            Picasso.with(context).load(R.drawable.default_pic_bg)
                    .error(R.drawable.default_pic_bg).into(viewHolder.goodImg);
        }
        // Listeners are created on every bind because a recycled row may now hold different goods
        // and a different position.
        viewHolder.itemTop.setOnClickListener(new ItemTopClickListener(this, goods));
        viewHolder.optionBtn.setOnClickListener(new ManageOptionsClickListener(this, viewHolder,
                position));
        // 编辑
        viewHolder.editView.setOnClickListener(new ShelfItemClickListener(this, goods));
        // 删除
        viewHolder.deleteView.setOnClickListener(new FragmentDeleteClickListener(this, viewHolder,
                goods));
        // 上架
        viewHolder.addedView.setOnClickListener(new FragmentOffShelfClickListener(this, viewHolder,
                goods));
        return itemView;
    }

    /**
     * Direction 1 animates from 0 to the full height and direction 0 back to 0; any other value
     * leaves both ends at -1. Each animated value is handed to FragmentHeightAnimatorListener with
     * the view, over 200 ms.
     */
    void animateOptions(View view, int direction) {
        // 70 dp is the full height of the options panel, converted with the display density.
        final int originHeight = DensityUtil.dipToPxByDensity(70.0F,
                context.getResources().getDisplayMetrics().density);
        int startHeight = -1, endHeight = -1;
        if (direction == 1) {
            startHeight = 0;
            endHeight = originHeight;
        } else if (direction == 0) {
            startHeight = originHeight;
            endHeight = 0;
        }
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{startHeight, endHeight});
        animator.setDuration(200);
        animator.start();
        animator.addUpdateListener(new FragmentHeightAnimatorListener(this, view));
    }

    /**
     * Type 0 shows the more_options drawable and any other value shows more_options_up. Bounds are
     * set first because setCompoundDrawables draws with the drawable's current bounds, unlike the
     * intrinsic-bounds variant.
     */
    void setOptionButtonIcon(TextView view, int type) {
        if (type == 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.more_options);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.more_options_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Returns a row to its closed look: the down arrow, the button label, and the panel at height
     * 0. The cast requires the panel's parent to be a RelativeLayout.
     */
    void resetOptionButton(ViewHolder holder) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.more_options);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.optionBtn.setCompoundDrawables(null, drawable, null, null);
        holder.optionBtn.setText("操作");
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.optionsLayout
                .getLayoutParams();
        params.height = 0;
        holder.optionsLayout.setLayoutParams(params);
    }

    /**
     * Confirming goes to FragmentConfirmDeleteListener with the row and goods; cancelling goes to
     * FragmentDismissListener.
     */
    void showDeleteDialog(final ViewHolder holder, final GoodsItem goods) {
        MessageBoxBuilder builder = new MessageBoxBuilder(context, 2);
        builder.setMessage("确认删除商品?", R.style.MessageBoxMessageStyle)
                .setPositiveButton(R.string.sure, R.style.DoneButtonStyle,
                        R.drawable.btn_positive_bg, new FragmentConfirmDeleteListener(this, holder, goods))
                .setNegativeButton(R.string.cancel, R.style.CancelButtonStyle,
                        R.drawable.btn_negative_bg, new FragmentDismissListener(this))
                .create()
                .show();

    }

    /**
     * Updates the fragment's loading view, then asks GoodsApi to delete by twitterId;
     * FragmentDeleteGoodsCallback gets the reply together with the goods and row.
     */
    final void deleteGoods(final ViewHolder holder, final GoodsItem goods) {
        fragment.getLoadingView().showNetworkError();
        GoodsApi.getInstance().deleteSpGoods((Activity) context, goods.twitterId,
                new FragmentDeleteGoodsCallback(this, goods, holder));
    }

    /**
     * Follows the same flow as deleteGoods, but calls updateSpGoodsShelf with a shelf argument of
     * 1 and lets ListOnShelfCallback handle the reply.
     */
    final void putOnShelf(final ViewHolder holder, final GoodsItem goods) {
        fragment.getLoadingView().showNetworkError();
        GoodsApi.getInstance().updateSpGoodsShelf((Activity) context, goods.twitterId, 1,
                new ListOnShelfCallback(this, goods, holder));
    }
}
