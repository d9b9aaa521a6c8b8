/*
 * Exercises a pull-to-refresh list with load-more over a list of strings. onCreate binds the view,
 * seeds ten items, and wires the adapter and both listeners. onRefresh replaces the data with
 * thirty items after 3000 ms, and onLoadMore appends ten items after 1000 ms. Both delayed tasks
 * change the same items list the adapter was built with and then notify the adapter, so that list
 * must stay the same instance.
 */
package com.valnorix.circle.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.model.TextItemView;
import com.valnorix.circle.adapter.ViewHolderListAdapter;
import com.valnorix.circle.adapter.holder.BaseViewHolder;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.widget.listview.RefreshListView;
import com.valnorix.circle.widget.listview.RefreshViewBase;

import java.util.ArrayList;
import java.util.List;

public class TextActivity extends BaseActivity implements RefreshViewBase.LoadMoreListener, RefreshViewBase.RefreshListener {


    @Bind(R.id.refresh_listview)
    RefreshListView refreshListView;

    StringListAdapter adapter;
    List<String> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_layout);

        // bind has to run after setContentView, because it looks up refreshListView in the
        // inflated layout.
        ButterKnife.bind(this);
        ButterKnife.setDebug(LogUtil.debugEnabled);

        refreshListView.setOnRefreshListener(this);
        items = new ArrayList<String>();

        for(int i=0; i<10; i++) {
            items.add(i + "llllll");
        }

        adapter = new StringListAdapter(this, items, refreshListView.getListView());
        refreshListView.setAdapter(adapter);

        refreshListView.setCanLoadMore(true);
        refreshListView.setOnLoadListener(this);
    }

    @Override
    public void onRefresh() {
        CustomToast.showToast(this, "onRefresh");
        refreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshListView.finishRefresh();

                items.clear();
                for(int i=0; i<30; i++) {
                    items.add("Refresh" + i + "cccccc");
                }

                adapter.notifyDataSetChanged();

                refreshListView.getListView().setSelection(0);

            }
        }, 3000);
    }

    @Override
    public void onClose() {
        CustomToast.showToast(this, "onClose");
    }

    @Override
    public void onLoadMore() {
        CustomToast.showToast(this, "onLoadMore");
        refreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The second argument is computed before this batch is added and becomes true once
                // items holds 40 or more. Starting from the seed of 10 with no refresh, successive
                // loads see 10, 20, 30 and then 40.
                refreshListView.onLoadMoreComplete(true, items.size() >= 40);

                int size = items.size();

                for(int i=0; i<10; i++) {
                    // New labels step by two from the current size, so with 10 items the added
                    // entries read "10", "12", up to "28".
                    int index = size + i * 2;
                    items.add(index + "");
                }

                adapter.notifyDataSetChanged();


                // Scrolls to the last row that existed before the append; with 10 old items that
                // is position 9.
                refreshListView.getListView().setSelection(size - 1);
            }
        }, 1000);
    }

    /**
     * List adapter over the strings that uses TextItemView as its row holder.
     */
    class StringListAdapter extends ViewHolderListAdapter<String> {

        public StringListAdapter(Context context, List<String> dataList, AbsListView listView) {
            super(context, dataList, listView);
        }

        @Override
        protected BaseViewHolder createHolder(Context context) {
            return new TextItemView(context);
        }
    }
}
