/*
 * Lets the user pick photos from a grid showing one album, with a slide-in list for switching
 * albums. onCreate reads the caller's limits and preselected paths from the intent, builds the
 * views, then starts album loading on a background thread via FolderLoadTask. The current
 * selection lives in PhotoGridAdapter's static list; onResume seeds it, and the preview button, OK
 * and the preview result read or replace it. Confirming ends in finishWithSelection, which saves
 * the grid's scroll position and returns the chosen paths under "selectpath";
 * restoreLastSelectPosition reads that position back when the picker is restarted.
 */
package com.valnorix.circle.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.photo.adapter.PreviewAdapter;
import com.valnorix.circle.photo.adapter.PhotoGridAdapter;
import com.valnorix.circle.photo.adapter.AlbumListAdapter;
import com.valnorix.circle.photo.model.MediaFileInfo;
import com.valnorix.circle.photo.views.HeightListView;
import com.valnorix.circle.util.LogUtil;
import com.valnorix.circle.views.CustomButton;
import com.valnorix.circle.views.CustomToast;

import java.util.ArrayList;

public class PhotoActivity extends PhotoChooseActicity implements
		View.OnClickListener {

	GridView photoGrid;
	CustomButton previewButton, okButton;
	TextView photoCountView;
	TextView titleView;
	View listLayout;
	private View listBackground;
	HeightListView albumListView;
	PhotoGridAdapter photoAdapter;
	AlbumListAdapter albumAdapter;
	private String sourceId;
	MediaFileInfo lastAlbum;
	MediaFileInfo currentAlbum;
	/**
	 * Two thirds of the screen height in integer arithmetic, read when the activity is
	 * constructed: a 1920-pixel screen gives 1280 pixels for the album list.
	 */
	private int listHeight = UrlConfig.screenHeight * 2 / 3;
	int maxCount = 9;
	@SuppressWarnings("WeakerAccess")
	private ArrayList<String> selectedPaths = new ArrayList<String>();

	boolean multipleChoice = true;
	private long nextItemId = 0;

	boolean isListShown = false;
	/**
	 * While this is true, onKeyDown consumes Back, so the panel cannot be toggled in the middle of
	 * an animation.
	 */
	boolean isAnimating = false;

	boolean isFromCamera = false;
	boolean isReStart = false;
	private boolean selectionApplied = false;

	private Handler handler = new PhotoHandler(this);
	AdapterView.OnItemClickListener photoItemClickListener = new PhotoItemClickListener(
			this);
	AdapterView.OnItemClickListener albumListItemClickListener = new FolderItemClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);
		// Must run before initViews, which hides the control bar and disables OK based on the
		// values read here.
		createImageFilePath();
		initViews();
		startLoadingAlbums();
	}

	private void createImageFilePath() {
		if (getIntent() != null) {
			// Replaces the field default of 9; when the extra is missing, the limit becomes 1.
			maxCount = getIntent().getIntExtra("maxCount", 1);
			// Leaves selectedPaths null when the extra is absent; initViews treats null the same
			// as an empty list.
			selectedPaths = getIntent().getStringArrayListExtra("selectPaths");
			multipleChoice = getIntent().getBooleanExtra("multipleChoice",
					this.multipleChoice);
			this.isFromCamera = getIntent().getBooleanExtra("isFromCamera",
					false);
			this.sourceId = getIntent().getStringExtra("r");
			this.isReStart = getIntent().getBooleanExtra("isReStart", false);
		}
	}

	private void initViews() {
		if (!multipleChoice)
			findViewById(R.id.photo_control).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title);
		photoCountView = (TextView) findViewById(R.id.photo_count);
		photoGrid = (GridView) findViewById(R.id.photo_gridview);
		listLayout = findViewById(R.id.photo_list_layout);
		albumListView = (HeightListView) findViewById(R.id.album_list);
		listBackground = findViewById(R.id.photo_list_bg);
		albumListView.setListViewHeight(listHeight);
		listLayout.setOnTouchListener(new PanelTouchListener(this));
		titleView.setOnClickListener(new PanelToggleListener(this));
		previewButton = (CustomButton) findViewById(R.id.photo_preview);
		okButton = (CustomButton) findViewById(R.id.photo_ok);

		// With no preselected paths there is nothing to preview or confirm, so preview is hidden
		// and OK is disabled.
		if (this.selectedPaths == null || this.selectedPaths.size() == 0) {
			previewButton.setVisibility(View.INVISIBLE);
			okButton.setEnabled(false);
		}
	}

	private void startLoadingAlbums() {
		// Album loading runs off the UI thread, so onCreate returns without waiting for it.
		new Thread(new FolderLoadTask(this)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// photoAdapter may still be null if the activity is destroyed before any adapter was
		// assigned.
		if (photoAdapter != null)
			photoAdapter.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter's selection is static and shared, so this activity's list is pushed into
		// it once, on the first resume.
		if (!selectionApplied) {
			PhotoGridAdapter.setSelectedPaths(this.selectedPaths);
			selectionApplied = true;
		}
	}

	void onPhotoNotFound(String deletePath) {
		CustomToast.makeToast(this.getApplicationContext(),
				R.string.photo_file_delete, 2000).show();
		// Asks the media scanner to rescan the missing file's path, so the media store can update
		// its entry for the deleted file.
		Uri data = Uri.parse("file:///" + deletePath);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}

	/**
	 * Shows the count of selected photos; a count of 0 hides the badge.
	 */
	void updatePreviewButtonStatus(int photoSize) {
		if (photoSize == 0)
			photoCountView.setVisibility(View.GONE);
		else
			photoCountView.setVisibility(View.VISIBLE);
		photoCountView.setText(photoSize + "");
	}

	final void onAlbumChanged() {
		// Message 0 is sent only when both albums are known and their sizes differ; a null on
		// either side, or equal sizes, does nothing.
		if (this.currentAlbum != null
				&& this.lastAlbum != null
				&& this.currentAlbum.getSize() != this.lastAlbum
						.getSize())
			this.handler.sendEmptyMessage(0);
	}

	final void restoreLastSelectPosition() {
		// Only a restarted picker that already has its grid and adapter restores the scroll
		// position saved by finishWithSelection.
		if ((!this.isReStart) || (this.photoGrid == null)
				|| (this.photoAdapter == null))
			return;
		String position = AppPrefs.getSetting(
				getApplicationContext(), "lastSelectPosition");
		try {
			// A missing setting fails to parse and is caught below. Only positions from 1 to
			// count-1 are applied: with 50 photos, 12 scrolls the grid, but 0 or 50 is ignored.
			int newPosition = Integer.parseInt(position);
			if ((newPosition > 0)
					&& (newPosition < this.photoAdapter.getCount()))
				this.photoGrid.setSelection(newPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String[] getSelectedPaths() {
		// Copies the adapter's shared selection into an array, because finishWithSelection returns
		// the paths as a String[] extra.
		ArrayList<String> finalList = PhotoGridAdapter.getSelectedPaths();
		String[] result = new String[finalList.size()];
		finalList.toArray(result);
		return result;
	}

	@SuppressWarnings("deprecation")
	final void showAlbumList() {
		// Returns early if the panel is already marked shown; this method sets only isAnimating,
		// not isListShown.
		if (this.isListShown) {
			LogUtil.logDebug("YTL", "列表已经显示...");
			return;
		}
		// The container and the list are made visible before animating, so the slide-in can be
		// drawn.
		this.listLayout.setVisibility(View.VISIBLE);
		this.albumListView.setVisibility(View.VISIBLE);
		this.isAnimating = true;

		Animation controlAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.photo_list_in_animation);
		LayoutAnimationController layoutAnimation = new LayoutAnimationController(
				controlAnimation);
		layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
		albumListView.startAnimation(controlAnimation);
		controlAnimation.setAnimationListener(new PanelShowAnimationListener(
				this));
		Animation bgAnimation = AnimationUtils.loadAnimation(this,
				R.anim.photo_bg_in_animation);
		// The background runs its own animation in parallel with the list.
		listBackground.startAnimation(bgAnimation);
	}

	final void hideAlbumList() {
		// Mirrors showAlbumList; the views are only animated out here, not set invisible.
		if (!(this.isListShown)) {
			LogUtil.logDebug("YTL", "列表已经隐藏...");
			return;
		}
		this.isAnimating = true;

		Animation controlAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.photo_list_out_animation);
		LayoutAnimationController layoutAnimation = new LayoutAnimationController(
				controlAnimation);
		layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
		this.albumListView.startAnimation(controlAnimation);
		controlAnimation.setAnimationListener(new PanelHideAnimationListener(
				this));
		Animation bgAnimation = AnimationUtils.loadAnimation(this,
				R.anim.photo_bg_out_animation);
		listBackground.startAnimation(bgAnimation);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.photo_preview:
			// Preview opens only when at least one photo is selected.
			ArrayList<String> selected = PhotoGridAdapter.getSelectedPaths();
			if (selected == null || selected.isEmpty()) {
				return;
			}
			ArrayList<PreviewAdapter.PreviewItem> items = new ArrayList<PreviewAdapter.PreviewItem>();
			for (int i = 0; i < selected.size(); i++) {
				PreviewAdapter.PreviewItem previewItem = new PreviewAdapter.PreviewItem();
				String filePath = selected.get(i);
				// nextItemId keeps growing across previews, so item ids stay unique within this
				// activity instance.
				previewItem.id = nextItemId++;
				previewItem.path = filePath;
				items.add(previewItem);
			}
			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putParcelableArrayListExtra("items", items);
			intent.putExtra("r", this.sourceId);
			// Request code 200 is handled in onActivityResult, which rebuilds the selection from
			// what the preview returns.
			startActivityForResult(intent, 200);
			break;
		case R.id.photo_ok:
			finishWithSelection(getSelectedPaths());
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_cancel:
			Intent cancelIntent = new Intent();
			cancelIntent.putExtra("cancel", true);
			// The "cancel" extra lets PhotoAlbumActivity tell this apart from a plain back and
			// finish too; btn_back above returns no data, so the album screen stays open.
			setResult(Activity.RESULT_CANCELED, cancelIntent);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 200:
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<PreviewAdapter.PreviewItem> items = data
						.getParcelableArrayListExtra("items");
				ArrayList<String> paths = new ArrayList<String>();
				// Only items still checked in the preview are kept, and an edited file replaces
				// the original path. For example, a checked item a edited to a2 and an unchecked
				// item b give [a2].
				if ((items != null) && (!(items.isEmpty()))) {
					for (PreviewAdapter.PreviewItem item : items) {
						if (item.checked) {
							String filePath = item.editedPath;
							paths.add(TextUtils.isEmpty(filePath) ? item.path
									: filePath);
						}
					}
				}
				// Replaces the shared selection even when nothing came back, which clears it, then
				// redraws the grid.
				PhotoGridAdapter.setSelectedPaths(paths);
				this.photoAdapter.notifyDataSetChanged();
				// A "flag" of 1 keeps the picker open after the preview; any other value,
				// including a missing one, finishes with the new selection.
				if (data.getIntExtra("flag", 0) != 1)
					finishWithSelection(getSelectedPaths());
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed while an animation runs, closes the album list if it is open, and
			// otherwise behaves normally.
			if (!(this.isAnimating)) {
				if (this.isListShown) {
					hideAlbumList();
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void finishWithSelection(String[] photoItems) {
		if (this.photoGrid != null) {
			// Saves the first visible grid position so a later restart can scroll back to it in
			// restoreLastSelectPosition.
			String position = this.photoGrid.getFirstVisiblePosition() + "";
			AppPrefs.putSetting(
					getApplicationContext(), "lastSelectPosition", position);
		}
		Intent intent = new Intent();
		// PhotoAlbumActivity reads "selectpath" as a String[] and merges it with its own
		// preselection.
		intent.putExtra("selectpath", photoItems);
		intent.putExtra("multipleChoice", multipleChoice);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	void setCropAndFilterResult(String filePath) {
		// A single path from crop or filter is returned the same way as a one-photo selection.
		String[] paths = new String[] { filePath };
		finishWithSelection(paths);
	}


}
