/*
 * Shows a supplier's agents and followers in one pull-to-refresh list with two tabs, a proxy tab
 * and a focus tab, and lets several agents get a new level at once. onCreate binds views, adds a
 * statistics header and a tab header to the list, wires the adapter and popups, then requests
 * counts and the first proxy page. Each tab keeps its own QueryParams and item cache.
 * replaceHomeTab mirrors homeTab, so every title, arrow and selection change is written to both.
 * In edit mode, selected rows' shop ids go to a level dialog and then to batchSetAgent.
 */
package com.valnorix.circle.supplier.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.supplier.adapter.SearchResultAdapter;
import com.valnorix.circle.supplier.api.FenxiaoApi;
import com.valnorix.circle.supplier.api.QueryParams;
import com.valnorix.circle.supplier.dialog.CascadePopup;
import com.valnorix.circle.supplier.dialog.FilterPopupWindow;
import com.valnorix.circle.supplier.dialog.ProxyLevelDialog;
import com.valnorix.circle.supplier.model.ShopAgentResponse;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomCheckBox;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.CustomToast;
import com.valnorix.circle.views.HomeTabView;
import com.valnorix.circle.views.popup.LevelPopup;
import com.valnorix.circle.widget.listview.RefreshListView;
import com.valnorix.circle.widget.listview.RefreshViewBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 *Supplier user manager
 */
public class NewSpUsermanagerActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RefreshViewBase.LoadMoreListener, RefreshViewBase.RefreshListener {
    /**
     * proxyTabTitles is already allocated here because field initializers run before the
     * constructor body, even though its declaration comes later. levelNameArray holds the same
     * labels in a different order from proxyLevelNames, and updateTabCount indexes into that
     * order.
     */
    public NewSpUsermanagerActivity() {
        proxyTabTitles.add("全部代理");
        proxyTabTitles.add("默认排序");

        proxyLevelNames = new ArrayList<>();
        proxyLevelNames.add("全部代理");
        proxyLevelNames.add("一级代理");
        proxyLevelNames.add("二级代理");
        proxyLevelNames.add("三级代理");
        proxyLevelNames.add("普通代理");

        focusTabTitles = new ArrayList<>();
        focusTabTitles.add("默认排序");
        focusTabTitles.add("成交订单数");
        focusTabTitles.add("成交金额");
        focusTabTitles.add("代理商品数");

        levelNameArray = new String[]{"普通代理", "一级代理", "二级代理", "三级代理", "全部代理"};

        displayedItems = new ArrayList<>();
        proxyItems = new ArrayList<>();
        focusItems = new ArrayList<>();
    }

    public static final int PROXYTAB = 0;
    public static final int FOCUSTAB = 1;

    private View topView;                        //列表头部的统计界面
    private View tabHeaderView;                  //tab在列表中的View头, 当tab滚动到此位置时被替换
    private TextView proxyCountTB;              //总代理数
    private TextView newProxyCount;            //本周新增代理
    private TextView focusTotalCount;          //总关注数
    private TextView newFocusCount;            //本周新增关注
    private HomeTabView homeTab;                 //tab列表头部的tab

    LevelPopup listPopup;           //关注tab的筛选项
    private FilterPopupWindow filterPopup;
    CascadePopup proxyPopup;        //代理tab的筛选项
    ListView listView;
    SearchResultAdapter adapter;
    private View emptyView;
    /**
     * onLoadMore and onRefresh branch on this value, and tab taps compare against it to choose
     * between switching tabs and opening a popup.
     */
    int currentTab = 0;             //记录当前被选中的tab   @see PROXYTAB @see FOCUSTAB
    boolean scrollToFirst = false; //标识切换tab后是否滑动到列表顶部
    /**
     * Each tab keeps separate paging and sort state, so switching tabs leaves the other tab's page
     * and sort untouched.
     */
    QueryParams proxyState = new QueryParams();    //保存代理tab的参数
    QueryParams focusState = new QueryParams();    //保存关注tab的参数

