/*
 * Binds the twelve view fields of ManageSupplyActivity through ButterKnife's Finder, which is the
 * class ButterKnife.bind(this) reaches from the activity's onCreate. bind looks up each required
 * view by its layout id, casts it to the field's declared type and stores it on the target. unbind
 * sets the same fields back to null. The activity's onCreate reads these fields right after
 * binding.
 */
package com.valnorix.circle.supplier.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valnorix.circle.R;

public class ManageSupplyActivity$$ViewBinder<T extends ManageSupplyActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call fails when the id is absent from source, and the quoted field
     * name is the description used in that failure. castView then converts the view to the field's
     * type. Because of this, a missing or mistyped view stops binding before the activity uses the
     * field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.circle_goods_picchoose, "field 'mChooseView'");
        target.mChooseView = finder.castView(view, R.id.circle_goods_picchoose, "field 'mChooseView'");
        view = finder.findRequiredView(source, R.id.goods_title, "field 'mGoodsTitleEditText'");
        target.mGoodsTitleEditText = finder.castView(view, R.id.goods_title, "field 'mGoodsTitleEditText'");
        view = finder.findRequiredView(source, R.id.goods_des, "field 'mGoodsDesEditText'");
        target.mGoodsDesEditText = finder.castView(view, R.id.goods_des, "field 'mGoodsDesEditText'");
        view = finder.findRequiredView(source, R.id.stl_category, "field 'mCategoryItemLayout'");
        target.mCategoryItemLayout = finder.castView(view, R.id.stl_category, "field 'mCategoryItemLayout'");
        view = finder.findRequiredView(source, R.id.stl_spec, "field 'mSpecItemLayout'");
        target.mSpecItemLayout = finder.castView(view, R.id.stl_spec, "field 'mSpecItemLayout'");
        view = finder.findRequiredView(source, R.id.stl_freight, "field 'mFreightItemLayout'");
        target.mFreightItemLayout = finder.castView(view, R.id.stl_freight, "field 'mFreightItemLayout'");
        view = finder.findRequiredView(source, R.id.stl_templates, "field 'mTemplateItemLayout'");
        target.mTemplateItemLayout = finder.castView(view, R.id.stl_templates, "field 'mTemplateItemLayout'");
        view = finder.findRequiredView(source, R.id.update_goods_status, "field 'mRadioGroup'");
        target.mRadioGroup = finder.castView(view, R.id.update_goods_status, "field 'mRadioGroup'");
        view = finder.findRequiredView(source, R.id.circle_goods_repertory, "field 'mGoodsRepertoryEditText'");
        target.mGoodsRepertoryEditText = finder.castView(view, R.id.circle_goods_repertory, "field 'mGoodsRepertoryEditText'");
        view = finder.findRequiredView(source, R.id.circle_goods_price, "field 'mGoodsPriceEditText'");
        target.mGoodsPriceEditText = finder.castView(view, R.id.circle_goods_price, "field 'mGoodsPriceEditText'");
        view = finder.findRequiredView(source, R.id.cb_sync_goods, "field 'cb_sync_goods'");
        target.cb_sync_goods = finder.castView(view, R.id.cb_sync_goods, "field 'cb_sync_goods'");
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'operateBtn'");
        target.operateBtn = finder.castView(view, R.id.btn_ok, "field 'operateBtn'");
    }

    /**
     * Drops every reference that bind stored, so the target no longer holds the views. The
     * activity's onBackPressed checks several of these fields for null before reading them.
     */
    @Override
    public void unbind(T target) {
        target.mChooseView = null;
        target.mGoodsTitleEditText = null;
        target.mGoodsDesEditText = null;
        target.mCategoryItemLayout = null;
        target.mSpecItemLayout = null;
        target.mFreightItemLayout = null;
        target.mTemplateItemLayout = null;
        target.mRadioGroup = null;
        target.mGoodsRepertoryEditText = null;
        target.mGoodsPriceEditText = null;
        target.cb_sync_goods = null;
        target.operateBtn = null;
    }
}
