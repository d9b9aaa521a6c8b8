/*
 * An ImageView that shows pictures cropped to a circle, optionally with a ring border configured
 * from XML. Network images go through Picasso with a RoundImageTransformation bound to this view.
 * Local bitmaps go through toRoundBitmap, which cuts the centre square, masks it to a circle and
 * strokes the border. The border width is given in view pixels and scaled to bitmap pixels, so it
 * is only scaled correctly once the view has a width.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valnorix.circle.R;

/**
 * 圆形头像：图片裁成圆形，可带一圈边框（hasBorder / borderSize / borderColor）
 */
public class RoundImageView extends ImageView {

	private boolean hasBorder;
	private int borderSize;
	/**
	 * The default is opaque white, and it is kept when the borderColor attribute is absent.
	 */
	private int borderColor = 0xffffffff;

	/**
	 * This constructor does not call init, so a view created in code has no border.
	 */
	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		hasBorder = ta.getBoolean(R.styleable.RoundImageView_hasBorder, false);
		borderSize = ta.getDimensionPixelSize(R.styleable.RoundImageView_borderSize, 0);
		borderColor = ta.getColor(R.styleable.RoundImageView_borderColor, borderColor);
		ta.recycle();
	}

	/**
	 * 加载网络图片，裁成圆形后淡入显示
	 */
	public void setImageViewUrl(String url) {
		// An empty URL leaves the current image unchanged, unlike setImageUrl, which shows the
		// placeholder.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Picasso.with(getContext()).load(url).transform(new RoundImageTransformation(this))
				.into(this, new ImageLoadCallback(this, this, AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in)));
	}

	public void setImageUrl(String url, int placeholder) {
		if (TextUtils.isEmpty(url)) {
			setImageResource(placeholder);
			return;
		}
		Picasso.with(getContext()).load(url).placeholder(placeholder).transform(new RoundImageTransformation(this))
				.into(this, new ImageLoadCallback(this, this, null));
	}

	public void setRoundImage(Bitmap bitmap) {
		Bitmap round = toRoundBitmap(bitmap);
		// If rounding fails (null, recycled, zero-size or out of memory), the original
		// square-cornered bitmap is shown instead.
		setImageBitmap(round != null ? round : bitmap);
	}

	/**
	 * 取图片中间的正方形裁成圆形，返回新的 Bitmap（原图不回收）；失败返回 null
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		if (size <= 0) {
			return null;
		}
		try {
			// ARGB_8888 keeps an alpha channel so the corners outside the circle stay transparent.
			Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			float radius = size / 2f;
			canvas.drawCircle(radius, radius, radius, paint);
			// The opaque circle drawn first acts as a mask: SRC_IN keeps bitmap pixels only where
			// the circle already covers.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// This centres the crop square; for example, a 300x200 bitmap gives size 200, left 50
			// and top 0.
			int left = (width - size) / 2;
			int top = (height - size) / 2;
			canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
			if (hasBorder && borderSize > 0) {
				Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setColor(borderColor);
				// 按显示尺寸换算到图片尺寸上的边框宽度
				float scale = getWidth() > 0 ? (float) size / getWidth() : 1f;
				// For example, a bitmap size of 200 on a 100 px-wide view gives scale 2, so a 3 px
				// border becomes a 6 px stroke. Shrinking the radius by half the stroke keeps the
				// stroke inside the bitmap edge.
				float stroke = borderSize * scale;
				borderPaint.setStrokeWidth(stroke);
				canvas.drawCircle(radius, radius, radius - stroke / 2, borderPaint);
			}
			return output;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
