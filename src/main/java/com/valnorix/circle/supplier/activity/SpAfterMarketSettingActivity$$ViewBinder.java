/*
 * Fills the seven check-box fields of SpAfterMarketSettingActivity (two return, two change, three
 * send) from a view source, and clears them again. bind looks up each view by id, casts it to
 * CheckBox and assigns it. unbind nulls the same seven fields. Each call passes a field
 * description that findRequiredView and castView use in their error text when a view is missing or
 * has another type.
 */
package com.valnorix.circle.supplier.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.valnorix.circle.R;

public class SpAfterMarketSettingActivity$$ViewBinder<T extends SpAfterMarketSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run before the activity copies these fields into its option arrays, since the arrays keep
   * whatever the fields hold at that moment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.return_cb1, "field 'returnCB1'");
    target.returnCB1 = (CheckBox) finder.castView(view, R.id.return_cb1, "field 'returnCB1'");
    view = finder.findRequiredView(source, R.id.return_cb2, "field 'returnCB2'");
    target.returnCB2 = (CheckBox) finder.castView(view, R.id.return_cb2, "field 'returnCB2'");
    view = finder.findRequiredView(source, R.id.change_cb1, "field 'changeCB1'");
    target.changeCB1 = (CheckBox) finder.castView(view, R.id.change_cb1, "field 'changeCB1'");
    view = finder.findRequiredView(source, R.id.change_cb2, "field 'changeCB2'");
    target.changeCB2 = (CheckBox) finder.castView(view, R.id.change_cb2, "field 'changeCB2'");
    view = finder.findRequiredView(source, R.id.send_cb1, "field 'sendCB1'");
    target.sendCB1 = (CheckBox) finder.castView(view, R.id.send_cb1, "field 'sendCB1'");
    view = finder.findRequiredView(source, R.id.send_cb2, "field 'sendCB2'");
    target.sendCB2 = (CheckBox) finder.castView(view, R.id.send_cb2, "field 'sendCB2'");
    view = finder.findRequiredView(source, R.id.send_cb3, "field 'sendCB3'");
    target.sendCB3 = (CheckBox) finder.castView(view, R.id.send_cb3, "field 'sendCB3'");
  }

  /**
   * Only the fields are cleared here; the activity's option arrays keep their own references to
   * the boxes.
   */
  @Override public void unbind(T target) {
    target.returnCB1 = null;
    target.returnCB2 = null;
    target.changeCB1 = null;
    target.changeCB2 = null;
    target.sendCB1 = null;
    target.sendCB2 = null;
    target.sendCB3 = null;
  }
}
