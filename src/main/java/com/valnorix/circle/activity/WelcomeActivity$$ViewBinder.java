/*
 * Binds WelcomeActivity's four splash views, the logo layout, splash image, skip button and
 * version text, by looking up each id and casting it to its field type. unbind sets all four
 * fields back to null.
 */
package com.valnorix.circle.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomTextView;

//Generated code from Butter Knife. Do not modify!
public class WelcomeActivity$$ViewBinder<T extends com.valnorix.circle.activity.WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the layout must contain all four ids with matching view types.
   * bind stops at the first missing or mismatched view, and the fields after it stay unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logo_layout, "field 'logoLayout'");
    target.logoLayout = (RelativeLayout) finder.castView(view, R.id.logo_layout, "field 'logoLayout'");
    view = finder.findRequiredView(source, R.id.iv_splash, "field 'iv_splash'");
    target.iv_splash = (ImageView) finder.castView(view, R.id.iv_splash, "field 'iv_splash'");
    view = finder.findRequiredView(source, R.id.btn_skip, "field 'btn_skip'");
    target.btn_skip = (TextView) finder.castView(view, R.id.btn_skip, "field 'btn_skip'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
    target.tv_version = (CustomTextView) finder.castView(view, R.id.tv_version, "field 'tv_version'");
  }

  @Override public void unbind(T target) {
    target.logoLayout = null;
    target.iv_splash = null;
    target.btn_skip = null;
    target.tv_version = null;
  }
}
