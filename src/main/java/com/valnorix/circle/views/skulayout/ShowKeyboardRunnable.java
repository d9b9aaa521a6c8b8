/*
 * Runnable that asks the input method service to show the soft keyboard for the SKU layout's
 * description field; SkuLayout.setDes posts it with a delay when the description is empty.
 */
package com.valnorix.circle.views.skulayout;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable{

    final SkuLayout layout;

    ShowKeyboardRunnable(final SkuLayout layout){
        this.layout = layout;
    }

    @Override
    public void run() {
        final Context context = layout.desInput.getContext();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(layout.desInput, 0);
    }
}
