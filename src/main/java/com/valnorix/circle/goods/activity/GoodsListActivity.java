/*
 * Lists a shop's goods in two swipeable tabs, on sale and off shelf. Each tab is a fragment that
 * gets the shop_id from the intent and a reference to the shared pager. The tab strip and the
 * pager are kept in step both ways: swipes update the tab through onPageSelected, tab taps move
 * the pager through GoodsTabClickListener, and both record currentPage. The public count methods
 * set or shift the totals shown in the tab titles. Results from other screens switch to the
 * matching tab and reload the lists. A first-visit guide is inflated from a ViewStub and dismissed
 * by the guide or skip clicks, which clear the first-visit preference.
 */
package com.valnorix.circle.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.goods.fragment.GoodsOffShelfFragment;
import com.valnorix.circle.goods.fragment.GoodsSaleFragment;
import com.valnorix.circle.photo.activity.TakePhotoActicity;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.FragmentPageAdapter;
import com.valnorix.circle.views.HomeTabView;
import com.valnorix.circle.views.MyViewPager;
import com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private HomeTabView tabView;
    MyViewPager viewPager;
    private List<BaseFragment> fragments = new ArrayList<>();
    private String shopId;
    /**
     * Index of the visible page, 0 for on sale and 1 for off shelf. onActivityResult compares
     * against it so the pager is only moved when it is not already on the target page.
     */
    int currentPage = 0;
    private List<TabItem> tabs = new ArrayList<>();
    private GoodsSaleFragment saleFragment;
    private GoodsOffShelfFragment offShelfFragment;
    /**
     * Totals shown in brackets in the tab titles. They start at 0 and change only through the
     * update and change methods.
     */
    private int saleCount = 0;
    private int offShelfCount = 0;
    private TabItem onSaleTab, offShelfTab;

    private ViewStub guideStub;
    private ImageView guide1View, guide2View;
    private CustomTextView skipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        shopId = getIntent().getStringExtra("shop_id");
        initViews();
    }

    private void initViews() {
        guideStub = (ViewStub) findViewById(R.id.viewstub_guide);
        guide1View = (ImageView) findViewById(R.id.guide1);
        guide2View = (ImageView) findViewById(R.id.guide2);
        skipButton = (CustomTextView) findViewById(R.id.btn_skip);

        // On the first visit the stub is inflated and the guide views are looked up again inside
        // the inflated layout. Otherwise the stub is hidden.
        if (AppPrefs.isFirstEnterGoodsList(this)) {
            View view = guideStub.inflate();
            guide1View = (ImageView) view.findViewById(R.id.guide1);
            guide2View = (ImageView) view.findViewById(R.id.guide2);
            skipButton = (CustomTextView) view.findViewById(R.id.btn_skip);
        } else {
            guideStub.setVisibility(View.GONE);
        }

        tabView = (HomeTabView) findViewById(R.id.home_tab);
        onSaleTab = new TabItem(getString(R.string.goods_list_onsale_text));
        tabs.add(onSaleTab);
        offShelfTab = new TabItem(getString(R.string.goods_list_off_text));
        tabs.add(offShelfTab);
        // Tabs are added in the same order as the fragments below, so tab index i matches pager
        // page i. The count methods rely on child 0 and child 1 being these two tabs.
        tabView.setTabs(0, tabs);
        tabView.setOnIndicatorClick(new GoodsTabClickListener(this));

        // Both fragments share one bundle, so both get the same shop_id, which is null if the
        // extra was absent.
        final Bundle bundle = new Bundle();
        bundle.putString("shop_id", shopId);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        saleFragment = new GoodsSaleFragment();
        saleFragment.setArguments(bundle);
        fragments.add(saleFragment);
        offShelfFragment = new GoodsOffShelfFragment();
        offShelfFragment.setArguments(bundle);
        fragments.add(offShelfFragment);

        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        adapter.keepAdjacentPages(0);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(this);
        // 向Fragment中传入ViewPager
        saleFragment.setViewPager(viewPager);
        offShelfFragment.setViewPager(viewPager);
    }

    /**
     * Replaces the on-sale total. For example, a count of 12 makes the first tab read its label
     * followed by " (12)".
     */
    public void updateSaleCount(int count) {
        saleCount = count;
        ((TextView) tabView.getChildAt(0)).setText(getString(R.string.goods_list_onsale_text) + " (" + saleCount + ")");
    }

    /**
     * Adds a delta instead of replacing the total. For example, from 12, a call with -1 shows 11.
     * The result is not clamped, so it can go below zero.
     */
    public void changeSaleCount(int count) {
        saleCount += count;
        ((TextView) tabView.getChildAt(0)).setText(getString(R.string.goods_list_onsale_text) + " (" + saleCount + ")");
    }

    /**
     * Replaces the off-shelf total shown on the second tab.
     */
    public void updateOffCount(int count) {
        offShelfCount = count;
        ((TextView) tabView.getChildAt(1)).setText(getString(R.string.goods_list_off_text) + " (" + offShelfCount + ")");
    }

    /**
     * Adds a delta to the off-shelf total, like changeSaleCount does for the first tab.
     */
    public void changeOffCount(int count) {
        offShelfCount += count;
        ((TextView) tabView.getChildAt(1)).setText(getString(R.string.goods_list_off_text) + " (" + offShelfCount + ")");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs after a swipe or after setCurrentItem changes the page, keeping currentPage and the
        // tab highlight in line with the pager.
        currentPage = position;
        tabView.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_goods:
                Intent intent = new Intent(this, TakePhotoActicity.class);
                intent.putExtra("isFromList", 1);
                startActivity(intent);
                break;
            // The guide has two steps. Tapping the first image swaps it for the second; tapping
            // the second image or skip hides the stub and stores that the guide was seen, so later
            // visits do not inflate it.
            case R.id.guide1:
                guide1View.setVisibility(View.GONE);
                guide2View.setVisibility(View.VISIBLE);
                break;
            case R.id.guide2:
                guideStub.setVisibility(View.GONE);
                AppPrefs.setFirstEnterGoodsList(this, false);
                break;
            case R.id.btn_skip:
                guideStub.setVisibility(View.GONE);
                AppPrefs.setFirstEnterGoodsList(this, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only here is requestCode checked. Result codes ADD_GOODS_CODE and OFF_SHELF_GOODS are
        // acted on for any request.
        if (requestCode == 1006 && resultCode == RESULT_OK) {
            // Example: returning with 1006 and RESULT_OK while on page 1 jumps to page 0 without
            // animation and reloads only the on-sale list.
            if (currentPage != 0) {
                viewPager.setCurrentItem(0, false);
                tabView.setCurrentTab(0);
                currentPage = 0;
            }
            refreshSaleGoods();
        } else if (resultCode == CircleGoodsReleaseActivity.ADD_GOODS_CODE) {
            // A release result lands on the on-sale tab, and both lists are reloaded.
            if (currentPage != 0) {
                viewPager.setCurrentItem(0, false);
                tabView.setCurrentTab(0);
                currentPage = 0;
            }
            refreshSaleGoods();
            refreshOffShelfGoods();
        } else if (resultCode == CircleGoodsReleaseActivity.OFF_SHELF_GOODS) {
            // An off-shelf result lands on tab 1, and both lists are reloaded.
            if (currentPage != 1) {
                viewPager.setCurrentItem(1, false);
                tabView.setCurrentTab(1);
                currentPage = 1;
            }
            refreshSaleGoods();
            refreshOffShelfGoods();
        }
    }

    //刷新在售中商品
    public void refreshSaleGoods() {
        // The null check covers calls that arrive before initViews has created the fragment.
        if (saleFragment != null)
            saleFragment.loadGoods(true);
    }

    //刷新已下架商品
    public void refreshOffShelfGoods() {
        // The null check covers calls that arrive before initViews has created the fragment.
        if (offShelfFragment != null)
            offShelfFragment.loadGoods(true);
    }


    /**
     * Fixed-title item for HomeTabView. Its title never changes, so the count methods write the
     * bracketed totals straight onto the tab's TextView.
     */
    private class TabItem implements HomeTabView.HomeTabItem {

        private String title;

        public TabItem(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }
}
