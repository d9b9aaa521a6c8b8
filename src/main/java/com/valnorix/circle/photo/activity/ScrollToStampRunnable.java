/*
 * Scrolls the selector horizontally to the selected stamp's cell, offset left by itemSizeDp.
 */
package com.valnorix.circle.photo.activity;

/**
 * Scroll callback.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class ScrollToStampRunnable implements Runnable {
    final ImageFilterActivity filterActivity;

    ScrollToStampRunnable(ImageFilterActivity filterActivity) {
        this.filterActivity = filterActivity;
    }

    @Override
    public void run() {
        if (filterActivity.selectorScrollView != null && filterActivity.selectorGrid != null) {
            // Stamp cells follow the mEffectStampList.size() cells before them: 4 entries and
            // selectedIndex 2 give child 6, and a child left of 600 with itemSizeDp 120 scrolls to
            // 480; a missing child skips the scroll.
            if (filterActivity.selectorGrid.getChildCount() > (ImageFilterActivity.mEffectStampList.size() +
                    filterActivity.selectedIndex)) {
                filterActivity.selectorScrollView.scrollTo(
                        filterActivity.selectorGrid.getChildAt(ImageFilterActivity.mEffectStampList.size()
                                + filterActivity.selectedIndex).getLeft() - ImageFilterActivity.itemSizeDp, 0);
            }
        }
    }
}
