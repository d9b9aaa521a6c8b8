/*
 * Shows the shop's goods list fetched with list status 1 and lets the user open or edit each item,
 * with the same paging scheme as the off-shelf list. loadGoods is the only data path: onResume,
 * pull-to-refresh and retry call it with true to restart from offset 0 and replace the rows, and
 * the scroll listener calls it with false to append the next page of 15. The pageState fields are
 * shared paging state between those calls and the network callbacks. Each successful page reports
 * totalNum to the host through updateSaleCount. The empty-page button runs checkRelease, which
 * fetches wallet info and routes to mobile binding, a set-password dialog or the release screen.
 */
package com.valnorix.circle.goods.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.GoodsApi;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.api.WalletApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.goods.activity.GoodsListActivity;
import com.valnorix.circle.goods.adapter.GoodsSaleAdapter;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.goods.response.GoodsListResponse.GoodsItem;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.RefreshView;
import com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsSaleFragment extends BaseFragment implements RefreshView.RefreshListener {

    GoodsSaleAdapter adapter;
    LoadingView loadingView;
    RefreshView refreshView;
    private ListView listView;
    /**
     * Paging state: showLoading marks a request in flight, showError marks a reset load, cache
     * marks that the last page has arrived, and retryCount is the next offset.
     */
    RequestOptions pageState = new RequestOptions();
    /**
     * Rows owned here and shared with the adapter by reference; every change needs
     * notifyDataSetChanged.
     */
    List<GoodsItem> goodsList = new ArrayList<>();
    /**
     * Sent as the page size; a page shorter than this ends paging.
     */
    int pageSize3 = 15;
    View footerView;
    /**
     * Holds the wallet response only when mobile binding and pay password are both set; cleared
     * when the user is routed to set them.
     */
    PayStatusResponse purseInfo;

    /**
     * Requests the next page when scrolling stops with the last position, the footer, visible;
     * getCount includes the header and the footer.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            if (scrollState == SCROLL_STATE_IDLE) {
                if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                    // After the last page only the footer text changes; otherwise loadGoods(false)
                    // runs, and its in-flight check stops repeated idle events from stacking
                    // requests.
                    if (pageState.cache) {
                        footerView.findViewById(R.id.text).setVisibility(View.GONE);
                        footerView.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
                    } else {
                        loadGoods(false);
                        footerView.findViewById(R.id.text).setVisibility(View.VISIBLE);
                        footerView.findViewById(R.id.nomore_tv).setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.goods_sale_fragment_layout, container, false);
        this.initViews(view);
        return view;
    }

    private void initViews(View view) {
        View empty = view.findViewById(R.id.empty_page);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setEmptyView(empty);
        loadingView = (LoadingView) view.findViewById(R.id.loading_relative);
        // Loading state until the first success calls showContent or a failure with no rows calls
        // showEmpty.
        loadingView.showLoading();
        loadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override public void onRetry() {
                // Retry forces a reset load from offset 0.
                loadGoods(true);
            }
        });
        refreshView = (RefreshView) view.findViewById(R.id.refreshView);
        refreshView.setListener(this);
        LayoutInflater mInflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = mInflater.inflate(R.layout.loadmorelayout, null);
        view.findViewById(R.id.empty_btn).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                //跳转到申请界面
                checkRelease(0);
            }
        });
        // 10dp blank spacer row; header and footer are both added before setAdapter, which older
        // platform versions require.
        View header = new View(getActivity());
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(10.0F,
                getResources().getDisplayMetrics().density)));
        listView.addHeaderView(header);
        listView.addFooterView(footerView);
        adapter = new GoodsSaleAdapter(getActivity(), goodsList, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(onScrollListener);
        adapter.setListener(new GoodsSaleAdapter.OnGoodsActionListener() {
            @Override public void onItemClick(final GoodsItem goods) {
                // mark 0 opens CircleGoodsReleaseActivity with twitter_id, goods_id and
                // goods_state 1 under request code 1007. mark 1 warns when spGoodsStatus is 2 or 3
                // and otherwise routes to the supplier detail page. Other marks do nothing.
                if (goods.mark == 0) {
                    Intent intent = new Intent(getActivity(), CircleGoodsReleaseActivity.class);
                    List<String> imgs = new ArrayList<>();
                    imgs.add(goods.goodsImg);
                    intent.putExtra("twitter_id", goods.twitterId);
                    intent.putExtra("goods_id", goods.goodsId);
                    intent.putExtra("goods_state", 1);
                    startActivityForResult(intent, 1007);
                } else if (goods.mark == 1) {
                    if (goods.spGoodsStatus == 2 || goods.spGoodsStatus == 3) {
                        CustomToast.makeToast(getActivity(), "供应商已经下架或者删除该商品", 2000).show();
                    } else {
                        String url = UrlConfig.resolveMdWapUrl(getActivity(),
                                "http://shop.example/supplier/detail/?twitter_id=")
                                + goods.twitterId;
                        UrlRouter.parseProtocol(url, getActivity());
                    }
                }
            }

            // Only good_edit is handled: mark 0 reopens the release screen, any other mark routes
            // to the supplier apply page with twitter_id as the query.
            @Override public void onEditClick(View view, GoodsItem goodsItem) {
                switch (view.getId()) {
                    case R.id.good_edit:
                        if (goodsItem.mark == 0) {
                            Intent intent = new Intent(getActivity(), CircleGoodsReleaseActivity.class);
                            List<String> imgs = new ArrayList<>();
                            imgs.add(goodsItem.goodsImg);
                            intent.putExtra("twitter_id", goodsItem.twitterId);
                            intent.putExtra("goods_id", goodsItem.goodsId);
                            intent.putExtra("goods_state", 1);
                            startActivityForResult(intent, 1007);
                        } else {
                            String url = UrlConfig.resolveMdWapUrl(getActivity(),
                                    "http://shop.example/supplier/apply/") + "?twitter_id="
                                    + goodsItem.twitterId;
                            UrlRouter.parseProtocol(url, getActivity());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from offset 0, so changes made on the edit screen show on return.
        loadGoods(true);
    }

    @Override public void onPause() {
        super.onPause();
    }

    /**
     * true resets paging and replaces rows on success; false appends. Example: a reset load of 15
     * rows sets retryCount to 15; a scroll load of 4 rows sets it to 30 and turns cache true, so
     * scroll loads stop until the next reset.
     */
    public void loadGoods(boolean show) {
        // Skip while a request is running, or when paging past the last page
        if (pageState.showLoading || (!show && pageState.cache)) {
            return;
        }
        // The lock is set before the request and released in every callback path.
        pageState.showLoading = true;
        pageState.showError = show;
        // A reset clears the end flag and the offset, but old rows stay until a success arrives.
        if (pageState.showError) {
            pageState.cache = false;
            pageState.retryCount = 0;
        }
        // Requests list status 1 from the current offset.
        GoodsApi.getInstance().getShopGoodsList(getActivity(), 1,
                pageState.retryCount, pageSize3, new ApiClient.ResponseCallback<GoodsListResponse>() {
                    @Override public void onFailure(int requestCode, GoodsListResponse response,
                            String errorMsg) {
                        // Only a reset load finishes the refresh gesture. A failure shows the empty
                        // state only when no rows are loaded.
                        if (pageState.showError) {
                            pageState.showError = false;
                            refreshView.finishRefresh();
                        }
                        // The offset was not advanced, so a later retry asks for the same page.
                        pageState.showLoading = false;
                        if (goodsList.isEmpty()) {
                            loadingView.showEmpty();
                        }
                    }

                    @Override public void onSuccess(GoodsListResponse model) {

                        // Old rows are cleared in the same callback that adds new ones, so a reset
                        // load never shows an empty list in between.
                        if (pageState.showError) {
                            pageState.showError = false;
                            goodsList.clear();
                            loadingView.showContent();
                            refreshView.finishRefresh();
                        }
                        // A response with no list ends paging and shows no-more in the footer.
                        if (model == null
                                || model.data == null
                                || model.data.list == null
                                || model.data.list.size() < 0) {
                            pageState.cache = true;
                            footerView.findViewById(R.id.text).setVisibility(View.GONE);
                            footerView.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
                            pageState.showLoading = false;
                            return;
                        }
                        ((GoodsListActivity) getActivity()).updateSaleCount(model.data.totalNum);
                        goodsList.addAll(model.data.list);
                        // Selection is kept by position, so it is cleared whenever rows change.
                        adapter.getSelectedPositions().clear();
                        adapter.notifyDataSetChanged();

                        // The offset advances by the full page size, not by the rows returned.
                        pageState.retryCount += pageSize3;
                        //加载完成
                        if (model.data.list.size() < pageSize3) {
                            pageState.cache = true;
                            footerView.findViewById(R.id.text).setVisibility(View.GONE);
                            footerView.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
                        }
                        pageState.showLoading = false;
                    }
                });
    }

    /**
     * Pull-to-refresh uses the same reset path as resume.
     */
    @Override public void onRefresh() {
        loadGoods(true);
    }

    @Override public void onClose() {

    }

    /**
     * Fetches wallet info; failure shows the server-busy toast, and only data.code 0 reaches
     * handleRelease.
     */
    private void checkRelease(final int from) {
        WalletApi.getInstance().getWalletInfo(getActivity(), new ApiClient.ResponseCallback<PayStatusResponse>() {
            @Override public void onFailure(int requestCode, PayStatusResponse payStatusResponse,
                    String errorMsg) {
                CustomToast.makeToast(getActivity(), R.string.serverbusy,
                        2000).show();
            }

            @Override public void onSuccess(PayStatusResponse payStatusResponse) {
                if (payStatusResponse != null && payStatusResponse.data != null
                        && payStatusResponse.data.code == 0
                        && payStatusResponse.data.info != null
                        && payStatusResponse.data.info.isBindMobile == 1
                        && payStatusResponse.data.info.isSetPayPsd == 1) {
                    purseInfo = payStatusResponse;
                }
                if (payStatusResponse != null && payStatusResponse.data != null
                        && payStatusResponse.data.code == 0) {
                    handleRelease(payStatusResponse.data.info, from);
                }
            }
        });
    }

    /**
     * Stores from in the global FROM. A null info does nothing; an unbound mobile routes to
     * setPasswordRoute; a missing pay password shows the dialog; otherwise from 0 starts the
     * release screen through the activity with code 1006, so the result goes to the activity.
     */
    private void handleRelease(PayStatusResponse.PayStatusInfo payStatusInfo, int from) {
        ValnorixApplication.FROM = from;
        if (payStatusInfo != null) {
            if (payStatusInfo.isBindMobile == 0) {
                UrlRouter.handleProtocol(
                        UrlConfig.resolveUrl(getActivity(), UrlConfig.setPasswordRoute, title),
                        getActivity(), title);
                purseInfo = null;
            } else {
                if (payStatusInfo.isSetPayPsd == 0) {
                    showSetPasswordDialog();
                } else if (from == 0) {
                    Intent intent = new Intent(getActivity(), CircleGoodsReleaseActivity.class);
                    getActivity().startActivityForResult(intent, 1006);
                }
            }
        }
    }

    /**
     * Cancel only dismisses; confirm routes to the set-password page with the inherited title and
     * clears purseInfo.
     */
    private void showSetPasswordDialog() {
        MessageBoxDialog.MessageBoxBuilder boxBuilder =
                new MessageBoxDialog.MessageBoxBuilder(getActivity(), 2);
        boxBuilder.setMessage(R.string.dialog_msg_text, R.style.MessageBoxMessageStyle);
        boxBuilder.setNegativeButton(R.string.dialog_msg_cancle, R.style.CancelButtonStyle, 0,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        boxBuilder.setPositiveButton(R.string.dialog_msg_confirm, R.style.DoneButtonStyle, 0,
                new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UrlRouter.handleProtocol(
                                UrlConfig.resolveUrl(getActivity(), "security/?from=weiqua#/setpassword",
                                        title), getActivity(), title);
                        purseInfo = null;
                    }
                });
        boxBuilder.create().show();
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }
}
