/*
 * Handles a tap on a folder in the album list. It closes the list if it is open, saves the tapped
 * folder under lastSelectDir and into lastAlbum, and sets the title. It then starts a
 * FolderImagesLoadTask thread that reads lastAlbum to load the folder's images.
 */
package com.valnorix.circle.photo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.photo.model.MediaFileInfo;

/**
 * 文件夹点击事件
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoActivity activity;

	/**
	 * 文件夹点击事件
	 */
	FolderItemClickListener(PhotoActivity activity) {
		this.activity = activity;
	}

	/**
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The hide is skipped while an animation runs; the flags only change when the panel
		// animation listeners finish.
		if (activity.isListShown && !activity.isAnimating) {
			activity.hideAlbumList();
		}

		MediaFileInfo albumObject = activity.albumAdapter.getAlbum(position);

		// 保存点击的文件夹的id
		AppPrefs.putSetting(activity.getApplicationContext(), "lastSelectDir", "" + albumObject.getSize());

		// lastAlbum must be set before the thread starts, because FolderImagesLoadTask builds its
		// query id from it.
		activity.lastAlbum = PhotoQuery.queryAlbum(activity.getApplicationContext(), "" + albumObject.getSize());
		// 设置标题
		activity.titleView.setText(albumObject.getPath());

		new Thread(new FolderImagesLoadTask(this)).start();
	}
}
