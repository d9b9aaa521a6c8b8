/*
 * Posted by BankListCallback after a failed load while the list is empty; it makes the
 * center_refresh view visible on the UI thread.
 */
package com.valnorix.circle.purse.activity;

import android.view.View;

import com.valnorix.circle.R;

class ShowRefreshRunnable implements Runnable 
{
    final BankListCallback gaffrcr;

    ShowRefreshRunnable(BankListCallback gaffrcr) 
    {
        this.gaffrcr = gaffrcr;
    }

    @Override
    public void run() 
    {
        gaffrcr.activity.findViewById(R.id.center_refresh)
                .setVisibility(View.VISIBLE);
    }
}
