/*
 * Keeps the preview screen's check box and page title in step with the selected pager page; scroll
 * events are ignored.
 */
package com.valnorix.circle.photo.activity;

import android.support.v4.view.ViewPager;

import com.valnorix.circle.photo.adapter.PreviewAdapter;

/**
 * PageSelectedListener,handle select event.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {
    final PreviewActivity previewActivity;

    PreviewPageChangeListener(PreviewActivity previewactivity) {
        previewActivity = previewactivity;
    }

    public void onPageScrollStateChanged(int i) {
    }

    public void onPageScrolled(int i, float f, int j) {
    }

    public void onPageSelected(int i) {
        PreviewAdapter.PreviewItem previewitem;
        // The index is bounds-checked against the item list, so a page past the end or a null item
        // leaves the check box as it was.
        if (previewActivity.adapter.getItems() != null && i < previewActivity.adapter.getItems().size() && (previewitem = previewActivity.adapter.getItems().get(i)) != null)
            previewActivity.checkBox.setChecked(previewitem.checked);
        // The title is shown only in modes 1 and 2, as page plus one over item count; for example,
        // page 2 of 5 gives "3/5".
        if (previewActivity.mode == 1 || previewActivity.mode == 2)
            previewActivity.titleView.setText((new StringBuilder()).append(i + 1).append("/").append(previewActivity.adapter.getItems() != null ? previewActivity.adapter.getItems().size() : 0).toString());
    }
}
