/*
 * An ImageView that clips its drawing to a rounded rectangle or an oval inside the padding, then
 * strokes a border on top. Attributes are read once in the constructor. init copies the border
 * colour and width into the shared Paint. The Path, RectF and Paint are reused on every draw, so
 * onDraw allocates nothing.
 */
package com.valnorix.circle.views.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valnorix.circle.R;

/**
 * 圆角（或椭圆）ImageView，读 riv_corner_radius / riv_border_width / riv_border_color / riv_oval
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private float borderWidth;
	private int borderColor = 0xff000000;
	private boolean oval;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * With no attributes there is no rounding and no border, so onDraw takes the plain path.
	 */
	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, 0);
		borderWidth = ta.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, 0);
		borderColor = ta.getColor(R.styleable.RoundedImageView_riv_border_color, borderColor);
		oval = ta.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		ta.recycle();
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With nothing to round or outline, drawing is left entirely to ImageView.
		if (!oval && cornerRadius <= 0 && borderWidth <= 0) {
			super.onDraw(canvas);
			return;
		}
		// The clip area excludes padding, so rounding applies to the image area rather than the
		// view bounds.
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		clipPath.reset();
		if (oval) {
			clipPath.addOval(rect, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// The clip is saved and restored around super.onDraw only, so the border stroke is not cut
		// by it.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (borderWidth > 0) {
			float half = borderWidth / 2;
			// Insetting by half the stroke keeps the whole stroke inside the image area; for
			// example, a 4 px border insets by 2 px.
			rect.inset(half, half);
			if (oval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
