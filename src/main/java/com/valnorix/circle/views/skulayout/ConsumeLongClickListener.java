/*
 * Long-click handler that reports every long press as consumed, so the view's default long-press
 * behaviour never runs.
 */
package com.valnorix.circle.views.skulayout;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {

    final SkuLayout layout;

    ConsumeLongClickListener(final SkuLayout layout){
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
