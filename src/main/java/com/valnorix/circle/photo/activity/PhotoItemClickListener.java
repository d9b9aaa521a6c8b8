/*
 * Handles taps on PhotoActivity's photo grid. When the adapter shows the camera, a tap on the
 * first item finishes the activity or opens the camera, and resets the saved position to 0. Any
 * other tap uses the photo's getName() value as a file path and checks that the file exists. In
 * single choice that path becomes the result. In multiple choice the photo is toggled in the
 * adapter's selection, capped at maxCount, and the preview button, OK button and count badge
 * follow the new count.
 */
package com.valnorix.circle.photo.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.photo.model.MediaFileInfo;
import com.valnorix.circle.photo.views.PhotoGridItem;
import com.valnorix.circle.views.CustomToast;

import java.io.File;

/**
 * 照片列表点击事件监听器
 */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoActivity activity;

	/**
	 * 照片点击监听
	 */
	PhotoItemClickListener(PhotoActivity activity) {
		this.activity = activity;
	}

	/**
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the camera cell only when isShowCamera is true; otherwise it is an
		// ordinary photo.
		if (activity.photoAdapter.isShowCamera() && position == 0) {
			// 照片列表第一项，点击拍照
			// 保存当前选中的图片位置
			if (activity.isFromCamera) {
				activity.finish();
			} else {
				activity.applyCropAndFilter();
				activity.goCameraPick(true);
			}
			AppPrefs.putSetting(activity.getApplicationContext(), "lastSelectPosition", String.valueOf(0));
			return;
		}

		MediaFileInfo image = activity.photoAdapter.getPhoto(position);

		// An empty name and a missing file both go to onPhotoNotFound and stop here.
		if (TextUtils.isEmpty(image.getName())) {
			activity.onPhotoNotFound(image.getName());
			return;
		}

		String photoPath = image.getName();

		// 判断图片是否存在
		File photoFile = new File(photoPath);
		if (!photoFile.exists()) {
			activity.onPhotoNotFound(photoPath);
			return;
		}

		if (!activity.multipleChoice) {// 单选
			activity.setCropAndFilterResult(photoPath);
		} else {// 多选
			if (view instanceof PhotoGridItem) {
				PhotoGridItem item = (PhotoGridItem) view;
				// 判断当前是否已经选择过该照片
				boolean selected = activity.photoAdapter.isSelected(image.getName());
				if (selected) {
					// 该照片已经选择过了，取消选择
					activity.photoAdapter.removeSelected(image.getName());
					item.toggle();
				} else {
					// 该照片未选择过，加入选中集合
					if (activity.photoAdapter.getSelectedCount() == activity.maxCount) {
						String text = String.format(activity.getString(R.string.photo_choose_limit), activity.maxCount);
						CustomToast.makeToast(activity.getApplicationContext(), text, 2000).show();
						return; // 超过最大数目不再继续
					}
					activity.photoAdapter.addSelected(image.getName());
					item.toggle();
				}

				// 动画
				Animation shakeAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.checkshake);

				activity.updatePreviewButtonStatus(activity.photoAdapter.getSelectedCount());
				// selected holds the state before the tap, so the check-mark shake plays only when
				// a photo was just added. The count badge shakes on every change that leaves at
				// least one photo selected.
				if (activity.photoAdapter.getSelectedCount() != 0) {
					activity.previewButton.setVisibility(View.VISIBLE);
					activity.okButton.setEnabled(true);
					activity.photoCountView.startAnimation(shakeAnimation);
					if (!selected) {
						item.findViewById(R.id.photo_select).startAnimation(shakeAnimation);
					}
				} else {
					activity.previewButton.setVisibility(View.INVISIBLE);
					activity.okButton.setEnabled(false);
				}
			}
		}
	}
}
