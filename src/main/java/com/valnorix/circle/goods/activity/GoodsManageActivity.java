/*
 * Hosts two goods-list pages, on sale and off shelf, for the shop id passed in the intent, and
 * keeps a HomeTabView header and a MyViewPager in step. Both fragments get the same "shop_id"
 * argument and a reference to the pager. The add-goods button first asks WalletApi for wallet info
 * through a PublishCallback that carries sourceType. handleStatusResult then sends the user to the
 * set-password route or the confirm dialog, or opens the release, purse or WXPayActivity screen.
 * When the release screen returns, onActivityResult moves to the relevant page and reloads the
 * lists.
 */
package com.valnorix.circle.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valnorix.circle.ValnorixApplication;
import com.valnorix.circle.R;
import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.api.WalletApi;
import com.valnorix.circle.dialog.MessageBoxDialog;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.goods.fragment.GoodsOffShelfFragment;
import com.valnorix.circle.goods.fragment.GoodsSaleFragment;
import com.valnorix.circle.purse.activity.ProfilePurseActivity;
import com.valnorix.circle.purse.model.PayStatusResponse;
import com.valnorix.circle.util.UrlRouter;
import com.valnorix.circle.views.HomeTabView;
import com.valnorix.circle.views.MyViewPager;
import com.valnorix.circle.views.FragmentPageAdapter;
import com.valnorix.circle.weiquan.activity.CircleGoodsReleaseActivity;
import com.valnorix.circle.wxpay.WXPayActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsManageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private HomeTabView tabView;
    private String shopId;
    /**
     * Order matters: index 0 is the sale fragment and index 1 is the off-shelf fragment, matching
     * the tab indices and the page numbers used in onActivityResult.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private GoodsSaleFragment saleFragment;
    private GoodsOffShelfFragment offShelfFragment;
    MyViewPager viewPager;
    /**
     * Only ever cleared in this class, in handleStatusResult when no mobile is bound.
     */
    PayStatusResponse purseModel;
    /**
     * Tracks the pager's selected page; onPageSelected and onActivityResult update it so a page
     * switch is skipped when the pager is already there.
     */
    int currentPage = 0;
    private List<TabItem> tabItems = new ArrayList<TabItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_manage_layout);
        shopId = this.getIntent().getStringExtra("shop_id");
        initViews();
    }


    private void initViews() {
        tabView = (HomeTabView) findViewById(R.id.home_tab);
        TabItem tabItem = new TabItem("在售商品");
        tabItems.add(tabItem);
        tabItem = new TabItem("下架商品");
        tabItems.add(tabItem);
        // Labels are added in the same order as the fragments, so tab i maps to page i; 0 selects
        // the first tab at start.
        tabView.setTabs(0, tabItems);
        tabView.setOnIndicatorClick(new TabClickListener(this));
        Bundle argument = new Bundle();
        // One Bundle is shared by both fragments, so both read the same shop_id.
        argument.putString("shop_id", shopId);
        viewPager = (MyViewPager) this.findViewById(R.id.viewpager);
        saleFragment = new GoodsSaleFragment();
        saleFragment.setArguments(argument);
        fragments.add(saleFragment);
        offShelfFragment = new GoodsOffShelfFragment();
        offShelfFragment.setArguments(argument);
        fragments.add(offShelfFragment);
        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        adapter.keepAdjacentPages(0);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // Each fragment receives the pager reference only after the adapter has been set on it.
        saleFragment.setViewPager(viewPager);
        offShelfFragment.setViewPager(viewPager);
    }

    private class TabItem implements HomeTabView.TabLabel {
        private String title;

        public TabItem(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPage and the tab header in step when the user swipes between pages.
        currentPage = position;
        tabView.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.onBackPressed();
                break;
            case R.id.add_goods:
                checkPublishPermission(0);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1006 is the release screen that handleStatusResult starts for sourceType 0;
        // on success the pager jumps to page 0 without animation and only the sale list reloads.
        if (requestCode == 1006 && resultCode == RESULT_OK) {
            if (currentPage != 0) {
                viewPager.setCurrentItem(0, false);
                tabView.selectTab(0);
                currentPage = 0;
            }
            refreshSaleList();
        } else if (resultCode == CircleGoodsReleaseActivity.ADD_GOODS_CODE) {
            if (currentPage != 0) {
                viewPager.setCurrentItem(0, false);
                tabView.selectTab(0);
                currentPage = 0;
            }
            refreshSaleList();
            refreshOffShelfList();
        } else if (resultCode == CircleGoodsReleaseActivity.OFF_SHELF_GOODS) {
            if (currentPage != 1) {
                viewPager.setCurrentItem(1, false);
                tabView.selectTab(1);
                currentPage = 1;
            }
            refreshSaleList();
            refreshOffShelfList();
        }
    }

    /**
     * Does nothing if initViews has not yet created the fragment.
     */
    public void refreshSaleList() {
        if (saleFragment != null)
            saleFragment.loadGoods(true);
    }

    public void refreshOffShelfList() {
        if (offShelfFragment != null)
            offShelfFragment.loadGoods(true);
    }

    private void checkPublishPermission(int sourceType) {
        // The outcome is delivered to PublishCallback, which is given this activity and
        // sourceType.
        WalletApi.getInstance().getWalletInfo(this, new PublishCallback(this, sourceType));
    }

    void handleStatusResult(PayStatusResponse.PayStatusInfo result,
                                    int sourceType) {
        // Stores sourceType application-wide in ValnorixApplication.sourceType before any check,
        // even when result is null.
        ValnorixApplication.sourceType = sourceType;
        if (result != null) {
            // Checks run in order. If isBindMobile is 0, the set-password route opens through
            // UrlRouter and purseModel is cleared. Otherwise, if isSetPayPsd is 0, the confirm
            // dialog is shown. Otherwise sourceType picks the screen: 2 for the purse, 1 for
            // WXPayActivity, 0 for the release screen. Any other sourceType does nothing, and so
            // does a null result.
            if (result.isBindMobile == 0) {
                UrlRouter.handleProtocol(UrlConfig.resolveUrl(this,
                                UrlConfig.setPasswordRoute, null), this,
                        null);
                this.purseModel = null;
            } else {
                if (result.isSetPayPsd == 0) {
                    showConfirmDialog();
                } else {
                    if (sourceType == 2) {
                        Intent intent = new Intent(this,
                                ProfilePurseActivity.class);
                        // Sends an empty "r" extra and the shop id read from AppPrefs, not the
                        // shopId taken from this activity's intent.
                        intent.putExtra("r", "");
                        intent.putExtra("shop_id", AppPrefs.getShopId(this));
                        this.startActivity(intent);
                    }

                    if (sourceType == 1) {
                        Intent intent = new Intent(this,
                                WXPayActivity.class);
                        startActivity(intent);
                    }

                    if (sourceType == 0) {
                        Intent intent = new Intent(this,
                                CircleGoodsReleaseActivity.class);
                        this.startActivityForResult(intent, 1006);
                    }
                }

            }
        }
    }


    /**
     * Cancel and confirm are handled by CancelListener and ConfirmListener, each given this
     * activity.
     */
    private void showConfirmDialog() {
        new MessageBoxDialog.MessageBoxBuilder(this, 2).setMessage(
                R.string.dialog_msg_text, R.style.MessageBoxMessageStyle)
                .setNegativeButton(R.string.dialog_msg_cancle,
                        R.style.CancelButtonStyle, 0, new CancelListener(this))
                .setPositiveButton(R.string.dialog_msg_confirm,
                        R.style.DoneButtonStyle, 0, new ConfirmListener(this)).create()
                .show();
    }

}
