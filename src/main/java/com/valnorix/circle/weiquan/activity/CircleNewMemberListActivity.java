/*
 * Pages through a circle's member list ten at a time and shows it with a footer reporting loading,
 * error, more or end states. onCreate finishes at once when the circleid extra is empty, then
 * builds the views and listState and starts the first load. requestMembers posts offset, limit,
 * circle id and type to circle_member/get_list. CircleMemberListCallback can feed the response to
 * appendMembers through access$3300, which adds the page and advances the offset. Scrolling to the
 * last row when the list comes to rest asks for the next page, and scrolling up by one row reveals
 * a back-to-top button.
 */
package com.valnorix.circle.weiquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.ApiClient;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.util.NetworkUtils;
import com.valnorix.circle.weiquan.adapter.CircleMemberAdapter;
import com.valnorix.circle.weiquan.model.MemberListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CircleNewMemberListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    private ProgressBar loadingBar;
    /**
     * Used both as the limit parameter and as the offset step after each non-empty page.
     */
    private final int pageSize = 10;
    private View reloadView;
    private ListView listView;
    private CircleMemberAdapter memberAdapter;
    /**
     * First visible position seen by the previous onScroll call, used to tell scroll direction.
     */
    private int lastFirstVisible;
    private View btnToTop;
    private ActivityHelper requestHelper;
    private View footerView;
    private View footerDivider;
    private TextView footerText;
    private ProgressBar footerProgress;
    private String circleId;
    private View noDataLayout;
    /**
     * Paging state: showLoading blocks overlapping requests, cache marks that no further page is
     * fetched, and retryCount holds the offset of the next page.
     */
    RequestOptions listState;
    private List<MemberListResponse.MemberInfo> members;

    // Entry point for the list callback of this package.
    static void access$3300(CircleNewMemberListActivity activity, MemberListResponse response) {
        activity.appendMembers(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_new_memer_list_layout);
        Intent intent = getIntent();
        // With a null intent, circleId stays null and the activity carries on.
        if (intent != null) {
            circleId = intent.getStringExtra("circleid");
            if (TextUtils.isEmpty(circleId)) {
                finish();
                return;
            }
        }
        requestHelper = new ActivityHelper();
        initViews();
        initListState();
        // members must exist before loadList, which reads its size.
        members = new ArrayList<MemberListResponse.MemberInfo>();
        // false means an initial load: a request goes out only while the list is still empty.
        loadList(false);
    }

    private void initListState() {
        listState = new RequestOptions("circle_member/get_list");
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnScrollListener(this);
        reloadView = findViewById(R.id.reload_view);
        reloadView.setOnClickListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.progressbar);
        btnToTop = findViewById(R.id.btn_to_top);
        btnToTop.setOnClickListener(this);
        footerView = View.inflate(this, R.layout.app_footer_layout, null);
        footerDivider = footerView.findViewById(R.id.footer_divider_line);
        footerText = (TextView) footerView.findViewById(R.id.tv);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb);
        listView.addFooterView(footerView);
        memberAdapter = new CircleMemberAdapter(this, circleId);
        listView.setAdapter(memberAdapter);
        noDataLayout = findViewById(R.id.no_data_layout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.reload_view:
                reloadView.setVisibility(View.GONE);
                // After a network failure the reload view hides and the initial load is retried,
                // which runs only while the list is empty.
                loadList(false);
                break;

            case R.id.btn_to_top: {
                listView.setSelection(0);
            }
            break;
        }
    }

    /**
     * Without a network connection the reload view is shown and the footer hidden. With
     * fromRequest true a fresh first page is always requested; with false a request is made only
     * when no members are loaded yet.
     */
    private void loadList(boolean fromRequest) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            showReloadView();
            footerView.setVisibility(View.GONE);
        } else {
            if (fromRequest) {
                if (members.size() > 0) {
                    hideReloadView();
                }
                requestMembers(true);
            } else {
                if (members == null || members.isEmpty()) {
                    requestMembers(false);
                }
            }
        }
    }

    private void requestMembers(boolean firstRequest) {
        // Runs only when no request is pending, and a non-first request only while cache is false.
        if (!listState.showLoading && (firstRequest || !listState.cache)) {
            listState.showLoading = true;
            listState.showError = firstRequest;
            // A non-empty list shows the footer's loading state; an empty one hides the footer.
            if (!members.isEmpty()) {
                showFooterLoading();
            } else {
                footerView.setVisibility(View.GONE);
            }
            // A first request starts over: the list is cleared, cache reset, the old offset kept
            // in timeout and the offset set back to 0.
            if (listState.showError) {
                members.clear();
                listState.cache = false;
                listState.timeout = listState.retryCount;
                listState.retryCount = 0;
            }
            // The full-screen progress bar appears only for a non-first request into an empty list
            // when enabled is set.
            if (!firstRequest && listState.enabled && members.size() == 0) {
                showLoadingView();
            }
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The offset comes from retryCount; after two full pages it is 20.
            params.add(new BasicNameValuePair("offset", "" + listState.retryCount));
            params.add(new BasicNameValuePair("limit", "" + pageSize));
            params.add(new BasicNameValuePair("circle_id", circleId));
            params.add(new BasicNameValuePair("type", "-4"));
            ApiClient.getInstance().request(this, listState.url, params,
                    new CircleMemberListCallback(this));
        }
    }

    void appendMembers(MemberListResponse response) {
        // A null response or null data leaves all state unchanged.
        if (response != null && response.data != null) {
            List<MemberListResponse.MemberInfo> members = response.data;
            int size = members.size();
            if (size > 0) {
                // A short page marks the end: with pageSize 10, a page of 7 sets cache, so later
                // scroll-triggered requests are skipped. An empty page sets cache too.
                listState.requestCode = size;
                if (size < pageSize) {
                    listState.cache = true;
                }
                // The whole accumulated list is passed to the adapter each time, not just the new
                // page.
                this.members.addAll(members);
                memberAdapter.setMembers(this.members);
                // The offset grows by pageSize, so full pages move it 0, 10, 20; a short page also
                // moves it by 10, but cache is already set by then.
                listState.retryCount += pageSize;
                listState.priority++;
            } else {
                listState.cache = true;
            }
        }
    }

    /**
     * Exposes showLoading so other classes can tell whether a request is pending.
     */
    final boolean isLoading() {
        return listState.showLoading;
    }

    private void showFooterLoading() {
        footerView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
        setFooterPadding(10);
        footerText.setText("正在加载数据");
    }

    /**
     * Shows the footer's final state: one text on error, another while more pages remain (also
     * hiding the no-data layout), and at the end either the no-data layout when the adapter is
     * empty or the end text with the divider hidden.
     */
    final void showFooterResult(boolean error) {
        footerView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        if (error) {
            if (members.isEmpty()) {
                setFooterPadding(10);
            } else {
                setFooterPadding(10);
            }
            footerText.setText("加载异常");
            footerDivider.setVisibility(View.VISIBLE);
        } else if (!listState.cache) {
            hideNoData();
            setFooterPadding(10);
            footerText.setText("查看更多");
            footerDivider.setVisibility(View.VISIBLE);
        } else {
            setFooterPadding(10);
            if (memberAdapter.getCount() == 0) {
                showNoData();
            } else {
                footerDivider.setVisibility(View.GONE);
                footerText.setText("木有了");
            }
        }
    }

    private void hideNoData() {
        noDataLayout.setVisibility(View.GONE);
    }

    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Only the top padding changes; the value is in dp and converted to pixels.
     */
    private void setFooterPadding(int padding) {
        footerView.setPadding(footerView.getPaddingLeft(), DensityUtil.dpToPx(this, padding),
                footerView.getPaddingRight(), footerView.getPaddingBottom());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops with the last position visible (the footer, since getCount counts
        // it), a non-first request is made; requestMembers skips it if a load is pending or the
        // end was reached.
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                requestMembers(false);
            }
        }
        return;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button hides at the top and while scrolling down, shows only when the first visible
        // position moved up by exactly one since the last call, and otherwise keeps its state.
        // Example: 5 to 4 shows it, 5 to 3 leaves it unchanged.
        if (view.getFirstVisiblePosition() == 0) {
            if (btnToTop != null) {
                btnToTop.setVisibility(View.GONE);
            }
        } else if (view.getFirstVisiblePosition() > lastFirstVisible) {
            if (btnToTop != null) {
                btnToTop.setVisibility(View.GONE);
            }
        } else if (lastFirstVisible - view.getFirstVisiblePosition() == 1) {
            if (btnToTop != null) {
                btnToTop.setVisibility(View.VISIBLE);
            }
        }
        lastFirstVisible = view.getFirstVisiblePosition();
    }

    public void showLoadingView() {
        if (loadingBar.getVisibility() != View.VISIBLE) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (loadingBar.getVisibility() != View.GONE || loadingBar.getVisibility() != View.INVISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void showReloadView() {
        if (reloadView.getVisibility() != View.VISIBLE) {
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    public void hideReloadView() {
        if (reloadView.getVisibility() != View.GONE || reloadView.getVisibility() != View.INVISIBLE) {
            reloadView.setVisibility(View.GONE);
        }
    }
}
