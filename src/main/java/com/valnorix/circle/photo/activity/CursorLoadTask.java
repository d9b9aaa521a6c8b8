/*
 * Queries the album cursor through PhotoAlbumActivity on a background thread, then posts a
 * CursorLoadedCallback carrying that cursor to the UI thread.
 */
package com.valnorix.circle.photo.activity;

import android.database.Cursor;

import com.valnorix.circle.views.LoadingView;

class CursorLoadTask implements Runnable {
	final PhotoAlbumActivity activity;
	final LoadingView dialog;

	CursorLoadTask(PhotoAlbumActivity activity, LoadingView dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// 获取相册信息
		Cursor albumCursor = activity.queryAlbumCursor(activity.getApplication());
		// Only the cursor crosses to the UI thread, where all view work happens.
		activity.runOnUiThread(new CursorLoadedCallback(this, albumCursor));
	}
}
