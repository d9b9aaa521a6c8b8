/*
 * Static MediaStore readers. queryAlbums and queryAlbum take their album cursor from
 * PhotoAlbumActivity and map rows with AlbumGridAdapter.toAlbum. getDefaultAlbumId takes the first
 * album's bucket id, and queryImages lists one bucket's images. Typical order: queryAlbums, then
 * getDefaultAlbumId or a chosen bucket id, then queryImages with that id. Cursors are closed in
 * finally, so a row read that throws still releases them.
 */
package com.valnorix.circle.photo.activity;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valnorix.circle.photo.adapter.AlbumGridAdapter;
import com.valnorix.circle.photo.model.MediaFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaStore look-ups of the picker. Albums use PhotoAlbumActivity's queries; in every
 * MediaFileInfo the bucket id is kept in size and the image file path in name.
 */
class PhotoQuery {
	/**
	 * Only these five columns are read. date_modified is also the sort key in queryImages.
	 */
	private static final String[] IMAGE_PROJECTION = { "_id", "_data", "bucket_id", "bucket_display_name",
			"date_modified" };

	/**
	 * One entry per album, newest first.
	 */
	static List<MediaFileInfo> queryAlbums(Context context) {
		List<MediaFileInfo> albums = new ArrayList<MediaFileInfo>();
		// A null cursor, for example when the provider is unavailable, gives an empty list rather
		// than null.
		Cursor cursor = PhotoAlbumActivity.queryAlbumCursor(context);
		if (cursor == null)
			return albums;
		try {
			while (cursor.moveToNext()) {
				albums.add(AlbumGridAdapter.toAlbum(cursor));
			}
		} finally {
			cursor.close();
		}
		return albums;
	}

	/**
	 * The album with the given bucket id, or null.
	 */
	static MediaFileInfo queryAlbum(Context context, String bucketId) {
		// A null or empty id returns null without querying.
		if (TextUtils.isEmpty(bucketId))
			return null;
		return PhotoAlbumActivity.queryFirstAlbum(context, bucketId);
	}

	/**
	 * The bucket id of the album with the newest image, or null without albums.
	 */
	static String getDefaultAlbumId(List<MediaFileInfo> albums) {
		if (albums == null || albums.isEmpty())
			return null;
		// size holds the bucket id as a long. Concatenating with "" turns it into the string form
		// that queryImages binds; for example, 123456789 becomes "123456789".
		return "" + albums.get(0).getSize();
	}

	/**
	 * Images of one album, newest first; limit -1 returns all of them.
	 */
	static ArrayList<MediaFileInfo> queryImages(Context context, String bucketId, int limit) {
		ArrayList<MediaFileInfo> images = new ArrayList<MediaFileInfo>();
		if (TextUtils.isEmpty(bucketId))
			return images;
		// The bucket id is bound as a selection argument rather than spliced into the clause, and
		// rows come back newest first by date_modified.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_PROJECTION, "bucket_id = ?", new String[] { bucketId }, "date_modified DESC");
		if (cursor == null)
			return images;
		try {
			// The limit is checked after moveToNext. With limit 2 and five rows, rows 1 and 2 are
			// added, and the loop stops once the cursor reaches row 3. Limit 0 returns an empty
			// list, and any negative value means no limit.
			while (cursor.moveToNext() && (limit < 0 || images.size() < limit)) {
				MediaFileInfo info = new MediaFileInfo();
				// Fields are reused as in toAlbum: path holds the album name, name the file path
				// and size the bucket id. Here timestamp is date_modified in seconds, whereas
				// toAlbum stores _id there.
				info.setTimestamp(cursor.getLong(cursor.getColumnIndex("date_modified")));
				info.setPath(cursor.getString(cursor.getColumnIndex("bucket_display_name")));
				info.setName(cursor.getString(cursor.getColumnIndex("_data")));
				info.setSize(cursor.getLong(cursor.getColumnIndex("bucket_id")));
				images.add(info);
			}
		} finally {
			cursor.close();
		}
		return images;
	}
}
