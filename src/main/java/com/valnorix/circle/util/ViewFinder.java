/*
 * Caches child-view lookups per parent in a SparseArray kept as the parent's tag, so repeated
 * findViewCached calls skip findViewById.
 */
package com.valnorix.circle.util;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View view, int id) {
        // The parent's tag must be unset or already this cache, since any other tag type fails the
        // cast; an id that is not found is stored as null and looked up again on the next call.
        SparseArray<View> bufViews = (SparseArray<View>) view.getTag();
        if (bufViews == null) {
            bufViews = new SparseArray<View>();
            view.setTag(bufViews);
        }
        View childView = bufViews.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            bufViews.put(id, childView);
        }
        return (T) childView;
    }

}
