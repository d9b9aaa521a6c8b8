/*
 * Feeds a list view with one row per album, each row showing a cover image beside the album's
 * title. getView reuses a recycled AlbumRow when the list offers one, otherwise it builds a new
 * one, and then binds the album at that position. The row loads the cover file through Picasso at
 * its own fixed square size. The adapter only reads the list it was given and never copies or
 * changes it.
 */
package com.valnorix.circle.photo.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valnorix.circle.R;
import com.valnorix.circle.photo.activity.PhotoActivity;
import com.valnorix.circle.photo.model.MediaFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Album list of the picker's drop-down: cover (newest image, getName()) and album name (getPath()).
 */
public class AlbumListAdapter extends BaseAdapter {
	private PhotoActivity activity;
	private List<MediaFileInfo> albums;

	public AlbumListAdapter(PhotoActivity activity, List<MediaFileInfo> albums) {
		this.activity = activity;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.albums = albums != null ? albums : new ArrayList<MediaFileInfo>();
	}

	public MediaFileInfo getAlbum(int position) {
		return albums.get(position);
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return getAlbum(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only an AlbumRow is reused; any other recycled view is ignored and a fresh row is built.
		AlbumRow row = convertView instanceof AlbumRow ? (AlbumRow) convertView : new AlbumRow(activity);
		MediaFileInfo album = getAlbum(position);
		// bind takes the title first and the cover path second, which is why getPath is passed
		// before getName.
		row.bind(album.getPath(), album.getName());
		return row;
	}

	/**
	 * Cover image on the left, album name on the right.
	 */
	static class AlbumRow extends LinearLayout {
		final ImageView cover;
		final TextView name;
		final int size;

		AlbumRow(android.content.Context context) {
			super(context);
			// The cover is a 64dp square. At density 2.0 that is 128 px, and the padding below is
			// 128 / 8 = 16 px.
			size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
					context.getResources().getDisplayMetrics());
			int padding = size / 8;
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setPadding(padding, padding, padding, padding);
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			cover = new ImageView(context);
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(cover, new LayoutParams(size, size));
			name = new TextView(context);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			name.setPadding(padding * 2, 0, 0, 0);
			// Width 0 with weight 1 lets the name take all the width left after the cover and the
			// padding.
			addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}

		void bind(String title, String coverPath) {
			name.setText(title);
			if (coverPath != null) {
				// resize uses the cover's pixel size, so the decoded bitmap matches the view
				// rather than the full photo.
				Picasso.with(getContext()).load(new File(coverPath)).placeholder(R.drawable.default_pic_bg)
						.resize(size, size).centerCrop().into(cover);
			} else {
				// With no cover path, the placeholder is shown directly and no load is started.
				cover.setImageResource(R.drawable.default_pic_bg);
			}
		}
	}
}
