/*
 * Edit text whose context-menu handling only performs select-all.
 */
package com.valnorix.circle.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Every other menu id, such as cut, copy or paste, is consumed without calling super, so
        // it has no effect; true is returned for all ids.
        switch (id){
            case android.R.id.selectAll:
                selectAll();
                break;
            default:
                break;
        }

        return true;
    }
}
