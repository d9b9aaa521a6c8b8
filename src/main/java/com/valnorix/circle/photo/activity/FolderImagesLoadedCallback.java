/*
 * Applies freshly loaded folder images to PhotoActivity's photo grid on the UI thread, then makes
 * lastAlbum the current album and refreshes the preview button.
 */
package com.valnorix.circle.photo.activity;

import java.util.List;

/**
 * 加载图片完成的回调
 */
class FolderImagesLoadedCallback implements Runnable {
	final FolderImagesLoadTask parent;
	final List images;

	/**
	 * 加载图片完成的回调
	 */
	FolderImagesLoadedCallback(FolderImagesLoadTask parent, List images) {
		this.parent = parent;
		this.images = images;
	}

	/**
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// If photoAdapter is null, the loaded images are dropped and currentAlbum is left
		// unchanged.
		if (parent.listener.activity.photoAdapter != null) {
			// 设置图片
			parent.listener.activity.photoAdapter.setPhotos(images);
			// onAlbumChanged runs before currentAlbum is reassigned, so at that moment
			// currentAlbum still holds the previous album.
			parent.listener.activity.onAlbumChanged();
			// 设置"上一次选择的相册"为"当前相册"
			parent.listener.activity.currentAlbum = parent.listener.activity.lastAlbum;
			parent.listener.activity.photoAdapter.notifyDataSetChanged();
			parent.listener.activity.updatePreviewButtonStatus(parent.listener.activity.photoAdapter.getSelectedCount());
		}
	}
}
