/*
 * Delete-key handler for the AutoWrapView edit box: pressing delete in an empty field removes the
 * label just before it and reports onLabelRemoved.
 */
package com.valnorix.circle.im.views;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.valnorix.circle.im.model.ImListModel;
import com.valnorix.circle.views.CustomEditText;

class InputKeyListener implements View.OnKeyListener{

    final AutoWrapView owner;
    final CustomEditText editText;

    InputKeyListener(AutoWrapView autoWrapView, CustomEditText editText){
        owner=autoWrapView;
        this.editText=editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_DEL){

            if (event.getAction()==KeyEvent.ACTION_DOWN){
                // The text is recorded on key down because by key up the last character may
                // already be gone, and checking only then would remove a label while the final
                // character is being deleted.
                owner.lastInputText=editText.getText().toString();
            }else if (event.getAction()==KeyEvent.ACTION_UP){
                if (TextUtils.isEmpty(owner.lastInputText)
                        && owner.getChildCount()>1){
                    // The edit box is kept last, so the child before it is the most recently added
                    // label.
                    View preView=owner.getChildAt(owner.indexOfChild(editText)-1);
                    AutoWrapView.LabelTag labelTag=(AutoWrapView.LabelTag)preView.getTag();
                    if (labelTag!=null && labelTag.label!=null){
                        ImListModel.ImModelItem.Label label=labelTag.label;

                        owner.removeLabelView(label);

                        if (owner.tipStateListener!=null){
                            owner.tipStateListener.onLabelRemoved(label);
                        }
                    }

                    // The up event is consumed whenever the field was empty, even if no label was
                    // found before it.
                    return true;
                }
            }
        }
        return false;
    }
}
