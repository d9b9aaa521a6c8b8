/*
 * Click handler that opens or closes the album list, choosing showAlbumList or hideAlbumList from
 * PhotoActivity's isListShown.
 */
package com.valnorix.circle.photo.activity;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * 相册列表展开与收缩
 */
class PanelToggleListener implements View.OnClickListener {
	final PhotoActivity activity;

	/**
	 * 相册列表展开与收缩
	 */
	PanelToggleListener(PhotoActivity activity) {
		this.activity = activity;
	}

	/**
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Clicks during an animation are dropped, since isListShown only changes when the
		// animation ends.
		if (activity.isAnimating) {
			return;
		}
		if (activity.isListShown) {
			activity.hideAlbumList();// 关闭相册列表
		} else {
			activity.showAlbumList();// 显示相册列表
		}
	}
}
