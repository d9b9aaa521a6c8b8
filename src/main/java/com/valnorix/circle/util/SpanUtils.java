/*
 * Builds a SpannableString in which the range [start, end) is scaled by proportion and the rest of
 * the text from end onward takes color. Text before start is left unstyled.
 */
package com.valnorix.circle.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class SpanUtils {

    /**
     * Indices outside the string, or a start after end, make setSpan throw.
     */
    public static SpannableString buildStyledText(String src, float proportion, int start,
            int end, int color) {
        SpannableString sp = new SpannableString(src);
        sp.setSpan(new RelativeSizeSpan(proportion), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(color), end, sp.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

}
