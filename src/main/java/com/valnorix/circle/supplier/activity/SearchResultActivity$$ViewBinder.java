/*
 * Fills the three search-screen view fields of a SearchResultActivity from a view source, and
 * clears them again. bind looks up each view by id with findRequiredView, then casts it with
 * castView to the field's declared type. unbind sets the same three fields back to null.
 */
package com.valnorix.circle.supplier.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.DeletableEditText;
import com.valnorix.circle.widget.listview.RefreshListView;

public class SearchResultActivity$$ViewBinder<T extends SearchResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup makes a missing id or a view of the wrong type fail here, rather than
    // leaving a null field for later code.
    view = finder.findRequiredView(source, R.id.cet_search, "field 'mCetSearch'");
    target.mCetSearch = (DeletableEditText) finder.castView(view, R.id.cet_search, "field 'mCetSearch'");
    view = finder.findRequiredView(source, R.id.tv_result_count, "field 'mTvResultCount'");
    target.mTvResultCount = (CustomTextView) finder.castView(view, R.id.tv_result_count, "field 'mTvResultCount'");
    view = finder.findRequiredView(source, R.id.lv_result, "field 'mLvResult'");
    target.mLvResult = (RefreshListView) finder.castView(view, R.id.lv_result, "field 'mLvResult'");
  }

  @Override public void unbind(T target) {
    target.mCetSearch = null;
    target.mTvResultCount = null;
    target.mLvResult = null;
  }
}
