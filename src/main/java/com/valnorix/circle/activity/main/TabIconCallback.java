/*
 * Completes the tab icon load started by MainPresenter. It builds one two-state drawable per tab
 * and posts the list to the presenter's handler as message 101233. On failure it falls back to the
 * presenter's built-in icons and names.
 */
package com.valnorix.circle.activity.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.valnorix.circle.util.ImageUtils3;

import java.util.ArrayList;
import java.util.List;

class TabIconCallback implements ImageUtils3.BatchLoadCallback {
    final Bitmap[] bitmaps;
    final MainPresenter presenter;
    final ArrayList tabIcons;
    final List tabTitles;

    TabIconCallback(MainPresenter presenter, Bitmap[] bitmaps, ArrayList tabIcons, List tabTitles) {
        this.presenter = presenter;
        this.bitmaps = bitmaps;
        this.tabIcons = tabIcons;
        this.tabTitles = tabTitles;
    }

    @Override
    public void onAllLoaded() {
        // one icon per tab: unchecked at i, checked at the mirrored end
        for (int i = 0; i < this.bitmaps.length / 2; i++) {
            // The first matching state set wins, so the specific state is added before the empty
            // set, which matches everything.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{16842912}, new BitmapDrawable(this.bitmaps[(this.bitmaps.length - 1) - i]));
            stateListDrawable.addState(new int[0], new BitmapDrawable(this.bitmaps[i]));
            this.tabIcons.add(stateListDrawable);
        }
        this.presenter.handler.obtainMessage(101233, this.tabIcons).sendToTarget();
    }

    @Override
    public void onLoadFailed() {
        // Resource icons are paired the same way: for i = 0, icon_myshop_checked at index 5 goes
        // with icon_myshop_normal at index 0.
        for (int i = 0; i < this.presenter.tabIcons.length / 2; i++) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{16842912}, this.presenter.activity.getResources().getDrawable(this.presenter.tabIcons[(this.presenter.tabIcons.length - 1) - i]));
            stateListDrawable.addState(new int[0], this.presenter.activity.getResources().getDrawable(this.presenter.tabIcons[i]));
            this.tabIcons.add(stateListDrawable);
            // A title is appended only while a fallback name exists for that index.
            if (i < this.presenter.tabNames.length) {
                this.tabTitles.add(this.presenter.tabNames[i]);
            }
        }
        this.presenter.handler.obtainMessage(101233, this.tabIcons).sendToTarget();
    }
}
