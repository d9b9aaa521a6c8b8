/*
 * Attached to the edit view in LabelTipActivty, it mirrors edits back into the full label list. A
 * change copies the label's selected flag to its view there, and a removal deselects it. Either
 * event reveals the save button.
 */
package com.valnorix.circle.im.activity;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.im.model.ImListModel;
import com.valnorix.circle.im.views.AutoWrapView;

class LabelTipAllListener implements AutoWrapView.TipStateListener {
    final LabelTipActivty activity;

    LabelTipAllListener(LabelTipActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onLabelChanged(ImListModel.ImModelItem.Label changedLabel) {
        activity.findViewById(R.id.title_save).setVisibility(View.VISIBLE);
        // Labels that are not in the full list have no view there and are skipped.
        if (activity.allLabelView.findLabelView(changedLabel) != null)
            activity.allLabelView.findLabelView(changedLabel).setSelected(changedLabel.selected);
    }

    @Override
    public void onLabelRemoved(ImListModel.ImModelItem.Label label) {
        activity.findViewById(R.id.title_save).setVisibility(View.VISIBLE);
        if (activity.allLabelView.findLabelView(label) != null)
            activity.allLabelView.findLabelView(label).setSelected(false);
    }
}
