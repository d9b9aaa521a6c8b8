/*
 * Input filter that removes every semicolon from newly entered text, so typing or pasting a;b
 * inserts ab; it returns null when there is no semicolon, which keeps the input as entered.
 */
package com.valnorix.circle.im.views;

import android.text.InputFilter;
import android.text.Spanned;

class SemicolonInputFilter implements InputFilter{

    final AutoWrapView owner;

    SemicolonInputFilter(AutoWrapView autoWrapView){
        owner=autoWrapView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        if (text.indexOf(';') >= 0){
            return text.replace(";", "");
        }

        return null;
    }
}
