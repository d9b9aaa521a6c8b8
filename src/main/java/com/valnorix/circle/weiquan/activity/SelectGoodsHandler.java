/*
 * Applies goods search results to SelectGoodsActivity on the looper of the thread that created it.
 * Message 200 reads goodsListRequest.keyword as a GoodsListResponse, then either appends the list
 * and moves offset by limit or marks the end of paging. Message 400 toasts a network error and, on
 * a refresh, shows the empty view with a retry. Every message shows the content view first and
 * clears goodsListRequest.showLoading last.
 */
package com.valnorix.circle.weiquan.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.model.GoodsListResponse;

class SelectGoodsHandler extends Handler {
    final SelectGoodsActivity activity;

    SelectGoodsHandler(SelectGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.loadingView.showContent();
        switch (msg.what) {
            case 200: {
                // Here keyword holds the JSON body that the search callback stored, not a search
                // term, and fromJson turns it into the response.
                GoodsListResponse resp = activity.requestHelper.fromJson(activity.goodsListRequest.keyword,
                        GoodsListResponse.class);
                if (resp != null) {
                    // resp.result is kept in pendingKeyword. A null resp skips every list change
                    // but still notifies the adapter and clears isRefresh.
                    activity.pendingKeyword = resp.result;

                    activity.noGoodsLayout.setVisibility(View.GONE);
                    // Missing data or an empty goods list ends paging: goodsListRequest.cache is
                    // set, so loadGoods(false) then sends nothing. The empty layout shows on a
                    // refresh or when no goods were loaded before.
                    if (resp.data == null || (resp.data != null && resp.data.list.size() == 0)) {
                        activity.goodsListRequest.cache = true;

                        if (activity.isRefresh) {
                            activity.noGoodsLayout.setVisibility(View.VISIBLE);
                            activity.loadMoreView.findViewById(R.id.text).setVisibility(View.GONE);
                            activity.loadMoreView.findViewById(R.id.nomore_tv).setVisibility(View.GONE);
                        } else {
                            activity.loadMoreView.setVisibility(View.VISIBLE);
                            activity.loadMoreView.findViewById(R.id.text).setVisibility(View.GONE);
                            activity.loadMoreView.findViewById(R.id.nomore_tv).setVisibility(View.VISIBLE);
                            if (activity.goods.size() != 0) {
                                ((TextView)activity.loadMoreView.findViewById(R.id.nomore_tv)).setText(R.string.muyoule);
                            } else {
                                activity.noGoodsLayout.setVisibility(View.VISIBLE);
                                activity.loadMoreView.findViewById(R.id.nomore_tv).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        activity.loadMoreView.findViewById(R.id.text).setVisibility(View.GONE);
                        activity.loadMoreView.findViewById(R.id.nomore_tv).setVisibility(View.GONE);
                        activity.goods.addAll(resp.data.list);
                        // offset moves by one page for each non-empty reply whatever its size. For
                        // example, with limit 20 it goes from 0 to 20 to 40.
                        activity.offset += activity.limit;
                    }
                }

                activity.goodsAdapter.notifyDataSetChanged();
                // isRefresh is cleared after every 200 message, so only the first reply after a
                // refresh takes the refresh branches.
                activity.isRefresh = false;
                break;
            }

            case 400: {
                CustomToast.makeToast(activity, "网络错误", 2000).show();

                // Only a refresh swaps the list for the empty view and retry; a failed page load
                // just shows the toast.
                if (activity.isRefresh) {
                    activity.loadingView.showEmpty();
                    activity.loadingView.setOnRetryListener(new SelectGoodsRetryListener(this));
                }

                break;
            }
        }

        activity.goodsListRequest.showLoading = false;
    }
}
