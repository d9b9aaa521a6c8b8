/*
 * ButterKnife binder that finds the back button, title and right button in the source view,
 * assigns them to the target's package-private fields and sends clicks on both buttons to
 * target.onClick. Each lookup is required, so a layout missing one of the ids fails during bind
 * with the given field description. unbind nulls the three fields.
 */
package com.valnorix.circle.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valnorix.circle.R;

@SuppressWarnings("unchecked")
public class CustomTopBar$$ViewBinder<T extends CustomTopBar> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'onClick'");
        target.mBackBtn = finder.castView(view, R.id.back_btn, "field 'mBackBtn'");
        // DebouncingOnClickListener suppresses rapid repeated clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mPageTitle = finder.castView((View) finder.findRequiredView(source, R.id.pageTitle,
                "field 'mPageTitle'"), R.id.pageTitle, "field 'mPageTitle'");
        view = finder.findRequiredView(source, R.id.right_btn, "field 'mRightBtn' and method 'onClick'");
        target.mRightBtn = finder.castView(view, R.id.right_btn, "field 'mRightBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mBackBtn = null;
        target.mPageTitle = null;
        target.mRightBtn = null;
    }
}
