/*
 * TextView that draws a stroked circle at its left with the first character of its text inside,
 * then draws the normal text shifted right by 1.3 circle diameters. onMeasure sets circleSize from
 * the height of the text's bounding box and widens the measured width to fit. onDraw reuses that
 * size, so drawing depends on a measure pass having run. Both paints copy the view's text colour
 * and size once in the constructor, so later colour or size changes do not reach the circle.
 */
package com.valnorix.circle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.valnorix.circle.util.FontManager;

/**
 * 使用第一个字符作为圆内文字的TextView
 */
public class Circle1stCharView extends CustomTextView {

	private Paint circlePaint;
	private TextPaint textPaint;

	/**
	 * Diameter of the circle in pixels, equal to the bounding-box height of the whole text drawn
	 * with the view's own paint.
	 */
	private int circleSize;
	private RectF circleRect;
	private Rect textBounds;

	public Circle1stCharView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont();
	}

	public Circle1stCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont();
	}

	private void applyFont() {

		textPaint = new TextPaint();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		if (FontManager.typeface != null) {
			textPaint.setTypeface(FontManager.typeface);
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setLinearText(true);
		textPaint.setColor(getTextColors().getDefaultColor()); // 采用和此View字相同的颜色
		textPaint.setTextSize(getTextSize() * 0.5f); // 圆内字为此View的一半大

		circlePaint = new Paint();
		circlePaint.setTextAlign(Paint.Align.CENTER);
		circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.STROKE);
		// Circle outline is 1 dp wide.
		circlePaint.setStrokeWidth(dipToPx(getContext(), 1f));
		circlePaint.setColor(getTextColors().getDefaultColor()); // 采用和此View字相同的颜色

		circleRect = new RectF();
		textBounds = new Rect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The bounds cover the whole text, not only the first character, so tall or deep glyphs
		// anywhere in the text enlarge the circle.
		getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(),
				textBounds);
		circleSize = textBounds.height();

		// resolveSize fits the sizes to the spec; the extra circle width is added after this, so
		// it is not limited by the spec.
		final int width = resolveSize(getMeasuredWidth(), widthMeasureSpec);
		final int height = resolveSize(getMeasuredHeight(), heightMeasureSpec);

		// 宽度增加圆直径的1.3倍，为圆留出位置
		setMeasuredDimension((int) (width + circleSize * 1.3f), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The circle sits 1 dp from the left and is centred vertically: a 40 px tall view with
		// circleSize 20 puts its top at 10.
		circleRect.set(0, 0, circleSize, circleSize);
		// 上下边距
		circleRect.offset(dipToPx(getContext(), 1f), (getHeight() - circleSize) / 2);

        // Baseline that centres the letter vertically; ascent is negative, so with centerY 20,
        // ascent -10 and descent 3 it is 20 - (-7 / 2) = 23.5, cast to 23.
        final int circleTextVPadding = (int) (circleRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2);

        final float circleXCenter = circleRect.centerX();
		
		canvas.drawOval(circleRect, circlePaint);
		// The first character, if there is one, is drawn inside the circle.
		if (getText().length() > 0) {
			canvas.drawText(String.valueOf(getText().charAt(0)), (int) circleXCenter, circleTextVPadding, textPaint);
		}

		canvas.translate(circleSize * 1.3f, 0); // 字向右偏移部分
		// Because the canvas was translated first, TextView draws its normal content shifted right
		// past the circle.
		super.onDraw(canvas);
	}

	private int dipToPx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 1 dp at density 2.625 gives 3.125 + 0.5, truncated to 3.
		return (int) (dipValue * scale + 0.5f);
	}
}
