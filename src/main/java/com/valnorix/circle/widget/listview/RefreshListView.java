/*
 * Puts a ListView, inflated from a layout, inside the pull-to-refresh container of RefreshViewBase
 * and adds a load-more footer below its rows. setSlidablyView registers this view as the list's
 * only scroll listener, so every scroll passes through onScroll, which asks loadMoreListener for
 * more rows when the last row is visible, then forwards the event to any listener given to
 * setOnScrollListener. The footer built by setCanLoadMore holds a loading indicator, a no-more
 * view and an empty container, and showLoading, showNoMore and updatePullProgress switch between
 * them. The loading flag is shared state: while it is true, load-more requests stop and the footer
 * is held on the no-more view.
 */
package com.valnorix.circle.widget.listview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valnorix.circle.R;

public class RefreshListView extends RefreshViewBase<ViewGroup> implements AbsListView.OnScrollListener {

    /**
     * Has no initializer on purpose: it is assigned inside the superclass constructor, and an
     * initializer here would run afterwards and overwrite it.
     */
    protected ListView  listView ;
    private   boolean canLoadMore           = false;
    private   boolean loading               = false;

    private View                     emptyView;
    private FrameLayout              emptyContainer;
    private LayoutInflater           inflater;
    private View                     footerView;
    private View                     loadingView;
    private View                     noMoreView;
    private AbsListView.OnScrollListener scrollListener;

