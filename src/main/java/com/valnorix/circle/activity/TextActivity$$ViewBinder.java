/*
 * Binds and releases TextActivity's refresh list view: bind looks up the view by id and casts it
 * to the field type, and unbind sets the field back to null.
 */
package com.valnorix.circle.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valnorix.circle.R;
import com.valnorix.circle.widget.listview.RefreshListView;

//Generated code from Butter Knife. Do not modify!
public class TextActivity$$ViewBinder<T extends com.valnorix.circle.activity.TextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the view is
    // missing or has another type.
    view = finder.findRequiredView(source, R.id.refresh_listview, "field 'refreshListView'");
    target.refreshListView = (RefreshListView) finder.castView(view, R.id.refresh_listview, "field 'refreshListView'");
  }

  @Override public void unbind(T target) {
    target.refreshListView = null;
  }
}
