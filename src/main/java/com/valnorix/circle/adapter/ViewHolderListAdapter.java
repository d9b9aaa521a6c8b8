/*
 * Adapts a list for an AbsListView through BaseViewHolder subclasses. getView reuses the holder
 * stored as a recycled view's tag, or asks createHolder for a new one. It then binds the item,
 * this adapter and the list view, and returns the holder's root view.
 */
package com.valnorix.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valnorix.circle.adapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义adapater.
 */
public abstract class ViewHolderListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    private BaseViewHolder currentHolder;
    private AbsListView listView;

    public ViewHolderListAdapter(Context context, List<T> items, AbsListView listView) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = (items == null) ? new ArrayList<T>() : items;
        this.listView = listView;
    }

    /**
     * Appends to the same list object, so a list the caller passed in is changed as well.
     */
    public void appendAll(List<T> newItems) {
        if (items != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An index past the end returns null rather than throwing.
        return (position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BaseViewHolder stores itself as its root view's tag, which is how recycled rows are
        // recognised here.
        if (convertView != null && convertView.getTag() instanceof BaseViewHolder) {
            currentHolder = (BaseViewHolder) convertView.getTag();

        } else {
            currentHolder = createHolder(context);
        }

        currentHolder.bind(items.get(position), this, listView);
        return currentHolder.getItemRootView();
    }

    protected abstract BaseViewHolder createHolder(Context context);
}
