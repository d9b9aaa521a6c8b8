/*
 * Handles taps on a tab's container layout. The index still comes from the TextView's position in
 * textViews, but the listener receives the LinearLayout as the selected view. If the TextView is
 * absent from the list, that index is -1. Without a listener the tap is ignored.
 */
package com.valnorix.circle.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class HomeTabLayoutClickListener implements View.OnClickListener
{
    final HomeTabView tabView;
    final TextView textView;
    final LinearLayout layout;

    HomeTabLayoutClickListener(HomeTabView tabView, TextView textView, LinearLayout layout)
    {
        this.tabView = tabView;
        this.textView = textView;
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        if (this.tabView.listener != null)
        {
            this.tabView.listener.onTabSelected(this.tabView.textViews.indexOf(this.textView), this.layout);
        }
    }
}
