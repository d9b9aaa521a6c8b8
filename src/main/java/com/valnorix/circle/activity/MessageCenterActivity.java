/*
 * Hosts two pages, a recent-chat list and a contact list, in a view pager with a matching tab
 * strip. onCreate builds both fragments, their tab titles and the pager adapter. Tab clicks go
 * through TabClickListener, and page swipes come back through onPageSelected, which records the
 * page in currentPage and moves the tab highlight. onResume reapplies currentPage to the tab view.
 * When the message list adapter's enabled flag is set, it also refreshes the recent chats, and it
 * always clears the message notification.
 */
package com.valnorix.circle.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.valnorix.circle.R;
import com.valnorix.circle.activity.main.tabhost.AbsSubActivity;
import com.valnorix.circle.fragment.BaseFragment;
import com.valnorix.circle.im.MessageNotifier;
import com.valnorix.circle.im.adapter.MessageListAdapter;
import com.valnorix.circle.im.fragment.ImContactFragment;
import com.valnorix.circle.im.fragment.RecentChatFragment;
import com.valnorix.circle.views.FragmentPageAdapter;
import com.valnorix.circle.views.HomeTabView;
import com.valnorix.circle.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends AbsSubActivity implements ViewPager.OnPageChangeListener, BaseFragment.FragmentCallback {

	private HomeTabView tabView;

	MyViewPager viewPager;

	private RecentChatFragment recentChatFragment;

	private ImContactFragment contactFragment;

	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	private List<TabTitle> tabTitles = new ArrayList<TabTitle>();

	private TabTitle contactTab;

	private TabTitle recentTab;

	/**
	 * Index of the visible page, 0 for recent chats and 1 for contacts, kept so onResume can
	 * restore the same tab after the screen returns.
	 */
	int currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_recent_layout);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MessageListAdapter.enabled) {
			recentChatFragment.onRefresh();
		}
		tabView.setCurrentTab(currentPage);
		MessageNotifier.cancelNotification();
	}

	private void initViews() {
		tabView = (HomeTabView) findViewById(R.id.home_tab_im);
		viewPager = (MyViewPager) findViewById(R.id.viewpager_im);

		recentChatFragment = new RecentChatFragment();
		contactFragment = new ImContactFragment();

		// fragments and tabTitles must be filled in the same order, because a pager position and a
		// tab index are treated as the same number in onPageSelected and onResume.
		fragments.add(recentChatFragment);
		fragments.add(contactFragment);

		recentChatFragment.setCallback(this);
		contactFragment.setCallback(this);

		recentTab = new TabTitle("\u804a\u5929");
		contactTab = new TabTitle("\u8054\u7cfb\u4eba");

		tabTitles.add(recentTab);
		tabTitles.add(contactTab);

		tabView.setTabs(0, tabTitles);
		tabView.setOnIndicatorClick(new TabClickListener(this));

		FragmentPageAdapter pageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
		pageAdapter.keepAdjacentPages(0);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(this);

		recentChatFragment.setViewPager(viewPager);
		contactFragment.setViewPager(viewPager);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		tabView.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Minimal tab item that supplies only a fixed title string to the tab view.
	 */
	private class TabTitle implements HomeTabView.HomeTabItem {

		private String title;

		public TabTitle(String title) {
			this.title = title;
		}

		@Override
		public String getTitle() {
			return title;
		}
	}

	public void ShowTip() {

	}
}
