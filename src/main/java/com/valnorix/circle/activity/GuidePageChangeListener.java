/*
 * Listens to the guide's pager; on each selection it walks every child of the activity's indicator
 * layout, giving the selected index one drawable and all the others the second. Each child must be
 * an ImageView, and child index must equal page index.
 */
package com.valnorix.circle.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.valnorix.circle.R;

/**
 * Marks the indicator of the page shown in the guide.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll progress is ignored; the indicators change only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < activity.indicatorLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) activity.indicatorLayout.getChildAt(i);
            if (i == position) {
                imageView.setImageResource(R.drawable.page_indicator_bg_a);
            } else {
                imageView.setImageResource(R.drawable.page_indicator_bg_b);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
