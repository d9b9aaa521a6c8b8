/*
 * Opens the photo picker with a grid of albums and hands the chosen album on to PhotoActivity.
 * onCreate reads the same limit and preselection extras, shows a loading view and starts
 * CursorLoadTask on a background thread. If a last-used album is stored and the activity is not
 * being recreated, onCreate opens that album in PhotoActivity at once with request 10001.
 * onActivityResult merges the returned paths with the preselection and passes the result to this
 * screen's caller, or closes this screen when PhotoActivity reports an explicit cancel.
 */
package com.valnorix.circle.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.photo.adapter.AlbumGridAdapter;
import com.valnorix.circle.photo.model.MediaFileInfo;
import com.valnorix.circle.views.LoadingView;

import java.util.ArrayList;

public class PhotoAlbumActivity extends BaseActivity implements
		View.OnClickListener {

	GridView albumGrid;
	AlbumGridAdapter albumGridAdapter;
	private String sourceId;

	int maxCount = 1;
	@SuppressWarnings("WeakerAccess")
	ArrayList<String> selectedPaths = new ArrayList<String>();
	boolean multipleChoice = true;

	/**
	 * Media store columns that queryFirstAlbum looks up by name.
	 */
	private static final String[] PROJECTION = { "_display_name", "latitude",
			"longitude", "_id", "bucket_id", "bucket_display_name", "_data" };

	AdapterView.OnItemClickListener albumItemClickListener = new AlbumItemClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);

		if (getIntent() != null) {
			// A missing "maxCount" extra gives 1, as in PhotoActivity.
			this.maxCount = getIntent().getIntExtra("maxCount", 1);
			this.selectedPaths = getIntent().getStringArrayListExtra(
					"selectPaths");
			this.multipleChoice = getIntent().getBooleanExtra("multipleChoice",
					this.multipleChoice);
			this.sourceId = getIntent().getStringExtra("r");
		}

		this.albumGrid = ((GridView) findViewById(R.id.album_gridview));
		LoadingView loadingView = (LoadingView) findViewById(R.id.photo_album_wrapper);
		loadingView.showLoading();

		String dir = AppPrefs.getSetting(getApplicationContext(), "lastSelectDir");

		// savedInstanceState is null only on a fresh start, so a recreated activity does not open
		// the last album a second time.
		if ((!TextUtils.isEmpty(dir)) && (savedInstanceState == null)) {
			MediaFileInfo album = queryFirstAlbum(this, dir);
			if (album != null) {
				Intent intent = new Intent(this, PhotoActivity.class);
				intent.putExtra("aibum", album);
				intent.putExtra("maxCount", this.maxCount);
				intent.putExtra("selectPaths", this.selectedPaths);
				intent.putExtra("multipleChoice", this.multipleChoice);
				intent.putExtra("r", this.sourceId);
				startActivityForResult(intent, 10001);
			}
		}
		// The album grid starts loading even when an album was opened above, so this screen is
		// ready if PhotoActivity returns without finishing it.
		new Thread(new CursorLoadTask(this, loadingView)).start();
	}

	static MediaFileInfo queryFirstAlbum(Context context,
			String bucketId) {
		MediaFileInfo album = null;
		// The selection closes the WHERE clause so that a GROUP BY per album can be appended
		String selection = "bucket_id" + " = " + bucketId + " ) " + "group by"
				+ " ( " + "bucket_display_name";
		String sortOrder = "date_modified DESC";
		// With bucketId 123, the selection reads bucket_id = 123 ) group by ( bucket_display_name,
		// and rows come back newest first.
		Cursor cursor = MediaStore.Images.Media.query(
				context.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection,
				null, sortOrder);
		// Only the first row is used; with a null cursor or no row the method returns null, and
		// onCreate then opens nothing.
		if ((cursor != null) && (cursor.moveToNext())) {
			album = new MediaFileInfo();
			// The fields are filled as follows: timestamp from _id, path from bucket_display_name,
			// name from _data, and size from bucket_id.
			album.setTimestamp(cursor.getLong(cursor
					.getColumnIndex("_id")));
			album.setPath(cursor.getString(cursor
					.getColumnIndex("bucket_display_name")));
			album.setName(cursor.getString(cursor
					.getColumnIndex("_data")));
			album.setSize(cursor.getLong(cursor
					.getColumnIndex("bucket_id")));
		}
		return album;
	}

	static Cursor queryAlbumCursor(Context context) {
		String sortOrder = "date_modified DESC";
		return MediaStore.Images.Media.query(context.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
				" 1=1 ) " + "group by" + " ( " + "bucket_display_name", null,
				sortOrder);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any OK result is merged and passed to this screen's caller, which closes the whole
		// picker in one step.
		if (resultCode == Activity.RESULT_OK) {
			if (this.selectedPaths == null) {
				this.selectedPaths = new ArrayList<String>();
			}
			String[] selects = data.getStringArrayExtra("selectpath");
			// Returned paths not already in the list are appended after any preselected ones. The
			// merged array then replaces "selectpath" in the intent passed back.
			if (selects != null)
				for (int i = 0; i < selects.length; i++)
					if (!this.selectedPaths.contains(selects[i]))
						this.selectedPaths.add(selects[i]);
			// For example, preselected [a, b] and returned [b, c] give [a, b, c].
			String[] paths = new String[selectedPaths.size()];
			selectedPaths.toArray(paths);
			data.putExtra("selectpath", paths);
			setResult(resultCode, data);
			finish();
		} else if ((resultCode == Activity.RESULT_CANCELED) && (data != null)
				&& (data.getBooleanExtra("cancel", false)))
			finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
