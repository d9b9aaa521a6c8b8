/*
 * Finishes the folder load on the UI thread. It binds the folder list and the photo grid with
 * fresh adapters and click listeners, refreshes the preview button and restores the last selected
 * position. When no album was found, the title is made unclickable and shows no arrow. Otherwise
 * lastAlbum becomes currentAlbum, and a down arrow marks the title as the toggle for the album
 * list.
 */
package com.valnorix.circle.photo.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import com.valnorix.circle.R;
import com.valnorix.circle.photo.adapter.AlbumListAdapter;
import com.valnorix.circle.photo.adapter.PhotoGridAdapter;

import java.util.List;

/**
 * 完成展示文件夹及照片列表
 */
class FolderLoadedCallback implements Runnable {
	final List folders;
	final List photos;
	final String title;
	final FolderLoadTask owner;

	/**
	 * 完成文件夹及照片列表
	 * 
	 * @param folders 文件夹列表
	 * @param photos 照片列表
	 * @param title 标题
	 */
	FolderLoadedCallback(FolderLoadTask owner, List folders, List photos, String title) {
		this.owner = owner;
		this.folders = folders;
		this.photos = photos;
		this.title = title;
	}

	/**
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@SuppressLint("NewApi")
	@Override
	public void run() {
		// 获取所有图片的文件夹列表
		owner.activity.albumAdapter = new AlbumListAdapter(owner.activity, folders);

		// 将文件夹绑定在ListView上
		owner.activity.albumListView.setAdapter(owner.activity.albumAdapter);
		owner.activity.albumListView.setOnItemClickListener(owner.activity.albumListItemClickListener);

		// 将照片绑定在GridView上
		owner.activity.photoAdapter = new PhotoGridAdapter(owner.activity, photos, owner.activity.multipleChoice);
		// photoAdapter is created here. FolderImagesLoadedCallback checks it for null before
		// applying a later folder change.
		owner.activity.photoGrid.setAdapter(owner.activity.photoAdapter);
		owner.activity.photoGrid.setOnItemClickListener(owner.activity.photoItemClickListener);

		owner.activity.updatePreviewButtonStatus(owner.activity.photoAdapter.getSelectedCount());

		owner.activity.restoreLastSelectPosition();

		owner.activity.titleView.setText(title);
		if (owner.activity.lastAlbum == null) {
			// 无可查看相册
			owner.activity.titleView.setClickable(false);
			owner.activity.titleView.setCompoundDrawables(null, null, null, null);
		} else {
			owner.activity.currentAlbum = owner.activity.lastAlbum;
			owner.activity.titleView.setClickable(true);
			// 显示标题栏的下拉箭头
			Drawable arrowDown = owner.activity.getResources().getDrawable(R.drawable.photo_ico_down);
			// setCompoundDrawables draws with the bounds already set, so the drawable's minimum
			// size is applied first.
			arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
			owner.activity.titleView.setCompoundDrawables(null, null, arrowDown, null);
		}
	}
}
