/*
 * Builds a screen with a title bar on top and a LoadingWrapperFrame filling the rest. Subclasses
 * supply the title string resource and the content, and a tap on the title bar's left view sends
 * the activity back. Subclasses call createView themselves; titleBar and loadingView stay null
 * until it has run.
 */
package com.valnorix.circle.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomTitleBar;
import com.valnorix.circle.views.LoadingView;
import com.valnorix.circle.views.LoadingWrapperFrame;

/**
 * @Description: 带标题栏的页面 
 */
public class FragmentWithTitle extends BaseFragment
{
	protected CustomTitleBar titleBar;

	protected LoadingWrapperFrame loadingView;

	/**
	 * 标题栏在上，下面是加载提示包裹的内容区；内容由 createContent 填入，标题取 getTitleResId。
	 */
	protected View createView(LayoutInflater inflater, LoadingView.RetryListener retryListener)
	{
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new CustomTitleBar(context);
		// The default of 0 leaves the title bar without a title; any positive id is looked up a
		// second time to set the title.
		if (getTitleResId() > 0)
		{
			titleBar.setTitle(getTitleResId());
		}
		titleBar.setLeftOnClickListener(this);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		loadingView = new LoadingWrapperFrame(context);
		// Height 0 with weight 1 gives the loading frame all the vertical space left under the
		// title bar.
		root.addView(loadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// Content goes into the loading frame before the retry listener is set, so createContent
		// runs while the frame has no retry listener yet.
		createContent(inflater, loadingView);
		loadingView.setOnRetryListener(retryListener);
		return root;
	}

	/**
	 * 标题的字符串资源，0 表示没有标题
	 */
	protected int getTitleResId()
	{
		return 0;
	}

	/**
	 * 把页面内容加到 container 里
	 */
	protected void createContent(LayoutInflater inflater, ViewGroup container)
	{
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) 
		{
		case R.id.titlebar_left_view:{
			// createView registers this fragment on the title bar's left view, so a tap there acts
			// like the system back key.
			getActivity().onBackPressed();
			break;
		}
		default:
			break;
		}
	}
}
