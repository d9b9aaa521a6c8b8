/*
 * Reached through ImageFilterLoadCallback, whose filterActivity, filterItem and stampItem it
 * reads. It hides the temporary preview, finds the saved filter by class name in filterItems,
 * builds that filter by reflection and selects it, then starts the stamp load. StampLoadCallback
 * is handed this object so it can reach back to the same callback data.
 */
package com.valnorix.circle.photo.activity;

import android.content.Context;
import android.view.View;

import com.fentelio.filter.MLSFilter;
import com.valnorix.circle.photo.model.PhotoItem;
import com.valnorix.circle.util.ImageUtils3;

/**
 * Runs on the UI thread once the first frame of a reopened edit is drawn: restores the earlier
 * filter (filterItem) in the editor and selector, then loads the earlier stamp (stampItem),
 * which StampLoadCallback places with the saved stampPlacement.
 */
class LoadStampRunnable implements Runnable {
    final ImageFilterLoadCallback frameCallback;

    LoadStampRunnable(ImageFilterLoadCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    @Override
    public void run() {
        ImageFilterActivity activity = frameCallback.filterActivity;
        // The temporary view is hidden on every run, even when neither a filter nor a stamp is
        // restored.
        activity.tempImageView.setVisibility(View.GONE);
        PhotoItem effect = frameCallback.filterItem;
        // With no saved filter or a null className, selectedIndex and the current filter stay as
        // they were.
        if (effect != null && effect.className != null) {
            // Linear search by class name in which the first match wins. For example, a match at
            // index 3 sets selectedIndex to 3 and uses the constructor that takes a Context.
            for (int i = 0; i < activity.filterItems.size(); ++i) {
                if (effect.className.equals(activity.filterItems.get(i).className)) {
                    activity.selectedIndex = i;
                    try {
                        // Built as in ImageFilterActivity.onItemClick: the first filter has a
                        // no-argument constructor, the others take a Context.
                        MLSFilter mlsFilter;
                        if (i == 0)
                            mlsFilter = (MLSFilter) Class.forName(effect.className).newInstance();
                        else
                            mlsFilter = (MLSFilter) Class.forName(effect.className).getConstructor(Context.class)
                                    .newInstance(activity);
                        activity.mainImageView.setNewFilter(mlsFilter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.selectCurrentItem();
                    break;
                }
            }
        }
        // The stamp loads whether or not a filter matched. The load is asynchronous, so placement
        // happens later in StampLoadCallback.
        if (frameCallback.stampItem != null) {
            ImageUtils3.loadAsync(frameCallback.stampItem.imageUrl, new StampLoadCallback(this), activity);
        }
    }
}
