/*
 * Toggles a label chip's selected state when it is tapped, writes the new state back to the
 * label's selected field, and reports onLabelChanged.
 */
package com.valnorix.circle.im.views;

import android.view.View;

import com.valnorix.circle.im.model.ImListModel;
import com.valnorix.circle.views.CustomTextView;

class LabelClickListener implements View.OnClickListener{

    final AutoWrapView owner;
    final CustomTextView labelView;
    final ImListModel.ImModelItem.Label label;

    LabelClickListener(AutoWrapView autoWrapView, CustomTextView labelView, ImListModel.ImModelItem.Label label){
        owner=autoWrapView;
        this.labelView=labelView;
        this.label=label;
    }

    @Override
    public void onClick(View v) {
        // Chips cannot be toggled while the owner has an edit box, that is, once createInputView
        // has been called.
        if (owner.inputView != null)
            return;

        labelView.setSelected(!labelView.isSelected());
        label.selected=labelView.isSelected();

        if (owner.tipStateListener!=null){
            owner.tipStateListener.onLabelChanged(label);
        }
    }
}
