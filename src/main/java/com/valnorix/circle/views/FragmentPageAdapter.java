/*
 * Pages fragments' root views in a ViewPager. On first use a fragment is added to the
 * FragmentManager with no container, and the pager places its view itself. Each view is tagged
 * with its fragment index. keepAdjacentPages chooses the current, previous and next indices,
 * wrapping at both ends. Every instantiate or destroy call then detaches all other tagged views,
 * so the caller must update the kept set whenever the page changes.
 */
package com.valnorix.circle.views;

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
 * 只保存前后一页的view
 */
public class FragmentPageAdapter extends PagerAdapter
{

    private List<BaseFragment> fragments;
    private FragmentManager fragmentManager;
    private List<Integer> keptPages = new ArrayList<Integer>();

    public FragmentPageAdapter(FragmentManager fm, List<BaseFragment> fragments)
    {
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount()
    {
        // With more than six fragments the pager reports 1000 pages, and instantiateItem maps each
        // position back with modulo to give a looping strip; e.g. with 7 fragments, position 9
        // shows fragment 2.
        return this.fragments.size() == 0 ? 0 : this.fragments.size() <= 6 ? this.fragments.size() : 1000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    public void keepAdjacentPages(int curIndex)
    {
        this.keptPages.clear();
        this.keptPages.add(curIndex);
        // With 4 fragments and curIndex 0, the kept set becomes 0, 3, 1.
        int preIndex = curIndex == 0 ? this.fragments.size() - 1 : curIndex - 1;
        this.keptPages.add(preIndex);
        int nextIndex = curIndex == this.fragments.size() - 1 ? 0 : curIndex + 1;
        this.keptPages.add(nextIndex);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        this.detachUnkeptViews(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        position = position % this.fragments.size();
        Fragment fragment = this.fragments.get(position);
        if (!fragment.isAdded())
        {
            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();
            this.fragmentManager.executePendingTransactions();
            // The commit is run at once just above, so onCreateView has run and the view can be
            // tagged. The tag is set only when the fragment is first added.
            fragment.getView().setTag(Integer.valueOf(position));
        }
        this.detachUnkeptViews(container);
        if (fragment.getView().getParent() == null)
        {
        	container.addView(fragment.getView());
        }
        return fragment.getView();
    }

    private void detachUnkeptViews(ViewGroup container)
    {
        for (int i = 0; i < this.fragments.size(); i++)
        {
            View view = this.fragments.get(i).getView();
            if (view != null && view.getTag() != null)
            {
                int index = (Integer) view.getTag();
                if (this.keptPages.contains(index))
                {
                    continue;
                }
                container.removeView(view);
            }
        }
    }
}
