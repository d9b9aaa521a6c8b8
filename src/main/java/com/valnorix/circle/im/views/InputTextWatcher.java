/*
 * Swaps the edit box's icon after each text change, using im_label_empty while the field is empty
 * and im_label_input once it has text, both set through DensityUtil.setEditIcon. The other two
 * callbacks do nothing.
 */
package com.valnorix.circle.im.views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.valnorix.circle.R;
import com.valnorix.circle.util.DensityUtil;
import com.valnorix.circle.views.CustomEditText;

class InputTextWatcher implements TextWatcher{

    final AutoWrapView owner;
    final CustomEditText editText;

    InputTextWatcher(AutoWrapView autoWrapView, CustomEditText editText){
        owner=autoWrapView;
        this.editText=editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)){
            DensityUtil.setEditIcon(editText, R.drawable.im_label_empty);
        }else{
            DensityUtil.setEditIcon(editText,R.drawable.im_label_input);
        }
    }
}
