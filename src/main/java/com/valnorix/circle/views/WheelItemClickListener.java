package com.valnorix.circle.views;

import android.view.View;

class WheelItemClickListener implements View.OnClickListener
{
    final WheelView wheelView;
    final int index;

    WheelItemClickListener(WheelView wheelView, int index)
    {
        this.wheelView = wheelView;
        this.index = index;
    }

    @Override
    public void onClick(View v)
    {
        this.wheelView.selectedPosition = this.index;
        // index is padded, so (index - 1) * itemHeight centres the tapped row only when offset is
        // 1.
        this.wheelView.smoothScrollTo(0, (this.index - 1) * this.wheelView.itemHeight);
        this.wheelView.notifySelected();
    }
}
