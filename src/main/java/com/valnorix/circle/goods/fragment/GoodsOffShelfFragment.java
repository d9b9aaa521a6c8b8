/*
 * Shows the shop's goods list fetched with list status 2, lets the user edit an item or put it
 * back on shelf, and starts a new listing after a wallet check. All data enters through loadGoods:
 * onResume, pull-to-refresh and the retry button call it with true to restart from offset 0 and
 * replace the rows, and the scroll listener calls it with false to append the next page of 15. The
 * pageState fields are paging state shared by those calls and the network callbacks. Putting an
 * item on shelf confirms in a dialog, checks stock and calls updateGoodsStatus; on success the row
 * is removed locally and the host activity's refreshSaleGoods is called. The empty-page button
 * runs checkRelease, which fetches wallet info and then routes to mobile binding, a set-password
 * dialog or the release screen.
 */
package com.valnorix.circle.goods.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valnorix.circle.AppPrefs;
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
import com.valnorix.circle.goods.adapter.GoodsOffShelfAdapter;
import com.valnorix.circle.goods.response.GoodsListResponse;
import com.valnorix.circle.goods.response.GoodsListResponse.GoodsItem;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.RefreshView;
import com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity;
import com.valnorix.circle.weiquan.model.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

public class GoodsOffShelfFragment extends BaseFragment implements RefreshView.RefreshListener {
    /**
     * Paging state used across calls: showLoading is true while a request is in flight, showError
     * is true during a reset load, cache is true once the last page has arrived, and retryCount is
     * the offset of the next page.
     */
    RequestOptions pageState = new RequestOptions();
    /**
     * Sent as the page size and compared with each page's length; a page shorter than this ends
     * paging.
     */
    int pageSize2 = 15;
    /**
     * Backing rows, passed to the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged.
     */
    List<GoodsItem> goodsList = new ArrayList<>();
    GoodsOffShelfAdapter adapter;
    LoadingView loadingView;
    RefreshView refreshView;
    private ListView listView;
    private String shopId;
    /**
     * Host cast once in onCreate; the status-update callbacks use it for toasts and for
     * refreshSaleGoods.
     */
    GoodsListActivity activity;
    /**
     * Holds the wallet response only when mobile binding and pay password are both set; cleared
     * whenever the user is routed to set them.
     */
    PayStatusResponse purseInfo;
    /**
     * Load-more footer; its text and nomore_tv children are swapped between the loading and
     * no-more states.
     */
    View footerView;

