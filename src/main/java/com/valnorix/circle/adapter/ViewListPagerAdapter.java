/*
 * Pages a fixed list of views, one per position. Each view is moved into the pager when its page
 * is needed and removed when the page is destroyed.
 */
package com.valnorix.circle.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @Description: View list pager adapter.
 */
public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }

    /**
     * Removes the view found by position in the list rather than the object passed in. The two are
     * the same because instantiateItem returns the list entry.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // "super.destroyItem();" is not implemented.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view still attached elsewhere is detached first, because addView rejects a view that
        // already has a parent.
        if (views.get(position).getParent() != null)
            ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));

        container.addView(views.get(position));
        return views.get(position);
    }
}
