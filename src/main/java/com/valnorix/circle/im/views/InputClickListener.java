/*
 * Click handler on the whole AutoWrapView that commits any typed text as a label; then, if an edit
 * box exists, it opens the soft keyboard for that box and focuses it.
 */
package com.valnorix.circle.im.views;

import android.view.View;

import com.valnorix.circle.util.DensityUtil;

class InputClickListener implements android.view.View.OnClickListener{

    final AutoWrapView autoWrapView;

    InputClickListener(AutoWrapView autoWrapView){
        this.autoWrapView=autoWrapView;
    }

    @Override
    public void onClick(View v) {
        autoWrapView.commitInput();

        if (autoWrapView.inputView!=null){
            DensityUtil.showSoftInput(autoWrapView.getContext(), autoWrapView.inputView);
            autoWrapView.inputView.requestFocus();
        }
    }
}