    /**
     * Starts paging when scrolling stops with the last list position visible; getCount includes
     * the spacer header and the footer, so this fires once the footer is on screen.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            if (scrollState == SCROLL_STATE_IDLE) {
                if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                    // After the last page only the footer changes. Otherwise the next page is
                    // requested, and because loadGoods returns early while a request runs,
                    // repeated idle events at the bottom do not stack requests.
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
        // getArguments() must be set and carry shop_id, and the host must be a GoodsListActivity,
        // or these lines throw.
        shopId = getArguments().getString("shop_id");
        activity = (GoodsListActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.goods_off_shelf_fragment_layout, container, false);
        this.initViews(view);
        return view;
    }

    private void initViews(View v) {
        View empty = v.findViewById(R.id.empty_page);
        listView = (ListView) v.findViewById(R.id.listView);
        // ListView shows empty_page while the adapter has no rows; the header and footer do not
        // count as rows.
        listView.setEmptyView(empty);
        loadingView = (LoadingView) v.findViewById(R.id.loading_relative);
        loadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override public void onRetry() {
                // Retry forces a reset load from offset 0.
                loadGoods(true);
            }
        });
        v.findViewById(R.id.empty_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                //跳转到申请界面
                checkRelease(0);

            }
        });
        // The footer is inflated with no parent, so it takes the list's default row layout params.
        final LayoutInflater mInflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshView = (RefreshView) v.findViewById(R.id.refreshView);
        refreshView.setListener(this);
        footerView = mInflater.inflate(R.layout.loadmorelayout, null);
        // Header and footer are added before setAdapter, which older platform versions require.
        listView.addFooterView(footerView);
        // A 10dp blank spacer as the first list row; its pixel height is converted from the screen
        // density.
        View header = new View(getActivity());
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(10.0F,
                getResources().getDisplayMetrics().density)));
        listView.addHeaderView(header);
        adapter = new GoodsOffShelfAdapter(getActivity(), goodsList, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        // The loading state stays until the first successful load calls showContent or a failure
        // with no rows calls showEmpty.
        loadingView.showLoading();
        adapter.setListener(new GoodsOffShelfAdapter.OnGoodsActionListener() {
            @Override public void onItemClicked(GoodsItem goods) {
                // mark 0 opens CircleGoodsReleaseActivity with twitter_id, goods_id and
                // goods_state 2 under request code 1007. mark 1 warns when spGoodsStatus is 2 or 3
                // and otherwise routes to the supplier detail page with twitter_id appended. Any
                // other mark does nothing.
                if (goods.mark == 0) {
                    Intent intent = new Intent(getActivity(), CircleGoodsReleaseActivity.class);
                    List<String> imgs = new ArrayList<>();
                    imgs.add(goods.goodsImg);
                    intent.putExtra("twitter_id", goods.twitterId);
                    intent.putExtra("goods_id", goods.goodsId);
                    intent.putExtra("goods_state", 2);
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

            @Override public void onOptionClicked(View view, final GoodsItem goodsItem) {
                switch (view.getId()) {
                    case R.id.good_edit:
                        // Edit with mark 0 reopens the release screen with goods_state 1; any
                        // other mark routes to the supplier apply page with twitter_id as the
                        // query.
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
                    case R.id.good_added:
                        // On-shelf action asks for confirmation first; only the positive button
                        // continues to the stock check.
                        MessageBoxDialog.MessageBoxBuilder builder =
                                new MessageBoxDialog.MessageBoxBuilder(getActivity(), 2);
                        builder.setMessage("上架该商品", R.style.MessageBoxMessageStyle);

                        builder.setPositiveButton(R.string.sure, R.style.DoneButtonStyle,
                                R.drawable.btn_positive_bg, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // repertory is a string: parseInt throws on null, empty or
                                        // non-numeric text. A stock of 0 blocks the request with a
                                        // toast, and any other number, negative included, goes on
                                        // to setCallback.
                                        if (Integer.parseInt(goodsItem.repertory) == 0) {
                                            CustomToast.makeToast(getActivity(), "该商品库存为0，不能上架", 2000).show();
                                        } else {
                                            setCallback(goodsItem);
                                        }
                                    }
                                });
                        builder.setNegativeButton(R.string.cancel, R.style.CancelButtonStyle, R.drawable.btn_negative_bg,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        MessageBoxDialog mDialog = builder.create();
                        mDialog.show();
                        break;
                    default:
                        break;
                }
            }

        });
    }


    /**
     * Every resume reloads from offset 0, so coming back from the release or edit screen shows
     * fresh rows.
     */
    @Override public void onResume() {
        super.onResume();
        loadGoods(true);
    }


    /**
     * true resets paging and replaces the rows on success; false appends the next page. Example: a
     * reset load returning 15 rows leaves retryCount at 15; the next scroll load returns 7 rows,
     * so retryCount becomes 30 and cache turns true, and later scroll loads return at once until a
     * reset.
     */
    public void loadGoods(boolean show) {
        // Skip while a request is running, or when paging past the last page
        if (pageState.showLoading || (!show && pageState.cache)) {
            return;
        }
        // The lock is set before the request and cleared in every callback path.
        pageState.showLoading = true;
        pageState.showError = show;
        // A reset clears the end flag and the offset, but the rows are cleared only on success, so
        // a failed refresh keeps the old list.
        if (pageState.showError) {
            pageState.cache = false;
            pageState.retryCount = 0;
        }

        AppPrefs.getCircleId(getActivity());
        // Requests list status 2 from the current offset with this fragment's page size.
        GoodsApi.getInstance().getShopGoodsList(getActivity(), 2,
                pageState.retryCount, pageSize2, new ApiClient.ResponseCallback<GoodsListResponse>() {
                    @Override public void onFailure(int requestCode, GoodsListResponse response,
                            String errorMsg) {
                        // Only a reset load had a refresh gesture to finish. A failure switches
                        // the loading view to empty only when no rows are loaded.
                        if (pageState.showError) {
                            pageState.showError = false;
                            refreshView.finishRefresh();
                        }
                        // Clearing the lock allows a retry; the offset was not advanced, so the
                        // same page is requested again.
                        pageState.showLoading = false;
                        if (goodsList.isEmpty()) {
                            loadingView.showEmpty();
                        }
                    }

                    @Override public void onSuccess(GoodsListResponse model) {
                        // Old rows are dropped in the same callback that adds the new ones, so a
                        // reset load never shows an empty list between the two.
                        if (pageState.showError) {
                            pageState.showError = false;
                            goodsList.clear();
                            loadingView.showContent();
                            refreshView.finishRefresh();
                        }
                        // A response with no list counts as the end of data: paging stops, the
                        // footer shows no-more, and the lock is released.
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
                        ((GoodsListActivity) getActivity()).updateOffCount(model.data.totalNum);
                        // Stored in the inherited title, which handleRelease and the password
                        // dialog pass to UrlRouter.
                        GoodsOffShelfFragment.this.title = model.responseMessage;
                        goodsList.addAll(model.data.list);
                        // Expanded states are kept by position, so they are cleared whenever rows
                        // change and positions shift.
                        adapter.getExpandedPositions().clear();
                        adapter.notifyDataSetChanged();

                        // The offset advances by the full page size, not by the number of rows
                        // returned.
                        pageState.retryCount += pageSize2;
                        //加载完成
                        if (model.data.list.size() < pageSize2) {
                            pageState.cache = true;
                            footerView.findViewById(R.id.text).setVisibility(View.GONE);
                            footerView.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
                        }
                        pageState.showLoading = false;
                    }
                });
    }

