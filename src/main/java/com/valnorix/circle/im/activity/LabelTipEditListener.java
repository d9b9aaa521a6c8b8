/*
 * Attached to the full label list in LabelTipActivty, it keeps the edit view in step with
 * selection there and reveals the save button on any change.
 */
package com.valnorix.circle.im.activity;

import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.im.model.ImListModel;
import com.valnorix.circle.im.views.AutoWrapView;

class LabelTipEditListener implements AutoWrapView.TipStateListener {
    final LabelTipActivty activity;

    LabelTipEditListener(LabelTipActivty activity) {
        this.activity = activity;
    }

    @Override
    public void onLabelChanged(ImListModel.ImModelItem.Label changedLabel) {
        activity.findViewById(R.id.title_save).setVisibility(View.VISIBLE);
        // Selecting a label adds its view to the edit list, and deselecting it removes that view.
        if (changedLabel.selected) {
            activity.editLabelView.addLabelView(changedLabel);
        } else {
            activity.editLabelView.removeLabelView(changedLabel);
        }

    }

    @Override
    public void onLabelRemoved(ImListModel.ImModelItem.Label label) {
        activity.findViewById(R.id.title_save).setVisibility(View.VISIBLE);
    }
}
