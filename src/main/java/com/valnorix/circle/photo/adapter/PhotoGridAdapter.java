/*
 * Drives the picker's three-column grid: a camera tile first, then one square cell per image, with
 * a check box on each image cell when multiple choice is on. The selection lives in one static
 * list of file paths. It is read and changed through the static setters and the instance methods,
 * so a new adapter sees whatever the previous screen left there. getView rebuilds each recycled
 * cell completely, covering size, check state and image, because a cell may have shown the camera
 * tile or another image before.
 */
package com.valnorix.circle.photo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valnorix.circle.R;
import com.valnorix.circle.photo.activity.PhotoActivity;
import com.valnorix.circle.photo.model.MediaFileInfo;
import com.valnorix.circle.photo.views.PhotoGridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid of the picker. Cell 0 is the camera tile, the rest are the album's images (file
 * path in MediaFileInfo.getName()). The selection is static, so it is shared by every picker
 * screen until it is set again.
 */
public class PhotoGridAdapter extends BaseAdapter {
	/**
	 * Kept in the order paths were added, with no duplicates when added through addSelected. It is
	 * cleared only by setSelectedPaths.
	 */
	private static ArrayList<String> selectedPaths = new ArrayList<String>();

	private PhotoActivity activity;
	private List<MediaFileInfo> photos;
	private boolean multipleChoice;
	private int cellSize;

	public PhotoGridAdapter(PhotoActivity activity, List<MediaFileInfo> photos, boolean multipleChoice) {
		this.activity = activity;
		this.photos = photos != null ? photos : new ArrayList<MediaFileInfo>();
		this.multipleChoice = multipleChoice;
		// three columns
		this.cellSize = activity.getResources().getDisplayMetrics().widthPixels / 3;
	}

	public static void setSelectedPaths(List<String> paths) {
		// The list is cleared before copying, so the new paths replace the old selection rather
		// than extending it.
		selectedPaths.clear();
		if (paths != null)
			selectedPaths.addAll(paths);
	}

	public static ArrayList<String> getSelectedPaths() {
		// Returns the live shared list, not a copy: changes the caller makes to it change the
		// selection itself.
		return selectedPaths;
	}

	public static ArrayList<String> getSelectedPics() {
		// Returns the same list object as getSelectedPaths.
		return selectedPaths;
	}

	public void setPhotos(List<MediaFileInfo> photos) {
		// Does not call notifyDataSetChanged; the caller has to do that for the grid to show the
		// new list.
		this.photos = photos != null ? photos : new ArrayList<MediaFileInfo>();
	}

	/**
	 * Drops the image list when the screen closes; the shared selection stays.
	 */
	public void release() {
		photos = new ArrayList<MediaFileInfo>();
		notifyDataSetChanged();
	}

	public boolean isShowCamera() {
		// Always true, so cell 0 is always the camera tile and every image sits one position later
		// than its index in photos.
		return true;
	}

	public int getSelectedCount() {
		return selectedPaths.size();
	}

	public boolean isSelected(String path) {
		return selectedPaths.contains(path);
	}

	public void addSelected(String path) {
		// contains is checked first, so selecting the same path twice keeps only one entry.
		if (!selectedPaths.contains(path))
			selectedPaths.add(path);
	}

	public void removeSelected(String path) {
		// Removes the first equal entry; a path that is not selected leaves the list unchanged.
		selectedPaths.remove(path);
	}

	/**
	 * @param position grid position, counting the camera tile
	 */
	public MediaFileInfo getPhoto(int position) {
		// Position 3 maps to photos index 2. Position 0 would map to -1, which is why callers have
		// to handle the camera tile first.
		return photos.get(isShowCamera() ? position - 1 : position);
	}

	@Override
	public int getCount() {
		// Five images give six cells: the camera tile plus five.
		return photos.size() + (isShowCamera() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// Returning null for the camera tile keeps getPhoto from being asked for index -1.
		if (isShowCamera() && position == 0)
			return null;
		return getPhoto(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoGridItem item = convertView instanceof PhotoGridItem ? (PhotoGridItem) convertView
				: new PhotoGridItem(activity);
		// Applied on every call, so both new and recycled cells get the square cell size.
		item.setLayoutParams(new android.widget.AbsListView.LayoutParams(cellSize, cellSize));
		ImageView imageView = item.getImageView();
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (isShowCamera() && position == 0) {
			// Cancels any Picasso load still pending for this recycled view, so a late image
			// cannot replace the camera icon.
			Picasso.with(activity).cancelRequest(imageView);
			imageView.setImageResource(R.drawable.photo_camera);
			item.hideCheckBox();
			// Clears a check state the recycled cell may still carry from an image.
			item.setChecked(false);
			return item;
		}
		String path = getPhoto(position).getName();
		if (multipleChoice) {
			item.showCheckBox();
			// The check box follows the shared selection, so a cell that is scrolled away and back
			// shows the current state.
			item.setChecked(isSelected(path));
		} else {
			item.hideCheckBox();
		}
		if (path != null) {
			// resize to the cell size keeps memory to one cell's worth of pixels per image.
			Picasso.with(activity).load(new File(path)).placeholder(R.drawable.default_pic_bg)
					.resize(cellSize, cellSize).centerCrop().into(imageView);
		}
		return item;
	}
}