    @Override public void onPause() {
        super.onPause();
    }

    /**
     * Sends status 1 for the item's goodsId and puts the loading view in its network-error state
     * until either callback hides it; a null item does nothing.
     */
    public void setCallback(final GoodsItem goodsItem) {
        if (goodsItem != null) {
            loadingView.showNetworkError();
            GoodsApi.getInstance()
                    .updateGoodsStatus(getActivity(), goodsItem.goodsId, 1,
                            new ApiClient.ResponseCallback<ErrorResponse>() {

                                @Override public void onFailure(int requestCode,
                                        ErrorResponse errorResponse, String errorMsg) {
                                    // The failure toast prefers the server's message and falls
                                    // back to a fixed text.
                                    loadingView.hideStateView();
                                    if (errorResponse != null
                                            && !TextUtils.isEmpty(errorResponse.message)) {
                                        CustomToast.makeToast(activity, errorResponse.message, 2000).show();
                                    } else {
                                        CustomToast.makeToast(activity, "商品上架失败", 2000).show();
                                    }
                                }

                                @Override public void onSuccess(ErrorResponse errorResponse) {
                                    loadingView.hideStateView();
                                    if (errorResponse != null) {
                                        if (errorResponse != null && !TextUtils.isEmpty(
                                                errorResponse.message)) {
                                            CustomToast.makeToast(activity, errorResponse.message, 2000).show();
                                        }
                                        // Only errorCode 0 changes local state: the host refreshes
                                        // its other list, this row is removed with
                                        // List.remove(Object), which matches by equals, and
                                        // expanded positions are cleared because positions shift.
                                        if (errorResponse != null && errorResponse.errorCode == 0) {
                                            activity.refreshSaleGoods();
                                            goodsList.remove(goodsItem);
                                            adapter.getExpandedPositions().clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
        }
    }

    /**
     * Pull-to-refresh uses the same reset path as resume and retry.
     */
    @Override public void onRefresh() {
        loadGoods(true);
    }

    @Override public void onClose() {

    }

    /**
     * Fetches wallet info; failure shows the server-busy toast, success with data.code 0 goes to
     * handleRelease, and any other code does nothing.
     */
    private void checkRelease(final int from) {
        WalletApi.getInstance().getWalletInfo(getActivity(), new ApiClient.ResponseCallback<PayStatusResponse>() {
            @Override public void onFailure(int requestCode, PayStatusResponse payStatusResponse,
                    String errorMsg) {
                CustomToast.makeToast(getActivity(), R.string.serverbusy,
                        2000).show();
            }

            @Override public void onSuccess(PayStatusResponse payStatusResponse) {
                if (payStatusResponse != null && payStatusResponse.data != null && payStatusResponse.data.code == 0 && payStatusResponse.data.info != null
                        && payStatusResponse.data.info.isBindMobile == 1 && payStatusResponse.data.info.isSetPayPsd == 1) {
                    purseInfo = payStatusResponse;
                }
                if (payStatusResponse != null && payStatusResponse.data != null && payStatusResponse.data.code == 0) {
                    handleRelease(payStatusResponse.data.info, from);
                }
            }
        });
    }

    /**
     * Stores from in the global FROM first. A null info does nothing. An unbound mobile routes to
     * setPasswordRoute; a missing pay password shows the dialog; otherwise from 0 starts the
     * release screen through the activity with request code 1006, so the result goes to the
     * activity's onActivityResult, not this fragment's.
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
     * Cancel only dismisses; confirm routes to the set-password page and clears purseInfo.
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
