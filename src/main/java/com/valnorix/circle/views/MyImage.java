/*
 * Image view that can paint a centered default bitmap beneath its image, outline itself with a
 * translucent grey stroke pulled in by one pixel, and, with fill on, size itself to the screen
 * width minus padding and border at the bitmap's aspect ratio. One Paint serves both the default
 * bitmap and the border. Border sizes come from styled attributes, so the one-argument constructor
 * leaves them at 0.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valnorix.circle.R;
import com.valnorix.circle.UrlConfig;
import com.valnorix.circle.util.DensityUtil;

public class MyImage extends ImageView {
	Paint paint = new Paint();
	AnimationDrawable animation = null;
	private boolean needBound = true;
	private int defaultResourceId = -1;
	private Bitmap defaultBitmap;
	
	private boolean fill = false;
	
	public void setFill(boolean fill) {
		this.fill = fill;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		if (fill) {
			if (drawable != null) {
				// Fill mode needs a BitmapDrawable, since this cast throws for other drawable
				// types. Layout params must already exist because their width and height are
				// written directly.
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bitmap = bd.getBitmap();
				if (bitmap != null) {
					int width = UrlConfig.screenWidth - getPaddingLeft() - getPaddingRight() - borderWidth - borderInset;
					int height = DensityUtil.scaleHeight(width, bd.getBitmap().getWidth(), bd.getBitmap().getHeight());
					getLayoutParams().width = width;
					getLayoutParams().height = height;
					requestLayout();
				}
			}
		}
		super.setImageDrawable(drawable);		
	}
	
	private int borderWidth;
	
	private int borderInset;

	public MyImage(Context context) {
		super(context);
		paint.setARGB(0xB4, 0xcc, 0xcc, 0xcc);
		paint.setStyle(Paint.Style.STROKE);
	}

	public MyImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public MyImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyImage);
		borderWidth = a.getDimensionPixelSize(1, 0);
		borderInset = a.getDimensionPixelSize(0, 0);
		paint.setARGB(0xB4, 0xcc, 0xcc, 0xcc);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setIsNeedBound(boolean needBound) {
		this.needBound = needBound;
	}

	public void setDefaultResouceId(int defaultResouceId) {
		this.defaultResourceId = defaultResouceId;
		if (defaultResouceId != -1)
			defaultBitmap = BitmapFactory.decodeResource(getResources(), defaultResouceId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (defaultResourceId != -1 && defaultBitmap != null) {
			int height = defaultBitmap.getHeight();
			int width = defaultBitmap.getWidth();
			// The default bitmap is drawn only when it is strictly smaller than the view in both
			// directions, and it is centered: a 40x20 bitmap in a 100x80 view lands at left 30,
			// top 30. It is painted before super.onDraw so the real image covers it.
			if (width < getWidth() && height < getHeight()) {
				float left = (getWidth() - width) / 2f;
				float top = (getHeight() - height) / 2f;
				canvas.drawBitmap(defaultBitmap, left, top, paint);
			}
		}
		super.onDraw(canvas);
		if (needBound) {
			// The clip bounds are pulled in by one pixel on the right and bottom so the stroke's
			// last row and column fall inside the view.
			Rect rect = canvas.getClipBounds();
			rect.bottom = rect.bottom - 1;
			rect.right = rect.right - 1;

			canvas.drawRect(rect, paint);
		}
	}
}
