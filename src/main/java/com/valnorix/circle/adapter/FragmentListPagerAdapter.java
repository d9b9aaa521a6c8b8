/*
 * Pages a list of fragments in a ViewPager, adding each fragment to the FragmentManager on first
 * use and then reusing its view. With more than six fragments, the count becomes 1000 and
 * positions wrap modulo the list size. Views are not removed per position; only views whose tag,
 * the fragment index, lies in the three-index window set by updatePreloadWindow are kept, and the
 * rest are pruned whenever a page is instantiated or destroyed. Until updatePreloadWindow is first
 * called, the window is empty, so every tagged view is pruned.
 */
package com.valnorix.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.circle.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Display fragments;
 */
public class FragmentListPagerAdapter extends PagerAdapter {

    // fragments in view pager
    private List<BaseFragment> fragments;

    // the pager indices to keep: current, previous and next page
    private List<Integer> pageIndices = new ArrayList<>();

    private FragmentManager fragmentManager;


    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        // For example, 0 fragments give 0 pages, 4 give 4, and 7 give 1000 wrapped pages.
        return fragments.size() == 0 ? 0 : (fragments.size() <= 6 ? fragments.size() : 1000);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Build 3 views in window
     *
     * @param position current selected index in fragments
     */
    public void updatePreloadWindow(int position) {
        pageIndices.clear();
        pageIndices.add(position);

        int prelodMinorIndex = position == 0 ? fragments.size() - 1 : position - 1;
        pageIndices.add(prelodMinorIndex);

        int prelodMainIndex = position == fragments.size() - 1 ? 0 : position + 1;
        pageIndices.add(prelodMainIndex);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // only pages outside the preload window are removed
        removeOffscreenPages(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps wrapped pager positions back to list indices. For example, position 13 with 7
        // fragments maps to index 6.
        int index = position % fragments.size();
        Fragment fragment = fragments.get(index);
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, fragment.getClass().getSimpleName());
            transaction.commit();
            // Running the transaction immediately makes getView non-null on the next line. The
            // index tag is set only on this first add.
            fragmentManager.executePendingTransactions();
            fragment.getView().setTag(Integer.valueOf(index));
        }

        // Pruning happens before adding, so views outside the current window leave the container
        // before the new page joins it.
        removeOffscreenPages(container);
        // It makes sure the same view not added twice
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }

        return fragment.getView();
    }

    /**
     * Remove view that is not in the preloading window.
     */
    private void removeOffscreenPages(ViewGroup container) {
        // Views not yet created or without a tag are skipped, since they cannot be matched against
        // the window.
        for (int i = 0; i < fragments.size(); i++) {
            View view = fragments.get(i).getView();
            if (view != null && view.getTag() != null) {
                int tag = (Integer) view.getTag();
                if (!pageIndices.contains(tag)) {
                    container.removeView(view);
                }
            }
        }
    }
}
