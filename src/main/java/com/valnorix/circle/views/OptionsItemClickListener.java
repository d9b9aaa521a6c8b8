/*
 * When the item is tapped, hands its URL to UrlRouter.parseProtocol along with the item view's
 * context.
 */
package com.valnorix.circle.views;

import android.view.View;

import com.valnorix.circle.util.UrlRouter;

class OptionsItemClickListener implements View.OnClickListener {
    final OptionsItemView itemView;
    final String url;

    OptionsItemClickListener(OptionsItemView itemView, String url) {
        this.itemView = itemView;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        UrlRouter.parseProtocol(url, itemView.getContext());
    }
}
