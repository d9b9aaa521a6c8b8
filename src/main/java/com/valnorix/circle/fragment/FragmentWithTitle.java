package com.valnorix.circle.fragment;

import android.view.View;

import com.valnorix.circle.R;

/**
 * @Description: 带标题栏的页面 
 */
public class FragmentWithTitle extends BaseFragment
{
	@Override
	public void onClick(View view)
	{
		// Only the title bar's left view is handled, acting as back. Other ids are ignored.
		switch (view.getId()) 
		{
		case R.id.titlebar_left_view:{
			i().onBackPressed();
			break;
		}
		default:
			break;
		}
	}
}
