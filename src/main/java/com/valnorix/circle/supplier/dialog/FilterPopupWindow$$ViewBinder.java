/*
 * Connects a FilterPopupWindow to its layout. bind finds each required view in source by id and
 * casts it into the matching field of the target. For the boxes and buttons it also attaches a
 * listener that calls back into checked or click. unbind clears the ten fields but leaves those
 * listeners on their views.
 */
package com.valnorix.circle.supplier.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomCheckBox;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.DeletableEditText;

public class FilterPopupWindow$$ViewBinder<T extends FilterPopupWindow> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if cb_all is missing from source. castView throws if the view is
        // not a CustomCheckBox. The quoted text names the field and method in that error.
        view = (View) finder.findRequiredView(source, R.id.cb_all, "field 'mCbAll' and method 'checked'");
        target.mCbAll = (CustomCheckBox)finder.castView(view, R.id.cb_all, "field 'mCbAll'");
        ((CompoundButton)view).setOnCheckedChangeListener(new AllCheckedListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.cb_order_sales, "field 'mCbOrderSales' and method 'checked'");
        target.mCbOrderSales = (CustomCheckBox)finder.castView(view, R.id.cb_order_sales, "field 'mCbOrderSales'");
        ((CompoundButton)view).setOnCheckedChangeListener(new OrderSalesCheckedListener(this, target));

        // The four range inputs get no listener; FilterPopupWindow only enables, disables or
        // clears them.
        target.mCetSaleBegin = (DeletableEditText)finder.castView((View) finder.findRequiredView(source, R.id.cet_sale_begin, "field 'mCetSaleBegin'"), R.id.cet_sale_begin, "field 'mCetSaleBegin'");
        target.mCetSaleEnd = (DeletableEditText)finder.castView((View) finder.findRequiredView(source, R.id.cet_sale_end, "field 'mCetSaleEnd'"), R.id.cet_sale_end, "field 'mCetSaleEnd'");
        view = (View) finder.findRequiredView(source, R.id.cb_proxy_count, "field 'mCbProxyCount' and method 'checked'");
        target.mCbProxyCount = (CustomCheckBox)finder.castView(view, R.id.cb_proxy_count, "field 'mCbProxyCount'");
        ((CompoundButton)view).setOnCheckedChangeListener(new ProxyCountCheckedListener(this, target));

        target.mCetProxyBegin = (DeletableEditText)finder.castView((View) finder.findRequiredView(source, R.id.cet_proxy_begin, "field 'mCetProxyBegin'"), R.id.cet_proxy_begin, "field 'mCetProxyBegin'");
        target.mCetProxyEnd = (DeletableEditText)finder.castView((View) finder.findRequiredView(source, R.id.cet_proxy_end, "field 'mCetProxyEnd'"), R.id.cet_proxy_end, "field 'mCetProxyEnd'");
        view = (View) finder.findRequiredView(source, R.id.btn_confrim, "field 'mBtnConfrim' and method 'click'");
        target.mBtnConfrim = (CustomTextView)finder.castView(view, R.id.btn_confrim, "field 'mBtnConfrim'");
        // btn_confrim, btn_cancel and alpha_view each get their own listener, but all three reach
        // the same FilterPopupWindow.click. That method tells them apart by comparing the view
        // with its fields.
        view.setOnClickListener(new ConfirmClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'click'");
        target.mBtnCancel = (CustomTextView)finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'");
        view.setOnClickListener(new CancelClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.alpha_view, "field 'mAlphaView' and method 'click'");
        target.mAlphaView = (RelativeLayout)finder.castView(view, R.id.alpha_view, "field 'mAlphaView'");
        view.setOnClickListener(new AlphaClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        // Fields are cleared in the order bind set them, and the popup must not use them after
        // this call.
        target.mCbAll = null;
        target.mCbOrderSales = null;
        target.mCetSaleBegin = null;
        target.mCetSaleEnd = null;
        target.mCbProxyCount = null;
        target.mCetProxyBegin = null;
        target.mCetProxyEnd = null;
        target.mBtnConfrim = null;
        target.mBtnCancel = null;
        target.mAlphaView = null;
    }

}
