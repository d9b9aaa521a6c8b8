/*
 * Hosts two pages in a view pager, recent chats first and contacts second, with a HomeTabView
 * whose tabs follow the same order. Page changes update the tab bar and currentPage, and tab
 * clicks go to HomeTabSelectListener, which is given this activity.
 */
package com.valnorix.circle.im.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.im.fragment.ImContactFragment;
import com.valnorix.circle.im.fragment.RecentChatFragment;
import com.valnorix.circle.views.FragmentPageAdapter;
import com.valnorix.circle.views.HomeTabView;
import com.valnorix.circle.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class IMRecentActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private HomeTabView tabView;
	private TabItem chatTab;
	private TabItem contactTab;

	private RecentChatFragment recentFragment;
	private ImContactFragment contactFragment;

	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private List<TabItem> tabs = new ArrayList<IMRecentActivity.TabItem>();
	MyViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature is requested before setContentView, because Android accepts window
		// features only before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_recent_layout);
		initViews();
	}

	private void initViews() {
		tabView = (HomeTabView) findViewById(R.id.home_tab_im);
		
		tabView.setOnIndicatorClick(new HomeTabSelectListener(this));
		
		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		recentFragment = new RecentChatFragment();
		contactFragment = new ImContactFragment();
		// Fragment order is the page order: position 0 is recent chats and 1 is contacts. Tabs
		// must be added in the same order, because onPageSelected passes the pager position
		// straight to the tab view.
		fragments.add(recentFragment);
		fragments.add(contactFragment);
		
		chatTab = new TabItem("私聊");
		contactTab = new TabItem("联系人");
		
		tabs.add(chatTab);
		tabs.add(contactTab);
		tabView.setTabs(0, tabs);
		
		FragmentPageAdapter adapter = new FragmentPageAdapter(
				getSupportFragmentManager(), fragments);
		adapter.keepAdjacentPages(0);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Both fragments receive the same pager instance that this activity listens to.
		recentFragment.setViewPager(viewPager);
		contactFragment.setViewPager(viewPager);
	
	}
	
	private class TabItem implements HomeTabView.HomeTabItem{
		
		private String title;

		public TabItem(String title){
			this.title =title;
		}
		
		@Override
		public String getTitle() {
			return title;
		}
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// currentPage starts at 0 and changes only here, when a page is selected.
		currentPage = position;
		tabView.setCurrentTab(position);
	}
	
	int currentPage = 0;

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
