/*
 * Shows the supplier's off-shelf goods in a paged list with pull-to-refresh and load-on-scroll.
 * Each load request goes through loadData, and OffShelfGoodsCallback fills goodsList and updates
 * pageState, the shared state that gates further loads. In pageState, showLoading blocks
 * overlapping requests and showError marks a reset load; cache marks the end of data, and
 * retryCount is the paging argument. Resume, pull-to-refresh and retry reload from the start,
 * while reaching the list's end asks for the next page. The empty-page button calls requestPurse,
 * and its wallet reply reaches handleGoodsAction, which checks mobile binding and pay password
 * before opening the supply editor.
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
import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.api.GoodsApi;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.api.WalletApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.supplier.activity.ManageSupplyActivity;
import com.valnorix.circle.supplier.activity.SupplierGoodsListActivity;
import com.valnorix.circle.supplier.adapter.OffShelfAdapter;
import com.valnorix.circle.supplier.model.GoodsListResponse;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.RefreshView;

import java.util.ArrayList;
import java.util.List;

public class SupplierGoodsOffShelfFragment extends BaseFragment implements RefreshView.RefreshListener {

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
     * Paging state shared with OffShelfGoodsCallback: loadData reads and resets it, and the
     * callback advances it.
     */
    RequestOptions pageState = new RequestOptions();
    /**
     * 每页的条目数
     */
    int pageSize6 = 15;
    /**
     * Backing list handed to the adapter; the callback clears it on a reset load, appends each
     * page, then notifies the adapter.
     */
    List<GoodsListResponse.GoodsItem> goodsList = new ArrayList<GoodsListResponse.GoodsItem>();
    OffShelfAdapter adapter;
    private SupplierGoodsListActivity activity;
    private String shopId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment created without arguments, so this line needs them
        // set before the fragment is added.
        shopId = getArguments().getString("shop_id");
        // The host must be a SupplierGoodsListActivity; the goods callback casts it the same way
        // to update the count.
        activity = (SupplierGoodsListActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.goods_off_shelf_fragment_layout, container, false);
        initViews(v);

        return v;
    }

    private void initViews(View v) {
        View emptyView = v.findViewById(R.id.empty_page);
        listView = (ListView) v.findViewById(R.id.listView);
        listView.setEmptyView(emptyView);
        loadingView = (LoadingView) v.findViewById(R.id.loading_relative);
        loadingView.setOnRetryListener(new OffShelfRetryListener(this));
        v.findViewById(R.id.empty_btn).setOnClickListener(new OffShelfEmptyClickListener(this));
        LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        refreshView = (RefreshView) v.findViewById(R.id.refreshView);
        refreshView.setListener(this);
        footerView = inflate.inflate(com.valnorix.circle.R.layout.loadmorelayout, null);
        // The footer and the 10 dp header spacer are added before setAdapter, which older ListView
        // versions require.
        listView.addFooterView(footerView);
        View view = new View(getActivity());
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(10.0F, getResources().getDisplayMetrics().density)));
        listView.addHeaderView(view);
        adapter = new OffShelfAdapter(getActivity(), goodsList, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        // Stays in the loading state until the first reset reply: a success calls showContent, and
        // a failure with no goods calls showEmpty.
        loadingView.showLoading();
        adapter.setOnItemClickListener(new OffShelfItemClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 0, so returning from the supply editor shows fresh data.
        loadData(true);
    }

    public void loadData(boolean showLoading) {
        // A load runs only when none is in flight, and a scroll load (false) also needs cache
        // unset. For example, after a short page sets cache, scrolling sends nothing until a
        // refresh, retry or resume.
        if (!pageState.showLoading && (showLoading || !pageState.cache)) {
            pageState.showLoading = true;
            // A reset load restarts paging at 0 and clears the end mark, and its first reply
            // clears the old goods.
            pageState.showError = showLoading;
            if (pageState.showError) {
                pageState.cache = false;
                pageState.retryCount = 0;
            }

            // The second argument is 2 here and 1 in the sale fragment; retryCount and pageSize6
            // are the paging arguments.
            GoodsApi.getInstance().getSpGoodsList(getActivity(), 2, AppPrefs.getUserId(getActivity()),
                    pageState.retryCount, pageSize6, new OffShelfGoodsCallback(this));
        }
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True once the footer row is visible. Example: 17 rows (header, 15 goods, footer)
            // with first 5 and 12 visible gives 17 >= 17. This fires on every scroll event, so
            // loadData's in-flight guard drops the repeats.
            if ((firstVisibleItem + visibleItemCount >= totalItemCount)) {
                if (totalItemCount > 0) {
                    loadData(false);
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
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

    public LoadingView getLoadingView() {
        return loadingView;
    }

    void requestPurse(final int action) {
        WalletApi.getInstance().getWalletInfo(getActivity(), new OffShelfPurseCallback(this, action));
    }

    void handleGoodsAction(PayStatusResponse.PayStatusInfo info, int action) {
        // FROM is set before any check, even when info is null or a later check stops the action.
        ValnorixApplication.FROM = action;
        if (info != null) {
            // The checks run in order: an unbound mobile opens the set-password route, an unset
            // pay password shows the prompt, and the action runs only when both are set.
            if (info.isBindMobile == 0) {
                UrlRouter.handleProtocol(UrlConfig.resolveUrl(getActivity(), UrlConfig.setPasswordRoute, title), getActivity(), title);
            } else if (info.isSetPayPsd == 0) {
                showPasswordDialog();
            } else {
                // Only action 0 does anything. It opens ManageSupplyActivity from the activity
                // with code 1006, so that result goes to the activity, while item clicks go
                // through the fragment with 1007.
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
        // The prompt has cancel, which only dismisses, and confirm, which opens the set-password
        // page.
        new MessageBoxDialog.MessageBoxBuilder(getActivity(), 2)
                .setMessage(com.valnorix.circle.R.string.dialog_msg_text, com.valnorix.circle.R.style.MessageBoxMessageStyle)
                .setNegativeButton(com.valnorix.circle.R.string.dialog_msg_cancle, com.valnorix.circle.R.style.CancelButtonStyle, 0, new OffShelfCancelListener(this))
                .setPositiveButton(com.valnorix.circle.R.string.dialog_msg_confirm, com.valnorix.circle.R.style.DoneButtonStyle, 0, new OffShelfSetPasswordListener(this))
                .create().show();
    }
}
