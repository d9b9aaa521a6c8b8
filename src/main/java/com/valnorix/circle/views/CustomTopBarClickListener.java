/*
 * Sends every click that survives debouncing to the top bar's onClick, with the tapped view, so
 * quick repeat taps count once.
 */
package com.valnorix.circle.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CustomTopBarClickListener extends DebouncingOnClickListener {
  final CustomTopBar$$ViewBinder binder;
  final CustomTopBar topBar;

  CustomTopBarClickListener(CustomTopBar$$ViewBinder binder, CustomTopBar topBar) {
    this.binder = binder;
    this.topBar = topBar;
  }

  @Override public void doClick(View view) {
    topBar.onClick(view);
  }
}
