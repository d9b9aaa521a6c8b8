/*
 * CursorAdapter for the album grid. newView creates an AlbumListAdapter.AlbumRow and bindView
 * fills it through toAlbum. getAlbum maps any position on demand, and toAlbum is also the row
 * mapper PhotoQuery.queryAlbums uses.
 */
package com.valnorix.circle.photo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.valnorix.circle.photo.model.MediaFileInfo;

/**
 * Album grid of PhotoAlbumActivity over the album cursor (one row per bucket). Rows map to
 * MediaFileInfo as in PhotoAlbumActivity.queryFirstAlbum: _id, bucket_display_name, _data
 * (cover path) and bucket_id (kept in size).
 */
public class AlbumGridAdapter extends CursorAdapter {

	public AlbumGridAdapter(Context context, Cursor cursor) {
		// Flags 0 register no content observer and request no auto-requery, so the grid shows the
		// cursor as given until it is swapped.
		super(context, cursor, 0);
	}

	public MediaFileInfo getAlbum(int position) {
		Cursor cursor = getCursor();
		// A null cursor or a position out of range, such as -1 or the row count, returns null.
		if (cursor == null || !cursor.moveToPosition(position))
			return null;
		return toAlbum(cursor);
	}

	public static MediaFileInfo toAlbum(Cursor cursor) {
		MediaFileInfo info = new MediaFileInfo();
		// _id is stored in timestamp here, unlike queryImages, which stores date_modified there.
		info.setTimestamp(cursor.getLong(cursor.getColumnIndex("_id")));
		info.setPath(cursor.getString(cursor.getColumnIndex("bucket_display_name")));
		info.setName(cursor.getString(cursor.getColumnIndex("_data")));
		info.setSize(cursor.getLong(cursor.getColumnIndex("bucket_id")));
		return info;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return new AlbumListAdapter.AlbumRow(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The row is bound with the album name (kept in path) and the cover file path (kept in
		// name).
		MediaFileInfo album = toAlbum(cursor);
		((AlbumListAdapter.AlbumRow) view).bind(album.getPath(), album.getName());
	}
}
