/*
 * View holder that shows a single string in a plain TextView it creates itself.
 */
package com.valnorix.circle.activity.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnorix.circle.adapter.holder.BaseViewHolder;

public class TextItemView extends BaseViewHolder<String> {
    private TextView textView;

    public TextItemView(Context context) {
        super(context);
    }

    @Override
    protected View createItemView() {
        this.textView = new TextView(getContext());
        return this.textView;
    }

    @Override
    protected void onBindData() {
        // Relies on createItemView having run first, since that is where textView is assigned.
        this.textView.setText(getData());
    }
}
