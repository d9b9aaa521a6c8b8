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
        // index is padded by offset, so (index - offset) * itemHeight centres the tapped row.
        this.wheelView.smoothScrollTo(0, (this.index - this.wheelView.offset) * this.wheelView.itemHeight);
        this.wheelView.notifySelected();
    }
}
