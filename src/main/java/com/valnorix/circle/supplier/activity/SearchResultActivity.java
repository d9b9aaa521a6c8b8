/*
 * Runs a keyword search over agent shops once typing pauses, then loads the results page by page.
 * Each text edit stamps the time and replaces the pending delayed handler message. Only the
 * message that carries the latest stamp calls FenxiaoApi, and the reply goes to a
 * SearchResultCallback built with this activity. beforeTextChanged saves the old trimmed text, so
 * afterTextChanged can skip edits that leave the keyword the same. Clearing the box resets the
 * adapter, page, list and count.
 */
package com.valnorix.circle.supplier.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.supplier.adapter.SearchResultAdapter;
import com.valnorix.circle.supplier.api.FenxiaoApi;
import com.valnorix.circle.supplier.model.ShopAgentResponse;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.DeletableEditText;
import com.valnorix.circle.widget.listview.RefreshListView;
import com.valnorix.circle.widget.listview.RefreshViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultActivity extends BaseActivity  implements TextWatcher, RefreshViewBase.LoadMoreListener {
    @Bind(R.id.cet_search)
    DeletableEditText mCetSearch;
    @Bind(R.id.tv_result_count)
    CustomTextView mTvResultCount;
    @Bind(R.id.lv_result)
    RefreshListView mLvResult;

    SearchResultAdapter adapter;
    private String keyword;
    /**
     * Time of the latest edit that was accepted; a delayed message starts a search only if it
     * carries this same value.
     */
    private long lastInputTime;
    private String previousKeyword;
    /**
     * Message code for delayed search requests; handleMessage ignores any other code.
     */
    private final int searchWhat = 4097;
    private List<ShopAgentResponse.AgentShop> results = new ArrayList<>();
    int page = 1;//搜索页码
    /**
     * Number of results asked for in each page request.
     */
    private final int pageSize4 = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);
        mCetSearch.addTextChangedListener(this);

        adapter = new SearchResultAdapter(this, results);
        mLvResult.setAdapter(adapter);
        // Turns on paging, so the list calls onLoadMore to request more results for the current
        // keyword.
        mLvResult.setCanLoadMore(true);
        mLvResult.setOnLoadListener(this);
        mLvResult.setDisallowIntercept(true);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancal:
                onBackPressed();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saves the trimmed text before the edit, so a whitespace-only change can be detected;
        // "shoe" edited to "shoe " trims to the same keyword and no search is scheduled.
        if (!TextUtils.isEmpty(s)) {
            previousKeyword = s.toString().trim();
        } else {
            previousKeyword = "";
        }

        LogUtil.logDebug("wgc", "before------");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.logDebug("wgc", "changed------");
    }


    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.logDebug("wgc", "after------");
        // An empty box clears the keyword and hides the list instead of scheduling a search.
        if (TextUtils.isEmpty(s)) {//清空editText搜索框
            resetSearch();
            return;
        }

        keyword = s.toString().trim();
        if (keyword.equals(previousKeyword)) {
            return;
        }

        // The new message is obtained before removeMessages but is not queued yet, so only older
        // pending searches are dropped; typing "abc" within one second sends one request for
        // "abc".
        lastInputTime = System.currentTimeMillis();
        Message message = handler.obtainMessage(searchWhat);
        message.obj = lastInputTime;
        handler.removeMessages(searchWhat);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * 模拟中部输入停留时间搜索
     */
    @Override
    protected void handleMessage(Message msg) {
        if (msg == null || searchWhat != msg.what) {
            return;
        }

        // A stale message carries an older stamp, so the difference is non-zero and it is ignored;
        // with edits at 1000 and 1500, only the message stamped 1500 searches.
        if ((Long) (msg.obj) - lastInputTime == 0) {//模拟中部输入停留时间搜索
            mLvResult.setVisibility(View.VISIBLE);
            loadSearchResults(keyword, page);
        }
    }

    private void loadSearchResults(String event, int page) {
        FenxiaoApi.getInstance().searchList(this, event, page, pageSize4, new SearchResultCallback(this));
    }

    final void showResultCount(int num) {
        mTvResultCount.setText("共" + num + "条 搜索结果");
    }

    /**
     * Returns the screen to its empty state: clears the adapter's shops, restarts at page 1, hides
     * the list and count, and calls DensityUtil.showSoftInput with the count view.
     */
    private void resetSearch() {
        if (adapter != null) {
            adapter.clearShops();
        }
        page = 1;
        keyword = "";
        mLvResult.setVisibility(View.INVISIBLE);
        mTvResultCount.setText("");
        DensityUtil.showSoftInput(this, mTvResultCount);
    }

    @Override
    public void onLoadMore() {
        // Does nothing while no keyword is set, so paging after a reset sends no request.
        if (!TextUtils.isEmpty(keyword)) {
            loadSearchResults(keyword, page);
        }
    }
}
