/*
 * Handles the session's chat events for the circle list and manages scrolling. New messages are
 * appended and followed to the end only when the user was at the bottom and no tool popup is open.
 * History is prepended while the same row stays on screen. Send results update the item, then
 * either scroll to it or refresh it later.
 */
package com.valnorix.circle.weiquan.fragment;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.weiquan.activity.EmptyPublishListener;
import com.valnorix.circle.weiquan.model.FeedResponse;

import java.util.List;

class ListLoadCallback extends EmptyPublishListener {
    final CircleListFragment listFragment;

    ListLoadCallback(CircleListFragment outer) {
        listFragment = outer;
    }

    @Override
    public void onNewMessages(final List<FeedResponse.FeedMessage> list) {
        // Stays true when the list has no selected position, so in that case new messages always
        // scroll into view.
        boolean isBottom = true;
        if (list != null && !list.isEmpty()) {
            if (listFragment.chatList.getSelectedItemPosition() != -1) {
                // Position of the final row, headers counted; e.g. 1 header and 20 items gives 20.
                int last = listFragment.chatList.getHeaderViewsCount() + listFragment.adapter.getCount() - 1;
                if (listFragment.chatList.getLastVisiblePosition() == last) {
                    //判断最后一行是否可见
                    int pos = listFragment.chatList.getLastVisiblePosition();
                    View lastChild = listFragment.chatList.getChildAt(
                            pos - listFragment.chatList.getFirstVisiblePosition());
                    if (lastChild != null) {
                        Rect bounds = new Rect();
                        lastChild.getGlobalVisibleRect(bounds);
                        // More than about 5 dp clipped counts as not at the bottom; e.g. a 200 px
                        // row with 180 px visible and 5 dp = 10 px fails, since 180 < 190.
                        if (bounds.bottom - bounds.top < lastChild.getMeasuredHeight() - DensityUtil.dip2px(listFragment.getActivity(),5)) {
                            isBottom = false;
                        }
                    } else {
                        isBottom = false;
                    }
                } else {
                    isBottom = false;
                }
            }

            listFragment.adapter.addItems(list);

            // Computed after addItems so it points at the newest row.
            final int selection = listFragment.chatList.getHeaderViewsCount() + listFragment.adapter.getCount() - 1;
            if (isBottom && !listFragment.popupShown) {
                listFragment.chatList.setSelection(selection);
            }
            listFragment.loadingView.showContent();
        } else {
            listFragment.loadingView.showContent();
        }
    }

    @Override
    public void onHistoryLoaded(List<FeedResponse.FeedMessage> list, String errMsg) {
        if (TextUtils.isEmpty(errMsg)) {
            if (list != null && !list.isEmpty()) {
                final int pos = listFragment.chatList.getFirstVisiblePosition();
                // Target row just after the prepended messages, headers counted, kept at its old
                // pixel offset; e.g. 1 header and 10 messages gives 11.
                final int savePosition = listFragment.chatList.getHeaderViewsCount() + list.size();
                int firstVisiblePos = 0;
                if (pos == 0 && listFragment.chatList.getChildCount() > 1) {
                    firstVisiblePos = listFragment.chatList.getChildAt(1).getTop();
                } else {
                    if (listFragment.chatList.getChildCount() > 0) {
                        firstVisiblePos = listFragment.chatList.getChildAt(0).getTop();
                    } else {
                        listFragment.itemContainer.setVisibility(View.GONE);
                    }
                }
                listFragment.adapter.prependItems(list);
                listFragment.adapter.notifyDataSetChanged();
                listFragment.chatList.setSelectionFromTop(savePosition, firstVisiblePos);
                // Fewer than 10 rows marks the end of history: clearing firstLoad stops
                // ListScrollListener from asking for more.
                if (list.size() < 10) {
                    listFragment.itemContainer.setVisibility(View.GONE);
                    listFragment.firstLoad = false;
                }
            } else {
                listFragment.itemContainer.setVisibility(View.GONE);
                listFragment.firstLoad = false;
            }
        } else {
            // On error firstLoad stays set, so reaching the top again retries.
            listFragment.itemContainer.setVisibility(View.GONE);
            CustomToast.makeToast(listFragment.getActivity(), errMsg, 2000).show();
        }
    }

    @Override
    public void onSendResult(int status, FeedResponse.FeedMessage item,
                               String errMsg) {
        // The status is stored on extraCount before dispatch, so the adapter sees it when the row
        // redraws.
        item.extraCount = status;
        switch (status) {
            case 1:
                listFragment.adapter.updateItem(item);
                final int position = listFragment.chatList.getHeaderViewsCount() + listFragment.adapter.getCount() - 1;
                // Also recorded in the static pendingScrollPos, which RestoreSelectionRunnable
                // applies and then resets.
                CircleListFragment.pendingScrollPos = position;
                listFragment.chatList.post(new ScrollToPositionRunnable(this, position));
                break;
            case 2:
            case 3:
                // Statuses 2 and 3 refresh the row 500 ms later; any other value is only stored.
                listFragment.chatList.postDelayed(new ItemUpdateRunnable(this, item, status, errMsg), 500);
                break;
        }
    }
}
