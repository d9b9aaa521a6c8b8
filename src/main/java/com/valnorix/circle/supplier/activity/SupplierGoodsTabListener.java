package com.valnorix.circle.supplier.activity;

import android.view.View;

import com.valnorix.circle.views.HomeTabView;

class SupplierGoodsTabListener implements HomeTabView.OnTabSelectListener {
    SupplierGoodsTabListener(SupplierGoodsListActivity supplierGoodsListActivity) {
        this.activity = supplierGoodsListActivity;
    }

    @Override
    public void onTabSelected(int i, View view) {
        // currentPage is updated before the ViewPager is moved, so it matches the tab just
        // selected.
        this.activity.currentPage = i;
        this.activity.viewPager.setCurrentItem(i);
    }

    final SupplierGoodsListActivity activity;
}
