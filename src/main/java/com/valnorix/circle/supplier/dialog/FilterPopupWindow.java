/*
 * Full-screen filter popup over a bound layout that keeps three check boxes and two pairs of range
 * inputs consistent. Checking cb_all or a range box goes through checked into updateInputStates.
 * That leaves only the box just checked and enables only the inputs of its range. click dismisses
 * on alpha_view or confirm, and clears the inputs on cancel.
 */
package com.valnorix.circle.supplier.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.Arrays;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomCheckBox;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.DeletableEditText;

public class FilterPopupWindow extends PopupWindow {

    @Bind(R.id.cb_all)
    CustomCheckBox mCbAll;

    @Bind(R.id.cb_order_sales)
    CustomCheckBox mCbOrderSales;

    @Bind(R.id.cet_sale_begin)
    DeletableEditText mCetSaleBegin;

    @Bind(R.id.cet_sale_end)
    DeletableEditText mCetSaleEnd;

    @Bind(R.id.cb_proxy_count)
    CustomCheckBox mCbProxyCount;

    @Bind(R.id.cet_proxy_begin)
    DeletableEditText mCetProxyBegin;

    @Bind(R.id.cet_proxy_end)
    DeletableEditText mCetProxyEnd;

    @Bind(R.id.btn_confrim)
    CustomTextView mBtnConfrim;

    @Bind(R.id.btn_cancel)
    CustomTextView mBtnCancel;

    @Bind(R.id.alpha_view)
    RelativeLayout mAlphaView;

    public FilterPopupWindow(Context context, View rootView) {
        super(rootView);
        // Binding needs rootView's children, so it runs right after PopupWindow takes rootView as
        // content. Every field is null until then.
        ButterKnife.bind(FilterPopupWindow.this, rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
    }

    @OnClick({R.id.alpha_view, R.id.btn_confrim, R.id.btn_cancel})
    void click(View view) {
        if (view == mAlphaView) {
            this.dismiss();
        }
        else if (view == mBtnCancel) {
            // Cancel empties the four inputs but keeps the popup open and leaves check states and
            // enabled flags as they were.
            mCetSaleBegin.setText("");
            mCetSaleEnd.setText("");
            mCetProxyBegin.setText("");
            mCetProxyEnd.setText("");
        }
        else if (view == mBtnConfrim) {
            this.dismiss();
        }
    }

    @OnCheckedChanged({R.id.cb_all, R.id.cb_order_sales, R.id.cb_proxy_count})
    void checked(CompoundButton button, boolean isChecked) {
        // Uncheck events are ignored, so the setChecked(false) calls below re-enter this method
        // only to return at once.
        if (!isChecked) {
            return;
        }
        if (button == mCbAll) {
            // An empty varargs list unchecks both range boxes and disables all four inputs,
            // leaving only cb_all checked.
            updateInputStates(false);
        }
        else if (button == mCbOrderSales) {
            // Unchecking cb_all fires checked with false, which returns at once. For example, if
            // the proxy box was checked, updateInputStates unchecks it, disables the proxy pair
            // and enables only the sale pair.
            mCbAll.setChecked(false);
            updateInputStates(false, mCetSaleBegin, mCetSaleEnd);
        }
        else if (button == mCbProxyCount) {
            mCbAll.setChecked(false);
            // The pair order does not matter here, because membership is tested only through
            // mCetProxyBegin.
            updateInputStates(false, mCetProxyEnd, mCetProxyBegin);
        }
    }

    /**
     * Unchecks each range box whose inputs are not passed, disables all four inputs, then enables
     * only the ones passed.
     * Calling with no inputs gives an empty array, so the else branch runs only for an explicit
     * null.
     */
    private void updateInputStates(boolean enable, EditText... inputs) {
        // Only the begin field of each pair is tested. setChecked on a box already in that state
        // fires no listener.
        mCbOrderSales.setChecked(enable || (inputs != null && Arrays.asList(inputs).contains(mCetSaleBegin)));
        mCbProxyCount.setChecked(enable || (inputs != null && Arrays.asList(inputs).contains(mCetProxyBegin)));
        if (inputs != null) {
            mCetSaleBegin.setEnabled(false);
            mCetSaleEnd.setEnabled(false);
            mCetProxyBegin.setEnabled(false);
            mCetProxyEnd.setEnabled(false);
            for (EditText input : inputs) {
                input.setEnabled(true);
            }
        }
        else {
            mCetSaleBegin.setEnabled(false);
            mCetSaleEnd.setEnabled(false);
            mCetProxyBegin.setEnabled(false);
            mCetProxyEnd.setEnabled(false);
        }
    }
}
