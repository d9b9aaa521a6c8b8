/*
 * Album grid cell that inflates its image and checkbox layout into itself and implements Checkable
 * by delegating to that checkbox, so a list view's choice mode can drive the checked state.
 * Showing or hiding the checkbox only changes its visibility, not whether it is checked.
 */
package com.valnorix.circle.photo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnorix.circle.R;

public class PhotoGridItem extends RelativeLayout implements Checkable {
	private Context context;
	private ImageView imageView;
	private CheckBox checkBox;
	
	public PhotoGridItem(Context context) {
		this(context, null, 0);
	}
	
	public PhotoGridItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PhotoGridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		// Inflated with this as root, so findViewById below finds the children inside this item.
		LayoutInflater.from(this.context).inflate(R.layout.photoalbum_gridview_item, this);

		imageView = (ImageView)findViewById(R.id.photo_img_view);
		checkBox = (CheckBox)findViewById(R.id.photo_select);
	}
	
	@Override
	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}
	
	@Override
	public boolean isChecked() {
		return checkBox.isChecked();
	}	

	/**
	 * 开启选择模式
	 */
	public void showCheckBox() {
		checkBox.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭选择模式
	 */
	public void hideCheckBox() {
		// GONE also frees the checkbox's layout space.
		checkBox.setVisibility(View.GONE);
	}
	
	/**
	 * 切换选择状态
	 */
	@Override
	public void toggle() {
		this.setChecked(!isChecked());
	}
	
	/**
	 * 获得图片视图
	 */
	public ImageView getImageView() {
		return imageView;
	}
}
