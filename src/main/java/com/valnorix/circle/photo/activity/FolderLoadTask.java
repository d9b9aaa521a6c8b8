/*
 * Background loader for PhotoActivity's first screen. It queries every folder and decides which
 * one to open. It saves that folder's id under lastSelectDir and loads its images. Finally it
 * hands the folders, images and title to a FolderLoadedCallback on the UI thread.
 */
package com.valnorix.circle.photo.activity;

import android.text.TextUtils;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.photo.model.MediaFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 开启线程加载照片
 */
class FolderLoadTask implements Runnable {
	final PhotoActivity activity;

	/**
	 * 开启线程加载照片
	 */
	FolderLoadTask(PhotoActivity activity) {
		this.activity = activity;
	}

	/**
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// 获取所有图片的文件夹
		List<MediaFileInfo> list = PhotoQuery.queryAlbums(activity.getApplicationContext());
		// On a restart, the folder saved in preferences is tried first. An empty saved value skips
		// the lookup.
		if (activity.isReStart) {
			String lastDir = AppPrefs.getSetting(activity.getApplicationContext(), "lastSelectDir");
			if (!TextUtils.isEmpty(lastDir)) {
				activity.lastAlbum = PhotoQuery.queryAlbum(activity.getApplicationContext(), lastDir);
			}
		}

		// If that yields no album, the default album that PhotoQuery.getDefaultAlbumId picks from
		// the folder list is used.
		if (activity.lastAlbum == null) {
			activity.lastAlbum = PhotoQuery.queryAlbum(activity.getApplicationContext(), PhotoQuery.getDefaultAlbumId(list));
		}

		// With no album at all, id stays -1 and the title becomes the no_photo string. That -1 is
		// then both saved under lastSelectDir and used for the image query.
		String id = "-1";
		String path;
		if (activity.lastAlbum == null) {
			path = activity.getResources().getString(R.string.no_photo);
		} else {
			id = "" + activity.lastAlbum.getSize();
			path = activity.lastAlbum.getPath();
		}

		// 将上一次选择的文件夹的id保存
		AppPrefs.putSetting(activity.getApplicationContext(), "lastSelectDir", "" + id);

		// 获取当前文件夹的所有图片
		ArrayList<MediaFileInfo> images = PhotoQuery.queryImages(activity.getApplicationContext(), id, -1);

		activity.runOnUiThread(new FolderLoadedCallback(this, list, images, path));
	}
}
