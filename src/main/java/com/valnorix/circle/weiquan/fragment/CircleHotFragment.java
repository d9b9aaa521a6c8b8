/*
 * Shows a circle's highlighted messages in a pull-to-refresh list that has a load-more footer.
 * setCircle stores the circle id and title and builds a popup handler whose only enabled action is
 * highlight marking. onResume puts the fragment's HotItemListener back in the listener list shared
 * with CircleListFragment, and loads the first page through onUserVisible(false) once a circle id
 * is set. loadData sends one request at a time through CircleApi.getHighlightList with a
 * HotListCallback. The scroll listener, reload handler and HotItemListener each hold a reference
 * back to this fragment.
 */
package com.valnorix.circle.weiquan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnorix.circle.R;
import com.valnorix.circle.api.CircleApi;
import com.valnorix.circle.api.RequestOptions;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.RefreshView;
import com.valnorix.circle.weiquan.adapter.CircleChatAdapter;
import com.valnorix.circle.weiquan.model.FeedResponse.FeedMessage;

import java.util.ArrayList;

public class CircleHotFragment extends CircleListFragment implements AdapterView.OnItemClickListener,RefreshView.RefreshListener{
    View emptyView;
    private ListView listView;
    ArrayList<FeedMessage> items = new ArrayList<FeedMessage>();
    CircleChatAdapter hotAdapter;
    /**
     * Paging cursor passed to getHighlightList; both onRefresh and a visible onUserVisible reset
     * it to "0" before reloading.
     */
    String lastId ="0";
    LoadingView loadingView2;
    View footerView;
    private CircleApi dataManager;
    /**
     * Its showLoading flag is the in-flight guard checked by loadData, and its cache flag decides
     * whether a plain load may be skipped.
     */
    RequestOptions highlightRequest = new RequestOptions("chat/circle_highlight_list");
    int offset =0;
    int pageSize10 =10;
    boolean hasMore = true ;
    RefreshView refreshView ;
    private ToolPopupHandler toolOptions2;
    private String circleId;

    public void setCircle(String id,String title) {
        this.title = title;
        this.circleId = id;
        // Only the second flag (highlight marking) is set, so the long-press popup here offers
        // just that one action.
        toolOptions2 = new ToolPopupHandler(false,true,false, false, false);
        // Covers setCircle being called after initView; otherwise initView hands toolOptions2 to
        // the adapter it creates.
        if (hotAdapter!=null) {
            hotAdapter.setLongClickListener(toolOptions2);
        }
        pending = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        dataManager = CircleApi.getInstance();

        return initView(inflater);
    }

    // init view, add listener ,set data.
    public View initView(LayoutInflater inflater){
        View view = inflater.inflate(R.layout.circle_hot_layout,null);
        refreshView = (RefreshView) view.findViewById(R.id.refresh);
        refreshView.setListener(this);
        loadingView2 = (LoadingView) refreshView.findViewById(R.id.loadingview);
        listView = (ListView)view.findViewById(R.id.listview);
        emptyView = view.findViewById(R.id.no_hotmsg_layout);
        footerView = inflater.inflate(R.layout.loadmorelayout,null);
        // The footer is added before setAdapter, because older ListView versions accept footers
        // only before an adapter is set.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
        refreshView.setSlidablyView(listView);
        hotAdapter = new CircleChatAdapter(getActivity(),toolOptions2);
        // The adapter is given the fragment's items list, so the emptiness check in onUserVisible
        // looks at this same list.
        hotAdapter.replaceItems(items);
        listView.setAdapter(hotAdapter);
        // Registers in the static listener list of CircleListFragment, so actions taken in other
        // list fragments reach this one.
        addListener(fragmentListener);

        return view;
    }
    private boolean pending =false;

    private ItemActionListener fragmentListener = new HotItemListener(this);

    void loadData(boolean showLoading){
        // A request is sent only while showLoading is false. This method sets it to true before
        // sending, so a second call made before it is cleared does nothing.
        if(!highlightRequest.showLoading){
            if(hasMore){
                loadingView2.showLoading();
            }
            // A user-driven reload (showLoading true) always proceeds; a background call proceeds
            // only when the request is not marked as cached.
            if(showLoading || !highlightRequest.cache){
                highlightRequest.showLoading = true;
                highlightRequest.showError = showLoading;
                // Example: onRefresh calls loadData(true), so showError is true, cache becomes
                // false and offset goes back to 0, which restarts paging from the first page.
                if(highlightRequest.showError){
                    highlightRequest.cache = false;
                    offset=0;
                }
                if(hasMore){
                    footerView.findViewById(R.id.text).setVisibility(View.GONE);
                    footerView.findViewById(R.id.nomore_tv).setVisibility(View.GONE);
                }else{
                    // When no more pages exist, a background load shows the footer's text view and
                    // hides nomore_tv; a user reload leaves the footer unchanged.
                    if(!showLoading){
                        footerView.findViewById(R.id.text).setVisibility(View.VISIBLE);
                        footerView.findViewById(R.id.nomore_tv).setVisibility(View.GONE);
                    }
                }
                Log.d("CircleHot","RELOAD......");
                dataManager.getHighlightList(getActivity(),circleId,offset,pageSize10,lastId,title,new HotListCallback(this));
            }
        }


    }
    @Override
    public void onResume() {
        super.onResume();
        // the view outlives a pause, so the listener onPause removed comes back here
        addListener(fragmentListener);
        // the first page loads once the circle is set and the list exists (an empty list only)
        if (circleId != null) {
            onUserVisible(false);
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        // Taken out of the shared list so that broadcasts sent while paused do not touch this
        // list.
        removeListener(fragmentListener);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onRefresh() {
        lastId="0";
        loadData(true);
    }

    @Override
    public void onClose() {

    }
    Handler reloadHandler = new HotFragmentHandler(this);


    public void onUserVisible(boolean isVisible){
        // Not-visible calls load only when nothing is shown yet. Visible calls always reset the
        // cursor and reload from the start.
        if (!isVisible) {
            if (items.size() == 0) {
                loadData(true);
            }
        } else {
            lastId = "0";
            loadData( true);
        }
    }

    AbsListView.OnScrollListener scrollListener = new HotScrollListener(this);
}
