/*
 * Loads, on a background thread, the images of the folder held in PhotoActivity's lastAlbum, and
 * posts them to the UI thread in a FolderImagesLoadedCallback.
 */
package com.valnorix.circle.photo.activity;

import java.util.ArrayList;

import com.valnorix.circle.photo.model.MediaFileInfo;

/**
 * 开始线程加载文件夹里的图片数据
 */
class FolderImagesLoadTask implements Runnable {
	final FolderItemClickListener listener;

	/**
	 * 开始线程加载文件夹里的图片数据
	 */
	FolderImagesLoadTask(FolderItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// With no lastAlbum the id stays empty. Otherwise the getSize() value of lastAlbum becomes
		// the folder id string passed to PhotoQuery.queryImages.
		String id = "";
		if (listener.activity.lastAlbum != null) {
			id = "" + listener.activity.lastAlbum.getSize();
		}

		// 获取文件夹中的图片
		ArrayList<MediaFileInfo> images = PhotoQuery.queryImages(listener.activity.getApplicationContext(), id, -1);
		listener.activity.runOnUiThread(new FolderImagesLoadedCallback(this, images));
	}
}
