/*
 * Binds SquareGridItem's photo and delete-button fields to the views with those ids in the given
 * source, and clears both fields on unbind.
 */
package com.valnorix.circle.photo.views;

import android.view.View;

import butterknife.ButterKnife;

import com.valnorix.circle.R;

public class SquareGridItem$$ViewBinder<T extends SquareGridItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the field description in the message when no view with that id
    // is found.
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'mIvPhoto'");
    target.mIvPhoto = finder.castView(view, R.id.iv_photo, "field 'mIvPhoto'");
    view = finder.findRequiredView(source, R.id.ibtn_delete, "field 'mIbtnDelete'");
    target.mIbtnDelete = finder.castView(view, R.id.ibtn_delete, "field 'mIbtnDelete'");
  }

  @Override public void unbind(T target) {
    target.mIvPhoto = null;
    target.mIbtnDelete = null;
  }
}