    //用于显示在tab上的筛选条件文字
    private List<String> proxyTabTitles = new ArrayList<>();
    private ArrayList<String> proxyLevelNames;
    private ArrayList<String> focusTabTitles;
    private String[] levelNameArray;

    /**
     * displayedItems is the list given to the adapter. proxyItems and focusItems are the per-tab
     * lists that switchTabData copies into it.
     */
    List<ShopAgentResponse.AgentShop> displayedItems;
    List<ShopAgentResponse.AgentShop> proxyItems;
    List<ShopAgentResponse.AgentShop> focusItems;
    @Bind(R.id.refresh_listview)
    RefreshListView refreshListView;
    @Bind(R.id.replace_home_tab)
    HomeTabView replaceHomeTab;
    @Bind(R.id.update_level)
    CustomTextView btn_update_level;
    @Bind(R.id.btn_edit)
    CustomCheckBox btn_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sp_user_manager);
        // Binding must come before initHeaderViews, which reads refreshListView. initHeaderViews
        // must in turn run before initListView, which reads homeTab's layout height.
        ButterKnife.bind(this);
        initHeaderViews();
        initListView();
        loadCounts();
        // The first load is the proxy tab with defaultOrder 1 and refresh true, matching
        // currentTab's starting value of 0.
        loadProxies(1, true, proxyState.sortField);
    }

    private void initHeaderViews() {
        //顶部的统计区域View
        topView = View.inflate(this, R.layout.user_manager_top, null);
        proxyCountTB = (TextView) topView.findViewById(R.id.proxy_count);
        newProxyCount = (TextView) topView.findViewById(R.id.new_proxy_count);
        focusTotalCount = (TextView) topView.findViewById(R.id.focus_total_count);
        newFocusCount = (TextView) topView.findViewById(R.id.new_focus_count);
        listView = refreshListView.getListView();
        // topView becomes header position 0 and tabHeaderView, added below, becomes position 1.
        // That is why switchTabData scrolls to position 1 to bring the in-list tab to the top.
        listView.addHeaderView(topView);

        //构造展示在列表顶部的tab
        replaceHomeTab = (HomeTabView) findViewById(R.id.replace_home_tab);
        // replaceHomeTab lives outside the list and gets the same titles as homeTab. Each tab view
        // gets its own TabIndicatorListener, but both listeners act on the same activity state.
        replaceHomeTab.setTabTitles(PROXYTAB, proxyTabTitles);
        replaceHomeTab.setOnIndicatorClick(new TabIndicatorListener());

        //构造显示在列表中间的tab
        tabHeaderView = View.inflate(this, R.layout.sp_user_manager_tab_header, null);
        homeTab = (HomeTabView) tabHeaderView.findViewById(R.id.home_tab);
        homeTab.setTabTitles(PROXYTAB, proxyTabTitles);
        homeTab.setOnIndicatorClick(new TabIndicatorListener());
        listView.addHeaderView(tabHeaderView);
        updateTabArrows(PROXYTAB);
    }

    private void initListView() {
        //搜索结果的适配器
        adapter = new SearchResultAdapter(this, displayedItems);
        refreshListView.setAdapter(adapter);
        adapter.setListener(new LevelButtonListener(this));
        refreshListView.setCanLoadMore(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadListener(this);

        //列表为空时的占位视图
        emptyView = LayoutInflater.from(this).inflate(R.layout.user_manager_empty_view, null);
        // Sizes the empty page to fill the rest of the screen: screen height minus tab height
        // minus action bar height, for example 1920 − 120 − 144 = 1656 px.
        emptyView.findViewById(R.id.empty_page).getLayoutParams().height =
                getResources().getDisplayMetrics().heightPixels - homeTab.getLayoutParams().height - findViewById(R.id.action_bar).getLayoutParams().height;
        refreshListView.setEmptyView(emptyView);

        ListScrollListener scrollListener = new ListScrollListener(this);
        refreshListView.setOnScrollListener(scrollListener);

        //tab的筛选弹窗
        initPopups();

        btn_edit.setOnCheckedChangeListener(this);
        btn_update_level.setOnClickListener(this);
    }

    private void initPopups() {
        //关注tab的筛选项
        View listPopupView = View.inflate(this, R.layout.list_pop_layout, null);
        listPopup = new LevelPopup(this, listPopupView);
        listPopup.setItems(focusTabTitles);
        listPopup.setOnItemSelectListener(new LevelItemClickListener(this));

        //筛选的滤镜界面
        View filterView = View.inflate(this, R.layout.layout_filter_popwindow, null);
        filterPopup = new FilterPopupWindow(this, filterView);

        //代理tab的筛选项
        View proxyPopupView = View.inflate(this, R.layout.layout_proxy_popwindow, null);
        // The two inner lists pair by index with itemTitles: the five proxy levels sit under the
        // first title, and a single follower entry sits under the second.
        List<List<String>> itemList = new ArrayList<>();
        itemList.add(proxyLevelNames);
        List<String> focusDataList = new ArrayList<>();
        focusDataList.add("全部关注");
        itemList.add(focusDataList);

        ArrayList<String> itemTitles = new ArrayList<>();
        itemTitles.add("全部代理");
        itemTitles.add("店铺关注");

        proxyPopup = new CascadePopup(this, proxyPopupView, itemTitles, itemList);
        proxyPopup.setSelectListener(new SpecItemClickListener(this));
    }

    /**
     * Builds both popup columns with counts appended, so all = 30 gives "全部代理(30)". A
     * responseCount of 1 passes 0 as the first argument to updateLists, and any other value passes
     * 1.
     */
    public void updateLinkedPopupData(int responseCount, int all, int one, int two, int three, int normal, int focusCount) {
        List<String> ds0 = new ArrayList<>();
        List<String> ds1 = new ArrayList<>();

        ds0.clear();
        ds0.add("全部代理(" + all + ")");
        ds0.add("一级代理(" + one + ")");
        ds0.add("二级代理(" + two + ")");
        ds0.add("三级代理(" + three + ")");
        ds0.add("普通代理(" + normal + ")");

        ds1.clear();
        ds1.add("全部关注(" + focusCount + ")");

        if (responseCount == 1) {
            proxyPopup.updateLists(0, ds0, ds1);
        } else {
            proxyPopup.updateLists(1, ds0, ds1);
        }
    }

    /**
     * 更新两个tab视图上的级别与数量信息
     */
    public void updateTabCount(int responseCount, String mLevelCode, int all, int others) {
        // A negative count shows no number: all = -1 gives an empty suffix, while all = 12 gives
        // "(12)".
        String currentCount = all < 0 ? "" : "(" + all + ")";
        String focusCount = others < 0 ? "" : "(" + others + ")";
        String tabTxt = levelNameArray[4];

        // For responseCount 1, the proxy tab shows the level named by mLevelCode. "0" maps to
        // index 4, "4" to index 0, and "1" to "3" to the same index; any other code keeps the
        // index-4 default. For responseCount 0, the tab shows the follower label with the focus
        // count. Any other responseCount changes nothing.
        if (responseCount == 1) {
            if ("0".equals(mLevelCode)) {
                tabTxt = levelNameArray[4];
            } else if ("4".equals(mLevelCode)) {
                tabTxt = levelNameArray[0];
            } else if ("1".equals(mLevelCode)) {
                tabTxt = levelNameArray[1];
            } else if ("2".equals(mLevelCode)) {
                tabTxt = levelNameArray[2];
            } else if ("3".equals(mLevelCode)) {
                tabTxt = levelNameArray[3];
            }
            // The child at PROXYTAB of each tab view is cast to TextView, so both tab views must
            // have TextView children.
            TextView tvLevelTab = (TextView)homeTab.getChildAt(PROXYTAB);
            tvLevelTab.setText(tabTxt + currentCount);
            TextView rtvLevel = (TextView)replaceHomeTab.getChildAt(PROXYTAB);
            rtvLevel.setText(tabTxt + currentCount);
        } else if (responseCount == 0) {
            TextView tvLevelTab = (TextView)homeTab.getChildAt(PROXYTAB);
            tvLevelTab.setText("全部关注" + focusCount);
            TextView rtvLevel = (TextView)replaceHomeTab.getChildAt(PROXYTAB);
            rtvLevel.setText("全部关注" + focusCount);
        }
    }

    /**
     * Maps sort modes "11" to "14" onto focusTabTitles indices 0 to 3, so "13" selects index 2.
     * Any other mode falls back to index 0, and both tab views get the text.
     */
    public void updateFocusTabText(String sortMode) {
        String sortTxt = focusTabTitles.get(0);
        if ("11".equals(sortMode)) {
            sortTxt = focusTabTitles.get(0);
        } else if ("12".equals(sortMode)) {
            sortTxt = focusTabTitles.get(1);
        } else if ("13".equals(sortMode)) {
            sortTxt = focusTabTitles.get(2);
        } else if ("14".equals(sortMode)) {
            sortTxt = focusTabTitles.get(3);
        }

        TextView tvTab = (TextView)homeTab.getChildAt(FOCUSTAB);
        tvTab.setText(sortTxt);
        TextView handSelectLV = (TextView)replaceHomeTab.getChildAt(FOCUSTAB);
        handSelectLV.setText(sortTxt);
    }

    /**
     * Row selection is cleared because selected positions index into displayedItems, which is
     * about to be refilled with another tab's rows.
     */
    private void switchTabData(int id, List<ShopAgentResponse.AgentShop> dataList, int scrollToV, int listViewSize){
        currentTab = id;
        adapter.clearSelection();
        if (dataList.size() > 0) {
            displayedItems.clear();
            displayedItems.addAll(dataList);
            adapter.notifyDataSetChanged();

            // With scrollToFirst set, the list scrolls to position 1, the in-list tab header.
            // Otherwise scrollToV is used as the list position.
            if (scrollToFirst) {//如果需要回到头部，在刷新界面之后立即回到最开始
                listView.smoothScrollToPosition(1);
            } else {//如果是缓存数据，需要回到tab移动之前的位置
                listView.smoothScrollToPosition(scrollToV);
            }
        } else {
            // When nothing is cached for the tab, its data is requested with refresh true. For the
            // proxy tab, sort field "5" uses defaultOrder 0 and any other field uses 1.
            switch (id) {
                case PROXYTAB:
                    if (proxyState.sortField.equals("5")) {
                        loadProxies(0, true, proxyState.sortField);
                    } else {
                        loadProxies(1, true, proxyState.sortField);
                    }
                    break;
                case FOCUSTAB:
                    loadFocus(true, focusState.sortCode);
                    break;
            }
        }
    }
    //获取各种数量
    private void loadCounts() {
        FenxiaoApi.getInstance().fetchCount(this, new ProfileCallback(this));
    }

    //获取关注的列表
    void loadFocus(boolean refresh, String sortField) {
        // A request is sent only while hasFilter is false and either refresh is true or onlyAgent
        // is false. hasFilter is set to true first, so repeated calls send nothing until it is
        // false again. On refresh, the state is reset before its page and pageSize are read, and
        // the list's load-more state is completed.
        if (!focusState.hasFilter && (refresh || !focusState.onlyAgent)) {
            focusState.hasFilter = true;
            if (refresh) {
                focusState.reset();
                refreshListView.onLoadComplete();
            }
            FenxiaoApi.getInstance().fetchSortedList(this, sortField, focusState.page,
                    focusState.pageSize, new ProductListCallback(this));
        }
    }

    /**
     * 获取代理的列表
     * @param refresh 是否重置参数
     */
    final void loadProxies(int defaultOrder, boolean refresh, String sortCode) {
        // Applies the same guard as loadFocus to proxyState. The callback also receives
        // defaultOrder and sortCode along with the activity.
        if (!proxyState.hasFilter && (refresh || !proxyState.onlyAgent)) {
            proxyState.hasFilter = true;
            if (refresh) {
                proxyState.reset();
                refreshListView.onLoadComplete();
            }
            FenxiaoApi.getInstance().fetchLevelList(this, defaultOrder, sortCode,
                    proxyState.page, proxyState.pageSize, new SpUserListCallback(this, defaultOrder, sortCode));
        }
    }

    /**
     * The progress dialog is shown before the batch request, and SpUserActionCallback receives
     * this activity.
     */
    void updateLevels(String[] ids, int level) {
        showValnorixDialog();
        FenxiaoApi.getInstance().batchSetAgent(this, ids, level, new SpUserActionCallback(this));
    }

    @Override
    public void onLoadMore() {
        // Loads the next page of the current tab without resetting its state. The proxy tab uses
        // defaultOrder 0 only when sortField is "5".
        switch (currentTab) {
            case PROXYTAB:
                if (proxyState.sortField.equals("5")) {
                    loadProxies(0, false, proxyState.sortField);
                } else {
                    loadProxies(1, false, proxyState.sortField);
                }
                break;
            case FOCUSTAB:
                loadFocus(false, focusState.sortCode);
                break;
        }
    }

    @Override
    public void onRefresh() {//刷新时，重新获取数量和当前tab的数据
        // Every pull-to-refresh reloads the counts along with the current tab's data from a reset
        // state.
        loadCounts();
        switch (currentTab) {
            case PROXYTAB:
                if (proxyState.sortField.equals("5")) {
                    loadProxies(0, true, proxyState.sortField);
                } else {
                    loadProxies(1, true, proxyState.sortField);
                }

                break;
            case FOCUSTAB:
                loadFocus(true, focusState.sortCode);
                break;
        }
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.update_level://修改等级按钮
                // getSelected holds positions into displayedItems. HashSet iteration order is
                // unspecified, so selectedList may not follow list order. An empty selection shows
                // a toast instead of the dialog.
                HashSet<Integer> selected = adapter.getSelected();
                if (selected.size() == 0) {
                    CustomToast.makeToast(this, "请至少选择一项", 2000).show();
                } else {
                    Iterator<Integer> iterator = selected.iterator();
                    List<ShopAgentResponse.AgentShop> selectedList = new ArrayList<>();
                    while (iterator.hasNext()) {
                        selectedList.add(displayedItems.get(iterator.next()));
                    }
                    showLevelDialog(selectedList);
                }
                break;
            case R.id.cet_search:  //顶部搜索框
                startActivity(new Intent(this, SearchResultActivity.class));
                break;
        }
    }

    void setTopCounts(String totalCount, String newTotal, String focusCount, String newFocus) {
        // Skips the update until initHeaderViews has inflated topView, since the four TextViews
        // come from it.
        if (topView != null) {
            proxyCountTB.setText(totalCount);
            newProxyCount.setText(newTotal);
            focusTotalCount.setText(focusCount);
            newFocusCount.setText(newFocus);
        }
    }

    /**
     * 选择了多个代理后，选择等级的对话框
     */
    private void showLevelDialog(final List<ShopAgentResponse.AgentShop> selectedItems) {
        // Collects each selected item's shopId in order. The dialog's choice is then handled by
        // SpRoleChoiceListener using these ids.
        String[] ids = new String[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            ids[i] = selectedItems.get(i).shopId;
        }
        ProxyLevelDialog rolePop = new ProxyLevelDialog(this);
        rolePop.show();
        rolePop.setListener(new SpRoleChoiceListener(this,ids));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Selection is cleared on every toggle, so entering or leaving edit mode starts with
        // nothing selected. The adapter uses mode 1 while the box is checked and mode 0 otherwise,
        // and the update-level button is visible only in mode 1.
        adapter.clearSelection();
        if (checked) {
            compoundButton.setText("取消编辑");
            adapter.setMode(1);
            btn_update_level.setVisibility(View.VISIBLE);
        } else {
            compoundButton.setText("编辑");
            adapter.setMode(0);
            btn_update_level.setVisibility(View.GONE);
        }
    }

    /**
     * 更新tab旁边的箭头，被选中的tab显示红色箭头
     *
     * @param position 被选中的tab
     */
    private void updateTabArrows(int position) {
        // arrowRed holds the gray drawable and arrowYellow the red one, and the tab at position
        // gets arrowYellow. Bounds are set because setCompoundDrawables draws with each drawable's
        // existing bounds. The loop expects replaceHomeTab to have at least as many children as
        // homeTab.
        Drawable arrowRed = getResources().getDrawable(R.drawable.arrow_normal_gray);
        Drawable arrowYellow = getResources().getDrawable(R.drawable.arrow_selected_red);

        arrowRed.setBounds(0, 0, arrowRed.getMinimumWidth(), arrowRed.getMinimumHeight());
        arrowYellow.setBounds(0, 0, arrowYellow.getMinimumWidth(), arrowYellow.getMinimumHeight());

        for (int i = 0; i < homeTab.getChildCount(); i++) {
            Drawable useDrawable = position == i ? arrowYellow : arrowRed;
            TextView tv = (TextView) homeTab.getChildAt(i);
            TextView rtv = (TextView) replaceHomeTab.getChildAt(i);
            tv.setCompoundDrawables(null, null, useDrawable, null);
            tv.setCompoundDrawablePadding(0);
            rtv.setCompoundDrawables(null, null, useDrawable, null);
            rtv.setCompoundDrawablePadding(0);
        }
    }

    /**
     * 显示tab上的筛选项，通过判断当前列表是在哪个位置显示
     *
     * @param mTabHeight 当列表未到达最上面的位置时，筛选条件需要向下移动的距离
     * @param mPopuWindow 从两个不同的tab出弹出不同的PopupWindow
     */
    private void showPopup(int mTabHeight, PopupWindow mPopuWindow) {
        if (mPopuWindow != null) {
            // When replaceHomeTab is visible, the popup drops directly below it. Otherwise it
            // anchors to the in-list homeTab, shifted down by mTabHeight.
            if (replaceHomeTab.getVisibility() == View.VISIBLE) {
                mPopuWindow.showAsDropDown(replaceHomeTab, 0, 0);
            } else {
                mPopuWindow.showAsDropDown(homeTab, 0, mTabHeight);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listPopup != null) {
            listPopup.dismiss();
        }
    }

    /**
     * Handles taps from both tab views. A tap on another tab switches data and syncs the selection
     * on both tab views, while a tap on the current tab opens that tab's filter popup.
     */
    public class TabIndicatorListener implements HomeTabView.OnTabSelectListener {
        @Override
        public void onTabSelected(int id, View v) {
            updateTabArrows(id);//更新tab的UI
            if (id != currentTab) {
                switch (id) {
                    case PROXYTAB:
                        // The tab's minAmount and maxAmount are passed as switchTabData's
                        // scroll-position and list-size arguments.
                        switchTabData(id, proxyItems, proxyState.minAmount, proxyState.maxAmount);
                        break;
                    case FOCUSTAB:
                        switchTabData(id, focusItems, focusState.minAmount, focusState.maxAmount);

                        break;
                }

                replaceHomeTab.setSelectedTab(id);
                homeTab.setSelectedTab(id);
            } else if (id == currentTab) {//如果点击的是相同的tab，就拉起popupWindow选择选项
                //过滤项要在tab的下方, 要做一个偏移量
                int mTabHeight = DensityUtil.dpToPx(NewSpUsermanagerActivity.this, 5);
                PopupWindow mPopuWindow = null;
                //通过判断出发的tab是哪个来出弹出的挑选项是哪一个
                switch (id) {
                    case PROXYTAB:
                        mPopuWindow = proxyPopup;
                        break;
                    case FOCUSTAB:
                        mPopuWindow = listPopup;
                        break;
                }

                showPopup(mTabHeight, mPopuWindow);
            }
        }
    }
}