    public RefreshListView(Context context) {
        super(context, null);
        inflater = LayoutInflater.from(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflater = LayoutInflater.from(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
    }


    public ListView getListView(){
        if(listView!=null){
            return listView;
        }else{
            return null;
        }
    }

    /**
     * With header views, the empty view goes into the footer's empty container, which
     * updatePullProgress reveals once only headers and footers remain; without headers it is added
     * to contentView and registered as the ListView's empty view.
     */
    public void setEmptyView(View view) {
        if (view == null) {
            return;
        }
        int headNum = listView.getHeaderViewsCount();
        emptyView = view;
        if (headNum > 0) {
            if (footerView != null) {
                // Only works after setCanLoadMore(true) has created the footer; otherwise the view
                // is remembered but not attached.
                emptyContainer = (FrameLayout) footerView.findViewById(R.id.empty_container);
                emptyContainer.addView(view);
            }
        } else {
            contentView.addView(view);
            if (listView != null) {
                listView.setEmptyView(emptyView);
            }
        }
    }

    /**
     * Only sets the loading flag read by onScroll; the private method of the same name in
     * RefreshViewBase is not overridden, so the header progress bar is unaffected.
     */
    public void setProgressAnimating(boolean animat) {
        loading = animat;
    }

    @Override
    public void setSlidablyView(Context context) {
        // Runs from the superclass constructor, before this class's inflater field is assigned, so
        // it builds its own LayoutInflater.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.refresh_listview, null);
        listView = (ListView)contentView.findViewById(R.id.m_listview);
        if (listView != null) {
            listView.setOnScrollListener(this);
        }
    }

    /**
     * The list's own listener slot is taken by this view, so outside listeners are stored here and
     * called from both scroll callbacks.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean isAtTop() {
        if (listView instanceof AbsListView) {
            AbsListView list = (AbsListView) listView;
            // A list with no children counts as not at the top, so an empty list cannot start a
            // pull; with top padding 8, a first child whose hit rect starts at 8 is at the top and
            // one at 3 is not.
            if (list.getFirstVisiblePosition() == 0 && list.getChildCount() != 0) {
                View view = list.getChildAt(0);
                Rect rect = new Rect();
                view.getHitRect(rect);
                return rect.top == list.getPaddingTop();
            }
            return false;
        } else {
            return listView.getScrollY() == 0;
        }
    }

    public void setListViewOnItemClickListener(AdapterView.OnItemClickListener listener){
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    public void setListViewSelection(int position){
        if (listView != null) {
            listView.setSelection(position);
        }
    }

    public int getListViewChildCount(){
        if (listView != null) {
            return listView.getChildCount();
        }
        return 0;
    }

    public int getListViewHeaderViewsCount(){
        if (listView != null) {
            return listView.getHeaderViewsCount();
        }
        return 0;
    }

    public void setCanLoadMore(boolean bool) {
        canLoadMore = bool;
        // The footer-count check keeps repeated enabling from stacking footers; disabling only
        // hides the footer, and onScrollStateChanged later detaches it.
        if (canLoadMore && contentView != null &&
                listView != null && listView.getFooterViewsCount() == 0) {
            startRefreshAnimation();
        } else if (!canLoadMore && footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    /**
     * Inflates a new footer, caches its three parts, shows only the loading indicator and appends
     * the footer to the list.
     */
    private void startRefreshAnimation() {
        footerView = inflater.inflate(R.layout.getmore_footer, null);
        footerView.setVisibility(View.VISIBLE);
        loadingView = footerView.findViewById(R.id.loading);
        noMoreView = footerView.findViewById(R.id.nomore);
        emptyContainer = (FrameLayout) footerView.findViewById(R.id.empty_container);
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        if (listView != null) {
            listView.addFooterView(footerView);
        }
    }



    @Override
    public void onLoadComplete() {
        // Clearing the flag lets the next scroll to the bottom request more rows; RefreshTask in
        // the base class calls this before onRefresh.
        loading = false;
        showLoading();
    }


    /**
     * 加载更多结束：noMore 为 true 时停在"没有更多"，否则恢复可继续加载
     */
    public void onLoadMoreComplete(boolean success, boolean noMore) {
        // Setting loading true keeps the footer on the no-more view: onScroll then skips
        // onLoadMore and reapplies showNoMore on every scroll.
        if (noMore) {
            setProgressAnimating(true);
            showNoMore();
        } else {
            onLoadComplete();
        }
    }

    public View getFooterView() {
        return footerView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A footer hidden by setCanLoadMore(false) is removed here, on the next scroll state
        // change.
        if (!canLoadMore && footerView != null && listView != null) {
            footerView.setVisibility(View.GONE);
            listView.removeFooterView(footerView);
        }
        if (this.scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is visible when the first visible index plus the visible count equals the
        // total, e.g. 10 + 5 == 15.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) { //滚到底部了
            // This class never sets loading when it calls onLoadMore; only setProgressAnimating
            // and onLoadMoreComplete raise it.
            if (loadMoreListener != null && !loading ) {
                // Skips the request when the list holds only headers and footers, e.g. total 2
                // with one header and one footer.
                if(totalItemCount!=listView.getHeaderViewsCount()+listView.getFooterViewsCount()){
                    loadMoreListener.onLoadMore();
                }
            }
        }
        if (loading) {
            // With no data rows left, the footer can switch to the empty container instead of
            // staying on no-more.
            if (totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                showNoMore();
                updatePullProgress();
            } else {
                showNoMore();
            }
        }
        if (this.scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void updatePullProgress() {
        // Acts only when setEmptyView placed a child in the container; otherwise the footer stays
        // as showNoMore left it.
        if (emptyContainer != null && emptyContainer.getChildCount() > 0) {
            emptyContainer.setVisibility(View.VISIBLE);
            noMoreView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public ListAdapter getAdapter(){
        // ListView returns its wrapping adapter here once headers or footers were added, not the
        // adapter passed to setAdapter.
        return listView.getAdapter();
    }

    private void showNoMore() {
        // The footer and its parts exist only after setCanLoadMore(true), so each is checked
        // before use.
        if (footerView != null) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (noMoreView != null) {
                noMoreView.setVisibility(View.VISIBLE);
            }
            if (emptyContainer != null) {
                emptyContainer.setVisibility(View.GONE);
            }
        }
    }

    private void showLoading() {
        // Same guards as showNoMore, since a footer may never have been created.
        if (footerView != null) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            if (noMoreView != null) {
                noMoreView.setVisibility(View.GONE);
            }
            if (emptyContainer != null) {
                emptyContainer.setVisibility(View.GONE);
            }
        }
    }


}
