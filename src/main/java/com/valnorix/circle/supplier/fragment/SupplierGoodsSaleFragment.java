/*
 * Shows the supplier's on-sale goods in a paged list with pull-to-refresh and load-on-scroll. Each
 * load request goes through loadData, and SaleGoodsCallback fills goodsList and updates pageState.
 * In pageState, showLoading blocks overlapping requests, showError marks a reset load, cache ends
 * paging and retryCount is the paging argument. Resume, pull-to-refresh and retry reload from the
 * start, while reaching the list's end fetches the next page. The empty-page button goes through
 * requestPurse to the wallet status, which handleGoodsAction checks for a bound mobile and a pay
 * password before opening the supply editor.
 */
package com.valnorix.circle.supplier.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.api.GoodsApi;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.api.WalletApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.supplier.activity.ManageSupplyActivity;
import com.valnorix.circle.supplier.adapter.GoodsSaleAdapter;
import com.valnorix.circle.supplier.model.GoodsListResponse;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.RefreshView;

import java.util.ArrayList;
import java.util.List;

public class SupplierGoodsSaleFragment extends BaseFragment implements RefreshView.RefreshListener {
    private ListView listView;
    RefreshView refreshView;
    /**
     * 加载时显示的控件
     */
    LoadingView loadingView;
    /**
     * 尾部加载更多
     */
    View footerView;
    /**
     * Paging state shared with SaleGoodsCallback: loadData reads and resets it, and the callback
     * advances it.
     */
    RequestOptions pageState = new RequestOptions();
    /**
     * 每页的条目数
     */
    int pageSize7 = 15;
    /**
     * Backing list handed to saleAdapter; the callback clears it on a reset load and appends each
     * page.
     */
    List<GoodsListResponse.GoodsItem> goodsList = new ArrayList<GoodsListResponse.GoodsItem>();
    GoodsSaleAdapter saleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.goods_sale_fragment_layout, container, false);
        initViews(v);

        return v;
    }

    private void initViews(View v) {
        View emptyView = v.findViewById(R.id.empty_page);
        listView = (ListView) v.findViewById(R.id.listView);
        listView.setEmptyView(emptyView);
        loadingView = (LoadingView) v.findViewById(R.id.loading_relative);
        loadingView.setOnRetryListener(new SaleRetryListener(this));
        refreshView = (RefreshView) v.findViewById(R.id.refreshView);
        refreshView.setListener(this);
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        footerView = inflate.inflate(com.valnorix.circle.R.layout.loadmorelayout, null);
        v.findViewById(com.valnorix.circle.R.id.empty_btn).setOnClickListener(new SaleEmptyClickListener(this));
        View view = new View(getActivity());
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(10.0F, getResources().getDisplayMetrics().density)));
        // The header spacer and footer are added before setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(view);
        listView.addFooterView(footerView);
        saleAdapter = new GoodsSaleAdapter(getActivity(), goodsList, this);
        listView.setAdapter(saleAdapter);
        listView.setOnScrollListener(scrollListener);
        // Stays in the loading state until the first reset reply switches to content, or to empty
        // when a failure leaves no goods.
        loadingView.showLoading();
        saleAdapter.setOnGoodsClickListener(new SaleItemClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 0, so returning from the supply editor shows fresh data.
        loadData(true);
    }

    public void loadData(boolean showLoading) {
        // A load runs only when none is in flight, and a scroll load (false) also needs cache
        // unset. After a short page sets cache, scrolling sends nothing until a reset load.
        if (!pageState.showLoading && (showLoading || !pageState.cache)) {
            pageState.showLoading = true;
            // A reset load restarts paging at 0 and clears the end mark, and its first reply
            // clears the old goods.
            pageState.showError = showLoading;
            if (pageState.showError) {
                pageState.cache = false;
                pageState.retryCount = 0;
            }
            // The second argument is 1 here and 2 in the off-shelf fragment; retryCount and
            // pageSize7 are the paging arguments.
            GoodsApi.getInstance().getSpGoodsList(getActivity(), 1, AppPrefs.getUserId(getActivity().getApplicationContext()),
                    pageState.retryCount, pageSize7, new SaleGoodsCallback(this));
        }
    }

    /**
     * 下啦刷新
     */
    @Override
    public void onRefresh() {
        loadData(true);

    }

    @Override
    public void onClose() {

    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True once the footer row is visible. For example, 17 rows with first 5 and 12
            // visible gives 17 >= 17. The frequent repeats are dropped by loadData's in-flight
            // guard.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                if (totalItemCount > 0) {
                    loadData(false);
                }
            }
        }
    };

    public LoadingView getLoadingView() {
        return loadingView;
    }

    /**
     * The action travels in the callback so the asynchronous wallet reply knows what to do next.
     */
    void requestPurse(final int action) {
        WalletApi.getInstance().getWalletInfo(getActivity(), new SalePurseCallback(this, action));
    }

    void handleGoodsAction(PayStatusResponse.PayStatusInfo info, int action) {
        if (info != null) {
            // The checks run in order: an unbound mobile opens the set-password route, an unset
            // pay password shows the prompt, and the action runs only when both are set.
            if (info.isBindMobile == 0) {
                UrlRouter.handleProtocol(UrlConfig.resolveUrl(getActivity(), UrlConfig.setPasswordRoute, title), getActivity(), title);
            } else if (info.isSetPayPsd == 0) {
                showPasswordDialog();
            } else {
                // Only action 0 does anything. It opens ManageSupplyActivity from the activity
                // with code 1006, so that result goes to the activity rather than to this
                // fragment.
                switch (action) {
                    case 0: {
                        Intent intent = new Intent(getActivity(), ManageSupplyActivity.class);
                        getActivity().startActivityForResult(intent, 1006);
                    }
                    break;
                }
            }
        }
    }

    private void showPasswordDialog() {
        new MessageBoxDialog.MessageBoxBuilder(getActivity(), 2)
                .setMessage(com.valnorix.circle.R.string.dialog_msg_text, com.valnorix.circle.R.style.MessageBoxMessageStyle)
                .setNegativeButton(com.valnorix.circle.R.string.dialog_msg_cancle, com.valnorix.circle.R.style.CancelButtonStyle, 0, new SaleCancelListener(this))
                .setPositiveButton(com.valnorix.circle.R.string.dialog_msg_confirm, com.valnorix.circle.R.style.DoneButtonStyle, 0, new SaleSetPasswordListener(this))
                .create().show();
    }
}
