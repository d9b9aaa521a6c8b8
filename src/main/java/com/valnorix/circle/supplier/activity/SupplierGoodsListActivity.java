/*
 * Shows a supplier shop's goods in two pager tabs, on-sale and off-shelf, each a fragment that
 * gets the shop_id extra as its argument. onPageSelected keeps the tab highlight and currentPage
 * on the page shown. The update and change methods set or adjust a tab's count and rewrite that
 * tab's title. Results from goods screens switch to the relevant tab and reload one or both lists.
 * Tapping add_goods opens photo selection for new goods.
 */
package com.valnorix.circle.supplier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.photo.activity.TakePhotoActicity;
import com.valnorix.circle.supplier.fragment.SupplierGoodsOffShelfFragment;
import com.valnorix.circle.supplier.fragment.SupplierGoodsSaleFragment;
import com.valnorix.circle.views.FragmentPageAdapter;
import com.valnorix.circle.views.HomeTabView;
import com.valnorix.circle.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 厂家正在售货或下架商品列表
 */
public class SupplierGoodsListActivity extends BaseActivity  implements ViewPager.OnPageChangeListener, View.OnClickListener{
      private HomeTabView tabView;
      private String shopId;
      /**
       * Page order is index 0 for on-sale and 1 for off-shelf; tabTitles and tabView's children
       * follow the same order.
       */
      private List<BaseFragment> fragments = new ArrayList<>();
    private SupplierGoodsSaleFragment saleFragment;
    private SupplierGoodsOffShelfFragment offShelfFragment;

    MyViewPager viewPager;
    /**
     * Index of the page shown, so onActivityResult changes tab only when another one is showing.
     */
    int currentPage = 0;
    private List<GoodsListTab> tabTitles = new ArrayList<>();

    /** 正在售货的商品总数 */
    private int onSaleCount = 0;
    /** 已下架的商品总数 */
    private int offShelfCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier);
        // Passed to both fragments as it is, and may be null if the starting intent has no
        // shop_id.
        shopId = getIntent().getStringExtra("shop_id");
        initViews();
    }

    private void initViews() {
        tabView = (HomeTabView) findViewById(R.id.home_tab);
        GoodsListTab onSaleTab = new GoodsListTab("在售商品");
        tabTitles.add(onSaleTab);
        GoodsListTab offShelfTab = new GoodsListTab("下架商品");
        tabTitles.add(offShelfTab);
        tabView.setTabs(0, tabTitles);
        tabView.setOnIndicatorClick(new SupplierGoodsTabListener(this));

        // One Bundle serves as the arguments of both fragments.
        Bundle bundle = new Bundle();
        bundle.putString("shop_id", shopId);

        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        saleFragment = new SupplierGoodsSaleFragment();
        saleFragment.setArguments(bundle);
        fragments.add(saleFragment);
        offShelfFragment = new SupplierGoodsOffShelfFragment();
        offShelfFragment.setArguments(bundle);
        fragments.add(offShelfFragment);
        FragmentPageAdapter pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        pagerAdapter.keepAdjacentPages(0);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        saleFragment.setViewPager(viewPager);
        offShelfFragment.setViewPager(viewPager);
    }

    /**
     * 修改正在售货的商品列表的商品总数
     */
    public void updateSaleCount(int newCount) {
        // Sets the total and rewrites tab 0's text, e.g. 12 gives the on-sale label followed by "
        // (12)"; tab 0 must be a TextView or the cast fails.
        this.onSaleCount = newCount;
        ((TextView) tabView.getChildAt(0)).setText(getString(R.string.goods_list_onsale_text) + " (" + onSaleCount + ")");
    }

    /**
     * 改变正在售货的ShowTab显示
     *
     * @param changeCount 正在售货商品总数的改变量
     */
    public void changeSaleCount(int changeCount) {
        // Adds a delta to the current total; a total of 12 with changeCount -2 shows " (10)".
        this.onSaleCount += changeCount;
        ((TextView) tabView.getChildAt(0)).setText(getString(R.string.goods_list_onsale_text) + " (" + onSaleCount + ")");
    }

    /**
     * 修改下架商品列表的商品总数
     */
    public void updateOffCount(int newCount) {
        // Same as updateSaleCount, but for the off-shelf total shown on tab 1.
        this.offShelfCount = newCount;
        ((TextView) tabView.getChildAt(1)).setText(getString(R.string.goods_list_off_text) + " (" + offShelfCount + ")");
    }

    /**
     * 改变下架商品的ShowTab显示
     * @param changeCount 下架商品总数的改变量
     */
    public void changeOffCount(int changeCount) {
        // Adds a delta to the off-shelf total and rewrites tab 1, e.g. 3 plus 1 shows " (4)".
        this.offShelfCount += changeCount;
        ((TextView) tabView.getChildAt(1)).setText(getString(R.string.goods_list_off_text) + " (" + offShelfCount + ")");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Follows swipes so that the highlighted tab and currentPage match the page shown.
        currentPage = position;
        tabView.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_goods:
                // Opens photo selection for new goods, with up to 9 images, multiple choice and
                // isFromList set to 2.
                Intent intent = new Intent(this, TakePhotoActicity.class);
                intent.putExtra("maxCount", 9);
                intent.putExtra("multipleChoice", true);
                intent.putExtra("isFromList", 2);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 1006 with RESULT_OK goes to the on-sale tab and reloads only that list.
        // Result codes ADD_GOODS_CODE and OFF_SHELF_GOODS are matched whatever the requestCode, and
        // both reload both lists.
        if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            // The pager jumps without animation, and the tab and currentPage are updated in the
            // same step.
            if (currentPage != 0) {
                viewPager.setCurrentItem(0, false);
                tabView.selectTab(0);
                currentPage = 0;
            }
            refreshSaleGoods();
        } else if (resultCode == ManageSupplyActivity.ADD_GOODS_CODE) {
            if (currentPage != 0) {
                viewPager.setCurrentItem(0, false);
                tabView.selectTab(0);
                currentPage = 0;
            }
            refreshSaleGoods();
            refreshOffShelfGoods();
        } else if (resultCode == ManageSupplyActivity.OFF_SHELF_GOODS) {
            // Unlike the other two branches, this one moves to the off-shelf tab.
            if (currentPage != 1) {
                viewPager.setCurrentItem(1, false);
                tabView.selectTab(1);
                currentPage = 1;
            }
            refreshSaleGoods();
            refreshOffShelfGoods();
        }
    }

    /**
     * 正在售货列表
     */
    public void refreshSaleGoods() {
        // No-op until initViews has created the fragment.
        if (saleFragment != null)
            saleFragment.loadData(true);
    }

    /**
     * 下架商品列表
     */
    public void refreshOffShelfGoods() {
        // No-op until initViews has created the off-shelf fragment.
        if (offShelfFragment != null)
            offShelfFragment.loadData(true);
    }

    /**
     * 厂家商品列表各个tab的标题
     */
    private class GoodsListTab implements HomeTabView.HomeTabItem {
        /**
         * Fixed title returned to HomeTabView; the count suffix is added later by setText on the
         * tab's view, not stored here.
         */
        private String title;

        public GoodsListTab(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }
}
