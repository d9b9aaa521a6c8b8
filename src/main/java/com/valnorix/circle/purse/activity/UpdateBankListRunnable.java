/*
 * Applies a bank list reply to MyBankListActivity on the UI thread. A reply with code 0 and a list
 * hides the refresh view, then shows either the cards or the no-bank layout. Anything else shows
 * the refresh view.
 */
package com.valnorix.circle.purse.activity;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.purse.model.BankCardListResponse;

class UpdateBankListRunnable implements Runnable 
{
    final BankListCallback gahunr;

    final BankCardListResponse result;

    UpdateBankListRunnable(BankListCallback gabdlr,
            BankCardListResponse bclr)
    {
        this.gahunr = gabdlr;
        this.result = bclr;
    }

    @Override
    public void run() 
    {
        // result itself is never null here, since BankListCallback only posts this runnable for a
        // non-null reply.
        if (null != result.data && null != result.data.list 
            && result.data.code == 0) 
        {
            gahunr.activity.findViewById(R.id.center_refresh)
                    .setVisibility(View.GONE);
            if (result.data.list.size() > 0) 
            {
                gahunr.activity.bankList = result.data.list;
                gahunr.activity.adapter.notifyDataSetChanged();
            } else 
            {
                // An empty reply keeps the old bankList unchanged and only shows
                // layout_nobanklist.
                gahunr.activity.findViewById(R.id.layout_nobanklist)
                        .setVisibility(View.VISIBLE);
            }
        } else 
        {
            gahunr.activity.findViewById(R.id.center_refresh)
                    .setVisibility(View.VISIBLE);
        }
    }
}
