/*
 * A pull-to-refresh container built on RefreshViewBase whose content is inflated from the layout
 * rather than created here. isAtTop lets a pull begin only when the chosen scrollable view cannot
 * scroll further up. setListener keeps the listener locally and also hands it to the base class,
 * so refresh() can both enter the refreshing state and call onRefresh itself. The four
 * stop/complete methods all end in finishRefresh.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.circle.widget.listview.RefreshViewBase;

/**
 * 下拉刷新容器：内容是布局里写在它下面的子 View（列表、WebView 等），
 * 由 setSlidablyView 指定判断"是否滑到顶部"所用的 View。
 */
public class RefreshView extends RefreshViewBase<View> {

    private View slidablyView;
    private RefreshListener listener;

    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSlidablyView(Context context) {
        // 内容来自布局文件，这里不创建
    }

    public void setSlidablyView(View view) {
        this.slidablyView = view;
    }

    @Override
    public boolean isAtTop() {
        View view = slidablyView;
        // If no scrollable view was set, the last child is used instead. With one child or none,
        // there is no fallback, and the view counts as being at the top.
        if (view == null && getChildCount() > 1) {
            view = getChildAt(getChildCount() - 1);
        }
        // canScrollVertically(view, -1) is false when the view cannot move further up, which means
        // its content is at the top.
        return view == null || !ViewCompat.canScrollVertically(view, -1);
    }

    @Override
    protected void onLoadComplete() {
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
        setOnRefreshListener(listener);
    }

    public void setDisallowTouch(boolean disallowTouch) {
        setDisallowIntercept(disallowTouch);
    }

    /**
     * 进入刷新状态并回调 onRefresh
     */
    public void refresh() {
        startRefreshing();
        // onRefresh is only called here when the listener came through setListener. A listener
        // passed straight to setOnRefreshListener is not stored in this field.
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        finishRefresh();
    }

    public void stopRefreshing() {
        finishRefresh();
    }

    public void refreshComplete() {
        finishRefresh();
    }

    public void onRefreshComplete() {
        finishRefresh();
    }

    /**
     * The default bodies let an implementation override only the callbacks it uses.
     */
    public interface RefreshListener extends RefreshViewBase.RefreshListener {
        // ImListFragment 只实现了 onRefresh 和 onLoadMore，其余实现只有 onRefresh 和 onClose
        default void onClose() {
        }

        default void onLoadMore() {
        }
    }
}
