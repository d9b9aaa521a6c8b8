/*
 * Runs on the UI thread after CursorLoadTask. It ends the loading view, then either shows the
 * empty view or binds an AlbumGridAdapter over the cursor to the activity's album grid.
 */
package com.valnorix.circle.photo.activity;

import android.database.Cursor;
import android.view.View;

import com.valnorix.circle.R;
import com.valnorix.circle.photo.adapter.AlbumGridAdapter;

class CursorLoadedCallback implements Runnable {
	final CursorLoadTask task;
	final Cursor cursor;

	CursorLoadedCallback(CursorLoadTask task, Cursor cursor) {
		this.task = task;
		this.cursor = cursor;
	}

	@Override
	public void run() {
		// This is called before the branch, so the loading view ends whether or not any albums
		// were found.
		task.dialog.showContent();

		// 显示
		if (cursor.getCount() == 0) {
			// 没有任何照片
			task.activity.findViewById(R.id.photo_empty).setVisibility(View.VISIBLE);
		} else {
			// 显示，并设置Adapter
			task.activity.findViewById(R.id.photo_empty).setVisibility(View.GONE);
			// The adapter is built and stored on the activity only when the cursor has rows. With
			// zero rows, the grid's adapter and click listener are left untouched.
			task.activity.albumGridAdapter = new AlbumGridAdapter(task.activity.getApplicationContext(), cursor);
			task.activity.albumGrid.setAdapter(task.activity.albumGridAdapter);
			task.activity.albumGrid.setOnItemClickListener(task.activity.albumItemClickListener);
		}
	}
}
