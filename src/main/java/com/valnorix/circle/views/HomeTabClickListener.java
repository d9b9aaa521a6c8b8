/*
 * Reports a tap on one tab's TextView to the HomeTabView listener, passing the tab's position in
 * textViews and the TextView itself. Taps are ignored while no listener is set.
 */
package com.valnorix.circle.views;

import android.view.View;
import android.widget.TextView;

class HomeTabClickListener implements View.OnClickListener
{
    final HomeTabView tabView;
    final TextView textView;

    HomeTabClickListener(HomeTabView tabView, TextView textView)
    {
        this.tabView = tabView;
        this.textView = textView;
    }

    @Override
    public void onClick(View v)
    {
        if (this.tabView.listener != null)
        {
            this.tabView.listener.onTabSelected(this.tabView.textViews.indexOf(this.textView), this.textView);
        }
    }
}
