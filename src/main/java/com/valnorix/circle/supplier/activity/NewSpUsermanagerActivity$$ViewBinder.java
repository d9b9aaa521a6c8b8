/*
 * Copies four views from the inflated layout into the activity's bound fields, and clears those
 * fields again. bind looks up each view by its resource id and casts it to the field's type.
 * unbind sets the same four fields back to null, so the activity must not use them after
 * unbinding.
 */
package com.valnorix.circle.supplier.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valnorix.circle.R;
import com.valnorix.circle.views.CustomCheckBox;
import com.valnorix.circle.views.CustomTextView;
import com.valnorix.circle.views.HomeTabView;
import com.valnorix.circle.widget.listview.RefreshListView;

public class NewSpUsermanagerActivity$$ViewBinder<T extends NewSpUsermanagerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error that names the field if the id is absent, so each
        // of these four ids must exist in the layout passed as source.
        target.refreshListView = finder.castView((View) finder.findRequiredView(source, R.id.refresh_listview, "field 'refreshListView'"), R.id.refresh_listview, "field 'refreshListView'");
        target.replaceHomeTab = finder.castView((View) finder.findRequiredView(source, R.id.replace_home_tab, "field 'replaceHomeTab'"), R.id.replace_home_tab, "field 'replaceHomeTab'");
        target.btn_update_level = finder.castView((View) finder.findRequiredView(source, R.id.update_level, "field 'btn_update_level'"), R.id.update_level, "field 'btn_update_level'");
        target.btn_edit = finder.castView((View) finder.findRequiredView(source, R.id.btn_edit, "field 'btn_edit'"), R.id.btn_edit, "field 'btn_edit'");
    }

    @Override
    public void unbind(T target) {
        target.refreshListView = null;
        target.replaceHomeTab = null;
        target.btn_update_level = null;
        target.btn_edit = null;
    }
}
