/*
 * Lists the supplier's proxy price templates in pages of 15, with pull-to-refresh, load-more on
 * scroll and a button that opens the template editor. Every resume and pull refresh calls
 * getData(true), which restarts from page 1; scrolling to the footer calls getData(false) for the
 * next page. getData and TemplateLoadCallback share the pager object. Its showLoading blocks
 * overlapping requests, showError marks a refresh whose reply must clear the list, cache marks
 * that the last page was reached, and retryCount is the next page to request.
 */
package com.valnorix.circle.supplier.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.supplier.model.ProxyTemplateModel;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.LoadingWrapperRelative;
import com.valnorix.circle.views.ProxyTemplateLayout;
import com.valnorix.circle.views.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SupplierProxyTemplateActivity extends BaseActivity implements View.OnClickListener, RefreshView.RefreshListener {
    private ListView listView;
    private CustomTextView addTemplateButton;
    /**
     * The adapter holds the same templates list object, so the callback's clear and addAll show up
     * after notifyDataSetChanged.
     */
    ProxyTemplateAdapter adapter;
    View loadMoreFooter;
    RefreshView refreshView2;
    LoadingWrapperRelative contentWrapper;
    /**
     * The list must stay the same object, because the adapter keeps a reference to it and a
     * reassigned list would no longer be shown.
     */
    List<ProxyTemplateModel.Data.ProxyPriceTemplate> templates = new ArrayList<>();
    // 下页的页数
    RequestOptions pager = new RequestOptions();
    /**
     * Page size sent with each request. It is also the threshold for a full page here and in the
     * load callback, which decides from it whether the last page arrived.
     */
    int pageSize5 = 15;
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // No new load starts while a request is in flight.
            if (pager.showLoading) {
                return;
            }
            if (scrollState == SCROLL_STATE_IDLE) {
                int last = listView.getLastVisiblePosition();
                if (templates != null && templates.size() > 0) {
                    // The footer sits at index templates.size(), so reaching it means the footer
                    // is visible; with 15 templates, for example, the footer is position 15. A
                    // list shorter than one page never asks for more.
                    if (last >= templates.size() && templates.size() >= pageSize5) {
                        getData(false);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_proxy_template);
        initViews();
    }

    private void initViews() {
        contentWrapper = (LoadingWrapperRelative) findViewById(R.id.content_scrollview);
        // The loading state stays until the first reply; retrying repeats a full refresh.
        contentWrapper.showLoading();
        contentWrapper.setOnRetryListener(new TemplateRetryListener(this));
        refreshView2 = (RefreshView) findViewById(R.id.refreshView);
        refreshView2.setListener(this);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new ProxyTemplateAdapter(this, templates);
        listView.setAdapter(adapter);
        loadMoreFooter = getLayoutInflater().inflate(R.layout.loadmorelayout, null);
        // Adding the footer puts it after the last template, which is the position the scroll
        // listener checks; the load callback toggles its two text views to show the end of data.
        listView.addFooterView(loadMoreFooter);
        View emptyView = findViewById(R.id.empty_page);
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(scrollListener);
        addTemplateButton = (CustomTextView) findViewById(R.id.add_template);
        addTemplateButton.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up templates added or edited in the editor that this
        // screen opens.
        getData(true);
    }

    public void getData(boolean refresh) {
        // A load-more is dropped once the end is reached. A refresh ignores the end flag but still
        // waits for a request in flight.
        if (pager.showLoading || (!refresh && pager.cache)) {
            return;
        }
        pager.showLoading = true;
        pager.showError = refresh;
        // A refresh resets the end flag and restarts at page 1; for example, after pages 1 and 2
        // have loaded, retryCount is 3 and goes back to 1.
        if (pager.showError) {
            pager.cache = false;
            pager.retryCount = 1;
        }
        // retryCount is sent as the page number.
        requestTemplates(pager.retryCount, pageSize5);
    }

    private void requestTemplates(int page, int pageSize) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("page_size", String.valueOf(pageSize)));

        // The callback gets the page size so it can recognize a short last page.
        ApiClient.getInstance().request(this, "fenxiao/spAgentTempList", params, new TemplateLoadCallback(this, pageSize));
    }

    @Override
    public void onRefresh() {
        getData(true);
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onClick(View v) {
        if (v == addTemplateButton) {
            Intent intent = new Intent(this, AddOrEditProxyTemplateActivity.class);
            startActivity(intent);
        }
    }

    class ProxyTemplateAdapter extends BaseAdapter {
        List<ProxyTemplateModel.Data.ProxyPriceTemplate> templates;
        private Context context;

        public ProxyTemplateAdapter(Context context, List<ProxyTemplateModel.Data.ProxyPriceTemplate> templates) {
            super();
            this.templates = templates;
            this.context = context;
        }

        @Override
        public int getCount() {
            return templates == null ? 0 : templates.size();
        }

        @Override
        public Object getItem(int position) {
            return templates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ProxyTemplateViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ProxyTemplateViewHolder(context);
                convertView = viewHolder.layout;
                // The holder is stored as the view's tag, so a recycled row reuses its layout
                // instead of building a new one.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ProxyTemplateViewHolder) convertView.getTag();
            }
            // A missing price string counts as 0.00; each level is parsed to a float for display.
            viewHolder.layout.set1stProxyPrice(Float.parseFloat(templates.get(position).levelOne == null ? "0.00" : templates.get(position).levelOne));
            viewHolder.layout.set2ndProxyPrice(Float.parseFloat(templates.get(position).levelTwo == null ? "0.00" : templates.get(position).levelTwo));
            viewHolder.layout.set3rdProxyPrice(Float.parseFloat(templates.get(position).levelThree == null ? "0.00" : templates.get(position).levelThree));
            viewHolder.layout.setTitle(templates.get(position).title);
            // A new edit listener is set on every bind, so a recycled row opens the template at
            // its current position.
            viewHolder.layout.setOnEditClickListener(new TemplateEditClickListener(this, position));
            return convertView;
        }

        /**
         * Gives the edit listener the outer activity to start the editor from.
         */
        SupplierProxyTemplateActivity getActivity() {
            return SupplierProxyTemplateActivity.this;
        }

        private class ProxyTemplateViewHolder {
            private ProxyTemplateLayout layout;

            public ProxyTemplateViewHolder(Context context) {
                layout = new ProxyTemplateLayout(context);
            }
        }

    }
}
