/*
 * Opens PhotoActivity for the tapped grid cell, passing the album at that index together with the
 * album activity's selection limit, current selected paths and multiple-choice flag as extras. The
 * activity is started for a result with request code 10001, so its reply comes back to
 * PhotoAlbumActivity.
 */
package com.valnorix.circle.photo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.photo.model.MediaFileInfo;

/**
 * ClickListener, click to view media.
 * @packageName com.valnorix.circle.photo.activity
 *
 */
class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoAlbumActivity albumActivity;

    AlbumItemClickListener(PhotoAlbumActivity albumActivity) {
        this.albumActivity = albumActivity;
    }

    public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
        Intent intent = new Intent(albumActivity, PhotoActivity.class);
        // The grid index maps straight to an album in the adapter; this same info object is sent
        // as the "aibum" extra.
        MediaFileInfo info = albumActivity.albumGridAdapter.getAlbum(index);
        intent.putExtra("aibum", info);
        intent.putExtra("maxCount", albumActivity.maxCount);
        intent.putExtra("selectPaths", albumActivity.selectedPaths);
        intent.putExtra("multipleChoice", albumActivity.multipleChoice);

        albumActivity.startActivityForResult(intent, 10001);
        AppPrefs.putSetting(albumActivity.getApplicationContext(), "lastSelectDir", info.getSize() + "");
    }
}
