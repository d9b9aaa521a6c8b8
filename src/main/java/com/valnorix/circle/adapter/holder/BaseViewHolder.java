/*
 * Holds one list row. The constructor builds the row view through createItemView and tags it with
 * the holder so that ViewHolderListAdapter can reuse it. bind stores the item, adapter and list,
 * then calls onBindData to fill the row.
 */
package com.valnorix.circle.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.valnorix.circle.adapter.ViewHolderListAdapter;
import com.valnorix.circle.util.LogUtil;

/**
 * 自定义view holder.
 */
public abstract class BaseViewHolder<T> {

    protected Context context;
    private View rootView;
    private T data;
    private ViewHolderListAdapter adapter;
    private AbsListView listView;

    public BaseViewHolder(Context context) {
        this.context = context;
        rootView = createItemView();
        // The adapter reads this tag back from recycled views to reuse the holder.
        rootView.setTag(this);
    }

    /**
     * Attention: createItemView() is invoked in the constructor, and
     * onBindData() is invoked from bind(). So, avoid to initialize variables'
     * value in createItemView(), as they will be covered by variables
     * declarations or initialization in subclass.
     */

    public void bind(T data, ViewHolderListAdapter adapter, AbsListView listView) {
        this.data = data;
        this.adapter = adapter;
        this.listView = listView;
        onBindData();
    }

    protected abstract View createItemView();

    protected abstract void onBindData();

    public Context getContext() {
        return context;
    }

    public T getData() {
        return data;
    }

    public View getItemRootView() {
        // A null root is logged but still returned, so the caller receives null.
        if (rootView == null) {
            LogUtil.logDebug("MLSBaseHolder", " getItemRootView  return is null ");
        }
        return rootView;
    }
}
