/*
 * A click listener tied to one photo path; a click asks the owning adapter to remove that path.
 */
package com.valnorix.circle.photo.views;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final PhotoChooseView.PhotoChooseAdapter owner;
    final String path;

    ItemClickListener(PhotoChooseView.PhotoChooseAdapter adapter, String localPath) {
        owner = adapter;
        path = localPath;
    }

    @Override
    public void onClick(View v) {
        owner.removePath(path);
    }
}
